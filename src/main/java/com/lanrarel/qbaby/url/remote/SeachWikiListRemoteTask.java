/*
 * Fetches one page of articles from UrlConnect.getArticleList for the stored SearchArticleFactor
 * and returns it in a Message, with the items under "list" and the page data under "page".
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.PagedArticle;
import com.lanrarel.qbaby.entity.SearchArticleFactor;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;

public class SeachWikiListRemoteTask extends BaseRemoteTask {
	private SearchArticleFactor sf;

	public SeachWikiListRemoteTask(BaseActivity activity,
			SearchArticleFactor sf) {
		super(activity);

		this.sf = sf;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();

		PagedArticle object = UrlConnect.getArticleList(sf);

		Bundle dataBundle = new Bundle();

		// The article list becomes element 0 of a one-element list, and getPage is stored beside
		// it under "page", matching the other paged search tasks.
		ArrayList nlist = new ArrayList();
		nlist.add(object.getList());
		dataBundle.putParcelableArrayList("list", nlist);
		dataBundle.putSerializable("page", object.getPage());

		message.setData(dataBundle);

		return message;
	}

}
