/*
 * Fetches the friend relationships and returns them in a message obtained from the inherited
 * handler.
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

public class GetFriendsRemoteTask extends BaseRemoteTask
{
	public GetFriendsRemoteTask(BaseActivity activity)
	{
		super(activity);
	}

	@Override
	public Message execTask() throws BaseException
	{
		Message message = handler.obtainMessage();
		List<Relationship> list = UrlConnect.getFriendList();
		Bundle dataBundle = new Bundle();
		ArrayList nlist = new ArrayList();
		// Adds the whole list as the single element of nlist, so "list" holds one entry, not one
		// per friend.
		nlist.add(list);
		dataBundle.putParcelableArrayList("list",nlist);
		message.setData(dataBundle);
		return message;
	}
}
