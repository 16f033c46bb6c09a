/*
 * Paging state in which pageNum starts at 1 and pageSize at 10, while both totals stay 0 until
 * set. Nothing here recomputes totalPageCount from totalCount and pageSize, so the two must be set
 * together to agree.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;

public class Page implements Serializable {
	private static final long serialVersionUID = 1L;
	private int pageNum = 1;
	private int pageSize = 10;
	private int totalCount;
	private int totalPageCount;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}
}
