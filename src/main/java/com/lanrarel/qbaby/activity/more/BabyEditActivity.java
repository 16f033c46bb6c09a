/*
 * Reuses the add-baby form to edit an existing baby. Instead of one save button, each change is
 * sent at once by its own remote task, and the form is then refreshed from the server. The
 * nickname and relationship pages reopen this screen with only the new value, so the baby being
 * edited is kept in the static editing field, and onCreate merges those values into it.
 * handleMessage tells a fetched Relationship apart from an update reply: it shows the first and
 * re-fetches after the second.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.url.remote.GetBInfoRemoteTask;
import com.lanrarel.qbaby.url.remote.UpdateBabyBirthdayRemoteTask;
import com.lanrarel.qbaby.url.remote.UpdateBabySexRemoteTask;

/**
 * 修改宝贝信息（仅创建者）。昵称和关系页保存后只带回新值重新打开本页，所以正在修改的宝贝保存在 editing 中。
 */
public class BabyEditActivity extends BabyAddActivity {
	/**
	 * Static so it outlives the finished instance between page hops; all instances share it.
	 */
	private static Relationship editing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle b = getIntent().getExtras();
		// The full Relationship arrives only on the first open; later opens reuse the stored one.
		if (b.getSerializable("Relationship") != null)
			editing = (Relationship) b.getSerializable("Relationship");
		if (b.getString("nickname") != null)
			editing.getBaby().setNickname(b.getString("nickname"));
		if (b.getString("relation") != null)
			setRole(editing, b.getString("relation"));
		// editing is merged first. super.onCreate then builds the views that setRelation below
		// fills in.
		super.onCreate(savedInstanceState);
		// Hidden because every edit is sent as soon as it is made.
		btn.setVisibility(View.GONE);
		setRelation(editing);
		executeTaskNoProgressDialog(new GetBInfoRemoteTask(this, getBabyId()));
	}

	private int getBabyId() {
		return editing.getBaby().getId();
	}

	private void setRelation(Relationship r) {
		editing = r;
		Baby baby = r.getBaby();
		// Null values become empty strings, so setView and the inherited checks never see null.
		nickname = baby.getNickname() == null ? "" : baby.getNickname();
		birthday = baby.getBirthday() == null ? "" : baby.getBirthday();
		sex = "" + baby.getIsFemale();
		relation = r.getRoleName() == null ? "" : r.getRoleName();
		setView();
		if (baby.getPortraitUrl() != null && !baby.getPortraitUrl().equals(""))
			setImage(baby.getPortraitUrl(), babyImg);
	}

	@Override
	public void handleMessage(Message msg) {
		// Only the fetch reply carries "relation". Any message without it counts as a successful
		// update and triggers a fresh fetch.
		Relationship r = (Relationship) msg.getData().getSerializable("relation");
		if (r != null) {
			setRelation(r);
		} else {
			DisplayToast("修改成功");
			executeTaskNoProgressDialog(new GetBInfoRemoteTask(this, getBabyId()));
		}
	}

	@Override
	protected void editNickname() {
		Intent intent = new Intent(this, BabyMNicknameActivity.class);
		Bundle b = new Bundle();
		b.putString("nickname", nickname);
		b.putInt("babyId", getBabyId());
		intent.putExtras(b);
		startActivity(intent);
		finish();
	}

	@Override
	protected void choseRelation() {
		Intent intent = new Intent(this, BabyRelaitionActivity.class);
		Bundle b = new Bundle();
		b.putInt("goFrom", 1);
		b.putInt("babyId", getBabyId());
		b.putString("relation", relation);
		b.putString("relationType", editing.getRoleType());
		intent.putExtras(b);
		startActivity(intent);
		finish();
	}

	@Override
	protected void birthdayChosen(String date) {
		// The displayed date updates first, then only the id and birthday go to the server.
		super.birthdayChosen(date);
		Baby baby = new Baby();
		baby.setId(getBabyId());
		baby.setBirthday(date);
		executeTask(new UpdateBabyBirthdayRemoteTask(this, baby));
	}

	@Override
	protected void sexChosen(int isFemale) {
		super.sexChosen(isFemale);
		Baby baby = new Baby();
		baby.setId(getBabyId());
		baby.setIsFemale(isFemale);
		executeTask(new UpdateBabySexRemoteTask(this, baby));
	}

	@Override
	protected void portraitChosen() {
		// The baby already exists, so the portrait uploads as soon as it is picked. uploadDone
		// below re-fetches instead of going to the main screen.
		super.portraitChosen();
		uploadPortrait(getBabyId());
	}

	@Override
	protected void uploadDone() {
		DisplayToast("修改成功");
		executeTaskNoProgressDialog(new GetBInfoRemoteTask(this, getBabyId()));
	}

	@Override
	protected int getTitleId() {
		return R.string.baby_info;
	}
}
