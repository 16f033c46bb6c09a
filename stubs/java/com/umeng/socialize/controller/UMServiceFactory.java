// Stand-in for the Umeng social SDK class of this name: hands out the sign-in/share service stand-in.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	/**
	 * The descriptor is ignored and each call makes a new service. Umeng binds the service to this
	 * descriptor.
	 */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
