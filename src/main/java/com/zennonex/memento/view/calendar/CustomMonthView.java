/*
 * Draws each day cell of the month grid: a filled circle behind the selected day, a circle behind
 * today when it is not selected, a small dot for days with a scheme, and the day number above its
 * lunar text. onPreviewHook derives the circle radius and the solar-term text size from the base
 * class's cell size and lunar paint, and the draw methods read those values. onDrawText sets the
 * colours of the base class's shared paints on every call, choosing by weekend and night mode,
 * before it picks a paint for each line of text. Night mode is read once, when the view is
 * created.
 */
package com.zennonex.memento.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;

/**
 * 自定义月视图
 */
@SuppressWarnings("all")
public class CustomMonthView extends MonthView {

    private Paint mSolarTermPaint = new Paint();
    private Paint mDotPaint = new Paint();
    private Paint mCirclePaint = new Paint();
    /**
     * Read once per instance, so a theme change only shows up in a newly created view.
     */
    private boolean isNightMode = SettingsStore.getInstance().isNightTheme();

    private int mDotOffset;
    private float mDotRadius;
    /**
     * Circle radius for both the selected and the today circles; it is 0 until onPreviewHook sets
     * it.
     */
    private int mRadius;

    public CustomMonthView(Context context) {
        super(context);

        // Only the colour is fixed here; the text size is copied from mCurMonthLunarTextPaint in
        // onPreviewHook.
        mSolarTermPaint.setColor(0xFF489DFF);
        mSolarTermPaint.setAntiAlias(true);
        mSolarTermPaint.setTextAlign(Paint.Align.CENTER);

        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(isNightMode ? ResourceUtils.getColor2(R.color.night_text_main_color) :
                ResourceUtils.getColor2(R.color.light_text_main_color));

        mDotPaint.setAntiAlias(true);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setTextAlign(Paint.Align.CENTER);
        mDotPaint.setColor(0xffff0000);
        // Both values are converted once, at construction, using the display density.
        mDotOffset = dp2px(getContext(), 3);
        mDotRadius = dp2px(context, 2);
    }

    @Override
    protected void onPreviewHook() {
        mSolarTermPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division comes before the multiply, so with cells of 100 by 80 the radius is 80
        // / 11 = 7, then 7 * 5 = 35, not 36.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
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
        // 绘制圆形
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    /**
     * The dot is white when isSelected(calendar) is true and grey otherwise. The red set in the
     * constructor is always replaced before drawing.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        //  绘制小点
        if(isSelected(calendar)) {
            mDotPaint.setColor(0xFFFFFFFF);
        }else {
            mDotPaint.setColor(0xFF888888);
        }
        // The dot centre sits twice mDotOffset above y + mItemHeight.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - mDotOffset * 2, mDotRadius, mDotPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Centre of the cell, used for the today circle and as the horizontal anchor of both
        // centred text lines.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // For example, with mItemHeight = 60 the day baseline is 10 above y + mTextBaseLine and the
        // lunar baseline 6 below it.
        int top = y - mItemHeight / 6;

        // A selected today gets only the onDrawSelected circle, so the two circles never overlap
        // on one cell.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, mRadius, mCirclePaint);
        }

        // Every call sets all six paints in one of four branches, so no colour carries over from
        // the cell drawn before. The weekend branch also colours the other-month paints, but it
        // only runs for current-month days, which do not pick those paints.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            if(isNightMode) {
                mCurMonthTextPaint.setColor(0xFFB0B3BC);
                mCurMonthLunarTextPaint.setColor(0xFF489DFF);
                mSchemeTextPaint.setColor(0xFF489DFF);
                mSchemeLunarTextPaint.setColor(0xFF489DFF);
                mOtherMonthLunarTextPaint.setColor(0xFF489DFF);
                mOtherMonthTextPaint.setColor(0xFF489DFF);
            }else {
                mCurMonthTextPaint.setColor(0xFF489DFF);
                mCurMonthLunarTextPaint.setColor(0xFF489DFF);
                mSchemeTextPaint.setColor(0xFF489DFF);
                mSchemeLunarTextPaint.setColor(0xFF489DFF);
                mOtherMonthLunarTextPaint.setColor(0xFF489DFF);
                mOtherMonthTextPaint.setColor(0xFF489DFF);
            }
        } else {
            if(isNightMode) {
                mCurMonthTextPaint.setColor(0xFFB0B3BC);
                mCurMonthLunarTextPaint.setColor(0xffcfcfcf);
                mSchemeTextPaint.setColor(0xFFB0B3BC);
                mSchemeLunarTextPaint.setColor(0xffcfcfcf);
                mOtherMonthTextPaint.setColor(0xffe1e1e1);
                mOtherMonthLunarTextPaint.setColor(0xffe1e1e1);
            }else {
                mCurMonthTextPaint.setColor(0xff333333);
                mCurMonthLunarTextPaint.setColor(0xffcfcfcf);
                mSchemeTextPaint.setColor(0xff333333);
                mSchemeLunarTextPaint.setColor(0xffcfcfcf);
                mOtherMonthTextPaint.setColor(0xffe1e1e1);
                mOtherMonthLunarTextPaint.setColor(0xffe1e1e1);
            }
        }

        // A selected day ignores today and scheme status and uses the two select paints.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    top + mTextBaseLine,
                    mSelectTextPaint);
            canvas.drawText(calendar.getLunar(),
                    cx,
                    y + mTextBaseLine + mItemHeight / 10,
                    mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // Today's paint takes priority over the scheme paint, and days outside the current
            // month fall back to mOtherMonthTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    top + mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            // For the lunar line, a non-empty solar term uses mSolarTermPaint even on days outside
            // the current month.
            canvas.drawText(calendar.getLunar(),
                    cx,
                    y + mTextBaseLine + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermPaint : mSchemeLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    top + mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            // Without a scheme, the solar-term paint applies only inside the current month; other
            // months use mOtherMonthLunarTextPaint.
            canvas.drawText(calendar.getLunar(),
                    cx,
                    y + mTextBaseLine + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermPaint : mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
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
        // Adding 0.5 before truncating rounds to the nearest pixel: 2dp at density 1.5 gives 3.0 +
        // 0.5 = 3.5, which becomes 3.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
