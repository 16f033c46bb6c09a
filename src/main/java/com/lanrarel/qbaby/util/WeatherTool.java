/*
 * Maps a weather description to an icon and builds a short piece of advice from the weather, wind
 * and temperature. Both use indexOf, which looks only at the text before the first 转 and takes the
 * first WORDS entry that text contains, so the icon and the advice always agree on the category.
 */
package com.lanrarel.qbaby.util;

import com.lanrarel.qbaby.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 天气图标与给爸爸妈妈的提示
 */
public class WeatherTool {

	// 按顺序匹配：雷阵雨要排在雨前面
	private static final String[] WORDS = { "雷阵雨", "雨", "雪", "雾", "阴", "多云", "晴" };
	/**
	 * These arrays are parallel to WORDS by index. Day and night icons differ only for the last
	 * two entries.
	 */
	private static final int[] DAY_ICONS = { R.drawable.we_04, R.drawable.we_07, R.drawable.we_14, R.drawable.we_18,
			R.drawable.we_02, R.drawable.we_01, R.drawable.we_00 };
	private static final int[] NIGHT_ICONS = { R.drawable.we_04, R.drawable.we_07, R.drawable.we_14, R.drawable.we_18,
			R.drawable.we_02, R.drawable.we_31, R.drawable.we_30 };

	private static int indexOf(String weather) {
		// "小雨转多云" 取转之前的天气
		String now = weather.split("转")[0];
		for (int i = 0; i < WORDS.length; i++) {
			if (now.contains(WORDS[i])) {
				return i;
			}
		}
		return -1;
	}

	public static int getWeatherIncon(boolean isDay, String weather) {
		int i = indexOf(weather);
		if (i < 0) {
			// Text that matches no entry, where indexOf returns -1, falls back to a fixed icon.
			return R.drawable.we_27;
		}
		return isDay ? DAY_ICONS[i] : NIGHT_ICONS[i];
	}

	/**
	 * Returns the first match, or the largest match when max is true. It returns null when nothing
	 * matches, including when the input is null.
	 */
	private static Integer number(String s, String regex, boolean max) {
		Integer result = null;
		Matcher m = Pattern.compile(regex).matcher(s == null ? "" : s);
		while (m.find()) {
			int n = Integer.parseInt(m.group());
			if (result == null || n > result) {
				result = n;
			}
			if (!max) {
				break;
			}
		}
		return result;
	}

	public static String getDesc(boolean isDay, String weather, String windPower, String temp) {
		StringBuilder sb = new StringBuilder();
		// Indexes 4 and 5, and the unmatched -1, share the default sentence.
		switch (indexOf(weather)) {
		case 0:
		case 1:
			sb.append("有雨，出门记得给宝宝带好雨具");
			break;
		case 2:
			sb.append("下雪了，给宝宝穿厚些，小心路滑");
			break;
		case 3:
			sb.append("有雾，少带宝宝出门");
			break;
		case 6:
			sb.append(isDay ? "天气晴好，适合带宝宝晒晒太阳" : "晴朗的夜晚，让宝宝早点睡");
			break;
		default:
			sb.append(isDay ? "天气还行，可以带宝宝出去走走" : "夜里注意给宝宝盖好被子");
		}
		// Takes the largest number, so "3-5" counts as 5 and gives the wind advice, which applies
		// at 4 or more.
		Integer wind = number(windPower, "\\d+", true);
		if (wind != null && wind >= 4) {
			sb.append("；风大，注意给宝宝挡风");
		}
		// Takes the first signed number, so "-3~5" reads as -3 and gives the cold advice. The
		// thresholds are 30 and above, and 5 and below.
		Integer t = number(temp, "-?\\d+", false);
		if (t != null) {
			if (t >= 30) {
				sb.append("；天热，多给宝宝补水");
			} else if (t <= 5) {
				sb.append("；天冷，注意给宝宝保暖");
			}
		}
		return sb.toString();
	}
}
