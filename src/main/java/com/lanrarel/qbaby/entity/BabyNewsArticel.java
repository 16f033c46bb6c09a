/*
 * Title, picture url and detail url with setters, plus watchNum, which has only a getter and so
 * stays 0 unless filled reflectively, as Gson does.
 */
package com.lanrarel.qbaby.entity;

public class BabyNewsArticel {
	private String title;
	private String picUrl;
	private String detailUrl;
	private int watchNum;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public int getWatchNum() {
		return watchNum;
	}
}
