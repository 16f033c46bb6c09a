/*
 * Lets the user edit one baby's nickname. onCreate reads the current nickname and babyId from the
 * launching intent's extras, pre-fills the text box with the cursor at its end, and wires the save
 * and cancel buttons. Save checks the id and the text, builds a Baby carrying only id and
 * nickname, and hands it to an UpdateBabyNicknameRemoteTask through executeTask. The handleMessage
 * override opens BabyEditActivity with the submitted nickname and closes this screen, while the
 * failure override does nothing.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.url.remote.UpdateBabyNicknameRemoteTask;

public class BabyMNicknameActivity extends NoMenuActivity {

	private Button btnSave, btnCancel;
	private EditText viewNickname;
	
	/**
	 * The empty default keeps the setSelection(nickname.length()) call valid when the intent has
	 * no extras at all.
	 */
	private String nickname = "";
	/**
	 * Stays 0 when no extras arrive, and save treats any value not above 0 as invalid and closes
	 * the screen.
	 */
	private int babyId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_m_nickname);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			nickname = bundle.getString("nickname");
			babyId = bundle.getInt("babyId");
		}
		 
		viewNickname = (EditText)findViewById(R.user.nickname);
		 
		viewNickname.setText(nickname);
		viewNickname.setSelection(nickname.length());
		
		btnSave = (Button)findViewById(R.m.save_btn);
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Overwrites the field with the edited text, so handleMessage later forwards the
				// submitted value rather than the one passed in.
				nickname = viewNickname.getText().toString();
				if(babyId>0){
					if(nickname!=null && !nickname.equals("")){
						Baby b = new Baby();
						b.setId(babyId);
						b.setNickname(nickname);
						executeTask(new UpdateBabyNicknameRemoteTask(BabyMNicknameActivity.this, b));
					}else {
						DisplayToast("昵称不能为空~");
					}
				}else{
					DisplayToast("请重新操作~");
					finish();
				}
			}
		});
		
		btnCancel = (Button)findViewById(R.m.cancel_btn);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		
		TextView title = (TextView) findViewById(R.title_main.title);
        title.setText(R.string.update_baby_nickname);
        Button lfBtn = addLeftButtonArrow("返回");
        lfBtn.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				finish();
 			}
 		});
	}
	
	@Override
	public void handleMessage(Message message) {
		DisplayToast("修改成功");
		Intent intent = new Intent(BabyMNicknameActivity.this, BabyEditActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("nickname", nickname);
    	intent.putExtras(bundle);
		startActivity(intent);
		// Finishing after the start removes this editor from the back stack, so Back from
		// BabyEditActivity does not land here again.
		finish();
		
	}
	
	@Override
	public void handleMessageOfFailure(Message message) {
		// Returning without finishing leaves the typed text on screen so the user can press save
		// again.
		return ;
	}
}
