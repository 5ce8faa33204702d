/*
 * Shows the album list as a full-screen popup over a dimmed backdrop and reports events to a
 * FolderListener. The constructor inflates the layout and sets up the list. setAdapter must be
 * called before a row is clicked, because onItemClick reads the adapter. Attach and detach of the
 * content view are passed on as onAttached and onDetached. A row click passes this window and the
 * chosen Album to onFolderSelected.
 */
package com.zennonex.memento.widget.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zennonex.memento.R;

class FolderPopupWindow extends PopupWindow implements View.OnAttachStateChangeListener, BaseRecyclerAdapter.OnItemClickListener {


    @SuppressLint("InflateParams")
    FolderPopupWindow(Context context, FolderListener l) {
        // The layout is inflated with no parent because a popup has none. The window is sized to
        // match the parent in both directions.
        super(LayoutInflater.from(context).inflate(R.layout.popup_window_folder, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener = l;
        // With clipping off, the window can extend past the screen edges.
        setClippingEnabled(false);
        setAnimationStyle(R.style.PopupNotAnim);
        // The translucent black fill dims what lies under the popup. 0x55 is the alpha byte, about
        // one third opacity.
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setOutsideTouchable(true);
        setFocusable(true);
        View contentView = getContentView();
        // A tap on the content area that no row handles closes the popup.
        contentView.setOnClickListener(this::onContentClick);
        // Attach and detach of the content view track when the popup is actually on screen.
        contentView.addOnAttachStateChangeListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_popup_folder);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private FolderAdapter adapter;
    private RecyclerView recyclerView;
    private FolderListener listener;

    private void onContentClick(View view) {
        dismiss();
    }

    void setAdapter(final FolderAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        // The window registers itself as the click listener, so onItemClick gets positions in this
        // adapter.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (listener != null) {
            listener.onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (listener != null) {
            listener.onDetached();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API level 24, the popup is placed at the anchor's bottom edge in screen coordinates
        // rather than by the base drop-down placement. For example, an anchor whose visible rect
        // ends at y=200 puts the popup's top at 200. The cast requires the anchor's context to be
        // an Activity.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            showAtLocation(((Activity) anchor.getContext()).getWindow().getDecorView(), Gravity.TOP, 0, visibleFrame.bottom);
        } else {
            super.showAsDropDown(anchor);
        }
    }

    @Override
    public void onItemClick(int position, long id) {
        if (listener != null) {
            // The position is resolved against the adapter most recently passed to setAdapter.
            listener.onFolderSelected(this, adapter.getItem(position));
        }
    }


    interface FolderListener {

        void onAttached();

        void onDetached();

        void onFolderSelected(FolderPopupWindow window, Album folder);
    }
}
