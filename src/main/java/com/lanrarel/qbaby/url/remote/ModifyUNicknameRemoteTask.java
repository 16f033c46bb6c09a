/*
 * Sends a new nickname with the activity as context; the returned message carries no data beyond
 * the status RemoteExecution adds.
 */
package com.lanrarel.qbaby.url.remote;

import android.content.Context;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class ModifyUNicknameRemoteTask extends BaseRemoteTask
{
	private String nickname;
	private Context context;
	public ModifyUNicknameRemoteTask(BaseActivity activity,String nickname)
	{
		super(activity);
		this.nickname = nickname;
		this.context = activity;
	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		// A BaseException thrown here becomes a failure reply carrying its message and code.
		UrlConnect.ModifyUNickname(context, nickname);
		return message;
	}
}
