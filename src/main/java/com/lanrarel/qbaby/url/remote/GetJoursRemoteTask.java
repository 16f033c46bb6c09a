/*
 * Fetches one page of jours for the given bid and returns the items together with the page object
 * taken from the same result.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.PagedObject;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;

public class GetJoursRemoteTask extends BaseRemoteTask {
	int bid;
	Page page;

	public GetJoursRemoteTask(BaseActivity activity, int bid, Page page) {
		super(activity);
		this.bid = bid;
		this.page = page;
	}

	/**
	 * The unchecked warning covers the raw ArrayList; "list" holds a single element, the whole
	 * page of items, at index 0, while "page" carries the result's page.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();
		PagedObject object = UrlConnect.getJourList(bid, page);
		Bundle dataBundle = new Bundle();
		ArrayList nlist = new ArrayList();
		nlist.add(object.getList());
		dataBundle.putParcelableArrayList("list", nlist);
		dataBundle.putSerializable("page", object.getPage());
		message.setData(dataBundle);
		return message;
	}
}
