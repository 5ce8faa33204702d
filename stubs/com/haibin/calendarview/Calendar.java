/*
 * This stub keeps only the date, three flags and the lunar and solar-term text, while the
 * library's Calendar also carries the scheme text and color, festivals, leap-month data and the
 * day of the week.
 */
package com.haibin.calendarview;

/**
 * Stand-in for com.haibin.calendarview.Calendar of the CalendarView library (huanghaibin_dev),
 * which is not on Maven Central: one day of the calendar, month 1-12. The view fills in the
 * lunar text, the solar term and the current-day/current-month/weekend flags of the days it lays
 * out; a Calendar made with new only has its year, month and day.
 */
@SuppressWarnings("all")
public final class Calendar implements java.io.Serializable {

    private int year;
    private int month;
    private int day;
    private boolean currentMonth;
    private boolean currentDay;
    private boolean weekend;
    private String lunar = "";
    private String solarTerm = "";

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public String getLunar() {
        return lunar;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    /**
     * 相差的天数, this minus calendar; both are taken at noon so a daylight-saving change does not
     * cut a day short.
     */
    public int differ(Calendar calendar) {
        if (calendar == null) {
            return Integer.MAX_VALUE;
        }
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.set(year, month - 1, day, 12, 0, 0);
        long start = date.getTimeInMillis();
        date.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay(), 12, 0, 0);
        long end = date.getTimeInMillis();
        return (int) Math.round((start - end) / 86400000d);
    }

    /**
     * The day at the current time of day, as the library does.
     */
    public long getTimeInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.YEAR, year);
        calendar.set(java.util.Calendar.MONTH, month - 1);
        calendar.set(java.util.Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Fills the flags and texts the view shows for this day.
     */
    void fill(Calendar today, int shownMonth, String lunar, String solarTerm) {
        this.currentMonth = month == shownMonth;
        this.currentDay = equals(today);
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.set(year, month - 1, day);
        int week = date.get(java.util.Calendar.DAY_OF_WEEK);
        this.weekend = week == java.util.Calendar.SATURDAY || week == java.util.Calendar.SUNDAY;
        this.lunar = lunar;
        this.solarTerm = solarTerm;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Calendar) {
            Calendar c = (Calendar) o;
            return c.year == year && c.month == month && c.day == day;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    /**
     * yyyyMMdd, the key of the scheme map.
     */
    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + "" + (day < 10 ? "0" + day : day);
    }
}
