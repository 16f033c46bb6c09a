/*
 * Requests a SearchFactorList from UrlConnect.getJourSearchFactors for the stored SearchFactor and
 * returns it in a Message from the inherited handler under the key "factors".
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.SearchFactor;
import com.lanrarel.qbaby.entity.SearchFactorList;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class SeachJourFactorsRemoteTask extends BaseRemoteTask {
	SearchFactor factor;

	public SeachJourFactorsRemoteTask(BaseActivity activity,
			SearchFactor factor) {
		super(activity);

		this.factor = factor;
	}

	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();

		SearchFactorList factors = UrlConnect.getJourSearchFactors(factor);

		Bundle dataBundle = new Bundle();
		// Stored with putSerializable, so the receiver reads it back with getSerializable and
		// casts it to SearchFactorList; no page data is sent.
		dataBundle.putSerializable("factors", factors);

		message.setData(dataBundle);

		return message;
	}

}
