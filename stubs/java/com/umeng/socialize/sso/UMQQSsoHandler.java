// Stand-in for the Umeng social SDK class of this name: the QQ SSO handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	/**
	 * appId and appKey are ignored. Umeng passes them on to QQ's sign-in.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(5657);
	}
}
