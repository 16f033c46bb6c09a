/*
 * Shows the baby passed in as the "baby" extra and lets the current user link to it with a chosen
 * relationship, then submits that link remotely. onCreate builds a default Relationship from this
 * baby, the local user's id and isCreater 0. The relation row opens BabyRelaitionActivity for a
 * result that replaces that relationship. The button sends it through AddFriendRemoteTask, but
 * only once a role name is shown. Success moves on to MainActivity, failure stays here with a
 * toast, and with no baby extra the screen redirects to MoreActivity at once.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.activity.jour.MainActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.remote.AddFriendRemoteTask;

public class BabyAddFriendActivity extends NoMenuActivity {

	private ImageView babyImg;
	private TextView babyName;
	private TextView babyBir;
	private ImageView babySex;
	private Button btnUpdate;

	/**
	 * Relationship the button submits: null until onCreate finds a baby, then replaced by each
	 * accepted picker result.
	 */
	private Relationship relation = null;
	private Baby baby = null;

	private TextView relationTV; 
	private RelativeLayout relationRL; 
	
	private DatabaseHelper db;
	private User user;
	
	@Override
	public void handleMessage(Message msg) {

		// On success the toast is followed by starting MainActivity and finishing this screen, so
		// Back does not return to the add form.
		DisplayToast("添加成功!");
		
		Intent intent = new Intent();
		intent.setClass(
				BabyAddFriendActivity.this, 
				MainActivity.class);
		
		startActivity(intent);
		finish();
		
	}

	@Override
	public void handleMessageOfFailure(Message msg) {

		// Failure keeps the user on this screen; the reason is the message's "eInfo" string, and
		// string concatenation turns a missing key into the text "null".
		Bundle b = msg.getData();

		DisplayToast("添加出错，原因：" + b.getString("eInfo"));
	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_baby_friend);

		db = new DatabaseHelper(this);
		user = db.getUser();

		// Views must be looked up before setView runs, because setView writes into them.
		findView();

		Intent intent = getIntent();
		Bundle b = intent.getExtras();

		if (b != null) {
			baby = (Baby) b.getSerializable("baby");
		}

		// With no extras or no "baby" extra there is nothing to add, so the screen hands off to
		// MoreActivity and finishes instead of showing empty views.
		if (baby != null) {
			setView();
			
			relation = new Relationship();
			relation.setBaby(baby);
			relation.setUser(new User(user.getId()));
			relation.setIsCreater(0);
		} else {
			Intent intent1 = new Intent();
			intent1.setClass(
					BabyAddFriendActivity.this,
					MoreActivity.class);
					startActivity(intent1);
					finish();
			}
	}

	private void findView() {

		babyImg = (ImageView) findViewById(R.baby.pic01);
		babyName = (TextView) findViewById(R.baby.name);
		babyBir = (TextView) findViewById(R.baby.birthday);
		babySex = (ImageView) findViewById(R.baby.sex);
		btnUpdate = (Button) findViewById(R.baby.btn);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The label stays empty until a picker result fills it, so an empty string means
				// no relationship has been chosen; the default relation from onCreate is never
				// sent on its own.
				String relationName = relationTV.getText().toString();
				
				if (relationName == null || relationName.equals("")){
					DisplayToast("请先选择您和宝贝的关系！");
				}else{
					executeTask(new AddFriendRemoteTask(
							BabyAddFriendActivity.this,
							relation));
				}
			}
		});
		
		relationTV = (TextView)findViewById(R.baby.relation);

		relationRL = (RelativeLayout)findViewById(R.baby.relationRL);
		relationRL.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				// Request code 100 matches the check in onActivityResult, and backTo 100 makes the
				// relation list return a result instead of starting a new screen.
				b.putInt("backTo", 100);
				intent.putExtras(b);
				intent.setClass(BabyAddFriendActivity.this,
						BabyRelaitionActivity.class);
				startActivityForResult(intent, 100);
			}	        
	        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only request 100 with result code 100 is accepted; any other code, such as
		// RESULT_CANCELED from pressing Back, leaves the current relation and label unchanged.
		if (requestCode==100) {
			if(resultCode==100){
				Bundle b = data.getExtras();
				relation = (Relationship)b.getSerializable("relation");
				// The returned object is re-bound to this baby, the user's id and isCreater 0, so
				// whatever the picker filled in, the submitted link always points at these.
				relation.setBaby(baby);
				relation.setUser(new User(user.getId()));
				relation.setIsCreater(0);
				
				relationTV.setText(relation.getRoleName());				
			}
		}
	}
	
	private void setView() {
		babyName.setText(baby.getNickname());
		
		String purl = baby.getPortraitUrl();
		
		if(purl!=null&&!purl.equals("")){
			setImage(purl,babyImg);
		}

		if (baby.getBirthday() != null)
			babyBir.setText(baby.getBirthday());

		int sexInt = baby.getIsFemale();
		
		// isFemale 0 shows the male icon; any other value, not only 1, shows the female one.
		if (sexInt == 0) {
			babySex.setImageResource(R.drawable.sex_male);
		} else {
			babySex.setImageResource(R.drawable.sex_female);
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();

		// Both title areas from the base menu are cleared so only this screen's back button
		// appears.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		((TextView) findViewById(R.title_main.title)).setText("您已通过验证");

		Button lfBtn = addLeftButtonArrow("返回");
		// Back goes explicitly to MoreActivity rather than only finishing, the same target used
		// when no baby is passed.
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setClass(
						BabyAddFriendActivity.this,
						MoreActivity.class);
						startActivity(intent1);
						finish();
				
			}
		});
	}
}
