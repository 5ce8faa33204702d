package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

/**
 * Stand-in for com.haibin.calendarview.MonthView of the CalendarView library: lays out the six
 * weeks of the shown month, seven days a row, and calls the subclass's hooks for each day under
 * the library's obfuscated names: IL1Iii(canvas, calendar, x, y, hasScheme) draws the selection
 * (returning true lets the scheme be drawn too), IL1Iii(canvas, calendar, x, y) the scheme mark and
 * IL1Iii(canvas, calendar, x, y, hasScheme, isSelected) the text.
 */
@SuppressWarnings("all")
public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    protected abstract boolean IL1Iii(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void IL1Iii(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void IL1Iii(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 丨lL * 6);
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
            int x = (i % 7) * I11L;
            int y = (i / 7) * 丨lL;
            boolean isSelected = ILil(calendar);
            boolean hasScheme = hasScheme(calendar);
            if (hasScheme) {
                boolean drawScheme = !isSelected || IL1Iii(canvas, calendar, x, y, true);
                if (drawScheme) {
                    IL1Iii(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                IL1Iii(canvas, calendar, x, y, false);
            }
            IL1Iii(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    Calendar dayAt(float x, float y) {
        if (owner == null || I11L <= 0) {
            return null;
        }
        int column = Math.min(6, (int) (x / I11L));
        int row = Math.min(5, (int) (y / 丨lL));
        return owner.monthDays().get(row * 7 + column);
    }

    @Override
    void onSwipe(int direction) {
        owner.moveMonth(direction);
    }
}
