/*
 * Serializable song data: title, cover url, song url and integer duration. songUrl has no setter,
 * so it stays null unless filled reflectively, such as by Gson's field-based parsing.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;

public class BabySong implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String coverUrl;
	private String songUrl;
	private int duration;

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

	public String getSongUrl() {
		return songUrl;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
