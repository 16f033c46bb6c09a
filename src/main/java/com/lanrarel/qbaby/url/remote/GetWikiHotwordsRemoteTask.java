/*
 * Fetches the wiki hot words for an age id and returns them as a plain string list under "list".
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;

public class GetWikiHotwordsRemoteTask extends BaseRemoteTask
{
	/**
	 * Age id sent with the request, fixed at construction.
	 */
	private int ageId;
	public GetWikiHotwordsRemoteTask(BaseActivity activity,int ageId)
	{
		super(activity);
		this.ageId = ageId;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		ArrayList<String> list = UrlConnect.getWikiHotwordList(ageId);
		Bundle dataBundle = new Bundle();
		// Stored directly, not nested, so "list" holds the words themselves.
		dataBundle.putStringArrayList("list",list);
		message.setData(dataBundle);
		return message;
	}
}
