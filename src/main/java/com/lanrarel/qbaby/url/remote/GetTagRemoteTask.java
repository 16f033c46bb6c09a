/*
 * Runs the tag request with the activity as context and replies with getTag set to 1 instead of
 * the tags themselves.
 */
package com.lanrarel.qbaby.url.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class GetTagRemoteTask extends BaseRemoteTask
{
	private Context context;
	public GetTagRemoteTask(BaseActivity activity)
	{
		super(activity);
		this.context = activity;
	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		UrlConnect.getTags(context);
		Bundle dataBundle = new Bundle();
		// The flag is fixed at 1 and is reached only if getTags returned without throwing.
		dataBundle.putInt("getTag", 1);
		message.setData(dataBundle);
		return message;
	}
}
