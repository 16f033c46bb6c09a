/*
 * Makes no network call; it only returns a message whose bundle marks the request as getversion
 * for the receiving handler to act on.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;

public class GetVersionRemoteTask extends BaseRemoteTask {
	public GetVersionRemoteTask(BaseActivity activity) {
		super(activity);
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();
		Bundle dataBundle = new Bundle();
		dataBundle.putString("request", "getversion");
		message.setData(dataBundle);
		return message;
	}
}
