/*
 * Fetches the news list and returns it nested under "list" in a message from the inherited
 * handler.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.News;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;
import java.util.List;

public class GetNewsRemoteTask extends BaseRemoteTask
{
	public GetNewsRemoteTask(BaseActivity activity)
	{
		super(activity);
	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		List<News> list = UrlConnect.getNews();
		Bundle dataBundle = new Bundle();
		ArrayList nlist = new ArrayList();
		// nlist ends with one element, the whole News list, so readers unwrap index 0 rather than
		// iterating "list" directly.
		nlist.add(list);
		dataBundle.putParcelableArrayList("list",nlist);
		message.setData(dataBundle);
		return message;
	}
}
