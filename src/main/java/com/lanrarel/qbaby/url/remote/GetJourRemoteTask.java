/*
 * Fetches one jour by its id and returns it as a serializable extra under "jour".
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class GetJourRemoteTask extends BaseRemoteTask {
	long jid;

	public GetJourRemoteTask(BaseActivity activity, long jid) {
		super(activity);
		this.jid = jid;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();
		// Unlike the other tasks here, this reply sets what to 100, so receivers can switch on it;
		// the rest leave what as obtained.
		message.what = 100;
		Jour jour = UrlConnect.getJour(jid);
		Bundle dataBundle = new Bundle();
		dataBundle.putSerializable("jour", jour);
		message.setData(dataBundle);
		return message;
	}
}
