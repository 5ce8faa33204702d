/*
 * Draws each day cell of a single week row, following the same rules as the month view: a selected
 * circle, a today circle, a scheme dot, and the day number over its lunar text. The base class
 * gives no y, so every vertical position is measured from the top of the row. onPreviewHook sets
 * the circle radius and the solar-term text size, and the draw methods read them. onDrawText sets
 * the colours of the shared base-class paints on every call, by weekend and night mode, before
 * choosing a paint for each line.
 */
package com.zennonex.memento.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;

/**
 * 自定义周视图
 */
@SuppressWarnings("all")
public class CustomWeekView extends WeekView {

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
     * Set in onPreviewHook and 0 before then; both the selected and the today circles use it.
     */
    private int mRadius;

    public CustomWeekView(Context context) {
        super(context);

        mSolarTermPaint.setColor(0xFF489DFF);
        mSolarTermPaint.setAntiAlias(true);
        mSolarTermPaint.setTextAlign(Paint.Align.CENTER);

        Paint schemePaint = new Paint();
        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setFakeBoldText(true);
        schemePaint.setColor(0xffffffff);

        mDotPaint.setAntiAlias(true);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setTextAlign(Paint.Align.CENTER);
        mDotPaint.setColor(0xffff0000);

        // The today circle uses the main text colour of the current theme.
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(isNightMode ? ResourceUtils.getColor2(R.color.night_text_main_color) :
                ResourceUtils.getColor2(R.color.light_text_main_color));

        // For example, 3dp at density 2 gives 6.5, truncated to 6px, so the dot centre sits 12px
        // above mItemHeight.
        mDotOffset = dp2px(getContext(), 3);
        mDotRadius = dp2px(context, 2);
    }

    @Override
    protected void onPreviewHook() {
        mSolarTermPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division comes first: with cells of 90 by 70, 70 / 11 = 6, then 6 * 5 = 30.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // There is no y here; a week row is drawn from 0, so the circle centre is mItemHeight / 2.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    /**
     * The dot is white on the selected day and grey otherwise, and is drawn near the bottom of the
     * row.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        //  绘制小点
        if(isSelected(calendar)) {
            mDotPaint.setColor(0xFFFFFFFF);
        }else {
            mDotPaint.setColor(0xFF888888);
        }
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - mDotOffset * 2, mDotRadius, mDotPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // With no y, the vertical centre of the row is simply half the item height.
        int cy = mItemHeight / 2;
        // top is negative, so the day baseline sits mItemHeight / 6 above mTextBaseLine. With
        // mItemHeight = 60 that is 10 above.
        int top = -mItemHeight / 6;

        // A selected today gets only the onDrawSelected circle, not this one as well.
        if (calendar.isCurrentDay() && !isSelected) {
            // 今天未选中时绘制背景圆
            canvas.drawCircle(cx, cy, mRadius, mCirclePaint);
        }
        // All six paints are set in each of the four branches, so a colour never carries over from
        // the previous cell.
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
        // A selected day uses the select paints, whatever its today or scheme status.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // Today's paint takes priority over the scheme paint; days outside the current month
            // use mOtherMonthTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermPaint : mSchemeLunarTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

            // Unlike the month view, the solar-term check here comes before the month check, so a
            // day outside the current month that has a solar term still uses mSolarTermPaint.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermPaint :
                                    calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);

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
        // Rounds to the nearest pixel: 2dp at density 2 gives 4.0 + 0.5 = 4.5, which becomes 4.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
