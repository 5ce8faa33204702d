package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * Stand-in for com.haibin.calendarview.YearView of the CalendarView library: one month in the
 * year view, a title, a week bar and six weeks of days. ILil() is the preview hook; the other
 * hooks draw the month title, a week-bar item, and for each day the selection, the scheme mark
 * and the text. A tap opens the month in the CalendarView.
 */
@SuppressWarnings("all")
public abstract class YearView extends View {

    /** 当前月份日期的笔 */
    protected Paint ILil_3 = new Paint();
    /** 标记的日期文本 */
    protected Paint 丨il = new Paint();
    /** 选中的日期文本 */
    protected Paint ILL = new Paint();
    /** 当前日期文本 */
    protected Paint Ll丨1 = new Paint();
    /** 选中背景 */
    protected Paint L丨1丨1丨I = new Paint();
    /** 月份标题 */
    protected Paint IL丨丨l = new Paint();
    /** 星期栏 */
    protected Paint Lil = new Paint();

    /** 每一项的宽度 */
    protected int lI丨lii;
    /** 每一项的高度 */
    protected int ll丨L1ii;
    /** 日期文本基线 */
    protected float iIi1;
    /** 月份标题基线 */
    protected float iIlLiL;
    /** 星期栏基线 */
    protected float I11li1;

    CalendarView owner;
    int year;
    int month;
    private final int monthHeight;
    private final int weekHeight;
    private float downX;
    private float downY;

    public YearView(Context context) {
        super(context);
        text(ILil_3, 0xFF333333, sp(9));
        text(丨il, 0xFF489DFF, sp(9));
        text(ILL, 0xFF111111, sp(9));
        text(Ll丨1, 0xFFFF0000, sp(9));
        text(IL丨丨l, 0xFF333333, sp(14));
        text(Lil, 0xFF999999, sp(8));
        L丨1丨1丨I.setAntiAlias(true);
        L丨1丨1丨I.setStyle(Paint.Style.FILL);
        L丨1丨1丨I.setColor(0x50CFCFCF);
        monthHeight = (int) dp(24);
        weekHeight = (int) dp(14);
    }

    private void text(Paint paint, int color, float size) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(size);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 开始绘制前的钩子
     */
    protected void ILil() {
    }

    protected abstract void IL1Iii(Canvas canvas, int year, int month, int x, int y, int width, int height);

    protected abstract void IL1Iii(Canvas canvas, int week, int x, int y, int width, int height);

    protected abstract boolean IL1Iii(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void IL1Iii(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void IL1Iii(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner == null) {
            return;
        }
        lI丨lii = getWidth() / 7;
        ll丨L1ii = Math.max(1, (getHeight() - monthHeight - weekHeight) / 6);
        iIi1 = baseline(ILil_3, ll丨L1ii);
        iIlLiL = baseline(IL丨丨l, monthHeight);
        I11li1 = baseline(Lil, weekHeight);
        ILil();
        IL1Iii(canvas, year, month, 0, 0, getWidth(), monthHeight);
        for (int i = 0; i < 7; i++) {
            IL1Iii(canvas, i, i * lI丨lii, monthHeight, lI丨lii, weekHeight);
        }
        List<Calendar> days = owner.daysOf(year, month);
        for (int i = 0; i < days.size(); i++) {
            Calendar calendar = days.get(i);
            if (!calendar.isCurrentMonth()) {
                continue;
            }
            int x = (i % 7) * lI丨lii;
            int y = monthHeight + weekHeight + (i / 7) * ll丨L1ii;
            boolean isSelected = calendar.equals(owner.getSelectedCalendar());
            boolean hasScheme = owner.hasScheme(calendar);
            if (hasScheme) {
                if (!isSelected || IL1Iii(canvas, calendar, x, y, true)) {
                    IL1Iii(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                IL1Iii(canvas, calendar, x, y, false);
            }
            IL1Iii(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    private static float baseline(Paint paint, int height) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return height / 2 - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop && owner != null) {
                    owner.onYearMonthClick(year, month);
                }
                return true;
        }
        return true;
    }
}
