/*
 * Mutable bean holding only a search word and a Page, with no sort or age filter.
 */
package com.lanrarel.qbaby.entity;

public class SearchKnowledgeFactor {
	private String word;
	private Page page;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
