/*
 * Builds and holds the one request envelope that every outgoing call reuses, and wraps a shared
 * Gson instance that turns objects into JSON and replies back into objects. The envelope is
 * created lazily, with an account block filled from device facts. The static getters and setters
 * all read or write that same account, so values set once, such as the user name, password or id,
 * ride along on every later request. Content is attached per request with setRqtMsgContent before
 * getString serializes the message.
 */
package com.lanrarel.qbaby.url;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanrarel.qbaby.QBabyApplication;
import com.lanrarel.qbaby.url.json.RpsMsg;
import com.lanrarel.qbaby.url.json.RqtMsg;
import com.lanrarel.qbaby.url.json.RqtMsgAccount;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class JsonUtil {
	private final static Gson gson = new Gson();
	/**
	 * Created lazily on first use and never reset within this class, so every caller shares the
	 * same instance.
	 */
	private static RqtMsg rqtMsg;
	
	public static RqtMsg getRqtMsgObject() {
		if(rqtMsg == null) {
			rqtMsg = new RqtMsg();
			RqtMsgAccount account = new RqtMsgAccount();
			TelephonyManager mTelephonyMgr = QBabyApplication.getInstance().getTelephonyManager();
			account.setOrigin("client_androId");
			account.setVersion("1.1.5");
			account.setModel(Build.MODEL);
			// Reads the device id through the application's TelephonyManager, so QBabyApplication
			// must be initialized before the first call.
			account.setDeviceId(mTelephonyMgr.getDeviceId());
			rqtMsg.setAccount(account);
		} else {
			// Rebuilds only the account block if it was cleared, keeping the rest of the existing
			// envelope.
			if(rqtMsg.getAccount() == null) {
				RqtMsgAccount account = new RqtMsgAccount();
				TelephonyManager mTelephonyMgr = QBabyApplication.getInstance().getTelephonyManager();
				account.setOrigin("client_androId");
				account.setVersion("1.1.5");
				account.setModel(Build.MODEL);
				account.setDeviceId(mTelephonyMgr.getDeviceId());
				rqtMsg.setAccount(account);
			}
		}
		return rqtMsg;
	}
	
	public static RqtMsg getRqtMsgObject(String action) {
		RqtMsg msg = getRqtMsgObject();
		// The action is written into the shared account, so every holder of the envelope sees the
		// new action.
		msg.getAccount().setAction(action);
		return msg;
	}
	
	public static String getDeviceId() {
		RqtMsg msg = getRqtMsgObject();
		return msg.getAccount().getDeviceId();
	}
	
	public static void setScreenWH(int[] res) {
		RqtMsg msg = getRqtMsgObject();
		msg.getAccount().setResolution(res);
	}
	
	public static int[] getScreenWH() {
		RqtMsg msg = getRqtMsgObject();
		return msg.getAccount().getResolution();
	}
	
	public static void setUserName(String name) {
		RqtMsg msg = getRqtMsgObject();
		msg.getAccount().setUserName(name);
	}
	
	public static String getUserName() {
		RqtMsg msg = getRqtMsgObject();
		return msg.getAccount().getUserName();
	}
	
	public static void setUserPsd(String psd) {
		RqtMsg msg = getRqtMsgObject();
		msg.getAccount().setUserPsd(psd);
	}
	
	public static String getUserPsd() {
		RqtMsg msg = getRqtMsgObject();
		return msg.getAccount().getUserPsd();
	}
	
	public static void setUserId(int userId) {
        RqtMsg msg = getRqtMsgObject();
        msg.getAccount().setUserId(userId);
    }
    
    public static int getUserId() {
        RqtMsg msg = getRqtMsgObject();
        return msg.getAccount().getUserId();
    }
    
    public static String getThirdOrigin() {
        RqtMsg msg = getRqtMsgObject();
        return msg.getAccount().getThirdOrigin();
    }
    
    public static void setThirdOrigin(String origin) {
        RqtMsg msg = getRqtMsgObject();
        msg.getAccount().setThirdOrigin(origin);
    }
    
    public static String getThirdId() {
        RqtMsg msg = getRqtMsgObject();
        return msg.getAccount().getThirdId();
    }
    
    public static void setThirdId(String id) {
        RqtMsg msg = getRqtMsgObject();
        msg.getAccount().setThirdId(id);
    }
	
	public static RqtMsg setRqtMsgContent(RqtMsg msg, Object obj) {
		msg.setContent(obj);
		return msg;
	}
	
	public static String getString(Object obj) {
		return gson.toJson(obj);
	}
	
	/**
	 * Returns Object, so the caller must cast; the Type overload handles generic targets such as
	 * lists, which a raw Class cannot describe.
	 */
	public static Object getObject(JsonElement content, Class clss) {
		return gson.fromJson(content, clss);
	}
	public static Object getObject(JsonElement content, Type typeofT) {
		return gson.fromJson(content, typeofT);
	}
	
	public static RpsMsg getRpsMsg(String re) {
		return gson.fromJson(re, RpsMsg.class);
	}
}
