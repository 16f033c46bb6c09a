/*
 * Shows a web page whose address, optional title and return target come from the extras. The left
 * arrow button and the back key both start reIntent and finish this screen. Only a reTo of "more"
 * chooses MoreActivity; anything else chooses MainActivity. With no page address the screen
 * forwards to reIntent at once.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.activity.jour.MainActivity;
import com.lanrarel.qbaby.activity.more.MoreActivity;

public class WebPageActivity extends NoMenuActivity {

	private WebView mWebView1;
	private String reTo;
	private Intent reIntent;
	private TextView tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		String pageUrl = null;
		String title = null;
		if (bundle != null) {
			pageUrl = bundle.getString("pageUrl");
			title = bundle.getString("title");
			reTo = bundle.getString("reTo");
		}
		mWebView1 = (WebView) findViewById(R.id.myWebView1);
		reIntent = new Intent(this, MainActivity.class);
		if (reTo != null && !reTo.equals("")) {
			if (reTo.equals("more")) {
				reIntent = new Intent(this, MoreActivity.class);
			}
		}
		// A null or empty pageUrl loads nothing and leaves straight for the return screen.
		if (pageUrl != null && !pageUrl.equals("")) {
			mWebView1.loadUrl(pageUrl);
		} else {
			startActivity(reIntent);
			finish();
		}
		if (title != null && !title.equals("")) {
			// tv is the title view found in initTopMenu, which sets the my_page text; a non-empty
			// title extra replaces that text.
			tv.setText(title);
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Empties both side areas of the title bar so that only the back arrow added below
		// remains.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		tv = (TextView) this.findViewById(R.title_main.title);
		tv.setText(R.string.my_page);
		Button lfBtn = this.addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(reIntent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns to the chosen screen instead of only closing this one, the same as
		// the arrow button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(reIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
