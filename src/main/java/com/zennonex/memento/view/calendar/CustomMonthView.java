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
     * Read once per view, so a theme change only shows on newly created views.
     */
    private boolean isNightMode = SettingsStore.getInstance().isNightTheme();

    private int mDotOffset;
    private float mDotRadius;
    private int mRadius;

    public CustomMonthView(Context context) {
        super(context);

        // Only the colour is fixed here; the text size is copied from 丨il in I丨L.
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
        // For example, 3dp at density 2.75 gives 8.25 + 0.5 = 8.75, truncated to 8px.
        mDotOffset = dp2px(getContext(), 3);
        mDotRadius = dp2px(context, 2);
    }

    @Override
    protected void I丨L() {
        mSolarTermPaint.setTextSize(丨il.getTextSize());
        // Integer division runs before the multiply, so a minimum of 100 gives 100 / 11 = 9, then
        // 45, not 45.45.
        mRadius = Math.min(I11L, 丨lL) / 11 * 5;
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
    protected boolean IL1Iii(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // 绘制圆形
        canvas.drawCircle(x + I11L / 2, y + 丨lL / 2, mRadius, Lil);
        return true;
    }

    /**
     * The dot is white when ILil(calendar) is true and grey otherwise. The red set in the
     * constructor is always replaced before drawing.
     */
    @Override
    protected void IL1Iii(Canvas canvas, Calendar calendar, int x, int y) {
        //  绘制小点
        if(ILil(calendar)) {
            mDotPaint.setColor(0xFFFFFFFF);
        }else {
            mDotPaint.setColor(0xFF888888);
        }
        // The dot centre sits twice mDotOffset above y + 丨lL.
        canvas.drawCircle(x + I11L / 2, y + 丨lL - mDotOffset * 2, mDotRadius, mDotPaint);
    }

    @Override
    protected void IL1Iii(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + I11L / 2;
        int cy = y + 丨lL / 2;
        // For example, with 丨lL = 60 the day baseline is 10 above y + llliI and the lunar baseline
        // 6 below it.
        int top = y - 丨lL / 6;

        // A selected today gets no filled circle here; only the selection drawing marks it.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, mRadius, mCirclePaint);
        }

        // These paints are shared by all cells, so every branch must set all six colours.
        // Otherwise a weekend cell's blue would carry into the next cell.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            if(isNightMode) {
                I丨iL.setColor(0xFFB0B3BC);
                丨il.setColor(0xFF489DFF);
                LlLI1_2.setColor(0xFF489DFF);
                lIi丨I.setColor(0xFF489DFF);
                Ll丨1.setColor(0xFF489DFF);
                L丨1丨1丨I.setColor(0xFF489DFF);
            }else {
                I丨iL.setColor(0xFF489DFF);
                丨il.setColor(0xFF489DFF);
                LlLI1_2.setColor(0xFF489DFF);
                lIi丨I.setColor(0xFF489DFF);
                Ll丨1.setColor(0xFF489DFF);
                L丨1丨1丨I.setColor(0xFF489DFF);
            }
        } else {
            if(isNightMode) {
                I丨iL.setColor(0xFFB0B3BC);
                丨il.setColor(0xffcfcfcf);
                LlLI1_2.setColor(0xFFB0B3BC);
                lIi丨I.setColor(0xffcfcfcf);
                L丨1丨1丨I.setColor(0xffe1e1e1);
                Ll丨1.setColor(0xffe1e1e1);
            }else {
                I丨iL.setColor(0xff333333);
                丨il.setColor(0xffcfcfcf);
                LlLI1_2.setColor(0xff333333);
                lIi丨I.setColor(0xffcfcfcf);
                L丨1丨1丨I.setColor(0xffe1e1e1);
                Ll丨1.setColor(0xffe1e1e1);
            }
        }

        // Priority is selected, then scheme, then plain. For the day number, today's paint beats
        // the current-month paint, which beats the other-month paint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    top + llliI,
                    ll丨L1ii);
            canvas.drawText(calendar.getLunar(),
                    cx,
                    y + llliI + 丨lL / 10,
                    ILL);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    top + llliI,
                    calendar.isCurrentDay() ? lI丨lii :
                            calendar.isCurrentMonth() ? LlLI1_2 : L丨1丨1丨I);
            // With a scheme, the solar-term paint applies in any month.
            canvas.drawText(calendar.getLunar(),
                    cx,
                    y + llliI + 丨lL / 10,
                    calendar.isCurrentDay() ? iIi1 :
                            !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermPaint : lIi丨I);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    top + llliI,
                    calendar.isCurrentDay() ? lI丨lii :
                            calendar.isCurrentMonth() ? I丨iL : L丨1丨1丨I);
            // Without a scheme, the solar-term paint applies only inside the current month; other
            // months use Ll丨1.
            canvas.drawText(calendar.getLunar(),
                    cx,
                    y + llliI + 丨lL / 10,
                    calendar.isCurrentDay() ? iIi1 :
                            calendar.isCurrentMonth() ? !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermPaint : 丨il : Ll丨1);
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
        // The 0.5 rounds to the nearest pixel before the cast truncates.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
