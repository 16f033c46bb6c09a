/*
 * Fetches one baby's relationship record by id and returns it as a Serializable under "relation",
 * so Relationship must implement Serializable for this to compile.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class GetBInfoRemoteTask extends BaseRemoteTask {
	private int bid;
	
	public GetBInfoRemoteTask(BaseActivity baseActivity, int bid) {
		super(baseActivity);
		this.bid = bid;
	}
	
	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();
		
		Relationship r = UrlConnect.getBaby(bid);
		Bundle dataBundle = new Bundle();
		dataBundle.putSerializable("relation", r);
		message.setData(dataBundle);
		return message;
	}
}
