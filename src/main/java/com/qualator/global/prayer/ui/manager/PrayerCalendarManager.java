package com.qualator.global.prayer.ui.manager;

import java.util.Calendar;

/**
 * Gregorian month maths for the calendar grid. Months are 1..12; month 0 is December of the year
 * before.
 */
public class PrayerCalendarManager {

	public boolean isLeapYear(int year) {
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
	}

	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * Weekday of the first day of the month, 0 = Sunday .. 6 = Saturday.
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
