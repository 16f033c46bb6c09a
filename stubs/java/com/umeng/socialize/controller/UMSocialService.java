// Stand-in for the Umeng social SDK service of this name. There is no sign-in or share service here:
// sign-in is cancelled and sharing refused unless an account was set for the platform through setAccount
// (tests and runs use it); then sign-in yields that account and a share succeeds. Nothing leaves the machine.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private static final Map<SHARE_MEDIA, String[]> ACCOUNTS = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);
	private BaseShareContent shareMedia;

	/**
	 * The account that signing in to the platform yields: its user id and screen name (null removes it).
	 */
	public static synchronized void setAccount(SHARE_MEDIA platform, String uid, String screenName) {
		if (uid == null) {
			ACCOUNTS.remove(platform);
		} else {
			ACCOUNTS.put(platform, new String[] { uid, screenName });
		}
	}

	private static synchronized String[] account(SHARE_MEDIA platform) {
		return ACCOUNTS.get(platform);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/**
	 * The listener is called at once and onError never is. Umeng's call first opens the platform's
	 * sign-in.
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		String[] account = account(platform);
		if (account == null) {
			listener.onCancel(platform);
			return;
		}
		Bundle value = new Bundle();
		value.putString("uid", account[0]);
		value.putString("openid", account[0]);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		String[] account = account(platform);
		if (account == null) {
			listener.onComplete(-101, null);
			return;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", account[0]);
		info.put("unionid", account[0]);
		info.put("screen_name", account[1]);
		info.put("nickname", account[1]);
		listener.onComplete(200, info);
	}

	/**
	 * Reports 200 yet keeps any account set through setAccount. Umeng's call deletes the stored
	 * authorization.
	 */
	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, new SocializeEntity());
	}

	public void setShareMedia(BaseShareContent shareMedia) {
		this.shareMedia = shareMedia;
	}

	/**
	 * The content from setShareMedia is never sent, unlike Umeng, which posts it.
	 */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, account(platform) == null ? -101 : 200, new SocializeEntity());
	}
}
