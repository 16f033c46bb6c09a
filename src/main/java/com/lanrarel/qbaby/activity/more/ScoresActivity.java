/*
 * Shows the locally stored user's name and portrait, and shows level, scores and JourNum counts
 * only when the database reports a login; nothing is fetched from the network. onCreate must
 * create the DatabaseHelper and bind the views in findView before checkIsLogin runs, because
 * checkIsLogin reads both.
 */
package com.lanrarel.qbaby.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.util.BussinessUtil;

public class ScoresActivity extends NoMenuActivity {
	private ImageView imgPortrait;
	private TextView viewUserName;
	private TextView viewLever;
	private TextView viewLeverNum;
	private TextView viewScoresNum;
	private TextView viewJourNum;
	private DatabaseHelper db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_scores);
		db = new DatabaseHelper(this);
		findView();
		checkIsLogin();
	}

	private void checkIsLogin() {
		User user = db.getUser();
		// With no stored user, every field keeps its layout default.
		if(user == null) return;
		// The nickname wins when it is non-empty; otherwise the account name is shown, e.g.
		// nickname "" and name "abc" display "abc".
		if(user.getNickname()!=null && !user.getNickname().equals("")){
			viewUserName.setText(user.getNickname());
		}else{
			viewUserName.setText(user.getName());
		}
		if(user.getPortraitUrl() != null && !user.getPortraitUrl().equals(""))
			this.setUrlImage(user.getPortraitUrl(), imgPortrait);
		// A stored user can exist without a login; then the name and portrait still appear but the
		// numeric rows keep their defaults.
		if(db.isLogin()){
			// BussinessUtil.getLevel turns the numeric level into the text for viewLever, while
			// the raw number goes to viewLeverNum. Appending "" makes each int a String, since
			// setText(int) would treat it as a resource id.
			viewLever.setText(BussinessUtil.getLevel(user.getLevel())+"");
			viewLeverNum.setText(user.getLevel()+"");
			viewScoresNum.setText(user.getScores()+"");
			viewJourNum.setText(user.getJourNum()+"");
		}		
	}

	private void findView() {
		imgPortrait = (ImageView) findViewById(R.user.pic);
		viewUserName = (TextView) findViewById(R.user.name);
		viewLever = (TextView) findViewById(R.user.lever);
		viewLeverNum = (TextView) findViewById(R.user.lever_num);
		viewScoresNum = (TextView) findViewById(R.user.scores_num);
		viewJourNum = (TextView) findViewById(R.user.jour_num);
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		this.leftTitle.removeAllViews();
		this.rightTitle.removeAllViews();
		TextView textView = (TextView) findViewById(R.title_main.title);
		textView.setText(R.string.scores);
		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
