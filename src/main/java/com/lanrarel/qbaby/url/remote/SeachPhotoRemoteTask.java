/*
 * Fetches a list of Photo items from UrlConnect.getPhotoList for the stored SearchFactor and
 * returns it in a Message under the key "list", without page data.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.Photo;
import com.lanrarel.qbaby.entity.SearchFactor;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;
import java.util.List;

public class SeachPhotoRemoteTask extends BaseRemoteTask {
	SearchFactor factor;

	public SeachPhotoRemoteTask(BaseActivity activity, SearchFactor factor) {
		super(activity);

		this.factor = factor;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();

		List<Photo> list = UrlConnect.getPhotoList(factor);

		Bundle dataBundle = new Bundle();

		// Element 0 of this one-element list is the whole Photo list, so readers of "list" unwrap
		// it rather than treating each entry as a photo.
		ArrayList nlist = new ArrayList();
		nlist.add(list);
		dataBundle.putParcelableArrayList("list", nlist);

		message.setData(dataBundle);

		return message;
	}

}
