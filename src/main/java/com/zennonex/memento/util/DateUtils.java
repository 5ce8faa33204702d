/*
 * Formats epoch-millisecond timestamps into display strings through shared SimpleDateFormat
 * instances and Calendar lookups, and maps day-of-week and month numbers to short Chinese labels.
 * Several methods treat a millis value of 0 as "no time" and return an empty string instead of
 * formatting the epoch. formatRelative builds a feed-style label from padTwoDigits and
 * chineseMonthOfMillis, and the label gets shorter the closer the timestamp falls to today.
 * isDifferentDay and daysInMonth work on Calendar fields instead of the formatters.
 */
package com.zennonex.memento.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public final class DateUtils {
	
	/**
	 * Every formatter is static and reused across calls rather than built per call; the methods
	 * marked synchronized lock on the class while they use one.
	 */
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	private static SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

	private static SimpleDateFormat chineseDateTimeFormat= new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
	private static SimpleDateFormat HourMinuteFormat = new SimpleDateFormat("HH:mm");

	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat hourFormat = new SimpleDateFormat("HH");

	private static SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
	private static SimpleDateFormat secondFormat = new SimpleDateFormat("ss");

	private static SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd");
	private static SimpleDateFormat monthDayFormat= new SimpleDateFormat("MM月dd日");
	private static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	private static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	
	private static SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy.MM");
	private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private static SimpleDateFormat monthFormat = new SimpleDateFormat("MM");

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, and Calendar counts Sunday as 1, so index 0 is
	 * the Sunday label.
	 */
	private static final String[] weekNames 				= {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	private static final String[] englishMonthNames   = {"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
	/**
	 * Indexed by month number minus one, so month 1 maps to index 0.
	 */
	private static final String[] chineseMonthNames   = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
	private static final String[] chineseDigits       = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

	public static String weekNameOf(int dayOfWeek) {
		// Any value outside 1..7, such as 0 or 8, returns weekNames[1], the Monday label, instead
		// of throwing.
		if ((dayOfWeek < 1) || (dayOfWeek > weekNames.length)) {
			return weekNames[1];
		}

		return weekNames[dayOfWeek - 1];
	}

	public static String weekNameOfMillis(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);

		return weekNameOf(c.get(Calendar.DAY_OF_WEEK));
	}

	public static String formatCompact(long millis) {
		// Gives 14 digits with no separators, year first, so the strings sort in time order.
		return compactFormat.format(new Date(millis));
	}

	//输出像朋友圈的这种方式：
	//2016.04.21 14:14
	//四月20日 14:14
	//今天 14:14
	//今年的日期不显示年份：四月20日 14:14
	public static String formatRelative(long millis) {
		String result = "";
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);

		Calendar now = Calendar.getInstance();
		long diff = now.getTimeInMillis() - c.getTimeInMillis();
		int nowYear = now.get(Calendar.YEAR);
		int nowMonth = now.get(Calendar.MONTH) + 1;
		int nowDay = now.get(Calendar.DATE);

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		// Compares the calendar year, month and day fields rather than the millisecond difference,
		// so 23:59 yesterday and 00:01 today land in different branches.
		if (nowYear == year && nowMonth == month && nowDay == day) {
			result = "今天";
			result += " " + padTwoDigits(hour) + ":" + padTwoDigits(min);
		} else if (nowYear == year) {
			// For this year, month 4, day 20 at 14:05 gives 四月20日 14:05; the day is not
			// zero-padded here, unlike the year branch below.
			result = chineseMonthOfMillis(millis);
			result += day + "日";
			result += " " + padTwoDigits(hour) + ":" + padTwoDigits(min);
		} else {
			result = year + "." + padTwoDigits(month) + "." + padTwoDigits(day);
			result += " " + padTwoDigits(hour) + ":" + padTwoDigits(min);
		}

		return result;
	}

	synchronized public static String formatDotDate(long millis) {
		// A value of 0 counts as an unset timestamp and gives an empty string.
		if (millis == 0) {
			return "";
		}

		Date date = new Date(millis);

		return (date==null)?"":dotDateFormat.format(date);
	}

	synchronized public static String formatDate(long millis) {
		Date date = new Date(millis);

		return (date==null)?"":dateFormat.format(date);
	}

	public static String formatChineseDate(long millis) {
		Date date = new Date(millis);

		return (date==null)?"":chineseDateFormat.format(date);
	}

	public static String formatMonthDay(long millis) {
		Date date = new Date(millis);

		return (date==null)?"":monthDayFormat.format(date);
	}

	synchronized public static String formatWeekday(long millis) {
		if (millis == 0) {
			return "";
		}

		Date date = new Date(millis);
		
		return weekdayFormat.format(date);
	}

	public static String formatDay(long millis) {
		// Passing the long straight to format works because DateFormat.format(Object) takes a
		// Number as milliseconds.
		return (millis == 0)?"":dayFormat.format(millis);
	}

	synchronized public static String formatMonth(long millis) {
		if (millis == 0) {
			return "";
		}

		return monthFormat.format(millis);
	}

	synchronized public static String chineseMonthName(int month) {
		String monthName;

		try {
			// An index outside 0..11 throws, and the catch falls back to the plain number, e.g. 13
			// gives "13".
			monthName = chineseMonthNames[month-1];
		} catch (Exception e) {
			e.printStackTrace();
			monthName = String.valueOf(month);
		}

		return monthName;
	}

	synchronized public static String chineseMonthOfMillis(long millis) {
		if (millis == 0) {
			return "";
		}

		// MM yields "01".."12", which parseInt turns into 1..12, so minus one indexes the table;
		// if the lookup fails, the two-digit string is returned unchanged.
		String month = monthFormat.format(millis);
		try {
			month = chineseMonthNames[Integer.parseInt(month) - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return month;
	}

	synchronized public static int getMinute() {
		// Reads a fresh Calendar on each call, so the value is the current local minute.
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	synchronized public static int getHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	synchronized public static String formatYear(long millis) {
		return (millis == 0)?"":yearFormat.format(millis);
	}

	synchronized public static String formatHourMinute(long millis) {
		if (millis == 0) {
			return "";
		}

		Date date = new Date(millis);

		return (date==null)?"":HourMinuteFormat.format(date);
	}

	synchronized public static long currentTimeMillis() {
		return (new Date()).getTime();
	}

	public static String formatYearChinese(long millis) {
		// April gives yyyy年四月; for millis 0 both parts are empty and the result is just 年.
		return String.format("%s年%s", formatYear(millis), chineseMonthOfMillis(millis));
	}

	public static String padTwoDigits(int x) {
		// 7 gives "07" and 12 gives "12".
		return (x < 10)?String.format("0%s", x):String.valueOf(x);
	}

	/**
	 * 是否是两个不同的日子
	 * millis1 比 millis2 晚超过24小时视为“不同”；否则比较两者的日期（几号）是否相同
	 */
	public static boolean isDifferentDay(long millis1, long millis2) {
		// 86400000 ms is 24 hours; only when millis1 is later by more than that does the method
		// return true at once. Otherwise, including a negative difference, it compares only the
		// day of month, so 23:00 and 01:00 the next day count as different.
		if (millis1 - millis2 <= 86400000L) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(millis1);

			Calendar other = Calendar.getInstance();
			other.setTimeInMillis(millis2);

			return (c.get(Calendar.DATE) != other.get(Calendar.DATE));
		} else {
			return true;
		}
	}

	/**
	 * 某年某月（1-12）的天数，闰年二月为 29
	 */
	public static int daysInMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields so only year, month and day 1 set the calendar;
		// month 2 in a leap year gives 29 and month 4 gives 30.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
