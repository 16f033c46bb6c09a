/*
 * Pairs a date string with the BabyNewsArticel entries under it; the list stays null until set.
 */
package com.lanrarel.qbaby.entity;

import java.util.List;

public class BabyNews {
	private String dateStr;
	private List<BabyNewsArticel> list;

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public List<BabyNewsArticel> getList() {
		return list;
	}

	public void setList(List<BabyNewsArticel> list) {
		this.list = list;
	}
}
