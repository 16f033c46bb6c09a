/*
 * Date helpers working on yyyy-MM-dd strings. The private parse and format run in UTC with strict
 * parsing, so day arithmetic is never shifted by daylight-saving changes, while getCurDate formats
 * the current instant in the device's default zone. Day differences, going back a number of days,
 * a baby's age as years, months and days, a month and day split for display, mm:ss formatting and
 * a day or night check all build on these.
 */
package com.lanrarel.qbaby.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期工具，日期格式均为 yyyy-MM-dd
 */
public class DateUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd";

	public static String getCurDate() {
		return getCurDateTime(DATE_FORMAT);
	}

	public static String getCurDateTime(String pattern) {
		// Creates a new SimpleDateFormat on every call, because instances of that class cannot be
		// shared between threads.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static Calendar parse(String date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		// With UTC on both the formatter and the calendar, every parsed date is a UTC midnight.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Strict parsing rejects an out-of-range month or day instead of rolling it into the next
		// month.
		sdf.setLenient(false);
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTime(sdf.parse(date));
		return c;
	}

	private static String format(Calendar c) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		// Formats in the calendar's own zone, which is UTC from parse, so the printed day matches
		// the parsed one.
		sdf.setTimeZone(c.getTimeZone());
		return sdf.format(c.getTime());
	}

	/**
	 * 如果大于0，表示t2大于t1,反之，表示t2小于t1
	 */
	public static int daysBetween(String t1, String t2) throws ParseException {
		long diff = parse(t2).getTimeInMillis() - parse(t1).getTimeInMillis();
		// Both values are UTC midnights, so the difference divides into whole days. A t1 later
		// than t2 gives a negative count.
		return (int) (diff / (24L * 60 * 60 * 1000));
	}

	public static String getBeforeDate(String date, int num) {
		try {
			Calendar c = parse(date);
			// A negative num moves the date forward.
			c.add(Calendar.DAY_OF_MONTH, -num);
			return format(c);
		} catch (ParseException e) {
			// Input that cannot be parsed is returned unchanged instead of failing.
			return date;
		}
	}

	public static String getAgeStr(String birthday) {
		return abBirth2Str(birthday, getCurDate());
	}

	/**
	 * 宝宝在某一天的年龄，如"1岁2个月3天"
	 */
	public static String abBirth2Str(String birthday, String jourWhen) {
		try {
			Calendar b = parse(birthday);
			Calendar w = parse(jourWhen);
			// For a date before the birthday, the arguments are swapped so the day count comes out
			// positive.
			if (w.before(b)) {
				return "出生前" + daysBetween(jourWhen, birthday) + "天";
			}
			int years = w.get(Calendar.YEAR) - b.get(Calendar.YEAR);
			int months = w.get(Calendar.MONTH) - b.get(Calendar.MONTH);
			int days = w.get(Calendar.DAY_OF_MONTH) - b.get(Calendar.DAY_OF_MONTH);
			// Borrowing a month adds the length of the month before the later date. With a
			// birthday on the 20th and a date on the 5th after a 31-day month, days becomes -15 +
			// 31 = 16.
			if (days < 0) {
				months--;
				Calendar prev = (Calendar) w.clone();
				prev.add(Calendar.MONTH, -1);
				days += prev.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
			// Borrowing a year turns, for example, -2 months into 10 months and takes one from
			// years.
			if (months < 0) {
				years--;
				months += 12;
			}
			StringBuilder sb = new StringBuilder();
			if (years > 0) sb.append(years).append("岁");
			if (months > 0) sb.append(months).append("个月");
			// Zero parts are left out, but an otherwise empty result still gets "0" days, so the
			// birthday itself gives a non-empty string.
			if (days > 0 || sb.length() == 0) sb.append(days).append("天");
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 拆分日期用于显示：{月, "月", 日}
	 */
	public static String[] date2Str(String jourWhen) {
		try {
			Calendar c = parse(jourWhen);
			// Calendar months are zero-based, hence the +1, and the day is padded to two digits.
			return new String[] { (c.get(Calendar.MONTH) + 1) + "", "月",
					String.format("%02d", c.get(Calendar.DAY_OF_MONTH)) };
		} catch (Exception e) {
			return new String[] { "", "", "" };
		}
	}

	public static String secFormat(int sec) {
		// Minutes are not capped at 60, so 3725 seconds gives 62:05.
		return String.format("%02d:%02d", sec / 60, sec % 60);
	}

	public static boolean isDay() {
		// Uses the device's default zone and counts hours 6 through 17 as day.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= 6 && hour < 18;
	}
}
