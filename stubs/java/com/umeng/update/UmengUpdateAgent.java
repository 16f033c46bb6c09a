// Stand-in for the Umeng update SDK class of this name: there is no update service here, so it does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/**
	 * Checks nothing. Umeng's agent asks its server for a newer version.
	 */
	public static void update(Context context) {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}
}
