/*
 * Mutable bean with a search word, a string sort id and a Page. Unlike the album and article
 * factors, it has no age id.
 */
package com.lanrarel.qbaby.entity;

public class SearchFoodFactor {
	private String word;
	private String sortId;
	private Page page;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
