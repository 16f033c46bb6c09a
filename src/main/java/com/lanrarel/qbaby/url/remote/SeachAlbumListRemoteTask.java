/*
 * Fetches one page of albums for the stored SearchAlbumFactor via UrlConnect.getAlbumList and
 * returns it in a Message from the inherited handler, with the items under "list" and the page
 * data under "page".
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.PagedAlbum;
import com.lanrarel.qbaby.entity.SearchAlbumFactor;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;

public class SeachAlbumListRemoteTask extends BaseRemoteTask {
	private SearchAlbumFactor sf;

	public SeachAlbumListRemoteTask(BaseActivity activity,
			SearchAlbumFactor sf) {
		super(activity);

		this.sf = sf;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();

		PagedAlbum object = UrlConnect.getAlbumList(sf);

		Bundle dataBundle = new Bundle();

		// The result list goes in as the only element of a new list, so a reader of "list" takes
		// element 0 to get the items.
		ArrayList nlist = new ArrayList();
		nlist.add(object.getList());
		dataBundle.putParcelableArrayList("list", nlist);
		dataBundle.putSerializable("page", object.getPage());

		message.setData(dataBundle);

		return message;
	}

}
