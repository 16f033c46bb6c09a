/*
 * Holds an ad's name, picture url, link url and integer type; DatabaseHelper stores each ad as
 * JSON filed under its type as text.
 */
package com.lanrarel.qbaby.entity;

public class Ad {
	private String name;
	private String picUrl;
	private String url;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
