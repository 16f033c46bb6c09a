/*
 * Runs a hotword search with the stored SearchKnowledgeFactor via UrlConnect.searchHotwordList and
 * returns the resulting PagedArticle in a Message, with its items under "list" and its page data
 * under "page".
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.PagedArticle;
import com.lanrarel.qbaby.entity.SearchKnowledgeFactor;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;

public class SeachHotwordListRemoteTask extends BaseRemoteTask {
	private SearchKnowledgeFactor sf;

	public SeachHotwordListRemoteTask(BaseActivity activity,
	        SearchKnowledgeFactor sf) {
		super(activity);

		this.sf = sf;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();

		PagedArticle object = UrlConnect.searchHotwordList(sf);

		Bundle dataBundle = new Bundle();

		// Wrapping the item list as element 0 of a one-element list keeps the same "list" layout
		// as the album, food and wiki search tasks.
		ArrayList nlist = new ArrayList();
		nlist.add(object.getList());
		dataBundle.putParcelableArrayList("list", nlist);
		dataBundle.putSerializable("page", object.getPage());

		message.setData(dataBundle);

		return message;
	}

}
