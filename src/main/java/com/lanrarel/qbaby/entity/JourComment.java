/*
 * Holds one comment: a long jId of the same type as Jour's id, its text, the posting User and a
 * createTime string, each with a getter and setter.
 */
package com.lanrarel.qbaby.entity;

public class JourComment {
	private long jId;
	private String content;
	private User user;
	private String createTime;

	public long getjId() {
		return jId;
	}

	public void setjId(long jId) {
		this.jId = jId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
