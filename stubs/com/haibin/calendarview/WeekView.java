package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

/**
 * Stand-in for com.haibin.calendarview.WeekView of the CalendarView library: the one week of the
 * selected day, shown while the CalendarLayout is shrunk. The hooks are those of MonthView
 * without y, since a week row is drawn from the top.
 */
@SuppressWarnings("all")
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner == null) {
            return;
        }
        measureCells();
        List<Calendar> days = owner.weekDays();
        for (int i = 0; i < days.size(); i++) {
            Calendar calendar = days.get(i);
            int x = i * mItemWidth;
            boolean isSelected = isSelected(calendar);
            boolean hasScheme = hasScheme(calendar);
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, true);
                if (drawScheme) {
                    onDrawScheme(canvas, calendar, x);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, false);
            }
            onDrawText(canvas, calendar, x, hasScheme, isSelected);
        }
    }

    @Override
    Calendar dayAt(float x, float y) {
        if (owner == null || mItemWidth <= 0) {
            return null;
        }
        return owner.weekDays().get(Math.min(6, (int) (x / mItemWidth)));
    }

    @Override
    void onSwipe(int direction) {
        owner.moveWeek(direction);
    }
}
