/*
 * One row of DatabaseHelper's city table; isCity and isMuni are only set by the flags onCreate
 * adds, so both are 0 for a province.
 */
package com.lanrarel.qbaby.entity;

public class City {
	private int id;
	private String name;
	private int isCity;
	private int isMuni;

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

	public int getIsCity() {
		return isCity;
	}

	public int getIsMuni() {
		return isMuni;
	}
}
