/*
 * Holds a food entry: title, alias, picture and detail urls, four integer bene values and a sort
 * id. alias and the bene fields have only getters, so they keep null or 0 unless filled
 * reflectively, as Gson's field-based parsing does.
 */
package com.lanrarel.qbaby.entity;

public class Food {
	private String title;
	private String alias;
	private String picUrl;
	private String detailUrl;
	private int beneMother;
	private int beneMonth;
	private int beneFeed;
	private int beneBaby;
	private int sortId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlias() {
		return alias;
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

	public int getBeneMother() {
		return beneMother;
	}

	public int getBeneMonth() {
		return beneMonth;
	}

	public int getBeneFeed() {
		return beneFeed;
	}

	public int getBeneBaby() {
		return beneBaby;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
}
