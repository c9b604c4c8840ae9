/*
 * Static helpers that turn epoch milliseconds, the current clock and date-time strings into
 * formatted text, seconds or day counts, and back. Most formatting methods build a new
 * SimpleDateFormat with Locale.CHINA on each call and fall back to a default pattern when format
 * is null. The string parsers take fixed character positions or split on space, "-" and ":", so
 * they need input shaped like "yyyy-MM-dd HH:mm:ss". baseDateNumToDay and BaseDayBy1970ToDate do
 * their own calendar arithmetic from 1970-01-01 and ignore the time zone, while the
 * SimpleDateFormat-based methods use the device's default zone.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期常用类
 */
public class DateUtil {

	// 小时单位
	public static final int HOURS_OF_DAY = 24;

	// 分钟单位
	public static final int MINUTES_OF_HOUR = 60;

	// 秒单位
	public static final int SECONDS_OF_MINUTE = 60;

	/**
	 * 获取毫秒时间
	 */
	public static String getDateByMillis(long milliseconds, String format) {
		String ret;
		if (format == null) {
			format = "yyyy-MM-dd";
		}


		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);

		Date curDate = new Date(milliseconds);

		ret = formatter.format(curDate);

		return ret;
	}

	/**
	 * 获取毫秒时间
	 */
	public static String getDateByMillis(String milliseconds, String format) {
		String ret;

		if (format == null) {
			format = "yyyy-MM-dd";
		}

		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);

		// Long.parseLong throws NumberFormatException when the string is not a whole number, for
		// example "12.5".
		Date curDate = new Date(Long.parseLong(milliseconds));

		ret = formatter.format(curDate);

		return ret;
	}

	/**
	 * 获取当前时间 yyyy-MM-dd
	 */
	public static String getDateByMillis(String format) {
		String ret;

		if (format == null)
			format = "yyyy-MM-dd";

		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);

		Date curDate = new Date();

		ret = formatter.format(curDate);

		return ret;
	}

	/**
	 * 获取毫秒时间 格式:HH:mm:ss
	 */
	public static String getTimeByMillis(long milliseconds, String format) {
		String ret;
		if (format == null) {
			format = "HH:mm:ss";
		}

		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);

		Date curDate = new Date(milliseconds);

		ret = formatter.format(curDate);

		return ret;
	}
	
	/**
	 * 获取毫秒时间 格式:HH:mm
	 */
	public static String getTimeByMillisForhm(long milliseconds, String format) {
		String ret;
		if (format == null) {
			format = "HH:mm";
		}

		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);

		Date curDate = new Date(milliseconds);

		ret = formatter.format(curDate);

		return ret;
	}

	/**
	 * 获得当前系统时间，返回定制格式的日期时间字符串
	 */
	public static String getCurrentDateTime(String format) {
		if (format == null) {
			format = "yyyy-MM-dd HH:mm:ss";
		}

		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);

		Date curDate = new Date(System.currentTimeMillis());

		String ret = formatter.format(curDate);

		return ret;
	}

	public static Date getDefaulDate(String time) throws ParseException {
		// Unlike the formatters above, no Locale is passed, so the default locale is used, and a
		// string not matching the pattern throws ParseException to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = sdf.parse(time);
		return date;
	}

	/**
	 * 按毫秒时间获得 年,月,日,时,分,秒 格式的字符串
	 */
	public static String getDateTimeByMilliSec(long milliTime, String format) {
		String ret;
		if (format == null)
			format = "yyyy-MM-dd HH:mm:ss";

		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);

		Date curDate = new Date(milliTime);

		ret = formatter.format(curDate);

		return ret;
	}

	/**
	 * 输入时间，返回规定格式的时间字符串
	 * 
	 * @param hour
	 * @param minute
	 * @param second
	 * @return
	 */
	public static String getTimeString(int hour, int minute, int second) {

		String strTime;
		// Only values below 10 get a leading zero, so 7 becomes "07" and 12 stays "12"; hours are
		// not capped at 23.
		String strHour = (hour > 9 ? "" : "0") + hour;
		String strMinute = (minute > 9 ? "" : "0") + minute;
		String strSecond = (second > 9 ? "" : "0") + second;
		strTime = strHour + ":" + strMinute + ":" + strSecond;
		return strTime;
	}

	public static String getTimeString(int second) {
		// Splits a seconds count into hours, minutes and seconds; for 3725, hours = 1, minutes =
		// (3725 - 3600) / 60 = 2 and secs = 5, giving "01:02:05".
		int hours = second / (DateUtil.MINUTES_OF_HOUR * DateUtil.SECONDS_OF_MINUTE);
		int minutes = (second - hours * DateUtil.MINUTES_OF_HOUR * DateUtil.SECONDS_OF_MINUTE) / DateUtil.SECONDS_OF_MINUTE;
		int secs = second - hours * DateUtil.MINUTES_OF_HOUR * DateUtil.SECONDS_OF_MINUTE - minutes * DateUtil.SECONDS_OF_MINUTE;
		return getTimeString(hours, minutes, secs);
	}

	/**
	 * 获取当前时间，int类型
	 */
	public static int getCurrentTime() {
		int curTime = 0;
		// Seconds since local midnight, read back from the formatted clock; at 13:05:09 this is
		// 13*3600 + 5*60 + 9 = 47109.
		String time = getCurrentDateTime("HH:mm:ss");
		int hour = Integer.valueOf(time.substring(0, 2));
		int minute = Integer.valueOf(time.substring(3, 5));
		int second = Integer.valueOf(time.substring(6, 8));

		curTime = hour * MINUTES_OF_HOUR * SECONDS_OF_MINUTE + minute * SECONDS_OF_MINUTE + second;

		return curTime;
	}

	/**
	 * 获取当天一天内的时间
	 * 
	 * @param milliTime
	 * @return
	 */
	public static int getSecByMilliSec(long milliTime) {
		int curTime = 0;
		String time = getDateTimeByMilliSec(milliTime, "HH:mm:ss");
		int hour = Integer.valueOf(time.substring(0, 2));
		int minute = Integer.valueOf(time.substring(3, 5));
		int second = Integer.valueOf(time.substring(6, 8));

		curTime = hour * MINUTES_OF_HOUR * SECONDS_OF_MINUTE + minute * SECONDS_OF_MINUTE + second;

		return curTime;
	}

	/**
	 * Expects "HH:mm:ss" at the start of the string; shorter input throws
	 * StringIndexOutOfBoundsException.
	 */
	public static int getSecBySTime(String time) {
		int curTime = 0;
		int hour = Integer.valueOf(time.substring(0, 2));
		int minute = Integer.valueOf(time.substring(3, 5));
		int second = Integer.valueOf(time.substring(6, 8));

		curTime = hour * MINUTES_OF_HOUR * SECONDS_OF_MINUTE + minute * SECONDS_OF_MINUTE + second;

		return curTime;
	}

	/**
	 * time格式:yyyy-MM-dd HH:mm:ss
	 * 
	 * @param time
	 * @return
	 */
	public static int getSecByTime(String time) {
		int curTime = 0;

		// The fixed offsets pick HH, mm and ss out of "yyyy-MM-dd HH:mm:ss", and the date part is
		// ignored.
		int hour = Integer.valueOf(time.substring(11, 13));
		int minute = Integer.valueOf(time.substring(14, 16));
		int second = Integer.valueOf(time.substring(17, 19));

		curTime = hour * MINUTES_OF_HOUR * SECONDS_OF_MINUTE + minute * SECONDS_OF_MINUTE + second;

		return curTime;
	}

	/**
	 * 将date拼接为"2015-date-00"后按format解析为毫秒时间
	 * @param date
	 *            日期片段
	 * @param format
	 *            拼接后字符串的解析格式
	 * @return 毫秒时间，解析失败返回0
	 */
	public static long convert2long(final String date, final String format) {
		// The string is built as "2015-<date>-00"; with the pattern "yyyy-MM-dd" and date "03",
		// the default lenient parser reads day 0 of March as 2015-02-28. A parse failure is only
		// printed and 0 is returned.
		String str = "2015-" + date + "-00";
		SimpleDateFormat sf = new SimpleDateFormat(format);
		Date dataTime = null;
		long time = 0;
		try {
			dataTime = sf.parse(str);
			time = dataTime.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * 将 yyyy-MM-dd HH:mm:ss 格式的时间转换为以1970年为基准的秒数
	 * 
	 * @param time
	 * @return
	 */
	public static long getDateSecByTime(String time) {
		int year = Integer.valueOf(time.substring(0, 4));
		int month = Integer.valueOf(time.substring(5, 7));
		int day = Integer.valueOf(time.substring(8, 10));
		int hour = Integer.valueOf(time.substring(11, 13));
		int minute = Integer.valueOf(time.substring(14, 16));
		int second = Integer.valueOf(time.substring(17, 19));
		// baseDateNumToDay counts 1970-01-01 as day 1, so one is taken off for whole days since
		// then. The time zone is ignored.
		int days = baseDateNumToDay(year, month, day) - 1;

		// Example: "1970-01-02 00:00:10" gives baseDateNumToDay = 2, days = 1, and 86400 + 10 =
		// 86410 seconds.
		long dateTime = days * HOURS_OF_DAY * MINUTES_OF_HOUR * SECONDS_OF_MINUTE + hour * MINUTES_OF_HOUR * SECONDS_OF_MINUTE + minute * SECONDS_OF_MINUTE + second;

		return dateTime;
	}

	/**
	 * 获取任意日期（如yyyy_MM_dd__HH_mm_ss） 的毫秒时间如：2013_05_18__18_16_05
	 * 
	 * @param simple
	 *            任意日期格式
	 * @param date
	 *            简单日期字符串
	 * @return 毫秒时间
	 */
	public static long getMillisTimeOfAnyDate(String simple, String date) {
		simple = (simple == null ? "yyyy_MM_dd__HH_mm_ss" : simple);
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, the Calendar keeps the time it was created with, so the current
			// time is returned.
			c.setTime(new SimpleDateFormat(simple).parse(date));
		} catch (ParseException e) {
			TLog.v("DateUtil", "解析字符串日期得到毫秒失败");
			e.printStackTrace();
		}
		return c.getTimeInMillis();
	}

	/**
	 * 获取所选年月的天数
	 * 
	 * @param year
	 * @param month
	 *            （例如：2月是2）
	 * @return
	 */
	public static int getMonthDays(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Fields are cleared so only year and month count, and the month is lowered by one because
		// Calendar months start at 0; year 2016, month 2 gives 29.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取天
	 * 
	 * @param dateTime
	 *            以yyyy-MM-dd开头的时间
	 * @return
	 */
	public static String getDateByDateTime(String dateTime) {
		return dateTime.substring(0, 10);
	}

	/**
	 * 获取相对当天偏移的日期
	 * @param offset
	 *            偏移量
	 * @param format
	 *            返回格式
	 */
	public static String getDateByOffset(int offset, String format) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, offset);

		// A null format throws NullPointerException here, since no default pattern is applied.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String date = sdf.format(cal.getTime());
		return date;
	}

	/**
	 * 
	 * @Description (获取本星期的第几天（星期天是1）) @return
	 */
	public static int getDaySortOfWeek() {
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		return day;
	}

	/**
	 * 
	 * @Description (根据星期的第几天获取星期字符串) @param day @return
	 */
	public static String getDayStringOfWeek(int day) {
		String[] str = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// The array is read directly by day, with index 0 the Sunday entry; values outside 0..6
		// throw ArrayIndexOutOfBoundsException.
		return str[day];
	}

	/**
	 * 
	 * @Description (根据yyyyMMdd判读是否是同一天)
	 * @param day
	 * @return
	 */
	public static boolean isToday(int day) {
		String thisDay = DateUtil.getDateByOffset(0, "yyyyMMdd");
		// Both sides are compared as yyyyMMdd numbers, for example 20150802.
		int today = Integer.valueOf(thisDay);
		if (today == day) {
			return true;
		}
		else {
			return false;
		}
	}

	public static String getDataSecByYear(String dateTime) {
		return dateTime.substring(0, 10);
	}

	// 两个秒数时间之间相差的分钟数
	public static float getMinFromSecs(int startSecs, int mySecs) {
		// Each seconds value is shifted back by 28800 seconds before formatting with the default
		// time zone. The result is the day-of-month difference in minutes plus the second time's
		// hour and minute, plus 1; the first time's hour and minute are not subtracted.
		long startUtc = (startSecs - 28800L) * 1000L;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sSystemUtc = sdf.format(new Date(startUtc));

		int[] startArray = DateUtil.getTimeArray(sSystemUtc);

		long myUtc = (mySecs - 28800L) * 1000L;
		String mSystemUtc = sdf.format(new Date(myUtc));

		int[] myArray = DateUtil.getTimeArray(mSystemUtc);

		return (myArray[2] - startArray[2]) * 24 * 60 + myArray[3] * 60 + myArray[4] + 1;
	}

	/**
	 * 公元纪年日期转长整型日期时间
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @return
	 */
	public static long baseDateToMilliSec(int year, int month, int day) {

		// Whole days since 1970-01-01, which baseDateNumToDay counts as day 1.
		long days = baseDateNumToDay(year, month, day) - 1;
		// days is a long, so the product is computed in long arithmetic; the result is midnight of
		// that date with no time-zone offset.
		long millis = days * 24 * 60 * 60 * 1000;
		return millis;
	}

	/**
	 * 公元纪年日期转1970年起的天数
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @return
	 */
	public static int baseDateNumToDay(int year, int month, int day) {
		int i;
		int totalDays = 0;

		byte[] months = new byte[13];
		months[1] = 31;
		months[2] = 28;
		months[3] = 31;
		months[4] = 30;
		months[5] = 31;
		months[6] = 30;
		months[7] = 31;
		months[8] = 31;
		months[9] = 30;
		months[10] = 31;
		months[11] = 30;
		months[12] = 31;

		// 计算1970-year年有多少天
		for (i = 1970; i < year; i++) {
			// 是否闰年
			if (((i % 4 == 0) && (i % 100 != 0)) || (i % 400 == 0)) {
				totalDays += 366;
			}
			else {
				totalDays += 365;
			}
		}

		// 如果今年是闰年，则二月调整为29天
		if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
			months[2] = 29;
		}

		// 累加N月到day的天数
		for (i = 1; i < month; i++) {
			totalDays += months[i];
		}

		// 累加剩余的
		totalDays += day;

		return totalDays;

	}

	/**
	 * 1970年起天数转日期
	 * 
	 * @param days
	 *            1970年到指定日期的天数
	 * @return
	 */
	public static String BaseDayBy1970ToDate(int days) {
		int y = 1970;
		int m = 1;
		int d = 0;

		// Each iteration advances one day; d is reset to 0 at a month end, and a day 0 is turned
		// back into the last day of the previous month after the loop.
		for (int i = 1; i <= days; i++) {
			// Each iteration advances one day; when d reaches the month's length it is reset to 0
			// and the month moves on, so d is 0 only right after a month end.
			d++;
			switch (m) {
			case 1: {

				if (d == 31) {
					d = 0;
					m++;
				}
				break;
			}

			case 2: {
				// 是否闰年
				if (((y % 4 == 0) && (y % 100 != 0)) || (y % 400 == 0)) {
					if (d == 29) {
						d = 0;
						m++;
					}
				}
				else if (d == 28) {
					d = 0;
					m++;
				}
				break;
			}

			case 3: {
				if (d == 31) {
					d = 0;
					m++;
				}
				break;
			}

			case 4: {
				if (d == 30) {
					d = 0;
					m++;
				}
				break;
			}

			case 5: {
				if (d == 31) {
					d = 0;
					m++;
				}
				break;
			}

			case 6: {
				if (d == 30) {
					d = 0;
					m++;
				}
				break;
			}

			case 7: {
				if (d == 31) {
					d = 0;
					m++;
				}
				break;
			}

			case 8: {
				if (d == 31) {
					d = 0;
					m++;
				}
				break;
			}

			case 9: {
				if (d == 30) {
					d = 0;
					m++;
				}
				break;
			}

			case 10: {
				if (d == 31) {
					d = 0;
					m++;
				}
				break;
			}

			case 11: {
				if (d == 30) {
					d = 0;
					m++;
				}
				break;
			}

			case 12: {
				if (d == 31) {
					d = 0;
					m = 1;
					y++;
				}
				break;
			}
			default:
				break;
			}
		}

		// A zero day becomes the last day of the previous month: days = 31 ends the loop with m =
		// 2 and d = 0, which turns into 1970-1-31, and days = 0 gives 1969-12-31. Month and day
		// are not zero-padded.
		if (d == 0) {
			if (--m == 0) {
				m = 12;
				y--;
			}
			d = getMonthDays(y, m);
		}

		String date = y + "-" + m + "-" + d;
		return date;
	}

	public static int[] getTimeArray(String str) {
		// 2015-08-02 21:30:55
		int[] parts = new int[6];
		// Example: "2015-08-02 21:30" gives {2015, 8, 2, 21, 30, 0}; seconds default to 0 when
		// missing, but a string without a space throws ArrayIndexOutOfBoundsException.
		String[] sArray = str.split(" ");
		String[] ymdArray = sArray[0].split("-");
		parts[0] = Integer.parseInt(ymdArray[0]);
		parts[1] = Integer.parseInt(ymdArray[1]);
		parts[2] = Integer.parseInt(ymdArray[2]);

		String[] hmsArray = sArray[1].split(":");
		parts[3] = Integer.parseInt(hmsArray[0]);
		parts[4] = Integer.parseInt(hmsArray[1]);
		parts[5] = hmsArray.length > 2 ? Integer.parseInt(hmsArray[2]) : 0;

		return parts;
	}

	/**
	 * 比较时间lStr是否比cStr小
	 * 
	 * @param lStr
	 * @param cStr
	 * @return
	 */
	public static boolean isSmaller(String lStr, String cStr) {
		boolean isSmaller = true;
		// A string shorter than 15 characters is taken as a date only and compared as midnight.
		lStr = lStr.length() < 15 ? lStr + " 00:00:00" : lStr;
		cStr = cStr.length() < 15 ? cStr + " 00:00:00" : cStr;

		int[] lArray = DateUtil.getTimeArray(lStr);
		int[] cArray = DateUtil.getTimeArray(cStr);

		// Fields are compared from year to second; equal times return false.
		for (int i = 0; i < lArray.length; i++) {
			// Fields are compared from year down to second, and the first field that differs
			// decides; equal times return false.
			if (lArray[i] < cArray[i]) {
				isSmaller = true;
				break;
			}
			else if (lArray[i] > cArray[i]) {// lStr 更大
				isSmaller = false;
				break;
			}
			else if (lArray[i] == cArray[i]) {
				isSmaller = false; // 相等=false
				continue;
			}
		}

		return isSmaller;
	}

	/**
	 * 比较时间lStr是否比cStr小
	 * 
	 * @param lStr
	 * @param cStr
	 * @return
	 */
	public static boolean isSmallerTwo(String lStr, String cStr) {
		boolean isSmaller = true;
		lStr = lStr.length() < 15 ? lStr + " 00:00:00" : lStr;
		cStr = cStr.length() < 15 ? cStr + " 00:00:00" : cStr;

		int[] lArray = DateUtil.getTimeArray(lStr);
		int[] cArray = DateUtil.getTimeArray(cStr);

		// Same comparison as isSmaller, except that isSmaller keeps its starting value when all
		// fields match, so equal times return true.
		for (int i = 0; i < lArray.length; i++) {
			if (lArray[i] < cArray[i]) {
				break;
			}
			else if (lArray[i] > cArray[i]) {// lStr 更大
				isSmaller = false;
				break;
			}
		}

		return isSmaller;
	}

	/**
	 * @Description 秒数转换成分钟或小时
	 * @param mStr
	 *            秒数字符串
	 */
	public static String formatTime(String mStr) {
		String res = "";
		float seconds = Float.parseFloat(mStr);
		// Under an hour the value is shown in minutes, otherwise in hours, both rounded half-up to
		// one decimal; "90" gives "1.5分钟" and "5400" gives "1.5小时".
		if (seconds < 3600) {
			// 保留1位小数
			res = new BigDecimal(seconds / 60.0f + "").setScale(1, BigDecimal.ROUND_HALF_UP) + "分钟";
		}
		else {
			res = new BigDecimal(seconds / 3600.0f + "").setScale(1, BigDecimal.ROUND_HALF_UP) + "小时";
		}
		return res;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 格式的时间转换毫秒，解析失败返回0
	 * 
	 * @param time
	 * @return
	 */
	public static long getDateForSecs(String time) {
		long l = 0;
		// Any exception, including null input or a parse failure, leaves the result at 0.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			l = sdf.parse(time).getTime();
			
		} catch (Exception e) {
		}
		return l;
	}

	/**
	 * 是否超期一周
	 * 
	 * @param l
	 * @return
	 */
	public static boolean isOverDate(long l) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

		boolean isOver = false;
		// One week is 7 * 24 * 60 * 60 * 1000 = 604800000 ms, and the check is strict: a time
		// exactly one week old is not over.
		long week = 7 * 24 * 60 * 1000 * 60;
		long current = System.currentTimeMillis();
		long p = current - week;
		isOver = l < p;
		return isOver;
	}
}
