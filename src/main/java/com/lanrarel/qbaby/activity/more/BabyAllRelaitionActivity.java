/*
 * Lists 22 relationship names, marks the one equal to the passed "relation" extra with a checked
 * radio image, and acts on the user's tap. The "backTo" extra decides the action. With 100 the
 * name is returned as this activity's result; with any other value BabyRelaitionActivity is opened
 * with the name, the baby id and goFrom. rs, rLLs and rIVs are parallel arrays indexed 0 to 21, so
 * layout row r(i+1) and image iv(i+1) belong to rs[i]. Each tap finishes this screen.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;

public class BabyAllRelaitionActivity extends NoMenuActivity {
	
	private String currentRelation = "";
	/**
	 * Fixed at 1 and forwarded as "goFrom" only on the non-result path.
	 */
	private int goFrom = 1;
	private int babyId = 0;
	private String type = "";

	private String sex = "";

	/**
	 * Sized to match rs; adding a name means growing both view arrays, the findViewById block and
	 * both loop bounds of 22.
	 */
	private LinearLayout[] rLLs = new LinearLayout[22];
	private ImageView[] rIVs = new ImageView[22];
	
	/**
	 * Array order decides which layout row each name is bound to; the last entry is the custom
	 * option.
	 */
	private String[] rs = {"妈妈","爸爸","爷爷","奶奶","外公","外婆",
						   "舅妈","舅舅","小姨","姨妈","姨夫",
						   "姑姑","姑妈","姑夫",
						   "婶婶","干爸","干妈",
						   "叔叔","阿姨","哥哥","姐姐","自定义"};
	
	private Intent intent;

	/**
	 * Stays 0 unless the extra sets it, so launches without "backTo" take the ChoseRelationClick
	 * path.
	 */
	int backTo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_all);

		// This local shadows the field; the field is set below to a new BabyRelaitionActivity
		// intent that both click handlers fill in.
		Intent intent = getIntent();
		Bundle b = intent.getExtras();

		if (b != null) {
			currentRelation = b.getString("relation");
			type = b.getString("relationType");
			// getInt yields 0 when "babyId" is absent, and that 0 is forwarded as-is.
			babyId = b.getInt("babyId");
			backTo = b.getInt("backTo");
		}

		this.intent = new Intent(this, BabyRelaitionActivity.class);

		rLLs[0] = (LinearLayout) findViewById(R.id.r1);
		rLLs[1] = (LinearLayout) findViewById(R.id.r2);
		rLLs[2] = (LinearLayout) findViewById(R.id.r3);
		rLLs[3] = (LinearLayout) findViewById(R.id.r4);
		rLLs[4] = (LinearLayout) findViewById(R.id.r5);
		rLLs[5] = (LinearLayout) findViewById(R.id.r6);
		rLLs[6] = (LinearLayout) findViewById(R.id.r7);
		rLLs[7] = (LinearLayout) findViewById(R.id.r8);
		rLLs[8] = (LinearLayout) findViewById(R.id.r9);
		rLLs[9] = (LinearLayout) findViewById(R.id.r10);
		rLLs[10] = (LinearLayout) findViewById(R.id.r11);
		rLLs[11] = (LinearLayout) findViewById(R.id.r12);
		rLLs[12] = (LinearLayout) findViewById(R.id.r13);
		rLLs[13] = (LinearLayout) findViewById(R.id.r14);
		rLLs[14] = (LinearLayout) findViewById(R.id.r15);
		rLLs[15] = (LinearLayout) findViewById(R.id.r16);
		rLLs[16] = (LinearLayout) findViewById(R.id.r17);
		rLLs[17] = (LinearLayout) findViewById(R.id.r18);
		rLLs[18] = (LinearLayout) findViewById(R.id.r19);
		rLLs[19] = (LinearLayout) findViewById(R.id.r20);
		rLLs[20] = (LinearLayout) findViewById(R.id.r21);
		rLLs[21] = (LinearLayout) findViewById(R.id.r22);

		rIVs[0] = (ImageView) findViewById(R.id.iv1);
		rIVs[1] = (ImageView) findViewById(R.id.iv2);
		rIVs[2] = (ImageView) findViewById(R.id.iv3);
		rIVs[3] = (ImageView) findViewById(R.id.iv4);
		rIVs[4] = (ImageView) findViewById(R.id.iv5);
		rIVs[5] = (ImageView) findViewById(R.id.iv6);
		rIVs[6] = (ImageView) findViewById(R.id.iv7);
		rIVs[7] = (ImageView) findViewById(R.id.iv8);
		rIVs[8] = (ImageView) findViewById(R.id.iv9);
		rIVs[9] = (ImageView) findViewById(R.id.iv10);
		rIVs[10] = (ImageView) findViewById(R.id.iv11);
		rIVs[11] = (ImageView) findViewById(R.id.iv12);
		rIVs[12] = (ImageView) findViewById(R.id.iv13);
		rIVs[13] = (ImageView) findViewById(R.id.iv14);
		rIVs[14] = (ImageView) findViewById(R.id.iv15);
		rIVs[15] = (ImageView) findViewById(R.id.iv16);
		rIVs[16] = (ImageView) findViewById(R.id.iv17);
		rIVs[17] = (ImageView) findViewById(R.id.iv18);
		rIVs[18] = (ImageView) findViewById(R.id.iv19);
		rIVs[19] = (ImageView) findViewById(R.id.iv20);
		rIVs[20] = (ImageView) findViewById(R.id.iv21);
		rIVs[21] = (ImageView) findViewById(R.id.iv22);
		
		// Example: BabyAddFriendActivity's relation row starts the chain with backTo 100, so if
		// that value reaches this list its rows return a result; other callers get the forwarding
		// handlers. Both branches highlight the same way, and a null or empty relation leaves
		// every radio off.
		if (backTo==100){
			for (int i = 0; i < 22; i++){
				rLLs[i].setOnClickListener(new setRelationClick(rs[i]));
				if (currentRelation != null && !currentRelation.equals("")){
					if (currentRelation.equals(rs[i])){
						rIVs[i].setImageResource(R.drawable.btn_radio_on);
					}
				}
			}
		}else{
			for (int i = 0; i < 22; i++){
				rLLs[i].setOnClickListener(new ChoseRelationClick(rs[i]));
				if (currentRelation != null && !currentRelation.equals("")){
					if (currentRelation.equals(rs[i])){
						rIVs[i].setImageResource(R.drawable.btn_radio_on);
					}
				}
			}
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();

		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		((TextView) findViewById(R.title_main.title)).setText(R.string.relation);

		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	class ChoseRelationClick implements View.OnClickListener{
		String relation;

		public ChoseRelationClick(String r){
			relation = r;
		}

		public void onClick(View v) {
			Bundle b = new Bundle();
			b.putString("otherrelation", relation);
            b.putInt("babyId", babyId);
            b.putInt("goFrom", goFrom);
            
            // The shared intent is filled here and the activity finishes right after, so extras
            // from one tap are never carried into another launch.
            intent.putExtras(b);
            BabyAllRelaitionActivity.this.startActivity(intent);
			finish();
		}
	}

	class setRelationClick implements View.OnClickListener{
		String relation;

		public setRelationClick(String r){
			relation = r;
		}

		public void onClick(View v) {
			Bundle b = new Bundle();
			b.putString("otherrelation", relation);
			
			intent.putExtras(b);
            // Result code 100 is what the caller checks; the chosen name travels under
            // "otherrelation" and nothing else is added.
            BabyAllRelaitionActivity.this.setResult(100, intent);
			finish();
		}
	}

}
