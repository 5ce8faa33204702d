/*
 * Full-screen popup that lists video folders and reports the one chosen. The caller fills it with
 * setFolders and shows it with showAsDropDown. A tap on a row reaches onItemClick through the
 * adapter, which passes the Folder at that position to onFolderSelected and then dismisses. A tap
 * on the root view closes the popup without a choice. Attaching and detaching of the content view
 * are forwarded to the same listener as onAttached and onDetached, so the caller can follow when
 * the popup appears and goes away.
 */
package com.zennonex.memento.widget.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;

import java.util.List;

class FolderPopupWindow extends PopupWindow implements View.OnAttachStateChangeListener, BaseRecyclerAdapter.OnItemClickListener {
    private FolderAdapter adapter;
    /**
     * May be null; every callback checks it before use.
     */
    private FolderPopupListener listener;

    @SuppressLint("InflateParams")
    FolderPopupWindow(Context context, FolderPopupListener listener) {
        // Inflated without a parent, so the layout root's own size params are not applied; the
        // size comes from the MATCH_PARENT width and height passed here.
        super(LayoutInflater.from(context).inflate(R.layout.vc_popup_window_folder, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.listener = listener;
        setAnimationStyle(R.style.PopupNotAnim);
        // A fully transparent background; with outside touch and focus enabled, touches outside
        // the popup can dismiss it and it receives key events such as Back.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
        setFocusable(true);

        View rootView = getContentView();
        rootView.setOnClickListener(FolderPopupClickListener.create(this));
        // The root view's attach and detach mark when the popup is shown and dismissed, and
        // onViewAttachedToWindow and onViewDetachedFromWindow relay them to the listener.
        rootView.addOnAttachStateChangeListener(this);

        RecyclerView recyclerView = rootView.findViewById(R.id.rv_popup_folder);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FolderAdapter(context, Glide.with(context));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    void onContentClick(View view) {
        dismiss();
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        if (listener != null) {
            // position indexes the adapter's current list, as last set through setFolders.
            listener.onFolderSelected(this, adapter.getItem(position));
        }
        // Dismisses even without a listener, so picking a row always closes the popup.
        dismiss();
    }

    void setFolders(List<Folder> folders) {
        adapter.replaceAll2(folders);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (this.listener != null) {
            this.listener.onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (this.listener != null) {
            this.listener.onDetached();
        }
    }

    // On Android N and later, limit the popup height to the space below the anchor.
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // The space between the anchor's bottom edge and the bottom of the screen; for
            // example, heightPixels 1920 and rect.bottom 300 give a 1620px popup. Before N the
            // height stays MATCH_PARENT.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    interface FolderPopupListener {
        void onFolderSelected(FolderPopupWindow popup, Folder folder);

        void onAttached();

        void onDetached();
    }
}
