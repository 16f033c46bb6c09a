/*
 * Shows a splash screen that picks its next screen once and leaves after a 3000 ms delay. onCreate
 * shows the first stored start-up ad, chooses the login or main screen as mainIntent, then posts
 * the delayed jump. Tapping an ad that has a link cancels that jump and opens the ad's page
 * instead. onStop cancels the pending jump and onRestart posts it again.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.activity.jour.MainActivity;
import com.lanrarel.qbaby.activity.more.LoginActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.Ad;

import java.util.List;

public class GuideActivity extends BaseActivity{

	boolean networkState;
	private Handler handler;
	private DatabaseHelper db;
	/**
	 * Target of the timed jump; it is set once in onCreate and read later by runnable.
	 */
	private Intent mainIntent;
	private ImageView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.index);
		adView = (ImageView) findViewById(R.id.ad);
		db = new DatabaseHelper(this);
		// 定义启动广告图片
		setAd();
		Intent intent = getIntent();
		boolean fLogin = false;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int fLoginInt = bundle.getInt("fLogin");
			if (fLoginInt == 1) {
				fLogin = true;
			}
		}
		// An fLogin extra of 1 forces the login screen even when a login is stored; any other
		// value, or no extras, falls back to db.isLogin().
		if (fLogin || !db.isLogin()) {
			mainIntent = new Intent(GuideActivity.this, LoginActivity.class);
		} else {
			mainIntent = new Intent(GuideActivity.this, MainActivity.class);
		}
		// 延迟三秒
		delayDismiss();
	}

	private void setAd() {
		// Only the first entry of getAds(0) is used; a null or empty list leaves the layout's
		// image and adds no click action.
		final List<Ad> ads = db.getAds(0);
		if (ads != null && ads.size() > 0) {
			setImage(ads.get(0).getPicUrl(), adView, R.drawable.default0);
			if (ads.get(0).getUrl() != null && !ads.get(0).getUrl().equals("")) {
				adView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GuideActivity.this, WebPageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("pageUrl", ads.get(0).getUrl());
						if(ads.get(0).getName() != null && !ads.get(0).getName().equals("")){
							bundle.putString("title",ads.get(0).getName());
						}
						intent.putExtras(bundle);
						startActivity(intent);
						// handler is assigned in delayDismiss, which onCreate runs before any tap
						// can arrive. Removing the callback keeps the timed jump from opening a
						// second screen after this one.
						handler.removeCallbacks(runnable);
						finish();
					}
				});
			}
		}
	}

	Runnable runnable;

	private void delayDismiss() {
		handler = new Handler();
		runnable = new Runnable() {
			public void run() {
				startActivity(mainIntent);
				finish();
			}
		};
		// The splash screen stays for 3000 ms unless the ad is tapped or the screen is left.
		handler.postDelayed(runnable, 3000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 离开启动页（返回键或切到后台）后不再跳转；回来时重新计时
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Posts a fresh 3000 ms wait instead of resuming the remaining time, e.g. leaving after 2
		// s and coming back gives another full 3 s.
		handler.postDelayed(runnable, 3000);
	}

}
