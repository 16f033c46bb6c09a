/*
 * Serializable photo record with two url strings and a photoWhen string, plus a public index field
 * that callers read and write directly, with no accessor.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;

public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mUrl;
	private String sUrl;
	private String photoWhen;
	public int index;

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getsUrl() {
		return sUrl;
	}

	public void setsUrl(String sUrl) {
		this.sUrl = sUrl;
	}

	public String getPhotoWhen() {
		return photoWhen;
	}

	public void setPhotoWhen(String photoWhen) {
		this.photoWhen = photoWhen;
	}
}
