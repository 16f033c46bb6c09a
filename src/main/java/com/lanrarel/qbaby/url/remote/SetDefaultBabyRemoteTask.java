/*
 * Sends bid, page and the activity as a Context to UrlConnect.setDefaultBaby and returns the
 * PagedObject it gives back in a Message, with the items under "list" and the page data under
 * "page".
 */
package com.lanrarel.qbaby.url.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.PagedObject;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;

public class SetDefaultBabyRemoteTask extends BaseRemoteTask {
	int bid;
	Page page;
	/**
	 * Holds the same activity passed to the constructor, which is handed to setDefaultBaby as its
	 * first argument.
	 */
	Context context;

	public SetDefaultBabyRemoteTask(BaseActivity activity, int bid, Page page) {
		super(activity);

		this.bid = bid;
		this.page = page;
		context = activity;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();

		PagedObject object = UrlConnect.setDefaultBaby(context, bid, page);

		Bundle dataBundle = new Bundle();

		ArrayList nlist = new ArrayList();
		// As in the paged search tasks, the result list is element 0 of a one-element list, so the
		// receiver unwraps index 0.
		nlist.add(object.getList());
		dataBundle.putParcelableArrayList("list", nlist);
		dataBundle.putSerializable("page", object.getPage());

		message.setData(dataBundle);

		return message;
	}

}
