/*
 * Serializable filter bean bundling a baby id, a Page, a PhotoTime, a pair of from and to date
 * strings, a search word and a tag id. Because none of these fields is transient, a Page or
 * PhotoTime that is set must itself be serializable, or writing the object fails.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;

public class SearchFactor implements Serializable {
	private static final long serialVersionUID = 1L;
	private int babyId;
	private Page page;
	private PhotoTime time;
	/**
	 * The date bounds are kept as raw text next to the PhotoTime and are not parsed here.
	 */
	private String fromDateStr;
	private String toDateStr;
	private String word;
	/**
	 * An int cannot hold null, so an unset tagId or babyId reads as 0.
	 */
	private int tagId;

	public int getBabyId() {
		return babyId;
	}

	public void setBabyId(int babyId) {
		this.babyId = babyId;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public PhotoTime getTime() {
		return time;
	}

	public void setTime(PhotoTime time) {
		this.time = time;
	}

	public String getFromDateStr() {
		return fromDateStr;
	}

	public void setFromDateStr(String fromDateStr) {
		this.fromDateStr = fromDateStr;
	}

	public String getToDateStr() {
		return toDateStr;
	}

	public void setToDateStr(String toDateStr) {
		this.toDateStr = toDateStr;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
}
