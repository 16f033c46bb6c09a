/*
 * One page of Jour entries, together with the Page that gives its number, size and totals.
 */
package com.lanrarel.qbaby.entity;

import java.util.List;

public class PagedObject {
	private List<Jour> list;
	private Page page;

	public List<Jour> getList() {
		return list;
	}

	public void setList(List<Jour> list) {
		this.list = list;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
