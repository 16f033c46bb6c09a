/*
 * Sends bid to UrlConnect.needInviting and returns its integer result under "needInvite".
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class GetNeedInvitingRemoteTask extends BaseRemoteTask
{
	/**
	 * Id sent with the request, fixed at construction.
	 */
	private int bid;
	public GetNeedInvitingRemoteTask(BaseActivity activity,int bid)
	{
		super(activity);
		this.bid = bid;
	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		int need = UrlConnect.needInviting(bid);
		Bundle dataBundle = new Bundle();
		// Receivers read it with getInt, which gives 0 if the key is absent.
		dataBundle.putInt("needInvite",need);
		message.setData(dataBundle);
		return message;
	}
}
