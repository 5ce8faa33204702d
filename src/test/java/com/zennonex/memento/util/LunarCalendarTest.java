/*
 * Checks LunarCalendar both ways: toLunarDate returns year, month, day and a leap flag of 1 or 0,
 * and lunarToSolar takes a boolean leap flag and returns year, month and day.
 */
package com.zennonex.memento.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * A plain JUnit test with no Robolectric runner, so the conversions run without any Android
 * classes.
 */
public class LunarCalendarTest {

    @Test
    public void springFestivalTurnsIntoLunarNewYearAndBack() {
        // 2024-02-10 is the first day of the first lunar month of 2024 (not a leap month).
        assertArrayEquals(new int[]{2024, 1, 1, 0}, LunarCalendar.toLunarDate(2024, 2, 10));
        assertArrayEquals(new int[]{2024, 2, 10}, LunarCalendar.lunarToSolar(2024, 1, 1, false));
    }

    @Test
    public void leapMonthComesAfterTheMonthOfItsNumber() {
        // 1987 has a leap sixth month: the sixth month starts on 06-26, the leap one on 07-26.
        assertArrayEquals(new int[]{1987, 6, 1, 1}, LunarCalendar.toLunarDate(1987, 7, 26));
        assertArrayEquals(new int[]{1987, 7, 26}, LunarCalendar.lunarToSolar(1987, 6, 1, true));
        assertArrayEquals(new int[]{1987, 6, 26}, LunarCalendar.lunarToSolar(1987, 6, 1, false));
    }
}
