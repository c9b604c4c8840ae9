/*
 * Static helpers: dp and sp sizes turned into whole pixels using the screen metrics, and checks of
 * typed text that answer false, or a message for the ID card, on null or badly shaped input. Date
 * texts are parsed strictly with SimpleDateFormat, and the ID card check runs its steps in a fixed
 * order, returning the message of the first step that fails.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Checks of user input (phone, e-mail, ID card, date-time text) and dp/sp to pixel conversion.
 */
public class Utils {

	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** Weights of the first 17 digits of an 18-digit ID card number. */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** Check character for each remainder of the weighted sum modulo 11. */
	private static final String ID_CHECK_CODES = "10X98765432";
	/** First two digits of the ID card: the province codes. */
	private static final String ID_AREA_CODES = "11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82,91";

	private Utils() {
	}

	public static int dipTurnPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 7 dp at density 1.5 gives 10.5
		// + 0.5 = 11.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int spTurnPx(Context context, float spValue) {
		// scaledDensity also includes the user's font size setting, so sp sizes follow it.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/** 11 digits, starting 13 to 19. */
	public static boolean isMobile(String mobile) {
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email);
	}

	/** True for a real date and time written as "yyyy-MM-dd HH:mm:ss". */
	public static boolean isDateTime(String dateTime) {
		// The pattern fixes the width of every field, which the parser alone would not do: it
		// accepts one-digit fields and ignores text after the match.
		if (dateTime == null || !dateTime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT);
		// Strict parsing rejects out-of-range values such as month 13, day 30 of February or hour
		// 24.
		format.setLenient(false);
		try {
			format.parse(dateTime);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * The time between two "yyyy-MM-dd HH:mm:ss" texts, e.g. "1小时5分3秒"; leading zero units are
	 * left out, so a gap under a minute reads "N秒".
	 */
	public static String distanceTime(String time1, String time2) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT);
		long secs;
		try {
			// abs makes the order of the two texts irrelevant.
			secs = Math.abs(format.parse(time1).getTime() - format.parse(time2).getTime()) / 1000;
		} catch (ParseException e) {
			return "0秒";
		}
		long day = secs / 86400;
		long hour = secs % 86400 / 3600;
		long min = secs % 3600 / 60;
		StringBuilder sb = new StringBuilder();
		if (day > 0) {
			sb.append(day).append("天");
		}
		if (day > 0 || hour > 0) {
			sb.append(hour).append("小时");
		}
		// Once a larger unit is shown, every smaller one follows even when zero: 86405 seconds
		// reads 1天0小时0分5秒.
		if (sb.length() > 0 || min > 0) {
			sb.append(min).append("分");
		}
		return sb.append(secs % 60).append("秒").toString();
	}

	/**
	 * Checks a resident ID card number (15 or 18 characters): digits, area code, birthday and,
	 * for 18 characters, the check character.
	 *
	 * @return "" when valid, else the reason to show
	 */
	public static String IDCardValidate(String IDStr) throws ParseException {
		if (IDStr == null || (IDStr.length() != 15 && IDStr.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		// Only the first 17 characters of an 18-character number must be digits, because the last
		// may be the check character X.
		String digits = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr;
		if (!digits.matches("\\d+")) {
			return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
		}
		if (IDStr.length() == 15) {
			// The old 15-digit number has a 2-digit year of the 1900s.
			digits = digits.substring(0, 6) + "19" + digits.substring(6);
		}
		// digits is now 17 characters long in both cases, with the eight-digit birth date at
		// positions 6 to 13.
		String birthday = digits.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		Date birth;
		try {
			birth = format.parse(birthday);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		Calendar oldest = Calendar.getInstance();
		oldest.add(Calendar.YEAR, -150);
		// Birth dates in the future, or more than 150 years back, are refused.
		if (birth.after(new Date()) || birth.before(oldest.getTime())) {
			return "身份证生日不在有效范围。";
		}
		// Wrapping both the list and the code in commas means only a whole two-digit entry can
		// match.
		if (!("," + ID_AREA_CODES + ",").contains("," + digits.substring(0, 2) + ",")) {
			return "身份证地区编码错误。";
		}
		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (digits.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			// The weighted sum modulo 11 selects the expected character: a remainder of 2 expects
			// X, and a lower-case x is accepted through toUpperCase.
			if (Character.toUpperCase(IDStr.charAt(17)) != ID_CHECK_CODES.charAt(sum % 11)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}
}
