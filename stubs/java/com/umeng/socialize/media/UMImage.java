// Stand-in for the Umeng social SDK class of this name: a share image, from a resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final Object image;

	public UMImage(Context context, int resId) {
		this.image = resId;
	}

	public UMImage(Context context, String url) {
		this.image = url;
	}
}
