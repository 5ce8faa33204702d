/*
 * Fills a non-wrapping wheel according to its layout id. Years or months are added once in the
 * constructor, while the day wheel stays empty until setYearMonth supplies the month's length.
 * Each row is drawn as centred text, the centre row in startColor and the others in endColor.
 */
package com.zennonex.memento.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zennonex.memento.R;

import java.util.Calendar;
import java.util.List;

/*
* 日期滚动选择器: one wheel of DatePickerView. Its id in the layout says what it holds: dp_year the
* years 1901 to 2099, dp_month the months 1 to 12; the day wheel gets its days from setYearMonth.
* */
public class DateScrollPicker extends ScrollPickerView<String> {

    private static final int FIRST_YEAR = 1901;
    private static final int LAST_YEAR = 2099;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startColor = Color.parseColor("#333333");
    private int endColor = Color.parseColor("#999999");

    public DateScrollPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 16 is in sp: scaledDensity follows the user's font size setting.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        setIsCirculation(false);
        // getId already holds the layout id here, because the View constructor reads it from
        // attrs.
        if (getId() == R.id.dp_year) {
            for (int year = FIRST_YEAR; year <= LAST_YEAR; year++) {
                items.add(String.valueOf(year));
            }
        } else if (getId() == R.id.dp_month) {
            for (int month = 1; month <= 12; month++) {
                items.add(String.valueOf(month));
            }
        }
    }

    public void setTextColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    /**
     * Fills the days of the month (1-based); the selected day stays where it was, or moves to the
     * last day when the new month is shorter.
     */
    public void setYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear drops the time fields from getInstance, and Calendar months start at 0, so month 2
        // becomes index 1.
        calendar.set(year, month - 1, 1);
        // Month 2 of a leap year gives 29; month 4 gives 30.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int selected = items.isEmpty() ? 0 : getSelectedPosition();
        items.clear();
        for (int day = 1; day <= days; day++) {
            items.add(String.valueOf(day));
        }
        // Day 31 selected (index 30) followed by a 30-day month gives index 29, which is day 30.
        setSelectedPosition(Math.min(selected, days - 1));
    }

    @Override
    public void drawItem(Canvas canvas, List<String> items, int index, int position, float offset, float itemTop) {
        String text = items.get(index);
        paint.setColor(position == 0 ? startColor : endColor);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = (getWidth() - paint.measureText(text)) / 2;
        // ascent is negative, so subtracting the mean of ascent and descent puts the text's
        // vertical middle on the row's middle.
        float y = itemTop + getItemHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, x, y, paint);
    }
}
