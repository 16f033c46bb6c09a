/*
 * Holds an article's title, detail url, keyword and integer sort and age ids. keyWord has only a
 * getter, so it stays null unless set reflectively, as Gson does with fields.
 */
package com.lanrarel.qbaby.entity;

public class Article {
	private String title;
	private String detailUrl;
	private String keyWord;
	private int sortId;
	private int ageId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public int getAgeId() {
		return ageId;
	}

	public void setAgeId(int ageId) {
		this.ageId = ageId;
	}
}
