package com.haibin.calendarview;

import android.content.Context;
import android.icu.util.ChineseCalendar;

/**
 * Stand-in for the CalendarView library's lunar helper (LunarCalendar with TrunkBranchAnnals):
 * init(Context), and getTrunkBranchYear(year), the stem-branch name of a year. The lunar dates
 * come from the platform's android.icu ChineseCalendar; the solar terms from the usual century
 * constants (exact to the day for 1901-2100 but for a few single years).
 */
@SuppressWarnings("all")
public final class TrunkBranchAnnals {

    private static final String TRUNK = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCH = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /** From 小寒 in January to 冬至 in December, two a month. */
    private static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
            "立冬", "小雪", "大雪", "冬至"};
    private static final double[] TERM_C_20 = {6.11, 20.84, 4.6295, 19.4599, 6.3826, 21.4155, 5.59,
            20.888, 6.318, 21.86, 6.5, 22.2, 7.928, 23.65, 8.35, 23.95, 8.44, 23.822, 9.098, 24.218,
            8.218, 23.08, 7.9, 22.6};
    private static final double[] TERM_C_21 = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81,
            20.1, 5.52, 21.04, 5.678, 21.37, 7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438,
            7.438, 22.36, 7.18, 21.94};

    private static ChineseCalendar chinese;

    private TrunkBranchAnnals() {
    }

    /**
     * 初始化: prepares the lunar calendar once, before any view lays out days.
     */
    public static void init(Context context) {
        // The context is ignored here. The library's init uses it to read its stem and branch
        // names from resources.
        chineseCalendar();
    }

    /**
     * 干支纪年, for example 2024 gives 甲辰.
     */
    public static String getTrunkBranchYear(int year) {
        int i = ((year - 4) % 60 + 60) % 60;
        return TRUNK.charAt(i % 10) + "" + BRANCH.charAt(i % 12);
    }

    private static synchronized ChineseCalendar chineseCalendar() {
        if (chinese == null) {
            chinese = new ChineseCalendar();
        }
        return chinese;
    }

    /**
     * The lunar text of a day: the month name on its first day, else the day, 初一 to 三十.
     */
    static synchronized String lunarText(int year, int month, int day) {
        java.util.Calendar solar = java.util.Calendar.getInstance();
        solar.clear();
        solar.set(year, month - 1, day, 12, 0, 0);
        ChineseCalendar c = chineseCalendar();
        c.setTimeInMillis(solar.getTimeInMillis());
        int lunarDay = c.get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            return (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTHS[c.get(ChineseCalendar.MONTH)];
        }
        if (lunarDay == 10) {
            return "初十";
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay == 30) {
            return "三十";
        }
        return DAY_TENS[lunarDay / 10] + DAY_UNITS[lunarDay % 10];
    }

    /**
     * The solar term falling on this day, or "".
     */
    static String solarTerm(int year, int month, int day) {
        if (year < 1901 || year > 2100) {
            return "";
        }
        double[] c = year <= 2000 ? TERM_C_20 : TERM_C_21;
        int y = year <= 2000 ? year - 1900 : year - 2000;
        for (int i = (month - 1) * 2; i < month * 2; i++) {
            // January and February count the leap days of the year before.
            int leap = Math.floorDiv(i < 4 ? y - 1 : y, 4);
            if ((int) (y * 0.2422 + c[i]) - leap == day) {
                return TERMS[i];
            }
        }
        return "";
    }
}
