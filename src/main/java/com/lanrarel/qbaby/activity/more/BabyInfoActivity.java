/*
 * Shows one baby's profile. onCreate takes a Relationship or a babyId from the intent extras and
 * starts GetBInfoRemoteTask for that baby, finishing at once if neither is usable. handleMessage
 * replaces relation with the server's copy, and setView fills in the name, portrait, birthday, sex
 * icon and role name. A creator also gets an edit button that passes the relation on to
 * BabyEditActivity.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.url.remote.GetBInfoRemoteTask;

public class BabyInfoActivity extends NoMenuActivity {
	private ImageView babyImg, babySex;
	private TextView babyName, babyBir, babyRelation;
	/**
	 * Holds the intent extra at first, then the server result; setView runs only after the server
	 * result has been stored here.
	 */
	private Relationship relation = null;
	private int babyId = -1;

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		if (bundle != null) {
			// The server copy is stored under the key "relation", while the intent extra uses
			// "Relationship".
			relation = (Relationship) bundle.getSerializable("relation");
			if (relation != null)
				setView();
		}

	}

	@Override
	public void handleMessageOfFailure(Message msg) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.baby_info);
		findView();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null){
			relation = (Relationship) bundle.getSerializable("Relationship");
			babyId = bundle.getInt("babyId");
		}
		// A passed relation takes precedence over babyId, and the baby id for the request is read
		// from it.
		if (relation!=null)
			executeTaskNoProgressDialog(new GetBInfoRemoteTask(this, relation.getBaby().getId()));
		else if(babyId>-1)
			executeTaskNoProgressDialog(new GetBInfoRemoteTask(this, babyId));
		else
			finish();
	}

	private void findView() {
		babyImg = (ImageView) findViewById(R.baby.pic01);
		babyName = (TextView) findViewById(R.baby.name);
		babyBir = (TextView) findViewById(R.baby.birthday);
		babySex = (ImageView) findViewById(R.baby.sex);
		babyRelation = (TextView) findViewById(R.baby.relation);
	}

	private void setView() {
		babyName.setText(relation.getBaby().getNickname());
		String purl = relation.getBaby().getPortraitUrl();

		if (purl != null && !purl.equals(""))
			setImage(purl, babyImg);
		if (relation.getBaby().getBirthday() != null)
			babyBir.setText(relation.getBaby().getBirthday());
		int sexInt = relation.getBaby().getIsFemale();
		// Any value other than 0 shows the female icon.
		if (sexInt == 0)
			babySex.setImageResource(R.drawable.sex_male);
		else
			babySex.setImageResource(R.drawable.sex_female);
		// Only the creator (getIsCreater() == 1) may edit; the button is added when the data
		// arrives, not in initTopMenu.
		if (relation.getIsCreater() == 1) {
			Button rtBtn = addRightButton("修改");
			rtBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BabyInfoActivity.this,
							BabyEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("Relationship", relation);
					intent.putExtras(bundle);
					BabyInfoActivity.this.startActivity(intent);
					// Closes the profile after opening the editor, so it is not left showing data
					// from before the edit.
					BabyInfoActivity.this.finish();
				}
			});
		}
		babyRelation.setText(relation.getRoleName());
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tvMiddle = (TextView) this.findViewById(R.title_main.title);
		tvMiddle.setText(R.string.baby_info);

		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
