/*
 * Fetches the baby list and returns it in the message bundle under "list".
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;
import java.util.List;

public class GetBabiesRemoteTask extends BaseRemoteTask {
	
	public GetBabiesRemoteTask(BaseActivity baseActivity) {
		super(baseActivity);
	}
	
	@Override
	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();
		
		List<Relationship> oList = UrlConnect.getBabyList();
		Bundle dataBundle = new Bundle();
		// The list is wrapped as the one element of a raw ArrayList, so "list" holds a single
		// entry that is itself the full list of relationships.
		ArrayList nlist = new ArrayList();
		nlist.add(oList);
		dataBundle.putParcelableArrayList("list", nlist);
		message.setData(dataBundle);
		return message;
	}
}
