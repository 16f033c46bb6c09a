/*
 * Serializable tag bean with an id, a name, an fId and a userId. TagUtil treats the tags from
 * getSelfTags as the top level and gets each one's children from getSubTags by its id.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;

public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int fId;
	private int userId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getfId() {
		return fId;
	}

	public void setfId(int fId) {
		this.fId = fId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
