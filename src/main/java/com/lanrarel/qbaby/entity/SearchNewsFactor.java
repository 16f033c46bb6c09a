/*
 * Mutable bean holding a from date and a to date as plain strings, with no format enforced or
 * parsed here.
 */
package com.lanrarel.qbaby.entity;

public class SearchNewsFactor {
	private String fromDate;
	private String toDate;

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
