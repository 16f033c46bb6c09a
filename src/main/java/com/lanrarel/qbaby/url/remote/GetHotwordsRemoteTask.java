/*
 * Fetches the hot search words and returns them as a string list under "list".
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;

public class GetHotwordsRemoteTask extends BaseRemoteTask
{

	public GetHotwordsRemoteTask(BaseActivity activity)
	{
		super(activity);
	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		ArrayList<String> list = UrlConnect.getHotwordList();
		Bundle dataBundle = new Bundle();
		// Unlike the list tasks that nest their result, the strings are stored directly, so
		// readers get the words themselves from "list".
		dataBundle.putStringArrayList("list",list);
		message.setData(dataBundle);
		return message;
	}
}
