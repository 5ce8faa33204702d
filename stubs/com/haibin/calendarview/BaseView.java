package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Stand-in for the CalendarView library's BaseView, the common part of MonthView and WeekView:
 * the paints and cell sizes their subclasses read, and the tap and swipe handling that hands a
 * day to the CalendarView.
 */
@SuppressWarnings("all")
public abstract class BaseView extends View {

    /** 当前月份日期的笔 */
    protected Paint mCurMonthTextPaint = new Paint();
    /** 其它月份日期的笔 */
    protected Paint mOtherMonthTextPaint = new Paint();
    /** 当前月份农历文本 */
    protected Paint mCurMonthLunarTextPaint = new Paint();
    /** 选中的农历文本 */
    protected Paint mSelectedLunarTextPaint = new Paint();
    /** 其它月份农历文本 */
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    /** 标记的农历文本 */
    protected Paint mSchemeLunarTextPaint = new Paint();
    /** 选中背景 */
    protected Paint mSelectedPaint = new Paint();
    /** 标记的日期文本 */
    protected Paint mSchemeTextPaint = new Paint();
    /** 选中的日期文本 */
    protected Paint mSelectTextPaint = new Paint();
    /** 当前日期文本 */
    protected Paint mCurDayTextPaint = new Paint();
    /** 当前日期农历文本 */
    protected Paint mCurDayLunarTextPaint = new Paint();

    /** 每一项的宽度 */
    protected int mItemWidth;
    /** 每一项的高度 */
    protected int mItemHeight;
    /** Text baseline inside a cell. */
    protected float mTextBaseLine;

    CalendarView owner;
    private float downX;
    private float downY;

    /**
     * In this stub the colors, text sizes and the 56dp cell height are fixed, where the library
     * takes them from the CalendarView's XML attributes.
     */
    public BaseView(Context context) {
        super(context);
        float day = sp(16);
        float lunar = sp(10);
        text(mCurMonthTextPaint, 0xFF111111, day);
        text(mOtherMonthTextPaint, 0xFFe1e1e1, day);
        text(mSchemeTextPaint, 0xFF111111, day);
        text(mSelectTextPaint, 0xFF111111, day);
        text(mCurDayTextPaint, 0xFFFFFFFF, day);
        text(mCurMonthLunarTextPaint, 0xFFCFCFCF, lunar);
        text(mSelectedLunarTextPaint, 0xFF111111, lunar);
        text(mOtherMonthLunarTextPaint, 0xFFe1e1e1, lunar);
        text(mSchemeLunarTextPaint, 0xFFCFCFCF, lunar);
        text(mCurDayLunarTextPaint, 0xFFFFFFFF, lunar);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x50CFCFCF);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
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
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2 - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
    }

    /**
     * 是否是选中的
     */
    protected boolean isSelected(Calendar calendar) {
        return owner != null && calendar.equals(owner.getSelectedCalendar());
    }

    /**
     * 开始绘制前的钩子
     */
    protected void onPreviewHook() {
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
                // Here paging is a horizontal swipe past three touch slops, with no drag
                // animation, while the library pages months with a ViewPager that follows the
                // finger.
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
