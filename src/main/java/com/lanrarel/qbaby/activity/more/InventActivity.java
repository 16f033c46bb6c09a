/*
 * Checks an invitation code typed by the user. A non-empty code is sent to
 * IsInventLegalRemoteTask, whose result comes back through handleMessage or
 * handleMessageOfFailure. A success that carries a Baby opens BabyAddFriendActivity with that baby
 * and closes this screen; a failure shows the server's eInfo in a toast.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.url.remote.IsInventLegalRemoteTask;

public class InventActivity extends NoMenuActivity {
	private EditText viewCode;
	private Button btnOk;

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		Baby baby = (Baby) bundle.get("baby");
		// If the reply has no baby, nothing happens and the user stays on this screen to try
		// again.
		if (baby != null) {
			Intent intent = new Intent();
			intent.setClass(this, BabyAddFriendActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("baby", baby);
			intent.putExtras(b);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void handleMessageOfFailure(Message msg) {
		Bundle bundle = msg.getData();
		String eInfo = bundle.getString("eInfo");
		DisplayToast("验证出错，原因：" + eInfo);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invent);
		findView();

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String code = viewCode.getText().toString();
				// getText().toString() is never null, so only empty input is rejected; a code made
				// of spaces is still sent.
				if (code != null && !code.equals("")) {
					executeTaskNoProgressDialog(new IsInventLegalRemoteTask(
							InventActivity.this, code));
				} else {
					Toast toast = Toast.makeText(InventActivity.this,
							"邀请码格式不正确，请检查", Toast.LENGTH_SHORT);
					// Anchored to the top edge and shifted 400 pixels down.
					toast.setGravity(Gravity.TOP, 0, 400);// 吐司显示的位置
					toast.show();
				}
			}
		});
	}

	/**
	 * Must run after setContentView, since both views come from the invent layout.
	 */
	private void findView() {
		viewCode = (EditText) findViewById(R.ivt.code);
		btnOk = (Button) findViewById(R.ivt.btn);
	}

	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv = (TextView) findViewById(R.title_main.title);
		tv.setText(R.string.get_invent);
		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InventActivity.this.finish();
			}
		});
	}
}
