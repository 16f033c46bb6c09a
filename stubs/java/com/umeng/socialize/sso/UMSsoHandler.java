// Stand-in for the Umeng social SDK class of this name: an SSO handler; no platform app is called here.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/**
	 * Empty. Umeng's handler completes the SSO sign-in from this result.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
