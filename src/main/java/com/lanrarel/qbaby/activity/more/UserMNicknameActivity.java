/*
 * Edits the nickname. The starting text comes from the "nickname" extra set by UserInfoActivity. A
 * non-empty entry is sent with ModifyUNicknameRemoteTask, after which the success callback shows a
 * toast and closes the screen; cancel and back close without sending anything.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.url.remote.ModifyUNicknameRemoteTask;

//修改昵称信息
public class UserMNicknameActivity extends NoMenuActivity {
	private EditText viewNickname;
	private Button btnSave;
	private Button btnCancel;
	private String nickname = "";

	@Override
	public void handleMessageOfFailure(Message message) {
	}

	@Override
	public void handleMessage(Message message) {
		this.DisplayToast("修改成功");
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_m_nickname);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing bundle or key leaves nickname as "", so setText and setSelection below always
		// receive a non-null string.
		if (bundle != null)
			nickname = bundle.getString("nickname");
		if (nickname == null)
			nickname = "";
		viewNickname = (EditText) findViewById(R.user.nickname);
		viewNickname.setText(nickname);
		// Puts the cursor after the last character, e.g. at index 5 for a five-letter nickname.
		viewNickname.setSelection(nickname.length());
		btnSave = (Button) findViewById(R.m.save_btn);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nickname = viewNickname.getText().toString();
				// Only an exactly empty entry is refused; a nickname made only of spaces is sent.
				if (nickname != null && !nickname.equals(""))
					executeTask(new ModifyUNicknameRemoteTask(UserMNicknameActivity.this, nickname));
				else
					UserMNicknameActivity.this.DisplayToast("昵称不能为空~");
			}
		});
		btnCancel = (Button) findViewById(R.m.cancel_btn);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/* 初始化头部 */
	protected void initTopMenu() {
		super.initTopMenu();
		this.leftTitle.removeAllViews();
		this.rightTitle.removeAllViews();
		TextView textView = (TextView) findViewById(R.title_main.title);
		textView.setText(R.string.modify_nickname);
		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
