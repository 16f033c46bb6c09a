/*
 * One page of SongAlbum entries, together with the Page that gives its number, size and totals.
 */
package com.lanrarel.qbaby.entity;

import java.util.List;

public class PagedAlbum {
	private List<SongAlbum> list;
	private Page page;

	public List<SongAlbum> getList() {
		return list;
	}

	public void setList(List<SongAlbum> list) {
		this.list = list;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
