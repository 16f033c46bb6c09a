/*
 * One page of Food entries, together with the Page that gives its number, size and totals.
 */
package com.lanrarel.qbaby.entity;

import java.util.List;

public class PagedFood {
	private List<Food> list;
	private Page page;

	public List<Food> getList() {
		return list;
	}

	public void setList(List<Food> list) {
		this.list = list;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
