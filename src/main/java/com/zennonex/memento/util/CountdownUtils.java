/*
 * Works out, for a Debris entry, when its event next falls and how many days remain, under either
 * the solar or the lunar calendar and one of five repeat modes, and turns that count into styled
 * text. getTargetTime and getRemainingDays first choose a solar or lunar branch, then a helper for
 * the repeat mode. The day-count helpers end in daysBetweenDates or in the calendar library's
 * differ. getCountdownText passes the result of getRemainingDays to formatCountdown, which reads a
 * negative count as a date that has passed. There are no fields: each method builds its own
 * Calendar objects and reads the clock itself, and the synchronized methods share the class lock.
 */
package com.zennonex.memento.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.model.Debris;

import java.util.Calendar;

/**
 * All members are static and the class keeps no state, so callers need no setup and no particular
 * call order.
 */
public final class CountdownUtils {

    /**
     * Maps the repeat code used throughout this class to its display label; any code outside 0..4
     * falls back to the same label as 0, the one-off case.
     */
    public static synchronized String repeatLabel(int repeatType) {
        switch (repeatType) {
            case 0:
                return "一次";
            case 1:
                return "每天";
            case 2:
                return "每周";
            case 3:
                return "每月";
            case 4:
                return "每年";
            default:
                return "一次";
        }
    }

    public static synchronized String eventTypeLabel(int eventType) {
        // Only 0 selects the first label; every other value, including negatives, yields the
        // second.
        return eventType == 0 ? "正/倒数日" : "纪念日";
    }

    public static synchronized String calendarTypeLabel(int calendarType) {
        // Only 0 yields the first label; any other value gives the second.
        return calendarType == 0 ? "公历" : "农历";
    }

    public static synchronized String formatDate(long timeMillis) {
        // Formatting is left entirely to DateUtils; nothing here adjusts the timestamp.
        return DateUtils.formatYearChinese(timeMillis);
    }

    public static synchronized String formatDateAndWeek(long timeMillis) {
        // Joins the dotted date and the weekday from DateUtils with two spaces; both are derived
        // from the same timestamp.
        return String.format("%s  %s", DateUtils.formatDotDate(timeMillis),
                DateUtils.formatWeekday(timeMillis));
    }

    // Calendar type 1 is the lunar calendar, anything else the solar one.
    public static synchronized long getTargetTime(Debris debris) {
        // For repeating entries the returned millis keep a time of day. The lunar path starts from
        // the creation date at the current clock time, and the solar path starts from the stored
        // creation timestamp.
        return debris.getCalendarType() == 1
                ? getNextLunarTime(debris)
                : getNextSolarTime(debris);
    }

    // Repeat types: 0 once, 1 daily, 2 weekly, 3 monthly, 4 yearly.
    private static synchronized long getNextLunarTime(Debris debris) {
        // A one-off entry never moves: its stored creation timestamp is the target, even when it
        // lies in the past.
        if (debris.getRepeatType() == 0) {
            return debris.getCreateDate();
        }
        long now = System.currentTimeMillis();
        // Uses the creation day with the current time of day (see getCreateDayMillis), not the raw
        // stored timestamp.
        long time = getCreateDayMillis(debris);
        switch (debris.getRepeatType()) {
            case 1:
                // Daily: once the start has been reached the event recurs now, so the result is
                // the later of now and the start.
                return laterOf(now, time);
            case 2:
                return nextLunarWeekday(now, time);
            case 3:
                return nextLunarMonthDay(now, time);
            case 4:
                return nextLunarYearDay(now, time);
            default:
                // Unknown repeat codes fall back to the creation timestamp, the same as a one-off
                // entry.
                return debris.getCreateDate();
        }
    }

    /**
     * A positive count means the event is ahead and zero means today; formatCountdown shows a
     * negative count as a passed date.
     */
    public static synchronized int getRemainingDays(Debris debris) {
        return debris.getCalendarType() == 1
                ? daysUntilLunar(debris)
                : daysUntilSolar(debris);
    }

    /**
     * Parses the compact date string by fixed positions: characters 0-3 are the year, 4-5 the
     * month and 6-7 the day, so DateUtils.formatCompact must produce that eight-digit layout.
     * Example: 20240315 gives 2024, 3 and 15.
     */
    private static synchronized long getCreateDayMillis(Debris debris) {
        String dateString = DateUtils.formatCompact(debris.getCreateDate());
        int year = Integer.parseInt(dateString.substring(0, 4));
        int month = Integer.parseInt(dateString.substring(4, 6));
        int day = Integer.parseInt(dateString.substring(6, 8));
        LunarCalendar.toLunarDate(year, month, day);
        // getInstance starts at the current moment and only the date fields are replaced, so the
        // result is the creation date at today's clock time, not at the stored time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, hence month - 1.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis();
    }

    private static long getCreateTime(Debris debris) {
        return debris.getCreateDate();
    }

    /**
     * Follows the same dispatch as getNextLunarTime but works on the raw creation timestamp, so
     * results keep the stored time of day.
     */
    private static synchronized long getNextSolarTime(Debris debris) {
        if (debris.getRepeatType() == 0) {
            return debris.getCreateDate();
        }
        long now = System.currentTimeMillis();
        long createTime = getCreateTime(debris);
        switch (debris.getRepeatType()) {
            case 1:
                return maxTime(now, createTime);
            case 2:
                return alignToWeekday(now, createTime);
            case 3:
                return nextMonthDay(now, createTime);
            case 4:
                return nextYearDay(now, createTime);
            default:
                return debris.getCreateDate();
        }
    }

    /**
     * Returns Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday in the default
     * time zone.
     */
    private static synchronized int getWeekDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Example: a start at 09:00 tomorrow is returned as is, while a start last week returns now.
     */
    private static synchronized long maxTime(long now, long time) {
        return time <= now ? now : time;
    }

    /**
     * Follows the same rule as maxTime; this copy serves the lunar daily path.
     */
    private static synchronized long laterOf(long now, long time) {
        return time <= now ? now : time;
    }

    /**
     * Only a start in the past is moved, because a future start is itself the next occurrence.
     */
    private static synchronized long alignToWeekday(long now, long time) {
        if (time <= now) {
            int targetWeek = getWeekDay(time);
            int currentWeek = getWeekDay(now);
            // Example: the start is a Monday (2) and now is a Wednesday (4), so diff is 2 and now
            // plus 5 days lands on Monday. If now is a Sunday (1), diff is -1 and the result is
            // now plus 1 day. The result keeps now's time of day, not the start's.
            int diff = currentWeek - targetWeek;
            // A zero diff means today already is the target weekday, so now itself is returned.
            return diff == 0 ? now
                    : diff > 0 ? now + (7 - diff) * 24L * 3600 * 1000
                    : now + Math.abs(diff) * 24L * 3600 * 1000;
        }
        return time;
    }

    /**
     * Decides whether the start has passed by comparing lunar dates instead of solar timestamps,
     * then steps to the next matching weekday in the same way as alignToWeekday.
     */
    private static synchronized long nextLunarWeekday(long now, long time) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        int nowYear = nowCal.get(Calendar.YEAR);
        int nowMonth = nowCal.get(Calendar.MONTH) + 1;
        int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
        // toLunarDate takes a one-based month; its result is read below as year, month and day at
        // indexes 0, 1 and 2.
        int[] lunarNow = LunarCalendar.toLunarDate(nowYear, nowMonth, nowDay);
        int lunarNowYear = lunarNow[0];
        int lunarNowMonth = lunarNow[1];
        int lunarNowDay = lunarNow[2];
        Calendar createCal = Calendar.getInstance();
        createCal.setTimeInMillis(time);
        int createYear = createCal.get(Calendar.YEAR);
        int createMonth = createCal.get(Calendar.MONTH) + 1;
        int createDay = createCal.get(Calendar.DAY_OF_MONTH);
        int[] lunarCreate = LunarCalendar.toLunarDate(createYear, createMonth, createDay);
        int lunarCreateYear = lunarCreate[0];
        int lunarCreateMonth = lunarCreate[1];
        int lunarCreateDay = lunarCreate[2];
        LunarCalendar.lunarToSolar(nowYear, nowMonth - 1, lunarCreateDay, false);
        // The lunar year, month and day are loaded into an ordinary Calendar only to get a
        // comparable number. One Calendar object is reused for both dates, so they share the
        // creation's time of day and compare by date alone.
        createCal.set(Calendar.YEAR, lunarNowYear);
        createCal.set(Calendar.MONTH, lunarNowMonth - 1);
        createCal.set(Calendar.DAY_OF_MONTH, lunarNowDay);
        long lunarNowMillis = createCal.getTimeInMillis();
        createCal.set(Calendar.YEAR, lunarCreateYear);
        createCal.set(Calendar.MONTH, lunarCreateMonth - 1);
        createCal.set(Calendar.DAY_OF_MONTH, lunarCreateDay);
        // A creation lunar date on or before today's lunar date counts as started, so the weekly
        // step applies; otherwise the unchanged start time is returned.
        if (createCal.getTimeInMillis() <= lunarNowMillis) {
            int targetWeek = getWeekDay(time);
            int currentWeek = getWeekDay(now);
            int diff = currentWeek - targetWeek;
            return diff == 0 ? now
                    : diff > 0 ? now + (7 - diff) * 24L * 3600 * 1000
                    : now + Math.abs(diff) * 24L * 3600 * 1000;
        }
        return time;
    }

    /**
     * Monthly solar recurrence. A past start moves to the same day number in this month, or in the
     * next month if that day has already gone by, clamped to the month's length.
     */
    private static long nextMonthDay(long now, long time) {
        if (time <= now) {
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTimeInMillis(now);
            int nowYear = nowCal.get(Calendar.YEAR);
            int nowMonth = nowCal.get(Calendar.MONTH);
            int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
            Calendar createCal = Calendar.getInstance();
            createCal.setTimeInMillis(time);
            int createYear = createCal.get(Calendar.YEAR);
            int createDay = createCal.get(Calendar.DAY_OF_MONTH);
            // Both year cases apply the same rule. The target advances one month only when the
            // creation day is strictly earlier than today, and December (11) rolls over to January
            // (0) of the next year.
            if (nowYear == createYear) {
                if (createDay < nowDay) {
                    if (nowMonth < 11) {
                        nowMonth++;
                    } else {
                        nowYear++;
                        nowMonth = 0;
                    }
                }
            } else if (createDay < nowDay) {
                if (nowMonth < 11) {
                    nowMonth++;
                } else {
                    nowYear++;
                    nowMonth = 0;
                }
            }
            // daysInMonth is called with a one-based month. Example: a start on the 31st with now
            // on 10 February of a common year; 31 is not below 10, so February stays, maxDay is 28
            // and the target is 28 February.
            int maxDay = DateUtils.daysInMonth(nowYear, nowMonth + 1);
            int targetDay = maxDay < createDay ? maxDay : createDay;
            // The time of day comes from the creation timestamp, because createCal still holds it
            // and only the date fields are replaced.
            createCal.set(Calendar.YEAR, nowYear);
            createCal.set(Calendar.MONTH, nowMonth);
            createCal.set(Calendar.DAY_OF_MONTH, targetDay);
            return createCal.getTimeInMillis();
        }
        return time;
    }

    /**
     * Lunar monthly recurrence: finds the next lunar month that holds the creation's lunar day and
     * converts it back to a solar timestamp.
     */
    private static long nextLunarMonthDay(long now, long time) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        int nowYear = nowCal.get(Calendar.YEAR);
        int nowMonth = nowCal.get(Calendar.MONTH) + 1;
        int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
        int[] lunarNow = LunarCalendar.toLunarDate(nowYear, nowMonth, nowDay);
        int lunarNowYear = lunarNow[0];
        int lunarNowMonth = lunarNow[1];
        int lunarNowDay = lunarNow[2];
        Calendar createCal = Calendar.getInstance();
        createCal.setTimeInMillis(time);
        int createYear = createCal.get(Calendar.YEAR);
        int createMonth = createCal.get(Calendar.MONTH) + 1;
        int createDay = createCal.get(Calendar.DAY_OF_MONTH);
        int[] lunarCreate = LunarCalendar.toLunarDate(createYear, createMonth, createDay);
        int lunarCreateYear = lunarCreate[0];
        int lunarCreateMonth = lunarCreate[1];
        int lunarCreateDay = lunarCreate[2];
        LunarCalendar.lunarToSolar(nowYear, nowMonth - 1, lunarCreateDay, false);
        createCal.set(Calendar.YEAR, lunarNowYear);
        createCal.set(Calendar.MONTH, lunarNowMonth - 1);
        createCal.set(Calendar.DAY_OF_MONTH, lunarNowDay);
        long lunarNowMillis = createCal.getTimeInMillis();
        createCal.set(Calendar.YEAR, lunarCreateYear);
        createCal.set(Calendar.MONTH, lunarCreateMonth - 1);
        createCal.set(Calendar.DAY_OF_MONTH, lunarCreateDay);
        // Only a creation date already reached in lunar terms is advanced; a future one returns
        // the start time unchanged.
        if (createCal.getTimeInMillis() <= lunarNowMillis) {
            int targetYear;
            int targetMonth;
            // Lunar months run from 1 to 12 here. A creation day earlier than today's lunar day
            // moves the target to the next lunar month, and month 12 rolls into month 1 of the
            // next lunar year. Example: today is lunar 5/20 and the creation day is 15, so the
            // target is lunar 6/15.
            if (lunarNowYear == lunarCreateYear) {
                if (lunarCreateDay >= lunarNowDay) {
                    targetMonth = lunarNowMonth;
                    targetYear = lunarNowYear;
                } else if (lunarNowMonth < 12) {
                    targetMonth = lunarNowMonth + 1;
                    targetYear = lunarNowYear;
                } else {
                    targetYear = lunarNowYear + 1;
                    targetMonth = 1;
                }
            } else if (lunarCreateDay >= lunarNowDay) {
                targetMonth = lunarNowMonth;
                targetYear = lunarNowYear;
            } else if (lunarNowMonth < 12) {
                targetMonth = lunarNowMonth + 1;
                targetYear = lunarNowYear;
            } else {
                targetYear = lunarNowYear + 1;
                targetMonth = 1;
            }
            // Converts with the flag set to false; the solar result is a one-based year, month and
            // day triple, read by index below.
            int[] targetSolar = LunarCalendar.lunarToSolar(targetYear, targetMonth, lunarCreateDay, false);
            int solarYear = targetSolar[0];
            int solarMonth = targetSolar[1];
            int solarDay = targetSolar[2];
            // Only the date fields change, so the returned millis keep the creation's time of day.
            createCal.set(Calendar.YEAR, solarYear);
            createCal.set(Calendar.MONTH, solarMonth - 1);
            createCal.set(Calendar.DAY_OF_MONTH, solarDay);
            return createCal.getTimeInMillis();
        }
        return time;
    }

    /**
     * Yearly solar recurrence. The target is the creation's month and day in this year if that
     * date has not passed, otherwise in the next year, clamped to the month's length and set to
     * midnight.
     */
    private static long nextYearDay(long now, long time) {
        if (time <= now) {
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTimeInMillis(now);
            int nowYear = nowCal.get(Calendar.YEAR);
            int nowMonth = nowCal.get(Calendar.MONTH);
            int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
            Calendar createCal = Calendar.getInstance();
            createCal.setTimeInMillis(time);
            int createYear = createCal.get(Calendar.YEAR);
            int createMonth = createCal.get(Calendar.MONTH);
            int createDay = createCal.get(Calendar.DAY_OF_MONTH);
            int targetYear;
            int targetMonth;
            // When the current month is later, or the month is the same and the day is later, this
            // year's date is gone and the target moves to next year. Example: created on 10 May,
            // now 20 June, so the target is 10 May next year.
            if (nowYear > createYear) {
                if (nowMonth > createMonth) {
                    nowDay = createDay;
                    targetMonth = createMonth;
                    targetYear = nowYear + 1;
                } else if (nowMonth == createMonth) {
                    if (nowDay > createDay) {
                        targetMonth = createMonth;
                        targetYear = nowYear + 1;
                        nowDay = createDay;
                    } else {
                        nowDay = createDay;
                        targetMonth = createMonth;
                        targetYear = nowYear;
                    }
                } else {
                    nowDay = createDay;
                    targetMonth = createMonth;
                    targetYear = nowYear;
                }
            } else if (nowYear == createYear) {
                if (nowMonth > createMonth) {
                    nowDay = createDay;
                    targetMonth = createMonth;
                    targetYear = nowYear + 1;
                } else if (nowMonth == createMonth) {
                    if (nowDay > createDay) {
                        nowDay = createDay;
                        targetMonth = createMonth;
                        targetYear = nowYear + 1;
                    } else {
                        targetMonth = createMonth;
                        targetYear = nowYear;
                    }
                } else {
                    nowDay = createDay;
                    targetMonth = createMonth;
                    targetYear = nowYear;
                }
            } else {
                nowDay = createDay;
                targetMonth = createMonth;
                targetYear = createYear;
            }
            // Clamping handles 29 February. Example: created on 29 February 2020, now 1 January
            // 2023; the month is earlier, so the target is February 2023, maxDay is 28 and the day
            // becomes 28.
            int maxDay = DateUtils.daysInMonth(targetYear, targetMonth + 1);
            if (maxDay < createDay) {
                nowDay = maxDay;
            }
            createCal.set(Calendar.YEAR, targetYear);
            createCal.set(Calendar.MONTH, targetMonth);
            createCal.set(Calendar.DAY_OF_MONTH, nowDay);
            // Hour, minute and second are zeroed so that the occurrence is placed at the start of
            // the day.
            createCal.set(Calendar.HOUR_OF_DAY, 0);
            createCal.set(Calendar.MINUTE, 0);
            createCal.set(Calendar.SECOND, 0);
            return createCal.getTimeInMillis();
        }
        return time;
    }

    /**
     * Yearly lunar recurrence. Picks the creation's lunar month and day in the current or next
     * lunar year and converts that to solar. If the first conversion lands before now, it converts
     * a second time.
     */
    private static synchronized long nextLunarYearDay(long now, long time) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        int nowYear = nowCal.get(Calendar.YEAR);
        int nowMonth = nowCal.get(Calendar.MONTH) + 1;
        int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
        int[] lunarNow = LunarCalendar.toLunarDate(nowYear, nowMonth, nowDay);
        int lunarNowYear = lunarNow[0];
        int lunarNowMonth = lunarNow[1];
        int lunarNowDay = lunarNow[2];
        Calendar createCal = Calendar.getInstance();
        createCal.setTimeInMillis(time);
        int createYear = createCal.get(Calendar.YEAR);
        int createMonth = createCal.get(Calendar.MONTH) + 1;
        int createDay = createCal.get(Calendar.DAY_OF_MONTH);
        int[] lunarCreate = LunarCalendar.toLunarDate(createYear, createMonth, createDay);
        int lunarCreateYear = lunarCreate[0];
        int lunarCreateMonth = lunarCreate[1];
        int lunarCreateDay = lunarCreate[2];
        LunarCalendar.lunarToSolar(nowYear, nowMonth - 1, lunarCreateDay, false);
        createCal.set(Calendar.YEAR, lunarNowYear);
        createCal.set(Calendar.MONTH, lunarNowMonth - 1);
        createCal.set(Calendar.DAY_OF_MONTH, lunarNowDay);
        createCal.set(Calendar.MINUTE, 0);
        createCal.set(Calendar.SECOND, 0);
        createCal.getTimeInMillis();
        createCal.set(Calendar.YEAR, lunarNowYear);
        createCal.set(Calendar.MONTH, lunarCreateMonth - 1);
        createCal.set(Calendar.DAY_OF_MONTH, lunarCreateDay);
        createCal.getTimeInMillis();
        int targetYear;
        int targetMonth;
        // The target lunar day starts as the creation's lunar day. Only the branch for the same
        // lunar year and month, with today not yet later, replaces it with today's lunar day.
        int targetDay = lunarCreateDay;
        // Follows the same decision as nextYearDay but on lunar fields: a lunar month or day
        // already past in this lunar year moves the target to the next lunar year. Example:
        // created lunar 3/8 and today is lunar 4/1 of a later year, so the target is lunar 3/8 of
        // the next lunar year.
        if (lunarNowYear > lunarCreateYear) {
            if (lunarNowMonth > lunarCreateMonth) {
                targetMonth = lunarCreateMonth;
                targetYear = lunarNowYear + 1;
            } else if (lunarNowMonth == lunarCreateMonth) {
                if (lunarNowDay > lunarCreateDay) {
                    targetMonth = lunarCreateMonth;
                    targetYear = lunarNowYear + 1;
                } else {
                    targetMonth = lunarCreateMonth;
                    targetYear = lunarNowYear;
                }
            } else {
                targetMonth = lunarCreateMonth;
                targetYear = lunarNowYear;
            }
        } else if (lunarNowYear == lunarCreateYear) {
            if (lunarNowMonth > lunarCreateMonth) {
                targetMonth = lunarCreateMonth;
                targetYear = lunarNowYear + 1;
            } else if (lunarNowMonth == lunarCreateMonth) {
                if (lunarNowDay > lunarCreateDay) {
                    targetMonth = lunarCreateMonth;
                    targetYear = lunarNowYear + 1;
                } else {
                    targetMonth = lunarCreateMonth;
                    targetYear = lunarNowYear;
                    targetDay = lunarNowDay;
                }
            } else {
                targetMonth = lunarCreateMonth;
                targetYear = lunarNowYear;
            }
        } else {
            targetMonth = lunarCreateMonth;
            targetYear = lunarCreateYear;
        }
        // The first conversion uses the flag set to false. The Calendar keeps whatever time of day
        // it held, since only the date fields are set.
        int[] targetSolar = LunarCalendar.lunarToSolar(targetYear, targetMonth, targetDay, false);
        int solarYear = targetSolar[0];
        int solarMonth = targetSolar[1];
        int solarDay = targetSolar[2];
        createCal.set(Calendar.YEAR, solarYear);
        createCal.set(Calendar.MONTH, solarMonth - 1);
        createCal.set(Calendar.DAY_OF_MONTH, solarDay);
        long targetMillis = createCal.getTimeInMillis();
        // If the solar date from the first conversion is already behind now, the same lunar date
        // is converted again with the flag set to true, and that result is returned.
        if (now > targetMillis) {
            targetSolar = LunarCalendar.lunarToSolar(targetYear, targetMonth, targetDay, true);
            solarYear = targetSolar[0];
            solarMonth = targetSolar[1];
            solarDay = targetSolar[2];
            createCal.set(Calendar.YEAR, solarYear);
            createCal.set(Calendar.MONTH, solarMonth - 1);
            createCal.set(Calendar.DAY_OF_MONTH, solarDay);
            targetMillis = createCal.getTimeInMillis();
        }
        return targetMillis;
    }

    /**
     * Counts whole calendar days from the date of start to the date of end, ignoring the time of
     * day. Example: 3 March to 10 March takes the same-month shortcut and gives 7, while 10 March
     * to 3 March gives -7.
     */
    public static synchronized int daysBetween(long start, long end) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(start);
        int startYear = startCal.get(Calendar.YEAR);
        int startMonth = startCal.get(Calendar.MONTH);
        int startDay = startCal.get(Calendar.DAY_OF_MONTH);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.getTimeInMillis();
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(end);
        int endYear = endCal.get(Calendar.YEAR);
        int endMonth = endCal.get(Calendar.MONTH);
        int endDay = endCal.get(Calendar.DAY_OF_MONTH);
        endCal.set(Calendar.HOUR_OF_DAY, 0);
        endCal.set(Calendar.MINUTE, 0);
        endCal.set(Calendar.SECOND, 0);
        endCal.getTimeInMillis();
        // The same date returns 0 even when the times of day differ.
        if (startYear == endYear && startMonth == endMonth && startDay == endDay) {
            return 0;
        }
        if (startYear == endYear && startMonth == endMonth) {
            return endDay - startDay;
        }
        // Across months the day count comes from the calendar library, whose months are one-based,
        // hence the + 1.
        com.haibin.calendarview.Calendar s = new com.haibin.calendarview.Calendar();
        s.setYear(startYear);
        s.setMonth(startMonth + 1);
        s.setDay(startDay);
        com.haibin.calendarview.Calendar e = new com.haibin.calendarview.Calendar();
        e.setYear(endYear);
        e.setMonth(endMonth + 1);
        e.setDay(endDay);
        // Used as the day count from s to e, in line with the endDay - startDay shortcut above.
        return e.differ(s);
    }

    /**
     * Solar day count. A one-off entry counts directly to the stored date, so the count can go
     * negative once that date has passed; a repeating entry goes to the helper for its mode.
     */
    private static synchronized int daysUntilSolar(Debris debris) {
        long now = System.currentTimeMillis();
        long targetTime = debris.getCreateDate();
        if (debris.getRepeatType() == 0) {
            return daysBetween(now, targetTime);
        }
        switch (debris.getRepeatType()) {
            case 1:
                return daysUntilDaily(now, targetTime);
            case 2:
                return daysUntilWeekly(now, targetTime);
            case 3:
                return daysUntilMonthly(now, targetTime);
            case 4:
                return daysUntilYearly(now, targetTime);
            default:
                // Unknown repeat codes report 0, which formatCountdown shows as today.
                return 0;
        }
    }

    /**
     * Lunar counterpart of daysUntilSolar. It starts from the creation date at today's clock time
     * rather than from the stored timestamp.
     */
    private static synchronized int daysUntilLunar(Debris debris) {
        long now = System.currentTimeMillis();
        long createTime = getCreateDayMillis(debris);
        if (debris.getRepeatType() == 0) {
            return daysBetween(now, createTime);
        }
        switch (debris.getRepeatType()) {
            case 1:
                // Daily repetition needs no lunar handling, so it shares the solar daily helper.
                return daysUntilDaily(now, createTime);
            case 2:
                return daysUntilLunarWeekly(now, createTime);
            case 3:
                return daysUntilLunarMonthly(now, createTime);
            case 4:
                return daysUntilLunarYearly(now, createTime);
            default:
                return 0;
        }
    }

    /**
     * Before the start, the count runs to the start date; from the start onward, a daily event is
     * always today, so the result is 0.
     */
    private static synchronized int daysUntilDaily(long now, long createTime) {
        return createTime > now ? daysBetweenDates(now, createTime) : 0;
    }

    private static synchronized int daysUntilWeekly(long now, long createTime) {
        if (createTime > now) {
            return daysBetweenDates(now, createTime);
        }
        int createWeekDay = getWeekDay(createTime);
        int nowWeekDay = getWeekDay(now);
        int dayOfWeekDiff = nowWeekDay - createWeekDay;
        // Example: created on a Friday (6) and now a Tuesday (3), so diff is -3 and the result is
        // 3 days. If now is a Saturday (7), diff is 1 and the result is 6.
        return dayOfWeekDiff == 0 ? 0 : dayOfWeekDiff > 0 ? 7 - dayOfWeekDiff : Math.abs(dayOfWeekDiff);
    }

    /**
     * Applies the same weekly rule as daysUntilWeekly, but judges whether the start has passed by
     * lunar dates.
     */
    private static synchronized int daysUntilLunarWeekly(long now, long time) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        int nowYear = nowCal.get(Calendar.YEAR);
        int nowMonth = nowCal.get(Calendar.MONTH) + 1;
        int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
        int[] lunarNow = LunarCalendar.toLunarDate(nowYear, nowMonth, nowDay);
        int lunarNowYear = lunarNow[0];
        int lunarNowMonth = lunarNow[1];
        int lunarNowDay = lunarNow[2];
        Calendar createCal = Calendar.getInstance();
        createCal.setTimeInMillis(time);
        int createYear = createCal.get(Calendar.YEAR);
        int createMonth = createCal.get(Calendar.MONTH) + 1;
        int createDay = createCal.get(Calendar.DAY_OF_MONTH);
        int[] lunarCreate = LunarCalendar.toLunarDate(createYear, createMonth, createDay);
        int lunarCreateYear = lunarCreate[0];
        int lunarCreateMonth = lunarCreate[1];
        int lunarCreateDay = lunarCreate[2];
        LunarCalendar.lunarToSolar(nowYear, nowMonth - 1, lunarCreateDay, false);
        createCal.set(Calendar.YEAR, lunarNowYear);
        createCal.set(Calendar.MONTH, lunarNowMonth - 1);
        createCal.set(Calendar.DAY_OF_MONTH, lunarNowDay);
        // Minutes and seconds are zeroed on both dates, and the hour comes from the same reused
        // Calendar, so the comparison below is by date alone.
        createCal.set(Calendar.MINUTE, 0);
        createCal.set(Calendar.SECOND, 0);
        long lunarNowMillis = createCal.getTimeInMillis();
        createCal.set(Calendar.YEAR, lunarCreateYear);
        createCal.set(Calendar.MONTH, lunarCreateMonth - 1);
        createCal.set(Calendar.DAY_OF_MONTH, lunarCreateDay);
        createCal.set(Calendar.MINUTE, 0);
        createCal.set(Calendar.SECOND, 0);
        // A creation still ahead in lunar terms is counted in solar days up to the start;
        // otherwise the weekday arithmetic applies as in the solar weekly case.
        if (createCal.getTimeInMillis() > lunarNowMillis) {
            return daysBetweenDates(now, time);
        }
        int createWeekDay = getWeekDay(time);
        int nowWeekDay = getWeekDay(now);
        int dayOfWeekDiff = nowWeekDay - createWeekDay;
        return dayOfWeekDiff == 0 ? 0 : dayOfWeekDiff > 0 ? 7 - dayOfWeekDiff : Math.abs(dayOfWeekDiff);
    }

    /**
     * Solar monthly count. A future start is counted directly; otherwise the method finds the
     * occurrence of the creation day in this month or the next and counts the days to it.
     */
    private static synchronized int daysUntilMonthly(long now, long time) {
        if (time > now) {
            return daysBetweenDates(now, time);
        }
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        int nowYear = nowCal.get(Calendar.YEAR);
        int nowMonth = nowCal.get(Calendar.MONTH);
        int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
        nowCal.set(Calendar.HOUR_OF_DAY, 0);
        nowCal.set(Calendar.MINUTE, 0);
        nowCal.set(Calendar.SECOND, 0);
        Calendar createCal = Calendar.getInstance();
        createCal.setTimeInMillis(time);
        int createYear = createCal.get(Calendar.YEAR);
        int createDay = createCal.get(Calendar.DAY_OF_MONTH);
        int targetYear;
        int targetMonth;
        // The target advances to the next month only when the creation day is earlier than today.
        // A creation day of 31 with today the 30th stays in the current month and is clamped
        // below.
        if (nowYear == createYear) {
            if (createDay >= nowDay) {
                targetMonth = nowMonth;
                targetYear = nowYear;
            } else if (nowMonth < 11) {
                targetMonth = nowMonth + 1;
                targetYear = nowYear;
            } else {
                targetYear = nowYear + 1;
                targetMonth = 0;
            }
        } else if (createDay >= nowDay) {
            targetMonth = nowMonth;
            targetYear = nowYear;
        } else if (nowMonth < 11) {
            targetMonth = nowMonth + 1;
            targetYear = nowYear;
        } else {
            targetYear = nowYear + 1;
            targetMonth = 0;
        }
        // Returns 0 when today is the creation day itself in the target month.
        if (nowYear == targetYear && nowMonth == targetMonth && nowDay == createDay) {
            return 0;
        }
        int targetDay = createDay;
        // Example: created on the 31st, today is 30 April; the target is April, maxDay 30 clamps
        // the day to 30, and the difference below is 0.
        int maxDay = DateUtils.daysInMonth(targetYear, targetMonth + 1);
        if (maxDay < createDay) {
            targetDay = maxDay;
        }
        com.haibin.calendarview.Calendar current = new com.haibin.calendarview.Calendar();
        current.setYear(nowYear);
        current.setMonth(nowMonth + 1);
        current.setDay(nowDay);
        com.haibin.calendarview.Calendar target = new com.haibin.calendarview.Calendar();
        target.setYear(targetYear);
        target.setMonth(targetMonth + 1);
        target.setDay(targetDay);
        // Math.abs keeps the count non-negative whatever sign the library's differ gives for this
        // argument order.
        return Math.abs(target.differ(current));
    }

    /**
     * Lunar monthly count. The next lunar month that holds the creation's lunar day is converted
     * to solar, and the gap from today's solar date is measured.
     */
    private static synchronized int daysUntilLunarMonthly(long now, long time) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        int nowYear = nowCal.get(Calendar.YEAR);
        int nowMonth = nowCal.get(Calendar.MONTH);
        int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
        // Here nowMonth stays zero-based, so 1 is added for this conversion and again for the
        // library calendar below.
        int[] lunarNow = LunarCalendar.toLunarDate(nowYear, nowMonth + 1, nowDay);
        int lunarNowYear = lunarNow[0];
        int lunarNowMonth = lunarNow[1];
        int lunarNowDay = lunarNow[2];
        Calendar createCal = Calendar.getInstance();
        createCal.setTimeInMillis(time);
        int createYear = createCal.get(Calendar.YEAR);
        int createMonth = createCal.get(Calendar.MONTH) + 1;
        int createDay = createCal.get(Calendar.DAY_OF_MONTH);
        int[] lunarCreate = LunarCalendar.toLunarDate(createYear, createMonth, createDay);
        int lunarCreateYear = lunarCreate[0];
        int lunarCreateMonth = lunarCreate[1];
        int lunarCreateDay = lunarCreate[2];
        LunarCalendar.lunarToSolar(nowYear, nowMonth, lunarCreateDay, false);
        createCal.set(Calendar.YEAR, lunarNowYear);
        createCal.set(Calendar.MONTH, lunarNowMonth - 1);
        createCal.set(Calendar.DAY_OF_MONTH, lunarNowDay);
        createCal.set(Calendar.MINUTE, 0);
        createCal.set(Calendar.SECOND, 0);
        long lunarNowMillis = createCal.getTimeInMillis();
        createCal.set(Calendar.YEAR, lunarCreateYear);
        createCal.set(Calendar.MONTH, lunarCreateMonth - 1);
        createCal.set(Calendar.DAY_OF_MONTH, lunarCreateDay);
        createCal.set(Calendar.MINUTE, 0);
        createCal.set(Calendar.SECOND, 0);
        // A creation date still in the future in lunar terms is counted straight to its solar
        // start.
        if (createCal.getTimeInMillis() > lunarNowMillis) {
            return daysBetweenDates(now, time);
        }
        int targetYear;
        int targetMonth;
        if (lunarNowYear == lunarCreateYear) {
            if (lunarCreateDay >= lunarNowDay) {
                targetMonth = lunarNowMonth;
                targetYear = lunarNowYear;
            } else if (lunarNowMonth < 12) {
                targetMonth = lunarNowMonth + 1;
                targetYear = lunarNowYear;
            } else {
                targetYear = lunarNowYear + 1;
                targetMonth = 1;
            }
        } else if (lunarCreateDay >= lunarNowDay) {
            targetMonth = lunarNowMonth;
            targetYear = lunarNowYear;
        } else if (lunarNowMonth < 12) {
            targetMonth = lunarNowMonth + 1;
            targetYear = lunarNowYear;
        } else {
            targetYear = lunarNowYear + 1;
            targetMonth = 1;
        }
        // Returns 0 when today's lunar day already equals the creation's lunar day in the target
        // month.
        if (lunarNowYear == targetYear && lunarNowMonth == targetMonth && lunarNowDay == lunarCreateDay) {
            return 0;
        }
        com.haibin.calendarview.Calendar current = new com.haibin.calendarview.Calendar();
        current.setYear(nowYear);
        current.setMonth(nowMonth + 1);
        current.setDay(nowDay);
        // The lunar target keeps the creation's lunar day. The solar triple from lunarToSolar is
        // already one-based and goes into the library calendar unchanged.
        int[] targetSolar = LunarCalendar.lunarToSolar(targetYear, targetMonth, lunarCreateDay, false);
        com.haibin.calendarview.Calendar target = new com.haibin.calendarview.Calendar();
        target.setYear(targetSolar[0]);
        target.setMonth(targetSolar[1]);
        target.setDay(targetSolar[2]);
        return Math.abs(target.differ(current));
    }

    /**
     * Solar yearly count. It chooses the target the same way as nextYearDay but returns a day
     * count instead of a timestamp.
     */
    private static synchronized int daysUntilYearly(long now, long time) {
        if (time > now) {
            return daysBetweenDates(now, time);
        }
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        int nowYear = nowCal.get(Calendar.YEAR);
        int nowMonth = nowCal.get(Calendar.MONTH);
        int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
        Calendar createCal = Calendar.getInstance();
        createCal.setTimeInMillis(time);
        int createYear = createCal.get(Calendar.YEAR);
        int createMonth = createCal.get(Calendar.MONTH);
        int createDay = createCal.get(Calendar.DAY_OF_MONTH);
        int targetYear;
        int targetMonth;
        int targetDay;
        // Example: created on 10 May, today 20 June of a later year; the month has passed, so the
        // target is 10 May next year.
        if (nowYear > createYear) {
            if (nowMonth > createMonth) {
                targetYear = nowYear + 1;
                targetMonth = createMonth;
                targetDay = createDay;
            } else if (nowMonth == createMonth) {
                if (nowDay > createDay) {
                    targetYear = nowYear + 1;
                    targetMonth = createMonth;
                    targetDay = createDay;
                } else {
                    targetYear = nowYear;
                    targetMonth = createMonth;
                    targetDay = createDay;
                }
            } else {
                targetYear = nowYear;
                targetMonth = createMonth;
                targetDay = createDay;
            }
        } else if (nowYear == createYear) {
            if (nowMonth > createMonth) {
                targetYear = nowYear + 1;
                targetMonth = createMonth;
                targetDay = createDay;
            } else if (nowMonth == createMonth) {
                if (nowDay > createDay) {
                    targetYear = nowYear + 1;
                    targetMonth = createMonth;
                    targetDay = createDay;
                } else {
                    // Reached only when today is the creation day, because the start is not after
                    // now; today becomes the target.
                    targetYear = nowYear;
                    targetMonth = createMonth;
                    targetDay = nowDay;
                }
            } else {
                targetYear = nowYear;
                targetMonth = createMonth;
                targetDay = createDay;
            }
        } else {
            targetYear = createYear;
            targetMonth = createMonth;
            targetDay = createDay;
        }
        // Clamping turns a 29 February creation into 28 February in a common target year.
        int maxDay = DateUtils.daysInMonth(targetYear, targetMonth + 1);
        if (maxDay < createDay) {
            targetDay = maxDay;
        }
        // Returns 0 when the clamped target date is today.
        if (nowYear == targetYear && nowMonth == targetMonth && nowDay == targetDay) {
            return 0;
        }
        com.haibin.calendarview.Calendar current = new com.haibin.calendarview.Calendar();
        current.setYear(nowYear);
        current.setMonth(nowMonth + 1);
        current.setDay(nowDay);
        com.haibin.calendarview.Calendar target = new com.haibin.calendarview.Calendar();
        target.setYear(targetYear);
        target.setMonth(targetMonth + 1);
        target.setDay(targetDay);
        return Math.abs(target.differ(current));
    }

    /**
     * Lunar yearly count. It picks the target in the same way as nextLunarYearDay, converts it to
     * solar and measures the days from today's solar date.
     */
    private static int daysUntilLunarYearly(long now, long time) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        int nowYear = nowCal.get(Calendar.YEAR);
        int nowMonth = nowCal.get(Calendar.MONTH) + 1;
        int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
        int[] lunarNow = LunarCalendar.toLunarDate(nowYear, nowMonth, nowDay);
        int lunarNowYear = lunarNow[0];
        int lunarNowMonth = lunarNow[1];
        int lunarNowDay = lunarNow[2];
        Calendar createCal = Calendar.getInstance();
        createCal.setTimeInMillis(time);
        int createYear = createCal.get(Calendar.YEAR);
        int createMonth = createCal.get(Calendar.MONTH) + 1;
        int createDay = createCal.get(Calendar.DAY_OF_MONTH);
        int[] lunarCreate = LunarCalendar.toLunarDate(createYear, createMonth, createDay);
        int lunarCreateYear = lunarCreate[0];
        int lunarCreateMonth = lunarCreate[1];
        int lunarCreateDay = lunarCreate[2];
        LunarCalendar.lunarToSolar(nowYear, nowMonth - 1, lunarCreateDay, false);
        createCal.set(Calendar.YEAR, lunarNowYear);
        createCal.set(Calendar.MONTH, lunarNowMonth - 1);
        createCal.set(Calendar.DAY_OF_MONTH, lunarNowDay);
        createCal.set(Calendar.MINUTE, 0);
        createCal.set(Calendar.SECOND, 0);
        createCal.getTimeInMillis();
        createCal.set(Calendar.YEAR, lunarCreateYear);
        createCal.set(Calendar.MONTH, lunarCreateMonth - 1);
        createCal.set(Calendar.DAY_OF_MONTH, lunarCreateDay);
        createCal.set(Calendar.MINUTE, 0);
        createCal.set(Calendar.SECOND, 0);
        createCal.getTimeInMillis();
        int targetYear;
        int targetMonth;
        int targetDay;
        // Applies the same branch rules as nextLunarYearDay, with the target day carried in its
        // own variable.
        if (lunarNowYear > lunarCreateYear) {
            if (lunarNowMonth > lunarCreateMonth) {
                targetYear = lunarNowYear + 1;
                targetMonth = lunarCreateMonth;
                targetDay = lunarCreateDay;
            } else if (lunarNowMonth == lunarCreateMonth) {
                if (lunarNowDay > lunarCreateDay) {
                    targetYear = lunarNowYear + 1;
                    targetMonth = lunarCreateMonth;
                    targetDay = lunarCreateDay;
                } else {
                    targetYear = lunarNowYear;
                    targetMonth = lunarCreateMonth;
                    targetDay = lunarCreateDay;
                }
            } else {
                targetYear = lunarNowYear;
                targetMonth = lunarCreateMonth;
                targetDay = lunarCreateDay;
            }
        } else if (lunarNowYear == lunarCreateYear) {
            if (lunarNowMonth > lunarCreateMonth) {
                targetYear = lunarNowYear + 1;
                targetMonth = lunarCreateMonth;
                targetDay = lunarCreateDay;
            } else if (lunarNowMonth == lunarCreateMonth) {
                if (lunarNowDay > lunarCreateDay) {
                    targetYear = lunarNowYear + 1;
                    targetMonth = lunarCreateMonth;
                    targetDay = lunarCreateDay;
                } else {
                    targetYear = lunarNowYear;
                    targetMonth = lunarCreateMonth;
                    targetDay = lunarNowDay;
                }
            } else {
                targetYear = lunarNowYear;
                targetMonth = lunarCreateMonth;
                targetDay = lunarCreateDay;
            }
        } else {
            targetYear = lunarCreateYear;
            targetMonth = lunarCreateMonth;
            targetDay = lunarCreateDay;
        }
        // Returns 0 when today is the chosen lunar date.
        if (lunarNowYear == targetYear && lunarNowMonth == targetMonth && lunarNowDay == targetDay) {
            return 0;
        }
        com.haibin.calendarview.Calendar current = new com.haibin.calendarview.Calendar();
        current.setYear(nowYear);
        // nowMonth is already one-based here, so it goes to the library calendar unchanged.
        current.setMonth(nowMonth);
        current.setDay(nowDay);
        int[] targetSolar = LunarCalendar.lunarToSolar(targetYear, targetMonth, targetDay, false);
        com.haibin.calendarview.Calendar target = new com.haibin.calendarview.Calendar();
        target.setYear(targetSolar[0]);
        target.setMonth(targetSolar[1]);
        target.setDay(targetSolar[2]);
        // The solar target is also loaded into createCal, which keeps its time of day, only to
        // test whether the target lies before now.
        createCal.set(Calendar.YEAR, targetSolar[0]);
        createCal.set(Calendar.MONTH, targetSolar[1] - 1);
        createCal.set(Calendar.DAY_OF_MONTH, targetSolar[2]);
        // If it does, the lunar date is converted again with the flag set to true, and that solar
        // date replaces the target.
        if (now > createCal.getTimeInMillis()) {
            int[] temp = LunarCalendar.lunarToSolar(targetYear, targetMonth, targetDay, true);
            target.setYear(temp[0]);
            target.setMonth(temp[1]);
            target.setDay(temp[2]);
        }
        return Math.abs(target.differ(current));
    }

    /**
     * Only the year, month and day are handed to the library's differ, so times of day play no
     * part. No absolute value is taken, so the sign depends on the argument order.
     */
    private static int daysBetweenDates(long now, long time) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        int nowYear = nowCal.get(Calendar.YEAR);
        int nowMonth = nowCal.get(Calendar.MONTH);
        int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
        com.haibin.calendarview.Calendar current = new com.haibin.calendarview.Calendar();
        current.setYear(nowYear);
        current.setMonth(nowMonth + 1);
        current.setDay(nowDay);
        Calendar createCal = Calendar.getInstance();
        createCal.setTimeInMillis(time);
        int createYear = createCal.get(Calendar.YEAR);
        int createMonth = createCal.get(Calendar.MONTH);
        int createDay = createCal.get(Calendar.DAY_OF_MONTH);
        createCal.set(Calendar.HOUR_OF_DAY, 0);
        createCal.set(Calendar.MINUTE, 0);
        createCal.set(Calendar.SECOND, 0);
        com.haibin.calendarview.Calendar target = new com.haibin.calendarview.Calendar();
        target.setYear(createYear);
        target.setMonth(createMonth + 1);
        target.setDay(createDay);
        return target.differ(current);
    }

    /**
     * Connects the day count to the styled text; all calendar logic sits in getRemainingDays.
     */
    public static SpannableStringBuilder getCountdownText(Debris debris) {
        int remainingDays = getRemainingDays(debris);
        return formatCountdown(remainingDays);
    }

    /**
     * Builds the countdown text with the number set larger and in bold; negative counts are shown
     * as a passed date.
     */
    public static SpannableStringBuilder formatCountdown(int remainingDays) {
        SpannableStringBuilder s = new SpannableStringBuilder();
        if (remainingDays == 0) {
            // The span from 2 to 3 covers the third character of the fixed phrase.
            s.append("就在今天");
            // The text size is 18dp, converted to pixels through the application instance.
            s.setSpan(new AbsoluteSizeSpan(DeviceUtils.dp2px(MementoApplication.getInstance(),
                    18.0f)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.BOLD), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (remainingDays > 0) {
            // The span covers only the digits: the prefix is two characters, so the digits run
            // from index 2 to 2 + length. Example: 15 has length 2, so the spans run from 2 to 4.
            int length = String.valueOf(Math.abs(remainingDays)).length();
            s.append(String.format("%s%s天", "还剩", remainingDays));
            s.setSpan(
                    new AbsoluteSizeSpan(DeviceUtils.dp2px(MementoApplication.getInstance(), 18.0f)), 2,
                    length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.BOLD), 2, length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // The sign is dropped for display, and a strike-through marks the number as past.
            // Example: -7 gives a single digit, so every span runs from 2 to 3.
            s.append(String.format("%s%s天", "已过", Math.abs(remainingDays)));
            int length = String.valueOf(Math.abs(remainingDays)).length();
            s.setSpan(
                    new AbsoluteSizeSpan(DeviceUtils.dp2px(MementoApplication.getInstance(), 18.0f)), 2,
                    length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StrikethroughSpan(), 2, length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.BOLD), 2, length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
