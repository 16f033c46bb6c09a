package com.lanrarel.qbaby.util;

import android.content.Context;

public class DimenUtil {

	/**
	 * Converts dp to pixels by screen density, rounding to the nearest pixel: 10dp at density 1.5
	 * gives 15.5, which truncates to 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
