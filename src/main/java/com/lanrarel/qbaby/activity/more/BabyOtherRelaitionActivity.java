/*
 * Shows sixteen fixed relation options as rows, marks the one matching the relation passed in, and
 * sends a tapped label back to BabyRelaitionActivity. onCreate copies path, nickname, birthday and
 * sex from the incoming extras into fields, builds one Intent for BabyRelaitionActivity, and binds
 * each row to a ChoseRelationClick holding that row's label. A tap packs the label under
 * "otherrelation" together with the copied baby details and starts BabyRelaitionActivity, whose
 * onResume reads that key, then finishes this picker.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;

public class BabyOtherRelaitionActivity extends NoMenuActivity {

	private String currentRelation = "";
	private Intent intent;
	private int goFrom = 0;
	private String path = "";
	private String nickname = "";
	private String birthday = "";
	private String sex = "";
	
	/**
	 * rLLs, rIVs and rs are parallel arrays: index i in each is the same row, so all three must
	 * keep length 16 and follow the order of the layout ids r1 to r16 and iv1 to iv16.
	 */
	private LinearLayout[] rLLs = new LinearLayout[16];
	private ImageView[] rIVs = new ImageView[16];

	/**
	 * Labels sent on tap and compared with the incoming relation; the last one, "自定义", is the
	 * value BabyRelaitionActivity treats as needing a typed name instead of copying it into the
	 * name box.
	 */
	private String[] rs = new String[]{"舅妈","舅舅","小姨","姨妈","姨夫","姑姑","姑妈","姑夫","婶婶","干爸","干妈","叔叔","阿姨","哥哥","姐姐", "自定义"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_other);
		Intent ointent = getIntent();
		Bundle bundle = ointent.getExtras();
		if(bundle!=null){
			currentRelation = bundle.getString("relation");
			path = bundle.getString("path");
			nickname = bundle.getString("nickname");
			birthday = bundle.getString("birthday");
			sex = bundle.getString("sex");
			goFrom = bundle.getInt("goFrom");
		}
		// One Intent is shared by every row handler; each tap adds its extras to this same object
		// before starting it.
		intent = new Intent(BabyOtherRelaitionActivity.this, BabyRelaitionActivity.class);
		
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
		
		// The bound 16 must match the array sizes; for example rs[3] is bound to rLLs[3] and, when
		// it equals currentRelation, shown selected through rIVs[3]. Only that matching row gets
		// the on image, and the others keep the layout's default.
		for(int i=0; i<16; i++) {
			rLLs[i].setOnClickListener(new ChoseRelationClick(rs[i]));
			// A null or empty incoming relation skips the marking, so no row appears selected.
			if(currentRelation!=null && !currentRelation.equals("")) {
				if(currentRelation.equals(rs[i])) rIVs[i].setImageResource(R.drawable.btn_radio_on);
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
	 * Holds one row's label so the shared click logic knows which value to send.
	 */
	class ChoseRelationClick implements OnClickListener {
		String relation;

		public ChoseRelationClick(String r) {
			relation = r;
		}
		@Override
		public void onClick(View v) {
			Bundle bundle=new Bundle();
			bundle.putString("otherrelation", relation);
			bundle.putString("path", path); 
			bundle.putString("nickname", nickname);
			bundle.putString("birthday", birthday);
			bundle.putString("sex", sex);
	    	// putExtras merges into the shared intent, so a later tap replaces the same keys
	    	// rather than adding new ones.
	    	intent.putExtras(bundle);
			startActivity(intent);
			// Closing the picker means Back from the newly started BabyRelaitionActivity does not
			// return to this list.
			finish();
		}
		
	}

}
