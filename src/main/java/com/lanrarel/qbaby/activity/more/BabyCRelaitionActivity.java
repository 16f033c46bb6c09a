/*
 * Offers six common relationships plus an "other" entry, carrying draft baby details (path,
 * nickname, birthday, sex) through from the incoming extras. Picking one of the first six opens
 * BabyAddActivity with the chosen name and those details. The seventh row opens
 * BabyRelaitionActivity instead, with goFrom 0, the current relation and the other label as
 * relationType. Either way this screen finishes, so it never stays on the back stack.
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

public class BabyCRelaitionActivity extends NoMenuActivity {
	
	/**
	 * Fixed at 0 and sent as "goFrom" when the other row is tapped, unlike the 1 sent by the
	 * all-relations list.
	 */
	private int goFrom = 0;
	
	private LinearLayout[] rLLs = new LinearLayout[7];
	/**
	 * Indexes 0 to 5 are direct choices; index 6 is the other entry, which has its own listener.
	 */
	private String[] rs = {"妈妈","爸爸","爷爷","奶奶","外公","外婆","其他"};
	private ImageView[] rIVs = new ImageView[7];
	
	private String currentRelation = "";

	private String path = "";
	private String nickname = "";
	private String birthday = "";
	private String sex = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_list);

		Intent intent = getIntent();
		Bundle b = intent.getExtras();

		if (b != null) {
			// getString returns null for a missing key, which replaces the empty defaults, and
			// those nulls are forwarded unchanged.
			currentRelation = b.getString("relation");
			path = b.getString("path");
			nickname = b.getString("nickname");
			birthday = b.getString("birthday");
			sex  = b.getString("sex");
		}
        
		rLLs[0] = (LinearLayout) findViewById(R.id.r1);
		rLLs[1] = (LinearLayout) findViewById(R.id.r2);
		rLLs[2] = (LinearLayout) findViewById(R.id.r3);
		rLLs[3] = (LinearLayout) findViewById(R.id.r4);
		rLLs[4] = (LinearLayout) findViewById(R.id.r5);
		rLLs[5] = (LinearLayout) findViewById(R.id.r6);
		rLLs[6] = (LinearLayout) findViewById(R.id.r7);
		
		rIVs[0] = (ImageView) findViewById(R.id.iv1);
		rIVs[1] = (ImageView) findViewById(R.id.iv2);
		rIVs[2] = (ImageView) findViewById(R.id.iv3);
		rIVs[3] = (ImageView) findViewById(R.id.iv4);
		rIVs[4] = (ImageView) findViewById(R.id.iv5);
		rIVs[5] = (ImageView) findViewById(R.id.iv6);
		
		// Only indexes 0 to 5 get a ChoseRelationClick and a radio check; the seventh row is wired
		// separately below, and no radio image is looked up for it.
		for (int i = 0; i < 6; i++){
			rLLs[i].setOnClickListener(new ChoseRelationClick(rs[i]));
			// Only null is guarded; an empty string matches no name, so no radio is turned on.
			if (currentRelation != null){
				if (currentRelation.equals(rs[i])){
					rIVs[i].setImageResource(R.drawable.btn_radio_on);
				}
			}
		}

		rLLs[6].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BabyCRelaitionActivity.this,
						BabyRelaitionActivity.class);
	            Bundle b = new Bundle();
                b.putInt("goFrom", goFrom);
                b.putString("relation", currentRelation);
                // rs[6] is sent as relationType, alongside the current relation rather than a
                // newly chosen one.
                b.putString("relationType", rs[6]);
                b.putString("path", path);
                b.putString("nickname", nickname);
                b.putString("birthday", birthday);
                b.putString("sex", sex);
                intent.putExtras(b);
		        BabyCRelaitionActivity.this.startActivity(intent);
				finish();
			}
		});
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

		/**
		 * Each of the six rows sends its fixed name plus the unchanged draft fields; finishing
		 * afterwards keeps Back from returning to this list.
		 */
		public void onClick(View v) {
			Intent intent = new Intent(BabyCRelaitionActivity.this,
					BabyAddActivity.class);
            Bundle b = new Bundle();
            b.putString("relation", relation);
            b.putString("path", path);
            b.putString("nickname", nickname);
            b.putString("birthday", birthday);
            b.putString("sex", sex);
            intent.putExtras(b);
	        BabyCRelaitionActivity.this.startActivity(intent);
			finish();
		}
	}

}
