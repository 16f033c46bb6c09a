/*
 * Adds a tag on the server and reports the id that addTag returned under the bundle key "id". The
 * getTags call must come after the add so that the refreshed tags include the new one.
 */
package com.lanrarel.qbaby.url.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class AddTagRemoteTask extends BaseRemoteTask {
	private Tag tag;
	private Context context;
	
	public AddTagRemoteTask(BaseActivity baseActivity, Tag tag) {
		super(baseActivity);
		this.tag = tag;
		this.context = baseActivity;
	}
	
	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();
		
		int id = UrlConnect.addTag(context, tag);
		UrlConnect.getTags(context); // rows look tags up in the local store
		Bundle dataBundle = new Bundle();
		dataBundle.putInt("id", id);
		message.setData(dataBundle);
		return message;
	}
}
