/*
 * Runs a RemoteTask on a new thread, optionally behind a progress dialog, and hands the reply to
 * the task's sendMessage. Success replies get status "success"; failures get status "failure" plus
 * eInfo, and also eCode when the error is a BaseException.
 */
package com.lanrarel.qbaby.url.remote;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.view.MyProgrssDialog;

public class RemoteExecution
{
	private Activity activity;
	private MyProgrssDialog m_Dialog;
	private RemoteTask task;
	private boolean isProgressDialog;

	public RemoteExecution(Activity activity, RemoteTask task)
	{
		this.activity = activity;
		this.task = task;
		this.isProgressDialog = true;
	}
	
	public RemoteExecution(Activity activity, RemoteTask task, boolean isProgressDialog)
	{
		this.activity = activity;
		this.task = task;
		this.isProgressDialog = isProgressDialog;
	}

	public void execute()
	{
		// The dialog is created lazily, shown before the thread starts, and kept open when the
		// user touches outside it.
		if (isProgressDialog == true)
		{
			if (m_Dialog == null)
			{
				m_Dialog = MyProgrssDialog.createProgrssDialog(activity);
			}
			m_Dialog.show();
			m_Dialog.setCanceledOnTouchOutside(false);
		}
		new Thread()
		{
			public void run()
			{
				try
				{
					Message message = task.execTask();
					Bundle data = message.getData();
					if (data == null)
					{
						data = new Bundle();
						message.setData(data);
					}
					data.putString("status", "success");
					task.sendMessage(message);
				}
				catch (BaseException be)
				{
					// Failure replies use a new Message rather than one obtained from the task's
					// handler.
					Message message = new Message();
					Bundle data = new Bundle();
					data.putString("status", "failure");
					data.putString("eInfo", be.getMessage());
					data.putString("eCode", be.getMessageCode());
					message.setData(data);
					task.sendMessage(message);
				}
				catch (Exception e)
				{
					e.printStackTrace();

					Message message = new Message();
					Bundle data = new Bundle();
					data.putString("status", "failure");
					// Any other exception gets a fixed user-facing text and no eCode.
					data.putString("eInfo", "网络不给力，请稍后再试！");
					message.setData(data);
					task.sendMessage(message);
				}
				finally
				{
					if (m_Dialog != null)
					{
						m_Dialog.dismiss();
						// Clearing the field means the next execute on this object builds a new
						// dialog.
						m_Dialog = null;
					}
				}
			}

		}.start();
	}
}
