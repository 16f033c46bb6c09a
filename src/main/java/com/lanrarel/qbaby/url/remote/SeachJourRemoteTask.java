/*
 * Fetches a PagedObject from UrlConnect.getJourList for the stored SearchFactor and returns it in
 * a Message, with the items under "list" and the page data under "page".
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.PagedObject;
import com.lanrarel.qbaby.entity.SearchFactor;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;

public class SeachJourRemoteTask extends BaseRemoteTask {
	SearchFactor factor;

	public SeachJourRemoteTask(BaseActivity activity, SearchFactor factor) {
		super(activity);

		this.factor = factor;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();

		PagedObject object = UrlConnect.getJourList(factor);

		Bundle dataBundle = new Bundle();

		// The items travel as element 0 of a one-element list, and a reader of "list" must unwrap
		// that element before use; the page value is put separately with putSerializable.
		ArrayList nlist = new ArrayList();
		nlist.add(object.getList());
		dataBundle.putParcelableArrayList("list", nlist);
		dataBundle.putSerializable("page", object.getPage());

		message.setData(dataBundle);

		return message;
	}

}
