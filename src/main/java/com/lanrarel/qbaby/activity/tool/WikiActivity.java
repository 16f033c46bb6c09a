/*
 * Shows the parenting-wiki home screen: eight category icons chosen by the child's age band, plus
 * a row of hot search words. Categories come from the local database for the current ageId, and
 * the hot words arrive asynchronously from a remote task through handleMessage. Tapping an icon
 * opens WikiListActivity with that category's name, id and age, and tapping a word opens
 * SearchResultActivity. The top bar's right button shows the stored age and goes to AgeActivity to
 * change it.
 */
package com.lanrarel.qbaby.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.ArticleSongsSort;
import com.lanrarel.qbaby.url.remote.GetWikiHotwordsRemoteTask;

import java.util.ArrayList;
import java.util.List;

public class WikiActivity extends NoMenuActivity {

	private ArrayList<String> list;
	
	private ImageView[] ivList = new ImageView[8];
	/**
	 * Four groups of eight icons, one group per age band, laid out so that icon i of a band sits
	 * at index band offset + i.
	 */
	private int[] ivRS = new int[]{
			R.drawable.icon_age_1_1,R.drawable.icon_age_1_2,
			R.drawable.icon_age_1_3,R.drawable.icon_age_1_4,
			R.drawable.icon_age_1_5,R.drawable.icon_age_1_6,
			R.drawable.icon_age_1_7,R.drawable.icon_age_1_8,
			
			R.drawable.icon_age_2_1,R.drawable.icon_age_2_2,
			R.drawable.icon_age_2_3,R.drawable.icon_age_2_4,
			R.drawable.icon_age_2_5,R.drawable.icon_age_2_6,
			R.drawable.icon_age_2_7,R.drawable.icon_age_2_8,
			
			R.drawable.icon_age_3_1,R.drawable.icon_age_3_2,
			R.drawable.icon_age_3_3,R.drawable.icon_age_3_4,
			R.drawable.icon_age_3_5,R.drawable.icon_age_3_6,
			R.drawable.icon_age_3_7,R.drawable.icon_age_3_8,
			
			R.drawable.icon_age_4_1,R.drawable.icon_age_4_2,
			R.drawable.icon_age_4_3,R.drawable.icon_age_4_4,
			R.drawable.icon_age_4_5,R.drawable.icon_age_4_6,
			R.drawable.icon_age_4_7,R.drawable.icon_age_4_8
	};
	
	private DatabaseHelper db = new DatabaseHelper(this);
	private List<ArticleSongsSort> sortList;
	
	/**
	 * Defaults used when no "AGE" user config is stored; initTopMenu overwrites both from the
	 * database.
	 */
	private String ageName = "年龄";
	private int ageId = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_wiki);
		findView();
		// Hot words are requested for the current ageId and are delivered later to handleMessage,
		// or to handleMessageOfFailure if the task fails.
		executeTaskNoProgressDialog(new GetWikiHotwordsRemoteTask(this, ageId));
	}
	
	private void findView(){
		
		ivList[0] = (ImageView)findViewById(R.wiki.wiki1);
		ivList[1] = (ImageView)findViewById(R.wiki.wiki2);
		ivList[2] = (ImageView)findViewById(R.wiki.wiki3);
		ivList[3] = (ImageView)findViewById(R.wiki.wiki4);
		ivList[4] = (ImageView)findViewById(R.wiki.wiki5);
		ivList[5] = (ImageView)findViewById(R.wiki.wiki6);
		ivList[6] = (ImageView)findViewById(R.wiki.wiki7);
		ivList[7] = (ImageView)findViewById(R.wiki.wiki8);
		
		// Icons get images and click targets only when the database returns at least eight
		// categories; otherwise they keep their layout defaults and do nothing when tapped.
		if(ageId>0){
			sortList = db.getArticleSorts(ageId);
			if(sortList!=null && sortList.size()>7){
				for(int i=0; i<8; i++){
					int sortId = sortList.get(i).getId();
					String sortName = sortList.get(i).getName();
					ItemOnClickListener itemOnClickListener = new ItemOnClickListener(sortName, sortId, ageId);
					ivList[i].setOnClickListener(itemOnClickListener);
					
					// Offset by band: age 1 uses indexes 0-7, age 2 uses 8-15, ages 3 and 4 share
					// 16-23, and 5 or more uses 24-31; for example ageId 4 and i = 2 gives
					// ivRS[18].
					if(ageId==1){
						ivList[i].setImageResource(ivRS[i]);
					}else if(ageId==2){
						ivList[i].setImageResource(ivRS[i+8]);
					}else if(ageId<5){
						ivList[i].setImageResource(ivRS[i+16]);
					}else{
						ivList[i].setImageResource(ivRS[i+24]);
					}
				}
			}
		}
	}

	@Override
	public void handleMessage(Message message) {

		// The task puts its words under "list"; a missing or empty list leaves the six word views
		// unchanged.
		list = message.getData().getStringArrayList("list");
		TextView[] words;
		if(list!=null && list.size()>0){
			words = new TextView[6];
			words[0] = (TextView)findViewById(R.id.word1);
			words[1] = (TextView)findViewById(R.id.word2);
			words[2] = (TextView)findViewById(R.id.word3);
			words[3] = (TextView)findViewById(R.id.word4);
			words[4] = (TextView)findViewById(R.id.word5);
			words[5] = (TextView)findViewById(R.id.word6);
			final int size = list.size();
			// only as many hot words as there are text views
			for(int i=0; i<size && i<words.length; i++){
				final String wordIn = list.get(i);
				words[i].setText(wordIn);
				words[i].setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WikiActivity.this,SearchResultActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("word", wordIn);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		}
	}

	@Override
	public void handleMessageOfFailure(Message message) {
		
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv = (TextView) findViewById(R.title_main.title);
		tv.setText(R.string.wiki);
		
		Button lBtn = addLeftButtonArrow("返回"); 
		lBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WikiActivity.this,ToolActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// A non-empty stored age replaces both the id used for lookups and the label shown on the
		// right button.
		String age = db.getUserConfig("AGE");
		if(age!=null && !age.equals("")){
			ageId = Integer.valueOf(age);
			ageName = db.getAge(age);
		}
		Button rtBtn = addRightButtonArrow(ageName);
		rtBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WikiActivity.this, AgeActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * Captures one category's values when it is created, so each icon opens its own category even
	 * if the activity's ageId changes later.
	 */
	private class ItemOnClickListener implements View.OnClickListener  {
		private String sortName;
		private int sortId;
		private int ageId;

		public ItemOnClickListener(String sortName, int sortId, int ageId) {
			this.sortName = sortName;
			this.sortId = sortId;
			this.ageId = ageId;
		}

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(WikiActivity.this,WikiListActivity.class);
			Bundle bundle = new Bundle();
			// These keys must match the ones WikiListActivity reads in onCreate.
			bundle.putString("sortName", sortName);
			bundle.putInt("sortId", sortId);
			bundle.putInt("ageId", ageId);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
