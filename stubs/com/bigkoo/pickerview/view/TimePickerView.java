/*
 * This stub shows a platform Dialog of NumberPicker wheels and works out lunar dates with
 * android.icu ChineseCalendar, where Android-PickerView draws its own WheelView widgets and uses
 * its own lunar tables. Of the view's methods only setDate and show are given here, not dismiss or
 * isShowing.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView, as
 * TimePickerBuilder builds it (Android-PickerView is not on Maven Central): a bottom dialog of
 * wheels (year, month, day, hour, minute, second as the type array enables them) kept inside the
 * range; in lunar mode the year, month and day wheels are lunar ones (with
 * the leap month) and the date handed back is the solar day they name. "确定" calls the listener
 * with the date.
 */
@SuppressWarnings("all")
public class TimePickerView {

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final boolean lunar;
    private final Calendar start;
    private final Calendar end;
    private final int textSize;
    private final int bgColor;
    private final int titleBgColor;
    private final int cancelColor;
    private final int submitColor;
    private final int centerColor;
    private final int outColor;
    private Calendar date = Calendar.getInstance();

    private Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int[][] values = new int[6][];

    /**
     * The library's TimePickerView is built from a PickerOptions object, but here each option is a
     * separate argument, so TimePickerBuilder.build must pass them in exactly this order.
     */
    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, boolean lunar, Calendar start,
                          Calendar end, Calendar date, int textSize, int bgColor, int titleBgColor, int cancelColor,
                          int submitColor, int centerColor, int outColor) {
        this.context = context;
        this.listener = listener;
        this.type = type != null ? type : new boolean[]{true, true, true, false, false, false};
        this.lunar = lunar;
        this.start = start;
        this.end = end;
        this.textSize = textSize;
        this.bgColor = bgColor;
        this.titleBgColor = titleBgColor;
        this.cancelColor = cancelColor;
        this.submitColor = submitColor;
        this.centerColor = centerColor;
        this.outColor = outColor;
        if (date != null) {
            setDate(date);
        }
    }

    /**
     * 设置选中时间
     */
    public void setDate(Calendar date) {
        this.date = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        clamp();
        if (dialog != null) {
            refresh();
        }
    }

    /**
     * 显示
     */
    public void show() {
        if (dialog == null) {
            dialog = build();
        }
        refresh();
        dialog.show();
    }

    private Dialog build() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(titleBgColor);
        TextView cancel = button("取消", cancelColor);
        cancel.setOnClickListener(v -> d.dismiss());
        TextView submit = button("确定", submitColor);
        submit.setOnClickListener(v -> {
            d.dismiss();
            if (listener != null) {
                listener.onTimeSelect(date.getTime(), null);
            }
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!type[i]) {
                continue;
            }
            final int field = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            try {
                wheel.setTextColor(centerColor);
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
            } catch (NoSuchMethodError e) {
                // before API 29 the wheel keeps its own text style
            }
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheel(field, newVal));
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (!lunar || i > 2 || i == 0) {
                TextView label = new TextView(context);
                label.setText(LABELS[i]);
                label.setTextColor(outColor);
                row.addView(label);
            }
        }
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private void clamp() {
        if (start != null && date.before(start)) {
            date = (Calendar) start.clone();
        }
        if (end != null && date.after(end)) {
            date = (Calendar) end.clone();
        }
    }

    /**
     * Year, month, day of the date: solar, or lunar as year, month * 2 + leap, day.
     */
    private int[] ymd(Calendar solar) {
        if (!lunar) {
            return new int[]{solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH)};
        }
        ChineseCalendar c = new ChineseCalendar();
        c.setTimeInMillis(solar.getTimeInMillis());
        return new int[]{c.get(ChineseCalendar.EXTENDED_YEAR) - 2637,
                c.get(ChineseCalendar.MONTH) * 2 + c.get(ChineseCalendar.IS_LEAP_MONTH),
                c.get(ChineseCalendar.DAY_OF_MONTH)};
    }

    /**
     * The solar day of year, month, day (lunar ones in lunar mode) at the date's time of day.
     */
    private Calendar toSolar(int year, int month, int day) {
        Calendar result = (Calendar) date.clone();
        if (!lunar) {
            result.set(Calendar.DAY_OF_MONTH, 1);
            result.set(Calendar.YEAR, year);
            result.set(Calendar.MONTH, month - 1);
            result.set(Calendar.DAY_OF_MONTH, Math.min(day, result.getActualMaximum(Calendar.DAY_OF_MONTH)));
            return result;
        }
        ChineseCalendar c = lunarMonth(year, month);
        c.set(ChineseCalendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)));
        Calendar day0 = Calendar.getInstance();
        day0.setTimeInMillis(c.getTimeInMillis());
        result.set(day0.get(Calendar.YEAR), day0.get(Calendar.MONTH), day0.get(Calendar.DAY_OF_MONTH));
        return result;
    }

    /**
     * The first day of a lunar month; a leap month the year does not have gives the plain one.
     */
    private ChineseCalendar lunarMonth(int year, int month) {
        ChineseCalendar c = new ChineseCalendar();
        c.clear();
        c.set(ChineseCalendar.EXTENDED_YEAR, year + 2637);
        c.set(ChineseCalendar.MONTH, month / 2);
        c.set(ChineseCalendar.IS_LEAP_MONTH, month % 2);
        c.set(ChineseCalendar.DAY_OF_MONTH, 1);
        c.set(ChineseCalendar.HOUR_OF_DAY, 12);
        return c;
    }

    /**
     * The months of a lunar year, as month * 2 + leap.
     */
    private List<Integer> lunarMonths(int year) {
        List<Integer> months = new ArrayList<>();
        ChineseCalendar c = lunarMonth(year, 0);
        while (c.get(ChineseCalendar.EXTENDED_YEAR) == year + 2637) {
            months.add(c.get(ChineseCalendar.MONTH) * 2 + c.get(ChineseCalendar.IS_LEAP_MONTH));
            c.add(ChineseCalendar.MONTH, 1);
        }
        return months;
    }

    private void onWheel(int field, int index) {
        int value = values[field][index];
        if (field < 3) {
            int[] f = ymd(date);
            f[field] = value;
            if (lunar && field == 0 && !lunarMonths(value).contains(f[1])) {
                f[1] = f[1] - f[1] % 2;
            }
            date = toSolar(f[0], f[1], f[2]);
        } else {
            date.set(field == 3 ? Calendar.HOUR_OF_DAY : field == 4 ? Calendar.MINUTE : Calendar.SECOND, value);
        }
        clamp();
        refresh();
    }

    /**
     * Fills every wheel with the values the range allows around the date.
     */
    private void refresh() {
        int[] f = ymd(date);
        int[] lo = start != null ? ymd(start) : new int[]{1900, 0, 1};
        int[] hi = end != null ? ymd(end) : new int[]{2100, 99, 99};
        List<Integer> years = new ArrayList<>();
        for (int y = lo[0]; y <= hi[0]; y++) {
            years.add(y);
        }
        List<Integer> months = new ArrayList<>();
        for (int m : lunar ? lunarMonths(f[0]) : range(1, 12)) {
            if ((f[0] > lo[0] || m >= lo[1]) && (f[0] < hi[0] || m <= hi[1])) {
                months.add(m);
            }
        }
        int length = lunar ? lunarMonth(f[0], f[1]).getActualMaximum(ChineseCalendar.DAY_OF_MONTH)
                : date.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= length; d++) {
            boolean low = f[0] == lo[0] && f[1] == lo[1] && d < lo[2];
            boolean high = f[0] == hi[0] && f[1] == hi[1] && d > hi[2];
            if (!low && !high) {
                days.add(d);
            }
        }
        fill(0, years, f[0]);
        fill(1, months, f[1]);
        fill(2, days, f[2]);
        fill(3, range(0, 23), date.get(Calendar.HOUR_OF_DAY));
        fill(4, range(0, 59), date.get(Calendar.MINUTE));
        fill(5, range(0, 59), date.get(Calendar.SECOND));
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    private void fill(int field, List<Integer> list, int current) {
        values[field] = new int[list.size()];
        String[] labels = new String[list.size()];
        int selected = 0;
        for (int i = 0; i < list.size(); i++) {
            int v = list.get(i);
            values[field][i] = v;
            labels[i] = label(field, v);
            if (v == current) {
                selected = i;
            }
        }
        NumberPicker wheel = wheels[field];
        if (wheel == null || labels.length == 0) {
            return;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(selected);
    }

    private String label(int field, int value) {
        if (lunar && field == 1) {
            return (value % 2 == 1 ? "闰" : "") + LUNAR_MONTHS[value / 2];
        }
        if (lunar && field == 2) {
            String[] units = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
            return value == 10 ? "初十" : value == 20 ? "二十" : value == 30 ? "三十"
                    : new String[]{"初", "十", "廿", "三"}[value / 10] + units[value % 10];
        }
        return field > 2 && value < 10 ? "0" + value : String.valueOf(value);
    }
}
