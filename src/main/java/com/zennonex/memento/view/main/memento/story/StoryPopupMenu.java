/*
 * Full-screen popup holding sort, draft, calendar, export and long-click buttons, all sharing the
 * one click listener the caller supplies. A tap on the content outside the buttons reaches
 * PopupDismissListener and closes the popup. Button clicks go only to the caller's listener, which
 * stops them from reaching the content view. The draft label can show a count and the long-click
 * label takes caller text. On Android N and later, the height is trimmed to the space below the
 * anchor before showing.
 */
package com.zennonex.memento.view.main.memento.story;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

public class StoryPopupMenu extends PopupWindow {

    private FontTextView sortButton;
    private FontTextView draftButton;
    private FontTextView calendarButton;
    private FontTextView longClickButton;
    private FontTextView exportButton;

    private View.OnClickListener clickListener;

    @SuppressLint("InflateParams")
    public StoryPopupMenu(Context context, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.story_popup_menu, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.clickListener = listener;
        // With clipping off, the window may extend past the screen bounds instead of being
        // confined to them.
        setClippingEnabled(false);
        setAnimationStyle(R.style.PopupNotAnim);
        setOutsideTouchable(true);
        // Being focusable while accepting outside touches lets a touch outside the popup or the
        // back key dismiss it.
        setFocusable(true);

        View content = getContentView();

        content.setOnClickListener(PopupDismissListener.create(this));

        // This must come after clickListener is assigned, because initViews attaches that field to
        // every button and would otherwise attach null.
        initViews(content);
    }

    final void dismissOnClick(View v) {
        dismiss();
    }

    private void initViews(View content) {
        sortButton = (FontTextView) content.findViewById(R.id.tv_sort);
        draftButton = (FontTextView) content.findViewById(R.id.tv_draft);
        calendarButton = (FontTextView) content.findViewById(R.id.tv_calendar);
        exportButton = (FontTextView) content.findViewById(R.id.tv_export);
        longClickButton = (FontTextView) content.findViewById(R.id.tv_long_click);

        sortButton.setOnClickListener(clickListener);
        draftButton.setOnClickListener(clickListener);
        calendarButton.setOnClickListener(clickListener);
        exportButton.setOnClickListener(clickListener);
        longClickButton.setOnClickListener(clickListener);
    }

    @SuppressLint("SetTextI18n")
    public void setDraftCount(int count) {
        // A zero or negative count shows the bare label; a count of 3 shows the label followed by
        // 3 in full-width parentheses.
        if (count <= 0) {
            draftButton.setText("草稿箱");
        } else {
            draftButton.setText("草稿箱（" + count + "）");
        }
    }

    public void setLongClickText(String year) { longClickButton.setText(year); }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 the height becomes the display height minus the anchor's visible bottom
        // edge, so the popup covers only the area below the anchor; for example 1920 − 200 gives
        // 1720 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

}
