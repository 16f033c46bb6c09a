/*
 * Fetches one page of foods for the stored SearchFoodFactor via UrlConnect.getFoodList and returns
 * it in a Message from the inherited handler, with the items under "list" and the page data under
 * "page".
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.PagedFood;
import com.lanrarel.qbaby.entity.SearchFoodFactor;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;

public class SeachFoodListRemoteTask extends BaseRemoteTask {
	private SearchFoodFactor sf;

	public SeachFoodListRemoteTask(BaseActivity activity,
			SearchFoodFactor sf) {
		super(activity);

		this.sf = sf;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();

		// A BaseException from this call leaves execTask before the message gets any data, so no
		// message is returned.
		PagedFood object = UrlConnect.getFoodList(sf);

		Bundle dataBundle = new Bundle();

		ArrayList nlist = new ArrayList();
		nlist.add(object.getList());
		dataBundle.putParcelableArrayList("list", nlist);
		dataBundle.putSerializable("page", object.getPage());

		message.setData(dataBundle);

		return message;
	}

}
