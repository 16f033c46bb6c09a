/*
 * Fetches recommended baby news articles and returns them nested under "list" for the receiving
 * handler.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.BabyNewsArticel;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;
import java.util.List;

public class GetRecommendBabyNewsRemoteTask extends BaseRemoteTask
{
	public GetRecommendBabyNewsRemoteTask(BaseActivity activity)
	{
		super(activity);
	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		List<BabyNewsArticel> list = UrlConnect.getRecommendBabyNews();
		Bundle dataBundle = new Bundle();
		ArrayList nlist = new ArrayList();
		// As with the other list tasks, the bundle's "list" holds a single element: the full
		// article list returned by UrlConnect.
		nlist.add(list);
		dataBundle.putParcelableArrayList("list",nlist);
		message.setData(dataBundle);
		return message;
	}
}
