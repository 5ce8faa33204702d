/*
 * Converts between solar and lunar dates for lunar years 1900 to 2100. All arithmetic counts whole
 * days from the lunar new year of 1900. Years are walked one at a time through LUNAR_INFO, and so
 * are months and the optional leap month inside a year. Solar dates become day numbers through a
 * UTC Calendar, so daylight saving and local offsets never shift a day. Every lookup indexes
 * LUNAR_INFO by year - 1900, so years outside the range read past the table and throw
 * ArrayIndexOutOfBoundsException.
 */
package com.zennonex.memento.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * <p>
 * 农历：公历与农历互转（农历 1900 - 2100 年）
 * 完整路径：com.zennonex.memento.util.LunarCalendar
 */
public final class LunarCalendar {

    /**
     * The first year in LUNAR_INFO; every lookup subtracts it to get the index.
     */
    private static final int MIN_YEAR = 1900;

    /**
     * One entry a lunar year from 1900. Bits 0-3: the leap month (0 for none); bits 15..4: months
     * 1..12, set for a 30-day month and clear for a 29-day one; bit 16: the leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0, // 2050
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
            0x0d520                                                                                    // 2100
    };

    /**
     * 24 * 60 * 60 * 1000 milliseconds.
     */
    private static final long DAY_MILLIS = 86400000L;

    private LunarCalendar() {
    }

    /**
     * 公历 → 农历. Month is 1-12; returns {lunar year, lunar month 1-12, lunar day, 1 when the
     * month is the leap month else 0}.
     */
    public static int[] toLunarDate(int year, int month, int day) {
        // Days since 1900-01-31, which is lunar 1900, month 1, day 1.
        int offset = (int) (solarDay(year, month, day) - solarDay(MIN_YEAR, 1, 31));
        // Subtracts whole lunar years until the remaining offset falls inside lunarYear.
        int lunarYear = MIN_YEAR;
        while (offset >= yearDays(lunarYear)) {
            offset -= yearDays(lunarYear);
            lunarYear++;
        }
        // The year's leap month number, or 0 when there is none, which no month loop index equals.
        int leap = leapMonth(lunarYear);
        int isLeap = 0;
        int lunarMonth = 1;
        // Walks the regular months, each one followed by the leap month when its number matches.
        while (offset >= monthDays(lunarYear, lunarMonth)) {
            offset -= monthDays(lunarYear, lunarMonth);
            // The leap month follows the month of the same number.
            if (lunarMonth == leap) {
                // A remainder shorter than the leap month means the date lies in the leap month,
                // so lunarMonth stays at the month it repeats.
                if (offset < leapDays(lunarYear)) {
                    isLeap = 1;
                    break;
                }
                offset -= leapDays(lunarYear);
            }
            lunarMonth++;
        }
        // Offset 0 is the first day of the month, hence + 1; a remainder of 28 gives day 29.
        return new int[]{lunarYear, lunarMonth, offset + 1, isLeap};
    }

    /**
     * 农历 → 公历. Month is 1-12; isLeap picks the leap month when that month is the year's leap
     * month and is ignored otherwise. Returns {year, month 1-12, day}.
     */
    public static int[] lunarToSolar(int year, int month, int day, boolean isLeap) {
        // Counts days from lunar 1900, month 1, day 1 up to the requested lunar date.
        long offset = 0;
        for (int y = MIN_YEAR; y < year; y++) {
            offset += yearDays(y);
        }
        int leap = leapMonth(year);
        // The leap month comes after the regular month of the same number, so its days are added
        // once that month is passed.
        for (int m = 1; m < month; m++) {
            offset += monthDays(year, m);
            if (m == leap) {
                offset += leapDays(year);
            }
        }
        // When the leap month itself is asked for, the regular month with that number also lies
        // before it.
        if (isLeap && month == leap) {
            offset += monthDays(year, month);
        }
        offset += day - 1;
        Calendar solar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The day number of the starting point plus the offset, scaled back to milliseconds and
        // read in UTC, so the fields are that exact day.
        solar.setTimeInMillis((solarDay(MIN_YEAR, 1, 31) + offset) * DAY_MILLIS);
        return new int[]{solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * The lunar date of the local day of a moment: {lunar year, lunar month 0-11, lunar day}.
     */
    public static int[] solarToLunar(long millis) {
        // Uses the default time zone, so the lunar date follows the local day of the moment.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int[] lunar = toLunarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        // Converts the month to 0-based and drops the leap flag, so a leap month reads the same as
        // its regular month.
        return new int[]{lunar[0], lunar[1] - 1, lunar[2]};
    }

    /**
     * Day number of a solar date counted from 1970-01-01.
     */
    private static long solarDay(int year, int month, int day) {
        // In UTC after clear(), the result is midnight UTC, an exact multiple of DAY_MILLIS. The
        // division is therefore exact even for dates before 1970, whose millis are negative.
        Calendar solar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        solar.clear();
        solar.set(year, month - 1, day);
        return solar.getTimeInMillis() / DAY_MILLIS;
    }

    private static int leapMonth(int year) {
        // The low four bits hold the leap month, 0 to 12.
        return LUNAR_INFO[year - MIN_YEAR] & 0xf;
    }

    private static int leapDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        // Bit 16 is read only when a leap month exists; otherwise the year has no leap days.
        return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        // Month 1 tests 0x10000 >> 1 = 0x8000 (bit 15), and month 12 tests 0x10 (bit 4).
        return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int yearDays(int year) {
        // Every month has at least 29 days; each set bit adds one. With 7 of the 12 bits set and
        // no leap month, the year has 348 + 7 = 355 days.
        int sum = 12 * 29;
        // Visits bits 15 down to 4 and stops before bit 3, so the leap-month bits are never
        // counted as month lengths.
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[year - MIN_YEAR] & bit) != 0) {
                sum++;
            }
        }
        return sum + leapDays(year);
    }
}
