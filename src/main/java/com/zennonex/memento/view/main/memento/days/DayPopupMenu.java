/*
 * A full-screen popup menu whose inflated layout holds three text entries: sort, calendar and long
 * click. Taps on those entries go to the listener the caller supplies, and a tap anywhere else on
 * the content view dismisses the popup through PopupDismissListener. The long-click entry's text
 * can be replaced after construction. When shown as a drop-down on API 24 or later, the popup's
 * height is first cut to the screen space below the anchor.
 */
package com.zennonex.memento.view.main.memento.days;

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

public class DayPopupMenu extends PopupWindow {

    private FontTextView sortView;
    private FontTextView calendarView;
    private FontTextView longClickView;
    private View.OnClickListener listener;

    @SuppressLint("InflateParams")
    public DayPopupMenu(Context context, View.OnClickListener listener) {
        //设置contentView
        super(LayoutInflater.from(context).inflate(R.layout.day_popup_menu, null)
                , ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        // The listener must be stored before bindViews runs, because bindViews attaches it to the
        // three entries.
        this.listener = listener;
        setClippingEnabled(false);
        setAnimationStyle(R.style.PopupNotAnim);
        setOutsideTouchable(true);
        setFocusable(true);
        View contentView = getContentView();
        // The entries get their own click listeners in bindViews, so only taps on the background
        // reach this dismiss listener.
        contentView.setOnClickListener(PopupDismissListener.create(this));
        bindViews(contentView);
    }



    final void dismissOnTap(View v) {
        dismiss();
    }

    private void bindViews(View contentView) {
        sortView = (FontTextView) contentView.findViewById(R.id.tv_sort);
        calendarView = (FontTextView) contentView.findViewById(R.id.tv_calendar);
        longClickView = (FontTextView) contentView.findViewById(R.id.tv_long_click);

        sortView.setOnClickListener(listener);
        calendarView.setOnClickListener(listener);
        longClickView.setOnClickListener(listener);
    }

    public void setLongClickLabel(String label) {
        longClickView.setText(label);
    }

    @Override
    public void showAsDropDown(View anchor) {
        //将PopupWindow的高度设为anchor以下的屏幕部分
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            //获取anchor在屏幕上的可见范围
            anchor.getGlobalVisibleRect(rect);
            //获取屏幕的高整个屏幕的高度
            int h = anchor.getResources().getDisplayMetrics().heightPixels;
            //获取rect以下的高度
            int H = h - rect.bottom;
            setHeight(H);
        }
        super.showAsDropDown(anchor);
    }
}
