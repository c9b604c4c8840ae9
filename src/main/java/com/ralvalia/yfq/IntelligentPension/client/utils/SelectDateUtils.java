/*
 * Uses java.util.Calendar in the device's time zone; all week numbering goes through weekOf and
 * mondayOffset, and getWeekDateByWeek reverses weekOf by stepping back from 1 January to its
 * Monday.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Today's date parts and the weeks the statistics pages step through. Weeks run Monday to Sunday;
 * week 1 of a year is the week holding 1 January, so the last week of a year and week 1 of the
 * next may be the same seven days.
 */
public class SelectDateUtils {

	private SelectDateUtils() {
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 1 to 12. */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** This week's number in this year. */
	public static int getWeek() {
		return weekOf(Calendar.getInstance());
	}

	/** The number of the week holding 31 December. */
	public static int getWeeksOfYear(int year) {
		Calendar c = Calendar.getInstance();
		// clear drops the current time of day, so only the date set next counts.
		c.clear();
		c.set(year, Calendar.DECEMBER, 31);
		return weekOf(c);
	}

	/** First and last day ("yyyy-MM-dd") of the week. */
	public static String[] getWeekDateByWeek(int year, int week) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, Calendar.JANUARY, 1);
		// Example: when 1 January is a Wednesday its offset is 2, so week 1 starts two days
		// earlier, on the last Monday of the previous year, and week 2 starts five days after 1
		// January.
		c.add(Calendar.DAY_OF_MONTH, 7 * (week - 1) - mondayOffset(c));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String start = format.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 6);
		return new String[] { start, format.format(c.getTime()) };
	}

	/**
	 * A part of the day after the date "y-M-d".
	 *
	 * @param type 0 day, 1 month, 2 year
	 */
	public static int getNextDayInfo(String date, int type) {
		return dayInfo(date, 1, type);
	}

	/** Like getNextDayInfo, for the day before. */
	public static int getLastDayInfo(String date, int type) {
		return dayInfo(date, -1, type);
	}

	private static int dayInfo(String date, int days, int type) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-M-d").parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.add(Calendar.DAY_OF_MONTH, days);
		if (type == 0) {
			return c.get(Calendar.DAY_OF_MONTH);
		} else if (type == 1) {
			return c.get(Calendar.MONTH) + 1;
		}
		return c.get(Calendar.YEAR);
	}

	private static int weekOf(Calendar day) {
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(day.get(Calendar.YEAR), Calendar.JANUARY, 1);
		// In the same example, 5 January (a Sunday) gives (4 + 2) / 7 + 1 = 1 and 6 January (the
		// Monday) gives (5 + 2) / 7 + 1 = 2; in a leap year that opens on a Sunday, 31 December
		// falls in week 54.
		return (day.get(Calendar.DAY_OF_YEAR) - 1 + mondayOffset(first)) / 7 + 1;
	}

	/** Days from the Monday before (or on) the given day to that day. */
	private static int mondayOffset(Calendar c) {
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so Monday gives 0 and Sunday gives 6.
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}
}
