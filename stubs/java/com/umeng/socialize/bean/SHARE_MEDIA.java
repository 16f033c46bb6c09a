// Stand-in for the Umeng social SDK class of this name: the platforms the app signs in with and shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Umeng's enum has many more platforms, such as QZONE.
	 */
	QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
