/*
 * Fetches the PhotoTime list from UrlConnect.getPhotoDays for the stored SearchFactor and returns
 * it in a Message under "list"; unlike the paged tasks, no "page" entry is added.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.PhotoTime;
import com.lanrarel.qbaby.entity.SearchFactor;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;
import java.util.List;

public class SeachPhotoDayRemoteTask extends BaseRemoteTask {
	SearchFactor factor;

	public SeachPhotoDayRemoteTask(BaseActivity activity,
			SearchFactor factor) {
		super(activity);

		this.factor = factor;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();

		List<PhotoTime> list = UrlConnect.getPhotoDays(factor);

		Bundle dataBundle = new Bundle();

		// The fetched list is wrapped as the single element of nlist, so the receiver gets the
		// PhotoTime list at index 0.
		ArrayList nlist = new ArrayList();
		nlist.add(list);
		dataBundle.putParcelableArrayList("list", nlist);

		message.setData(dataBundle);

		return message;
	}

}
