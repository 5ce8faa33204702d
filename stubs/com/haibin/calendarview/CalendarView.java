package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for com.haibin.calendarview.CalendarView of the CalendarView library
 * (huanghaibin_dev), which is not on Maven Central. A week bar over the month of the selected day
 * (or, while the CalendarLayout is shrunk, its week), and a year view of twelve months. The month,
 * week and year views are the classes the layout names in its month_view, week_view and year_view
 * attributes. A tap selects a day, a sideways swipe moves a month (a week, a year).
 */
@SuppressWarnings("all")
public class CalendarView extends FrameLayout {

    /**
     * The range is fixed here. The library reads it from min_year and max_year and lets setRange
     * change it.
     */
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;

    /**
     * 日历日期选择事件: onCalendarOutOfRange(calendar) is a tap outside the range,
     * onCalendarSelect(calendar, isClick) a selection.
     */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /**
     * 月份切换事件
     */
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /**
     * 年份改变事件
     */
    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    /**
     * 年视图改变事件: isClose is true when the year view closed and the month shows again.
     */
    public interface OnYearViewChangeListener {
        void onYearViewChange(boolean isClose);
    }

    private MonthView monthView;
    private WeekView weekView;
    private Class<?> yearViewClass;
    private final LinearLayout content;
    private final YearGrid yearGrid;

    private Calendar selected;
    private int shownYear;
    private int shownMonth;
    private List<Calendar> shownDays;
    private Map<String, Calendar> schemes;

    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;
    private OnYearViewChangeListener yearViewChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String month = null, week = null, year = null;
        // Only month_view, week_view and year_view are read. The library's other attributes, such
        // as min_year, max_year, week_start and the text and theme colors, have no effect in this
        // stub.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("month_view".equals(name)) {
                month = attrs.getAttributeValue(i);
            } else if ("week_view".equals(name)) {
                week = attrs.getAttributeValue(i);
            } else if ("year_view".equals(name)) {
                year = attrs.getAttributeValue(i);
            }
        }
        monthView = (MonthView) create(month);
        weekView = (WeekView) create(week);
        yearViewClass = load(year);

        selected = today();
        shownYear = selected.getYear();
        shownMonth = selected.getMonth();

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(weekBar(context), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        FrameLayout days = new FrameLayout(context);
        if (monthView != null) {
            monthView.owner = this;
            days.addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (weekView != null) {
            weekView.owner = this;
            weekView.setVisibility(GONE);
            days.addView(weekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        content.addView(days, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        yearGrid = new YearGrid(context);
        yearGrid.setVisibility(GONE);
        addView(yearGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static Class<?> load(String name) {
        try {
            return name == null ? null : Class.forName(name.trim());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no calendar view class " + name, e);
        }
    }

    private View create(String name) {
        Class<?> c = load(name);
        return c == null ? null : newView(c);
    }

    private View newView(Class<?> c) {
        try {
            return (View) c.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + c.getName(), e);
        }
    }

    private View weekBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        String[] names = {"日", "一", "二", "三", "四", "五", "六"};
        for (String name : names) {
            TextView text = new TextView(context);
            text.setText(name);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.GRAY);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            bar.addView(text, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        return bar;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar calendar = new Calendar();
        calendar.setYear(now.get(java.util.Calendar.YEAR));
        calendar.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        return calendar;
    }

    public int getCurDay() {
        return today().getDay();
    }

    public int getCurMonth() {
        return today().getMonth();
    }

    public int getCurYear() {
        return today().getYear();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearChangeListener = listener;
    }

    public void setOnYearViewChangeListener(OnYearViewChangeListener listener) {
        this.yearViewChangeListener = listener;
    }

    /**
     * 标记日期, keyed by Calendar.toString().
     */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        this.schemes = schemeDates;
        refresh();
    }

    /**
     * 滚动到当前日期
     */
    public void scrollToCurrent() {
        Calendar today = today();
        showMonth(today.getYear(), today.getMonth());
        select(find(today), false);
    }

    /**
     * 打开年视图
     */
    public void showYearSelectLayout(int year) {
        // The year grid appears at once here, where the library animates the switch.
        yearGrid.setYear(year);
        content.setVisibility(INVISIBLE);
        yearGrid.setVisibility(VISIBLE);
        if (yearViewChangeListener != null) {
            yearViewChangeListener.onYearViewChange(false);
        }
        if (yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
    }

    boolean hasScheme(Calendar calendar) {
        return schemes != null && schemes.containsKey(calendar.toString());
    }

    List<Calendar> monthDays() {
        if (shownDays == null) {
            shownDays = daysOf(shownYear, shownMonth);
        }
        return shownDays;
    }

    /**
     * The six weeks shown for a month, from the Sunday on or before its first day.
     */
    List<Calendar> daysOf(int year, int month) {
        Calendar today = today();
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1, 12, 0, 0);
        // Weeks always start on Sunday here. The library can start them on Monday or Saturday
        // through week_start.
        date.add(java.util.Calendar.DAY_OF_MONTH, 1 - date.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            days.add(day(date, today, month));
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * The week of the selected day.
     */
    List<Calendar> weekDays() {
        Calendar today = today();
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(selected.getYear(), selected.getMonth() - 1, selected.getDay(), 12, 0, 0);
        date.add(java.util.Calendar.DAY_OF_MONTH, 1 - date.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            days.add(day(date, today, selected.getMonth()));
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private static Calendar day(java.util.Calendar date, Calendar today, int shownMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(date.get(java.util.Calendar.YEAR));
        calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
        String term = TrunkBranchAnnals.solarTerm(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        // Unlike the library, no festival names are set. The text is only a solar term or the
        // lunar day.
        String lunar = term.isEmpty() ? TrunkBranchAnnals.lunarText(calendar.getYear(), calendar.getMonth(), calendar.getDay()) : term;
        calendar.fill(today, shownMonth, lunar, term);
        return calendar;
    }

    /**
     * The laid-out day equal to calendar, with its lunar text and flags.
     */
    private Calendar find(Calendar calendar) {
        for (Calendar day : monthDays()) {
            if (day.equals(calendar)) {
                return day;
            }
        }
        return calendar;
    }

    private static boolean inRange(Calendar calendar) {
        return calendar.getYear() >= MIN_YEAR && calendar.getYear() <= MAX_YEAR;
    }

    void onDayClick(Calendar calendar) {
        if (!inRange(calendar)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        showMonth(calendar.getYear(), calendar.getMonth());
        select(find(calendar), true);
    }

    /**
     * To the month before (-1) or after (1); selects its first day, or today in today's month.
     */
    void moveMonth(int direction) {
        int index = shownYear * 12 + shownMonth - 1 + direction;
        int year = index / 12;
        if (year < MIN_YEAR || year > MAX_YEAR) {
            return;
        }
        showMonth(year, index % 12 + 1);
        Calendar today = today();
        Calendar first = monthDays().get(0);
        for (Calendar day : monthDays()) {
            if (day.isCurrentMonth()) {
                first = day;
                break;
            }
        }
        select(today.getYear() == shownYear && today.getMonth() == shownMonth ? find(today) : first, false);
    }

    /**
     * To the week before (-1) or after (1); selects its Sunday, or today in today's week.
     */
    void moveWeek(int direction) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(selected.getYear(), selected.getMonth() - 1, selected.getDay(), 12, 0, 0);
        date.add(java.util.Calendar.DAY_OF_MONTH, 7 * direction + 1 - date.get(java.util.Calendar.DAY_OF_WEEK));
        Calendar target = day(date, today(), date.get(java.util.Calendar.MONTH) + 1);
        if (!inRange(target)) {
            return;
        }
        Calendar today = today();
        if (Math.abs(today.differ(target)) < 7 && today.differ(target) >= 0) {
            target = today;
        }
        showMonth(target.getYear(), target.getMonth());
        select(find(target), false);
    }

    private void showMonth(int year, int month) {
        if (year == shownYear && month == shownMonth) {
            return;
        }
        int oldYear = shownYear;
        shownYear = year;
        shownMonth = month;
        shownDays = null;
        refresh();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
        if (year != oldYear && yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
    }

    private void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        refresh();
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private void refresh() {
        if (monthView != null) {
            monthView.invalidate();
        }
        if (weekView != null) {
            weekView.invalidate();
        }
        yearGrid.invalidateMonths();
    }

    /**
     * From the year view: closes it and shows the month.
     */
    void onYearMonthClick(int year, int month) {
        yearGrid.setVisibility(GONE);
        content.setVisibility(VISIBLE);
        if (yearViewChangeListener != null) {
            yearViewChangeListener.onYearViewChange(true);
        }
        if (year != shownYear || month != shownMonth) {
            moveMonth((year * 12 + month) - (shownYear * 12 + shownMonth));
        } else {
            select(selected, false);
        }
    }

    /**
     * Shows the week of the selected day (true) or its month (false); set by the CalendarLayout.
     */
    void setWeekMode(boolean week) {
        if (monthView == null || weekView == null) {
            return;
        }
        monthView.setVisibility(week ? GONE : VISIBLE);
        weekView.setVisibility(week ? VISIBLE : GONE);
    }

    boolean isWeekMode() {
        return weekView != null && weekView.getVisibility() == VISIBLE;
    }

    /**
     * The twelve months of one year, three a row; a sideways swipe moves a year.
     */
    private final class YearGrid extends ViewGroup {
        private final List<YearView> months = new ArrayList<>();
        private int year;
        private float downX;
        private float downY;

        YearGrid(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            for (int i = 1; yearViewClass != null && i <= 12; i++) {
                YearView view = (YearView) newView(yearViewClass);
                view.owner = CalendarView.this;
                view.month = i;
                months.add(view);
                addView(view);
            }
        }

        void setYear(int year) {
            this.year = year;
            for (YearView view : months) {
                view.year = year;
            }
            invalidateMonths();
        }

        void invalidateMonths() {
            for (YearView view : months) {
                view.invalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            for (YearView view : months) {
                view.measure(MeasureSpec.makeMeasureSpec(width / 3, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height / 4, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = (r - l) / 3;
            int h = (b - t) / 4;
            for (int i = 0; i < months.size(); i++) {
                int x = (i % 3) * w;
                int y = (i / 3) * h;
                months.get(i).layout(x, y, x + w, y + h);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = event.getX() - downX;
                return Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(dx) > Math.abs(event.getY() - downY);
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int next = year + (event.getX() < downX ? 1 : -1);
                if (next >= MIN_YEAR && next <= MAX_YEAR) {
                    setYear(next);
                    if (yearChangeListener != null) {
                        yearChangeListener.onYearChange(next);
                    }
                }
            }
            return true;
        }
    }
}
