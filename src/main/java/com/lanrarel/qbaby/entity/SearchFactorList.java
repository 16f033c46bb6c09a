/*
 * Serializable pair of lists: search words and Tag objects. The setters keep the caller's lists by
 * reference, so later changes to them show through the getters.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;
import java.util.List;

public class SearchFactorList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> words;
	private List<Tag> tags;

	public List<String> getWords() {
		return words;
	}

	public void setWords(List<String> words) {
		this.words = words;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}
}
