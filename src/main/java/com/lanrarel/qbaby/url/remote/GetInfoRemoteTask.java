/*
 * Runs the info request with the activity as context and returns an empty bundle, so the reply
 * carries only the status RemoteExecution adds.
 */
package com.lanrarel.qbaby.url.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class GetInfoRemoteTask extends BaseRemoteTask
{
	/**
	 * The activity passed to the constructor, kept for UrlConnect.getInfo.
	 */
	private Context context;

	public GetInfoRemoteTask(BaseActivity activity)
	{
		super(activity);
		this.context = activity;
	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		UrlConnect.getInfo(context);
		Bundle dataBundle = new Bundle();
		message.setData(dataBundle);
		return message;
	}
}
