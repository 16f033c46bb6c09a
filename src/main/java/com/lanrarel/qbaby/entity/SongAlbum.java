/*
 * Serializable bean for one song album, with an int id, a title, a cover URL string and an int
 * sortId. All its fields are ints or strings, so serialization needs nothing more.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;

public class SongAlbum implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String coverUrl;
	/**
	 * This sortId is an int, while the search factor classes carry their sort ids as strings.
	 */
	private int sortId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
}
