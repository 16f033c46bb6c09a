/*
 * Edits the relation between the user and a baby, in one of three modes fixed in onCreate from the
 * incoming extras. With backTo 100 the OK button returns a Relationship to the caller through
 * setResult; with goFrom 1 it sends one to the server through UpdateBabyRelationRemoteTask;
 * otherwise it forwards the typed name and the baby details to BabyAddActivity. In each mode the
 * row rl opens a picker, and the picked label comes back either through onActivityResult or, from
 * BabyOtherRelaitionActivity, as a new launch whose extras onResume reads. rname holds the role
 * name shown to the user and rtype the relation type that OK classifies.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.url.remote.UpdateBabyRelationRemoteTask;

public class BabyRelaitionActivity extends NoMenuActivity {
	
	/**
	 * Mode selector read from the extras; 100 means this screen was opened for a result and
	 * answers with setResult instead of starting another screen.
	 */
	int backTo;

	/**
	 * Starts at 0 and is replaced in onResume only when the launch extras carry a positive babyId.
	 */
	private int babyId = 0;
	private String currentRelation = "";
	private String type = "";
	private String path = "";
	private String nickname = "";
	private String birthday = "";
	private String sex = "";
	private int goFrom = 0;
	
	private RelativeLayout rl;
	private EditText rname;
	private TextView rtype;
	private Button btnOk;
	
	/**
	 * Target chosen per mode in onCreate; among the OK handlers only the last mode's reads it,
	 * since the other two create local intents.
	 */
	private Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_self_define);
		
		Intent ointent = getIntent();
		Bundle bundle = ointent.getExtras();
		if(bundle!=null){
			currentRelation = bundle.getString("relation");
			path = bundle.getString("path");
			nickname = bundle.getString("nickname");
			birthday = bundle.getString("birthday");
			sex = bundle.getString("sex");
			type = bundle.getString("relationType");
			babyId = bundle.getInt("babyId");
			goFrom = bundle.getInt("goFrom");
			backTo = bundle.getInt("backTo");
		}

		rl = (RelativeLayout) findViewById(R.id.r1);
		rname = (EditText) findViewById(R.id.name);
		rtype = (TextView) findViewById(R.id.r);
		
		// The custom label is not copied into the name box, so the user must type a name; any
		// other relation pre-fills it.
		if(currentRelation!=null && !currentRelation.equals("") && !currentRelation.equals("自定义")) {
			rname.setText(currentRelation);
		}
		
		if(type!=null && !type.equals("")) {
			rtype.setText(type);
		}
		
		btnOk = (Button) findViewById(R.id.btn_ok);
		
		// The checks run in this order, so backTo 100 takes priority even when goFrom is also 1.
		if(backTo == 100){
			intent = new Intent(BabyRelaitionActivity.this, BabyAddFriendActivity.class);
			
			rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(BabyRelaitionActivity.this, BabyAllRelaitionActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("backTo", backTo);
			    	intent.putExtras(bundle);
					// The request code is 100, but onActivityResult checks only the result code,
					// which the picker must also set to 100.
					startActivityForResult(intent, 100);
				}
			});
			
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String rn = rname.getText().toString();
					String rt = rtype.getText().toString();
					
					if(rt!=null && !rt.equals("")) {
						Relationship relation = new Relationship();
						
						Baby b = new Baby();
						b.setId(babyId);
						relation.setBaby(b);
						
						// Classification example: "妈妈" or "爸爸" gives family and parent with type
						// and name both equal to rt; the four labels in the next test give family
						// but not parent; anything else gets type "其他" with the typed name as role
						// name.
						if(rt.equals("妈妈")||rt.equals("爸爸")) {
							relation.setIsFamily(1);
							relation.setIsParent(1);
							relation.setRoleType(rt);
							relation.setRoleName(rt);
						}else if(rt.equals("爷爷")||rt.equals("奶奶")||rt.equals("外公")||rt.equals("外婆")) {
							relation.setIsFamily(1);
							relation.setIsParent(0);
							relation.setRoleType(rt);
							relation.setRoleName(rt);
						}else if(rt.equals("自定义") && (rn==null || rn.equals(""))) {
							DisplayToast("请输入你的称呼~");
							return;
						}else {
							relation.setIsFamily(0);
							relation.setIsParent(0);
							relation.setRoleType("其他");
							relation.setRoleName(rn);
						}
						
						Intent intent = new Intent(BabyRelaitionActivity.this, BabyAddFriendActivity.class);
						Bundle bundle=new Bundle();
				    	bundle.putSerializable("relation", relation);
				    	intent.putExtras(bundle);
						// The Relationship travels as a Serializable under "relation", and result
						// code 100 is the value the caller has to check for.
						setResult(100, intent);
						finish();
					}else{
						DisplayToast("请选择您和宝贝的关系~");
					}
				}
			});
		}else if(goFrom==1){
			// In this mode the picker is started without waiting for a result, and it gets the
			// current name, type and babyId.
			intent = new Intent(BabyRelaitionActivity.this, BabyEditActivity.class);
			
			rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(BabyRelaitionActivity.this, BabyAllRelaitionActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("goFrom", goFrom);
					bundle.putString("relation", rname.getText().toString());
					bundle.putString("relationType", type);
					bundle.putInt("babyId", babyId);
			    	intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String rn = rname.getText().toString();
					String rt = rtype.getText().toString();
					
					// Same classification as the result mode, but each accepted case starts a
					// server update instead of returning the relation.
					if(rt!=null && !rt.equals("")) {
						Relationship relation = new Relationship();
						
						Baby b = new Baby();
						b.setId(babyId);
						relation.setBaby(b);
						
						if(rt.equals("妈妈")||rt.equals("爸爸")) {
							relation.setIsFamily(1);
							relation.setIsParent(1);
							relation.setRoleType(rt);
							relation.setRoleName(rt);
							executeTask(new UpdateBabyRelationRemoteTask(BabyRelaitionActivity.this, relation));
						}else if(rt.equals("爷爷")||rt.equals("奶奶")||rt.equals("外公")||rt.equals("外婆")) {
							relation.setIsFamily(1);
							relation.setIsParent(0);
							relation.setRoleType(rt);
							relation.setRoleName(rt);
							executeTask(new UpdateBabyRelationRemoteTask(BabyRelaitionActivity.this, relation));
						}else if(rt.equals("自定义") && (rn==null || rn.equals(""))) {
							// No task starts in this case, so the screen stays open for the user
							// to type a name.
							DisplayToast("请输入你的称呼~");
						}else {
							relation.setIsFamily(0);
							relation.setIsParent(0);
							relation.setRoleType("其他");
							relation.setRoleName(rn);
							executeTask(new UpdateBabyRelationRemoteTask(BabyRelaitionActivity.this, relation));
						}
					}else{
						DisplayToast("请选择您和宝贝的关系~");
					}
				}
			});
		}else{
			// Fallback mode: OK forwards only the typed name, and the picker is
			// BabyOtherRelaitionActivity, which relaunches this screen.
			intent = new Intent(BabyRelaitionActivity.this, BabyAddActivity.class);

			rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(BabyRelaitionActivity.this, BabyOtherRelaitionActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("goFrom", goFrom);
					bundle.putString("path", path); 
					bundle.putString("nickname", nickname);
					bundle.putString("birthday", birthday);
					bundle.putString("sex", sex);
			    	intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String rn = rname.getText().toString();
					
					// Only the name box is checked here; rtype is not consulted in this mode.
					if(rn!=null && !rn.equals("")) {
						Bundle bundle=new Bundle();
						bundle.putString("relation", rn);
						bundle.putString("path", path); 
						bundle.putString("nickname", nickname);
						bundle.putString("birthday", birthday);
						bundle.putString("sex", sex);
				    	intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}else{
						DisplayToast("请选择您和宝贝的关系~");
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// getIntent returns the launch intent, so after a relaunch from BabyOtherRelaitionActivity
		// the picked label arrives under "otherrelation". This runs on every resume and reapplies
		// that label each time.
		Intent ointent = getIntent();
		Bundle bundle = ointent.getExtras();
		String otherRelation = "";
		int obabyId = 0;
		if(bundle!=null){
			otherRelation = bundle.getString("otherrelation");
			obabyId = bundle.getInt("babyId");
		}
		
		if(otherRelation!=null && !otherRelation.equals("")) {
			// The custom label sets only the type, which leaves the name box for the user's own
			// text.
			if(!otherRelation.equals("自定义")){
				rname.setText(otherRelation);
			}
			rtype.setText(otherRelation);
		}
		
		// Keeps the onCreate value when the launch extras carry no positive babyId.
		if(obabyId>0) {
			babyId = obabyId;
		}
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Mirrors onResume for labels returned by the picker: the custom label sets only the type,
		// and any other label sets both name and type.
		if (resultCode==100){
			Bundle bundle = data.getExtras();
			String otherRelation = bundle.getString("otherrelation");
	
			if(otherRelation!=null && !otherRelation.equals("")) {
				if(!otherRelation.equals("自定义")){
					rname.setText(otherRelation);
				}
				rtype.setText(otherRelation);
			}
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		
		TextView title = (TextView) findViewById(R.title_main.title);
        title.setText(R.string.relation);
        Button lfBtn = addLeftButtonArrow("返回");
        lfBtn.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				finish();
 			}
 		});
	}
	
	/**
	 * Forwards a fixed label and the stored baby details to the mode's target intent, without
	 * finishing this screen.
	 */
	class ChoseRelationClick implements OnClickListener {
		String relation;

		public ChoseRelationClick(String r) {
			relation = r;
		}
		@Override
		public void onClick(View v) {
			Bundle bundle=new Bundle(); 
			bundle.putString("relation", relation);
			bundle.putString("path", path); 
			bundle.putString("nickname", nickname);
			bundle.putString("birthday", birthday);
			bundle.putString("sex", sex);
	    	intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}

	/**
	 * Sends the name box's current text, not the type, to BabyEditActivity, then closes this
	 * screen.
	 */
	@Override
	public void handleMessage(Message message) {
		DisplayToast("修改成功");
		Intent intent = new Intent(BabyRelaitionActivity.this, BabyEditActivity.class);
		Bundle bundle=new Bundle();
		String rn = rname.getText().toString();
		bundle.putString("relation", rn);
    	intent.putExtras(bundle);
		startActivity(intent);
		finish();
		
	}
	
	@Override
	public void handleMessageOfFailure(Message message) {
		// Returning without finishing leaves the entered values in place so the user can retry.
		return ;
	}
}
