/*
 * Loads account data at start-up. If the local database records a logged-in user, it logs in again
 * with that stored user; otherwise it fetches the general info. It then reports the login state
 * under "isLogin".
 */
package com.lanrarel.qbaby.url.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

public class FirstLoginRemoteTask extends BaseRemoteTask {
	private DatabaseHelper db;
	private Context context;
	public FirstLoginRemoteTask(BaseActivity baseActivity) {
		super(baseActivity);
		context = baseActivity;
		db = new DatabaseHelper(context);
	}
	
	@Override
	public Message execTask() throws BaseException {
		getInfo();
		Message message = handler.obtainMessage();
		Bundle dataBundle = new Bundle();
		// isLogin is read again after getInfo, so the flag reflects the database as it stands
		// after those calls, not the earlier check.
		dataBundle.putBoolean("isLogin", db.isLogin());
		message.setData(dataBundle);
		return message;
	}

	/**
     * 获取所有信息
     */
    private void getInfo() throws BaseException { 
        if(db.isLogin()) {
            User u = db.getUser();
            UrlConnect.loginWithInfo(context, u);
        } else {
            UrlConnect.getInfo(context);
        }
    }
}
