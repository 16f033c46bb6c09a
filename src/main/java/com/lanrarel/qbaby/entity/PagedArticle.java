/*
 * One page of Article entries, together with the Page that gives its number, size and totals.
 */
package com.lanrarel.qbaby.entity;

import java.util.List;

public class PagedArticle {
	private List<Article> list;
	private Page page;

	public List<Article> getList() {
		return list;
	}

	public void setList(List<Article> list) {
		this.list = list;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
