// Stand-in for the Umeng social SDK class of this name: the SSO handlers registered by the app, by request code.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private static final SocializeConfig INSTANCE = new SocializeConfig();
	private final SparseArray<UMSsoHandler> handlers = new SparseArray<UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return INSTANCE;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return handlers.get(requestCode);
	}
}
