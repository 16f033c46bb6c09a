/*
 * Extends Info with a User, a tag list and a Relationship held as defaultBaby; user and tags match
 * what DatabaseHelper.insertUser and updateTags store.
 */
package com.lanrarel.qbaby.entity;

import java.util.List;

public class InfoLogin extends Info {
	private User user;
	private List<Tag> tags;
	private Relationship defaultBaby;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	public Relationship getDefaultBaby() {
		return defaultBaby;
	}

	public void setDefaultBaby(Relationship defaultBaby) {
		this.defaultBaby = defaultBaby;
	}
}
