/*
 * Sends a code with the activity as context and returns the Baby the server answers with under
 * "baby".
 */
package com.lanrarel.qbaby.url.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class IsInventLegalRemoteTask extends BaseRemoteTask
{
	private String code ;
	private Context context;
	public IsInventLegalRemoteTask(BaseActivity activity,String code)
	{
		super(activity);
		this.code = code;
		// Activity kept for UrlConnect.sendInventCode, which receives it along with the code.
		this.context = activity;
	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		Baby baby = UrlConnect.sendInventCode(context,code);
		Bundle dataBundle = new Bundle();
		// Stored as Serializable; receivers cast the getSerializable result back to Baby.
		dataBundle.putSerializable("baby",baby);
		message.setData(dataBundle);
		return message;
	}
}
