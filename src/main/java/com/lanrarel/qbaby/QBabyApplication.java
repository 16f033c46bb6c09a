/*
 * Keeps a process-wide handle to the application, sets up the shared image loader with default
 * settings at startup, and tracks registered activities so they can all be finished together.
 * getInstance returns null until onCreate has run. Activities register with addActivity, and exit
 * finishes every tracked one and then empties the list.
 */
package com.lanrarel.qbaby;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

public class QBabyApplication extends Application {
	private static QBabyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static QBabyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public TelephonyManager getTelephonyManager() {
		return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void finishOneActivity(Activity activity) {
		activityList.remove(activity);
		activity.finish();
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
