/*
 * Serializable set of four integers, type, year, month and day, each with a getter and setter; all
 * default to 0 and are stored with no range check.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;

public class PhotoTime implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private int year;
	private int month;
	private int day;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}
}
