package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

/**
 * Stand-in for com.haibin.calendarview.MonthView of the CalendarView library: lays out the six
 * weeks of the shown month, seven days a row, and calls the subclass's hooks for each day:
 * onDrawSelected draws the selection (returning true lets the scheme be drawn too), onDrawScheme
 * the scheme mark and onDrawText the text.
 */
@SuppressWarnings("all")
public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always six rows here. The library can also fit the rows to the month through
        // month_view_show_mode, which this stub does not read.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner == null) {
            return;
        }
        measureCells();
        List<Calendar> days = owner.monthDays();
        for (int i = 0; i < days.size(); i++) {
            Calendar calendar = days.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean isSelected = isSelected(calendar);
            boolean hasScheme = hasScheme(calendar);
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) {
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    Calendar dayAt(float x, float y) {
        if (owner == null || mItemWidth <= 0) {
            return null;
        }
        int column = Math.min(6, (int) (x / mItemWidth));
        int row = Math.min(5, (int) (y / mItemHeight));
        return owner.monthDays().get(row * 7 + column);
    }

    @Override
    void onSwipe(int direction) {
        owner.moveMonth(direction);
    }
}
