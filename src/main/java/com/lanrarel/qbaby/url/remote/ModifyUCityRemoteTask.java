/*
 * Sends the new city id to the server with the activity as context and returns a bare message with
 * no data of its own.
 */
package com.lanrarel.qbaby.url.remote;

import android.content.Context;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class ModifyUCityRemoteTask extends BaseRemoteTask
{
	private int cityId;
	private Context context;
	public ModifyUCityRemoteTask(BaseActivity activity,int cityId)
	{
		super(activity);
		this.cityId = cityId;
		this.context = activity;
	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		// Only a thrown BaseException marks failure; a normal return yields success.
		UrlConnect.ModifyUCity(context, cityId);
		return message;
	}
}
