/*
 * Checks DateUtil, BussinessUtil and WeatherTool against fixed inputs: day differences, shifted
 * and split dates, second and age formats, username and password rules, and the icons chosen for
 * weather words.
 */
package com.lanrarel.qbaby.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrarel.qbaby.R;

import org.junit.Test;

public class UtilRulesTest {

	@Test
	public void dateDayCountsAndFormats() throws Exception {
		// daysBetween counts from the first date to the second, so an earlier second date gives a
		// negative count.
		assertEquals(-9, DateUtil.daysBetween("2014-12-10", "2014-12-01"));
		// The span crosses February 2016, a leap month, so one year here is 366 days.
		assertEquals(366, DateUtil.daysBetween("2015-03-01", "2016-03-01"));
		assertEquals("2015-02-28", DateUtil.getBeforeDate("2015-03-01", 1));
		assertEquals("2014-12-31", DateUtil.getBeforeDate("2015-01-01", 1));
		assertArrayEquals(new String[] { "3", "月", "05" }, DateUtil.date2Str("2015-03-05"));
		assertEquals("02:05", DateUtil.secFormat(125));
		assertEquals("1岁1个月3天", DateUtil.abBirth2Str("2014-01-30", "2015-03-05"));
		// Equal dates still give a text, 0天, not an empty string.
		assertEquals("0天", DateUtil.abBirth2Str("2015-03-05", "2015-03-05"));
	}

	@Test
	public void userNameAndPasswordRules() {
		assertEquals("", BussinessUtil.validateUsername("baby_01"));
		assertEquals("", BussinessUtil.validatePassword("secret"));
		// Accepted input yields an empty string. Every rejection must be a message longer than one
		// character that ends in a full-width comma. The rejected names are empty, too short, too
		// long, Chinese, or contain a space.
		for (String bad : new String[] { "", "abc", "a234567890123456789012", "宝宝名字", "ab cd" }) {
			String msg = BussinessUtil.validateUsername(bad);
			assertTrue(bad, msg.length() > 1 && msg.endsWith("，"));
		}
		// "secret" has six characters and passes, while five fail, so six is the shortest password
		// accepted.
		for (String bad : new String[] { "", "12345", "12345678901234567" }) {
			String msg = BussinessUtil.validatePassword(bad);
			assertTrue(bad, msg.length() > 1 && msg.endsWith("，"));
		}
	}

	@Test
	public void weatherIconForKnownAndUnknownWords() {
		assertEquals(R.drawable.we_00, WeatherTool.getWeatherIncon(true, "晴"));
		assertEquals(R.drawable.we_30, WeatherTool.getWeatherIncon(false, "晴"));
		assertEquals(R.drawable.we_04, WeatherTool.getWeatherIncon(true, "雷阵雨转多云"));
		assertEquals(R.drawable.we_27, WeatherTool.getWeatherIncon(true, "沙尘暴"));
	}
}
