/*
 * Sends the stored Relationship to UrlConnect.updateBRelation and returns a Message with an empty
 * Bundle, so the only result is whether execTask returns or throws BaseException.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class UpdateBabyRelationRemoteTask extends BaseRemoteTask {
	private Relationship r;

	public UpdateBabyRelationRemoteTask(BaseActivity activity, Relationship r) {
		super(activity);

		this.r = r;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();

		// Any return value of this call is ignored; a BaseException here stops execTask before the
		// message is built.
		UrlConnect.updateBRelation(r);

		Bundle dataBundle = new Bundle();

		message.setData(dataBundle);

		return message;
	}

}
