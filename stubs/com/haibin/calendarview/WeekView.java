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

    protected abstract boolean IL1Iii(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void IL1Iii(Canvas canvas, Calendar calendar, int x);

    protected abstract void IL1Iii(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 丨lL);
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
            int x = i * I11L;
            boolean isSelected = ILil(calendar);
            boolean hasScheme = hasScheme(calendar);
            if (hasScheme) {
                boolean drawScheme = !isSelected || IL1Iii(canvas, calendar, x, true);
                if (drawScheme) {
                    IL1Iii(canvas, calendar, x);
                }
            } else if (isSelected) {
                IL1Iii(canvas, calendar, x, false);
            }
            IL1Iii(canvas, calendar, x, hasScheme, isSelected);
        }
    }

    @Override
    Calendar dayAt(float x, float y) {
        if (owner == null || I11L <= 0) {
            return null;
        }
        return owner.weekDays().get(Math.min(6, (int) (x / I11L)));
    }

    @Override
    void onSwipe(int direction) {
        owner.moveWeek(direction);
    }
}
