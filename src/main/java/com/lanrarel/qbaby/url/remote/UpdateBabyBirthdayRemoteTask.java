/*
 * Sends the stored Baby to UrlConnect.updateBBirthday and returns a Message with an empty Bundle,
 * so success is signalled only by execTask returning instead of throwing BaseException.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class UpdateBabyBirthdayRemoteTask extends BaseRemoteTask {
	private Baby baby;

	public UpdateBabyBirthdayRemoteTask(BaseActivity activity, Baby baby) {
		super(activity);

		this.baby = baby;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();

		UrlConnect.updateBBirthday(baby);

		Bundle dataBundle = new Bundle();

		// Set even though empty, so the message carries a Bundle the receiver can read.
		message.setData(dataBundle);

		return message;
	}

}
