package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Stand-in for the CalendarView library's BaseView, the common part of MonthView and WeekView:
 * the paints and cell sizes their subclasses read under the library's obfuscated names, and the
 * tap and swipe handling that hands a day to the CalendarView.
 */
@SuppressWarnings("all")
public abstract class BaseView extends View {

    /** 当前月份日期的笔 */
    protected Paint I丨iL = new Paint();
    /** 其它月份日期的笔 */
    protected Paint L丨1丨1丨I = new Paint();
    /** 当前月份农历文本 */
    protected Paint 丨il = new Paint();
    /** 选中的农历文本 */
    protected Paint ILL = new Paint();
    /** 其它月份农历文本 */
    protected Paint Ll丨1 = new Paint();
    /** 标记的农历文本 */
    protected Paint lIi丨I = new Paint();
    /** 选中背景 */
    protected Paint Lil = new Paint();
    /** 标记的日期文本 */
    protected Paint LlLI1_2 = new Paint();
    /** 选中的日期文本 */
    protected Paint ll丨L1ii = new Paint();
    /** 当前日期文本 */
    protected Paint lI丨lii = new Paint();
    /** 当前日期农历文本 */
    protected Paint iIi1 = new Paint();

    /** 每一项的宽度 */
    protected int I11L;
    /** 每一项的高度 */
    protected int 丨lL;
    /** Text baseline inside a cell. */
    protected float llliI;

    CalendarView owner;
    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
        float day = sp(16);
        float lunar = sp(10);
        text(I丨iL, 0xFF111111, day);
        text(L丨1丨1丨I, 0xFFe1e1e1, day);
        text(LlLI1_2, 0xFF111111, day);
        text(ll丨L1ii, 0xFF111111, day);
        text(lI丨lii, 0xFFFFFFFF, day);
        text(丨il, 0xFFCFCFCF, lunar);
        text(ILL, 0xFF111111, lunar);
        text(Ll丨1, 0xFFe1e1e1, lunar);
        text(lIi丨I, 0xFFCFCFCF, lunar);
        text(iIi1, 0xFFFFFFFF, lunar);
        Lil.setAntiAlias(true);
        Lil.setStyle(Paint.Style.FILL);
        Lil.setColor(0x50CFCFCF);
        丨lL = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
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

    /**
     * Sizes of a cell and the text baseline, before the preview hook and the drawing.
     */
    final void measureCells() {
        I11L = getWidth() / 7;
        Paint.FontMetrics metrics = I丨iL.getFontMetrics();
        llliI = 丨lL / 2 - metrics.descent + (metrics.bottom - metrics.top) / 2;
        I丨L();
    }

    /**
     * 是否是选中的
     */
    protected boolean ILil(Calendar calendar) {
        return owner != null && calendar.equals(owner.getSelectedCalendar());
    }

    /**
     * 开始绘制前的钩子
     */
    protected void I丨L() {
    }

    final boolean hasScheme(Calendar calendar) {
        return owner != null && owner.hasScheme(calendar);
    }

    /**
     * The day under x, y, or null.
     */
    abstract Calendar dayAt(float x, float y);

    /**
     * A swipe to the left (1) or right (-1).
     */
    abstract void onSwipe(int direction);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(dx) > slop * 3 && Math.abs(dx) > Math.abs(dy)) {
                    onSwipe(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                    Calendar calendar = dayAt(event.getX(), event.getY());
                    if (calendar != null && owner != null) {
                        owner.onDayClick(calendar);
                    }
                }
                return true;
        }
        return true;
    }
}
