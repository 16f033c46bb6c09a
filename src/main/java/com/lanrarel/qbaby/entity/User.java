/*
 * Serializable user record. It holds a login name and password, a nickname and portrait URL, an
 * int gender flag, three pairs of third-party id and name strings, an Area, a default baby id, and
 * int level, scores and jourNum counters. Every field has a plain getter and setter, with no
 * validation and no derived values.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	/**
	 * Stored exactly as given. Because the field is not transient, it is included whenever the
	 * object is serialized.
	 */
	private String password;
	private String nickname;
	private String portraitUrl;
	/**
	 * This is an int, not a boolean, and the code here does not restrict its range.
	 */
	private int isFemale;
	private String qqId;
	private String qqName;
	private String weixinId;
	private String weixinName;
	private String sinaId;
	private String sinaName;
	/**
	 * When set, the Area must itself be serializable, because it is written out with the User.
	 */
	private Area area;
	/**
	 * Reads 0 until set, as do level, scores and jourNum.
	 */
	private int defaultBabyId;
	private int level;
	private int scores;
	private int jourNum;

	/**
	 * Leaves every reference field null and every int zero, so callers fill in fields before
	 * reading them.
	 */
	public User() {
	}

	/**
	 * Sets only the id, and all other fields keep their null or zero defaults.
	 */
	public User(int id) {
		this.id = id;
	}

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String getQqId() {
		return qqId;
	}

	public void setQqId(String qqId) {
		this.qqId = qqId;
	}

	public String getQqName() {
		return qqName;
	}

	public void setQqName(String qqName) {
		this.qqName = qqName;
	}

	public String getWeixinId() {
		return weixinId;
	}

	public void setWeixinId(String weixinId) {
		this.weixinId = weixinId;
	}

	public String getWeixinName() {
		return weixinName;
	}

	public void setWeixinName(String weixinName) {
		this.weixinName = weixinName;
	}

	public String getSinaId() {
		return sinaId;
	}

	public void setSinaId(String sinaId) {
		this.sinaId = sinaId;
	}

	public String getSinaName() {
		return sinaName;
	}

	public void setSinaName(String sinaName) {
		this.sinaName = sinaName;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public int getDefaultBabyId() {
		return defaultBabyId;
	}

	public void setDefaultBabyId(int defaultBabyId) {
		this.defaultBabyId = defaultBabyId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getScores() {
		return scores;
	}

	public void setScores(int scores) {
		this.scores = scores;
	}

	public int getJourNum() {
		return jourNum;
	}

	public void setJourNum(int jourNum) {
		this.jourNum = jourNum;
	}
}
