/*
 * Logs in with the given user and replies with the shared login flag as read after the call
 * returns.
 */
package com.lanrarel.qbaby.url.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.util.ParameterConfig;

public class LoginRemoteTask extends BaseRemoteTask {
	private User user;
	private Context context;
	public LoginRemoteTask(BaseActivity activity,User user) {
		super(activity);
		this.user = user;
		this.context = activity;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();
		UrlConnect.loginWithInfo(context,user);
		
		Bundle dataBundle = new Bundle();
		// Reads ParameterConfig.isLogin only after loginWithInfo returns, so the reply reflects
		// whatever that call left in the shared static flag rather than the state before login.
		dataBundle.putBoolean("isLogin",ParameterConfig.isLogin);
		message.setData(dataBundle);
		return message;
	}
}
