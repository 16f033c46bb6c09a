/*
 * RemoteExecution calls execTask on a worker thread, then passes its result to sendMessage.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Message;

import com.lanrarel.qbaby.url.BaseException;

public interface RemoteTask
{
	Message execTask() throws BaseException;
	void sendMessage(final Message message);


}
