/*
 * Holds BabyNews groups with from and to date strings; the dates are kept as given text, with no
 * parsing and no check that fromDate precedes toDate.
 */
package com.lanrarel.qbaby.entity;

import java.util.List;

public class DatedBabyNews {
	private List<BabyNews> list;
	private String fromDate;
	private String toDate;

	public List<BabyNews> getList() {
		return list;
	}

	public void setList(List<BabyNews> list) {
		this.list = list;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}
}
