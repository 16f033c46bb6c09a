/*
 * Sends the sex value with the activity as context and returns a bare message, so success or
 * failure is all the caller learns.
 */
package com.lanrarel.qbaby.url.remote;

import android.content.Context;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class ModifyUSexRemoteTask extends BaseRemoteTask
{
	/**
	 * Passed to UrlConnect.ModifyUSex unchanged.
	 */
	private int sex;
	private Context context;
	public ModifyUSexRemoteTask(BaseActivity activity,int sex)
	{
		super(activity);
		this.sex = sex;
		this.context = activity;
	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		UrlConnect.ModifyUSex(context, sex);
		return message;
	}
}
