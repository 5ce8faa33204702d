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
 * year view, a title, a week bar and six weeks of days. onPreviewHook() is the preview hook; the
 * other hooks draw the month title, a week-bar item, and for each day the selection, the scheme
 * mark and the text. A tap opens the month in the CalendarView.
 */
@SuppressWarnings("all")
public abstract class YearView extends View {

    /** 当前月份日期的笔 */
    protected Paint mCurMonthTextPaint = new Paint();
    /** 标记的日期文本 */
    protected Paint mSchemeTextPaint = new Paint();
    /** 选中的日期文本 */
    protected Paint mSelectTextPaint = new Paint();
    /** 当前日期文本 */
    protected Paint mCurDayTextPaint = new Paint();
    /** 选中背景 */
    protected Paint mSelectedPaint = new Paint();
    /** 月份标题 */
    protected Paint mMonthTextPaint = new Paint();
    /** 星期栏 */
    protected Paint mWeekTextPaint = new Paint();

    /** 每一项的宽度 */
    protected int mItemWidth;
    /** 每一项的高度 */
    protected int mItemHeight;
    /** 日期文本基线 */
    protected float mTextBaseLine;
    /** 月份标题基线 */
    protected float mMonthTextBaseLine;
    /** 星期栏基线 */
    protected float mWeekTextBaseLine;

    CalendarView owner;
    int year;
    int month;
    private final int monthHeight;
    private final int weekHeight;
    private float downX;
    private float downY;

    public YearView(Context context) {
        super(context);
        // The colours and text sizes are fixed in this stub; the library sets these paints from
        // the year-view attributes of its CalendarView.
        text(mCurMonthTextPaint, 0xFF333333, sp(9));
        text(mSchemeTextPaint, 0xFF489DFF, sp(9));
        text(mSelectTextPaint, 0xFF111111, sp(9));
        text(mCurDayTextPaint, 0xFFFF0000, sp(9));
        text(mMonthTextPaint, 0xFF333333, sp(14));
        text(mWeekTextPaint, 0xFF999999, sp(8));
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x50CFCFCF);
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
    protected void onPreviewHook() {
    }

    protected abstract void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height);

    protected abstract void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner == null) {
            return;
        }
        mItemWidth = getWidth() / 7;
        mItemHeight = Math.max(1, (getHeight() - monthHeight - weekHeight) / 6);
        mTextBaseLine = baseline(mCurMonthTextPaint, mItemHeight);
        mMonthTextBaseLine = baseline(mMonthTextPaint, monthHeight);
        mWeekTextBaseLine = baseline(mWeekTextPaint, weekHeight);
        onPreviewHook();
        onDrawMonth(canvas, year, month, 0, 0, getWidth(), monthHeight);
        for (int i = 0; i < 7; i++) {
            onDrawWeek(canvas, i, i * mItemWidth, monthHeight, mItemWidth, weekHeight);
        }
        List<Calendar> days = owner.daysOf(year, month);
        for (int i = 0; i < days.size(); i++) {
            Calendar calendar = days.get(i);
            if (!calendar.isCurrentMonth()) {
                continue;
            }
            int x = (i % 7) * mItemWidth;
            int y = monthHeight + weekHeight + (i / 7) * mItemHeight;
            boolean isSelected = calendar.equals(owner.getSelectedCalendar());
            boolean hasScheme = owner.hasScheme(calendar);
            if (hasScheme) {
                if (!isSelected || onDrawSelected(canvas, calendar, x, y, true)) {
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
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
