/*
 * Fetches the PhotoTime list from UrlConnect.getPhotoMonths for the stored SearchFactor and
 * returns it in a Message under "list", with no page entry.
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

public class SeachPhotoMonthRemoteTask extends BaseRemoteTask {
	SearchFactor factor;

	public SeachPhotoMonthRemoteTask(BaseActivity activity,
			SearchFactor factor) {
		super(activity);

		this.factor = factor;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();

		// Any BaseException from this call propagates out of execTask, so the message obtained
		// above is returned only when the fetch succeeds.
		List<PhotoTime> list = UrlConnect.getPhotoMonths(factor);

		Bundle dataBundle = new Bundle();

		ArrayList nlist = new ArrayList();
		nlist.add(list);
		dataBundle.putParcelableArrayList("list", nlist);

		message.setData(dataBundle);

		return message;
	}

}
