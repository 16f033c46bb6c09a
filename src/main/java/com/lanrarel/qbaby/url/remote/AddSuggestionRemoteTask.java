/*
 * Submits free-text content through UrlConnect.addSuggestion and answers with a message carrying
 * an empty bundle; unlike the other add tasks it needs no Context, so only the text is kept.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class AddSuggestionRemoteTask extends BaseRemoteTask {
	private String content;
	
	public AddSuggestionRemoteTask(BaseActivity baseActivity, String content) {
		super(baseActivity);
		this.content = content;
	}
	
	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();
		
		UrlConnect.addSuggestion(content);
		Bundle dataBundle = new Bundle();
		message.setData(dataBundle);
		return message;
	}
}
