/*
 * Mutable bean carrying a sort id, an age id and a Page. It has the same fields as
 * SearchAlbumFactor, and both ids are unvalidated strings.
 */
package com.lanrarel.qbaby.entity;

public class SearchArticleFactor {
	private String sortId;
	private String ageId;
	private Page page;

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public String getAgeId() {
		return ageId;
	}

	public void setAgeId(String ageId) {
		this.ageId = ageId;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
