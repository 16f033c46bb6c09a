/*
 * Serializable holder for a baby's id, nickname, birthday string, portrait url, integer isFemale
 * value and record count, each with a getter and setter.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;

public class Baby implements Serializable {
	/**
	 * A fixed version id, so Java serialization does not derive one from the class shape and
	 * earlier serialized forms stay readable.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String nickname;
	private String birthday;
	private String portraitUrl;
	private int isFemale;
	private int recordNum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public int getIsFemale() {
		return isFemale;
	}

	public void setIsFemale(int isFemale) {
		this.isFemale = isFemale;
	}

	public int getRecordNum() {
		return recordNum;
	}

	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}
}
