/*
 * Fetches a dated set of baby news for a search factor and packs the list and its date range into
 * a handler message that RemoteExecution delivers.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.DatedBabyNews;
import com.lanrarel.qbaby.entity.SearchNewsFactor;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;

public class GetBabyNewsListRemoteTask extends BaseRemoteTask
{
	private SearchNewsFactor sf;
	
	public GetBabyNewsListRemoteTask(BaseActivity activity,SearchNewsFactor sf)
	{
		super(activity);
		this.sf = sf;

	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		DatedBabyNews object = UrlConnect.getBabyNewsList(sf);
		Bundle dataBundle = new Bundle();
		ArrayList nlist = new ArrayList();
		// The "list" entry is a one-element ArrayList whose single element is the whole news list,
		// so readers take element 0 to get the items.
		nlist.add(object.getList());
		dataBundle.putParcelableArrayList("list",nlist);
		dataBundle.putString("toDate",object.getToDate());
		dataBundle.putString("fromDate",object.getFromDate());
		message.setData(dataBundle);
		return message;
	}
}
