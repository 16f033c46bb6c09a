/*
 * Pairs a list of JourComment entries with the list of users who praised; both stay null until
 * set.
 */
package com.lanrarel.qbaby.entity;

import java.util.List;

public class CommentPraise {
	private List<JourComment> comments;
	private List<User> praises;

	public List<JourComment> getComments() {
		return comments;
	}

	public void setComments(List<JourComment> comments) {
		this.comments = comments;
	}

	public List<User> getPraises() {
		return praises;
	}

	public void setPraises(List<User> praises) {
		this.praises = praises;
	}
}
