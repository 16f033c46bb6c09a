// Stand-in for the Umeng social SDK class of this name: the WeChat (or Moments) handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(10086);
	}

	/**
	 * Ignored. Umeng's handler then targets WeChat Moments.
	 */
	public void setToCircle(boolean toCircle) {
	}
}
