/*
 * Fetches the code from UrlConnect.getInventCode and returns it under the key "code".
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class GetInventRemoteTask extends BaseRemoteTask
{

	public GetInventRemoteTask(BaseActivity activity)
	{
		super(activity);
	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		String code = UrlConnect.getInventCode();
		Bundle dataBundle = new Bundle();
		// Receivers read the string under "code"; the task neither checks nor alters it.
		dataBundle.putString("code",code);
		message.setData(dataBundle);
		return message;
	}
}
