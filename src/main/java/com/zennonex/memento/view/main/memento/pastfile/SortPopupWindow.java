/*
 * Full-screen popup menu with sort, calendar and long-click entries, each sent to one listener
 * supplied by the caller. The constructor inflates the layout and sets up window behavior. It
 * makes a tap on the backdrop dismiss the popup, then binds the three entries. showAsDropDown
 * reduces the height on API 24 and later so the popup fills only the space below its anchor.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

public class SortPopupWindow extends PopupWindow {

    private View.OnClickListener listener;
    private FontTextView sortText;
    private FontTextView calendarText;
    private FontTextView longClickText;

    @SuppressLint("InflateParams")
    public SortPopupWindow(Context context, View.OnClickListener listener) {
        // The layout is inflated with a null parent, so the popup's size comes from the explicit
        // MATCH_PARENT width and height.
        super(LayoutInflater.from(context).inflate(R.layout.past_file_popup_menu, null),
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.listener = listener;

        // With clipping off the window may extend past the screen edges. Outside touch plus focus
        // let outside taps and the back key close the popup.
        setClippingEnabled(false);
        setAnimationStyle(R.style.PopupNotAnim);
        setOutsideTouchable(true);
        setFocusable(true);
        View view = getContentView();
        // This must run before bindViews. The entries get their own listener, so only taps on the
        // backdrop reach this dismiss handler.
        view.setOnClickListener(PopupDismissClickListener.create(this));
        bindViews(view);
    }

    final void dismissPopup(View view) {
        dismiss();
    }

    private void bindViews(View view) {
        this.sortText = view.findViewById(R.id.tv_sort);
        this.calendarText = view.findViewById(R.id.tv_calendar);
        this.longClickText = view.findViewById(R.id.tv_long_click);

        // All three entries share the caller's listener, which must tell them apart by view.
        sortText.setOnClickListener(listener);
        calendarText.setOnClickListener(listener);
        longClickText.setOnClickListener(listener);
    }

    public void setLongClickText(String text) {
        longClickText.setText(text);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            // Limit the popup to the screen space below the anchor
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Example: a display 1920 pixels high with the anchor's bottom at 300 gives a popup
            // 1620 pixels high.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
