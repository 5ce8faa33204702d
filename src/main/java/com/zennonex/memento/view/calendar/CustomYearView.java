package com.zennonex.memento.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.YearView;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.R;

/**
 * 自定义年视图
 */
public class CustomYearView extends YearView {
    /**
     * 闰年标记画笔
     */
    private Paint mLeapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Shifts the month title 3dp left of the centre of mItemWidth.
     */
    private int mMonthTextOffset;

    public CustomYearView(Context context) {
        super(context);
        mMonthTextOffset = dp2px(context, 3);

        mLeapPaint.setTextSize(dp2px(context, 12));
        mLeapPaint.setColor(0xffd1d1d1);
        mLeapPaint.setAntiAlias(true);
        mLeapPaint.setFakeBoldText(true);
    }

    /**
     * The dark-mode check runs second, so on a small screen in dark mode the 13dp size replaces
     * the 10dp one.
     */
    @Override
    protected void onPreviewHook() {
        if(DeviceUtils.isSmallScreen(getContext())) {
            mCurMonthTextPaint.setTextSize(DeviceUtils.dp2px(getContext(), 10));
            mSchemeTextPaint.setTextSize(DeviceUtils.dp2px(getContext(), 10));
            mCurDayTextPaint.setTextSize(DeviceUtils.dp2px(getContext(), 10));
            mSelectTextPaint.setTextSize(DeviceUtils.dp2px(getContext(), 10));
        }

        if(DeviceUtils.isPad(getContext())) {
            mCurMonthTextPaint.setTextSize(DeviceUtils.dp2px(getContext(), 13));
            mSchemeTextPaint.setTextSize(DeviceUtils.dp2px(getContext(), 13));
            mCurDayTextPaint.setTextSize(DeviceUtils.dp2px(getContext(), 13));
            mSelectTextPaint.setTextSize(DeviceUtils.dp2px(getContext(), 13));
        }
    }

    /**
     * 绘制月份标题
     *
     * @param canvas    canvas
     * @param year      年份
     * @param month     月份
     * @param x         日历Card x起点坐标
     * @param y         日历Card y起点坐标
     * @param cardWidth Card 宽度
     * @param cardHeight Card 高度
     */
    @Override
    protected void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int cardWidth, int cardHeight) {
        // month is 1-based: 1 reads index 0. A value outside 1..12, or an array shorter than 12,
        // throws ArrayIndexOutOfBoundsException.
        String text = getContext().getResources().getStringArray(R.array.month_string_array)[month - 1];
        canvas.drawText(text, x + mItemWidth / 2 - mMonthTextOffset,  y + mMonthTextBaseLine, mMonthTextPaint);

        // The mark shares the title baseline and starts 6dp after the measured title width.
        if(month == 2 && isLeapYear(year)) {
            canvas.drawText("闰年", x + mItemWidth / 2 - mMonthTextOffset + measureTextWidth(mMonthTextPaint, text)
                    + dp2px(getContext(), 6), y + mMonthTextBaseLine, mLeapPaint);
        }
    }

    // 测量字符串宽
    private float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    // 判断是否为闰年
    private static boolean isLeapYear(int year) {
        // A year qualifies if divisible by 4 but not 100, or by 400: 8 and 400 qualify, 100 does
        // not.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * 绘制星期头部
     *
     * @param canvas    canvas
     * @param week      一个星期的第几天
     * @param x         日历Card X起始坐标
     * @param y         日历Card Y起始坐标
     * @param cardWidth Card 宽度
     * @param cardHeight Card 高度
     */
    @Override
    protected void onDrawWeek(Canvas canvas, int week, int x, int y, int cardWidth, int cardHeight) {
        // week indexes the array directly, so it is 0-based and the array must hold an entry for
        // every value passed.
        canvas.drawText(getContext().getResources().getStringArray(R.array.year_view_week_string_array)[week],
                x + cardWidth / 2, y + mWeekTextBaseLine, mWeekTextPaint);
    }

    /**
     * 绘制选中的日子
     *
     * @param canvas    canvas
     * @param calendar  日历calendar
     * @param x         日历Card x起点坐标
     * @param y         日历Card y起点坐标
     * @param hasScheme 是否是标记的日期
     * @return true
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Integer division runs first: a minimum of 30 gives 30 / 8 = 3, then 15, and any minimum
        // below 8 gives radius 0.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, Math.min(mItemWidth, mItemHeight) / 8 * 5, mSelectedPaint);
        return true;
    }

    /**
     * Left empty, so scheme dates get no extra marker in the year view.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    /**
     * 绘制日历文本
     *
     * @param canvas      canvas
     * @param calendar    日历calendar
     * @param x           日历Card x起点坐标
     * @param y           日历Card y起点坐标
     * @param hasScheme   是否是标记的日期
     * @param isSelected  是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float top = y + mTextBaseLine;
        // A selected day uses mSchemeTextPaint if it has a scheme, else mSelectTextPaint. Otherwise
        // today uses mCurDayTextPaint ahead of the scheme and plain paints.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, hasScheme ? mSchemeTextPaint : mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, calendar.isCurrentDay() ? mCurDayTextPaint : mSchemeTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }

    /**
     * dp转px
     *
     * @param context context
     * @param dpValue dpValue
     * @return px
     */
    private static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds to the nearest pixel before the cast truncates.
        return (int) (dpValue * scale + 0.5f);
    }

}
