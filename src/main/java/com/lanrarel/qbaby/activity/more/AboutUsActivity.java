/*
 * Shows the app name and installed version. The label is filled in handleMessage only after the
 * background GetVersionRemoteTask reports back, so it stays empty until then.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.url.remote.GetVersionRemoteTask;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends NoMenuActivity {
	private TextView versionTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		versionTv = (TextView) findViewById(R.id.version);
		executeTaskNoProgressDialog(new GetVersionRemoteTask(this));
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// The version comes from the package manager, not from the task's message, giving the
			// app name followed by " V" and versionName.
			versionTv.setText(getString(R.string.app_name) + " V"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be looked up, only the app name is shown.
			versionTv.setText(R.string.app_name);
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		((TextView) findViewById(R.title_main.title)).setText(R.string.about_us);
		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
