/*
 * Runs the add-baby request for a relationship and answers with a message whose bundle is empty,
 * so only its arrival signals success; if UrlConnect.addBaby throws BaseException, execTask exits
 * before any bundle is set.
 */
package com.lanrarel.qbaby.url.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class AddBabyRemoteTask extends BaseRemoteTask {
	private Relationship relation;
	private Context context;
	
	public AddBabyRemoteTask(BaseActivity baseActivity, Relationship relation) {
		super(baseActivity);
		this.relation = relation;
		this.context = baseActivity;
	}
	
	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();
		
		UrlConnect.addBaby(context, relation);
		Bundle dataBundle = new Bundle();
		message.setData(dataBundle);
		return message;
	}
}
