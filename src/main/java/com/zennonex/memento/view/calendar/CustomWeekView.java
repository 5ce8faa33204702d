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
     * Read once per view, so a theme change only shows on newly created views.
     */
    private boolean isNightMode = SettingsStore.getInstance().isNightTheme();
    private int mDotOffset;
    private float mDotRadius;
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

        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(isNightMode ? ResourceUtils.getColor2(R.color.night_text_main_color) :
                ResourceUtils.getColor2(R.color.light_text_main_color));

        // For example, 3dp at density 2 gives 6.5, truncated to 6px, so the dot centre sits 12px
        // above 丨lL.
        mDotOffset = dp2px(getContext(), 3);
        mDotRadius = dp2px(context, 2);
    }

    @Override
    protected void I丨L() {
        mSolarTermPaint.setTextSize(丨il.getTextSize());
        // Integer division runs first: a minimum of 50 gives 50 / 11 = 4, then 20.
        mRadius = Math.min(I11L, 丨lL) / 11 * 5;
    }

    @Override
    protected boolean IL1Iii(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // There is no y here; a week row is drawn from 0, so the circle centre is 丨lL / 2.
        canvas.drawCircle(x + I11L / 2, 丨lL / 2, mRadius, Lil);
        return true;
    }

    @Override
    protected void IL1Iii(Canvas canvas, Calendar calendar, int x) {
        //  绘制小点
        if(ILil(calendar)) {
            mDotPaint.setColor(0xFFFFFFFF);
        }else {
            mDotPaint.setColor(0xFF888888);
        }
        canvas.drawCircle(x + I11L / 2, 丨lL - mDotOffset * 2, mDotRadius, mDotPaint);
    }

    @Override
    protected void IL1Iii(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + I11L / 2;
        int cy = 丨lL / 2;
        // top is negative, so the day baseline sits 丨lL / 6 above llliI. With 丨lL = 60 that is 10
        // above.
        int top = -丨lL / 6;

        // A selected today gets no filled circle; only the selection drawing marks it.
        if (calendar.isCurrentDay() && !isSelected) {
            // 今天未选中时绘制背景圆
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
        // Priority is selected, then scheme, then plain. For the day number, today beats current
        // month, which beats other month.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + llliI, ll丨L1ii);
            canvas.drawText(calendar.getLunar(), cx, llliI + 丨lL / 10, ILL);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + llliI,
                    calendar.isCurrentDay() ? lI丨lii :
                            calendar.isCurrentMonth() ? LlLI1_2 : L丨1丨1丨I);

            canvas.drawText(calendar.getLunar(), cx, llliI + 丨lL / 10,
                    calendar.isCurrentDay() ? iIi1 :
                            !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermPaint : lIi丨I);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + llliI,
                    calendar.isCurrentDay() ? lI丨lii :
                            calendar.isCurrentMonth() ? I丨iL : L丨1丨1丨I);

            // Unlike the month view, the solar-term test comes before the month test, so
            // other-month solar terms also use mSolarTermPaint.
            canvas.drawText(calendar.getLunar(), cx, llliI + 丨lL / 10,
                    calendar.isCurrentDay() ? iIi1 :
                            !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermPaint :
                                    calendar.isCurrentMonth() ? 丨il : Ll丨1);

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
