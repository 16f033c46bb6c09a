/*
 * Sends the search factor to the server and returns the resulting SearchFactorList under
 * "factors".
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.SearchFactor;
import com.lanrarel.qbaby.entity.SearchFactorList;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class GetJourTagsRemoteTask extends BaseRemoteTask
{
	/**
	 * The search factor given at construction, passed unchanged to UrlConnect.getJourTags when the
	 * task runs.
	 */
	SearchFactor factor;

	public GetJourTagsRemoteTask(BaseActivity activity, SearchFactor factor)
	{
		super(activity);
		this.factor = factor;
	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		SearchFactorList factors = UrlConnect.getJourTags(factor);
		Bundle dataBundle = new Bundle();
		// Stored as Serializable, so readers use getSerializable and cast back to
		// SearchFactorList.
		dataBundle.putSerializable("factors", factors);
		message.setData(dataBundle);
		return message;
	}
}
