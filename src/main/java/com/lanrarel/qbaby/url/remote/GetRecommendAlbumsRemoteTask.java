/*
 * Fetches the recommended song albums and returns them nested under "list" in a handler message.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.SongAlbum;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;
import java.util.List;

public class GetRecommendAlbumsRemoteTask extends BaseRemoteTask {
	public GetRecommendAlbumsRemoteTask(BaseActivity activity) {
		super(activity);
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();
		List<SongAlbum> list = UrlConnect.getRecommendAlbumList();
		Bundle dataBundle = new Bundle();
		ArrayList nlist = new ArrayList();
		// The whole album list becomes the only element of nlist, so "list" has size one and the
		// albums sit at index 0.
		nlist.add(list);
		dataBundle.putParcelableArrayList("list", nlist);
		message.setData(dataBundle);
		return message;
	}
}
