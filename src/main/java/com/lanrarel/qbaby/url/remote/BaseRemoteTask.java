/*
 * Base for the remote tasks: execTask builds a result message from the task's handler, and
 * sendMessage posts it back so the handler routes it to the owning activity. Subclasses override
 * execTask; the default returns an empty message.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;

public class BaseRemoteTask implements RemoteTask {

	private BaseActivity activity;

	public BaseRemoteTask(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	/**
	 * 执行任务
	 * 需要Override
	 */
	@Override
	public Message execTask() throws BaseException {
		return handler.obtainMessage();
	}

	/**
	 * Toast显示消息
	 * 
	 * @param msg
	 */
	public void DisplayToast(String msg) {
		Toast toast = Toast.makeText(this.activity, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 400);
		toast.show();
	}
	
	/**
	 * 消息处理：按status分发成功或失败
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The bundle must hold a "status" string; a missing one makes getString return null
			// and this call throw. Any value other than "success", in any letter case, goes to the
			// failure path.
			if (msg.getData().getString("status")
					.equalsIgnoreCase("success")) {
				activity.handleMessage(msg);
			} else {
				activity.handleMessageOfFailure(msg);
			}
		}
	};
	
	@Override
	public void sendMessage(Message message){
		handler.sendMessage(message);
	}
}
