/*
 * Stateless static rules: a threshold lookup from a number to a title, and two validators whose
 * messages can be joined into one prompt.
 */
package com.lanrarel.qbaby.util;

/**
 * 业务规则：等级称号、用户名和密码校验。校验结果每条提示以一个分隔符结尾，合法时为空串。
 */
public class BussinessUtil {

	/**
	 * Ascending thresholds, paired by index with LEVEL_NAMES, so both arrays must keep the same
	 * length.
	 */
	private static final int[] LEVEL_SCORES = { 0, 50, 200, 500, 1000, 2000, 5000 };
	private static final String[] LEVEL_NAMES = { "新手爸妈", "见习爸妈", "合格爸妈", "优秀爸妈", "模范爸妈", "超级爸妈", "育儿达人" };

	/**
	 * Walks down from the top threshold to the first one not above the value. For example, 600
	 * passes 5000, 2000 and 1000, stops at 500 and gives index 3. Anything below 50, negatives
	 * included, falls to index 0.
	 */
	public static String getLevel(int level) {
		int i = LEVEL_SCORES.length - 1;
		while (i > 0 && level < LEVEL_SCORES[i]) {
			i--;
		}
		return LEVEL_NAMES[i];
	}

	public static String validateUsername(String userName) {
		if (userName == null || userName.length() == 0) {
			return "请输入用户名，";
		}
		// The regex must match the whole string, so a 3-character or a 21-character name fails,
		// and so does any non-ASCII letter.
		if (!userName.matches("[A-Za-z0-9_]{4,20}")) {
			return "用户名须为4-20位字母、数字或下划线，";
		}
		return "";
	}

	public static String validatePassword(String password) {
		if (password == null || password.length() == 0) {
			return "请输入密码，";
		}
		// Only the char count is checked, and any characters are allowed.
		if (password.length() < 6 || password.length() > 16) {
			return "密码须为6-16位，";
		}
		return "";
	}
}
