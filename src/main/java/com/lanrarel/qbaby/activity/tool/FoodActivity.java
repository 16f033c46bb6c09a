/*
 * Shows twelve food-category images and a keyword box, and each one opens FoodListActivity.
 * onCreate sets the layout and then findView binds the views. The categories come from the local
 * database, and each image gets a listener that carries its category's name and id. The search
 * button sends the typed keyword instead. The back button built in initTopMenu returns to
 * ToolActivity and finishes this screen.
 */
package com.lanrarel.qbaby.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.ArticleSongsSort;

import java.util.List;

public class FoodActivity extends NoMenuActivity {

	/**
	 * There is one slot per category image in the layout, and index i is paired with the i-th
	 * entry of sortList.
	 */
	private ImageView[] ivList = new ImageView[12];	
	private List<ArticleSongsSort> sortList;
    private EditText keyword;	
    private Button searchBtn;
	
	/**
	 * This is built with the activity as its context when the field is initialised, which happens
	 * before onCreate runs.
	 */
	private DatabaseHelper db = new DatabaseHelper(this); 
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tool_food);

        findView();		
	}

	private void findView(){
		ivList[0] = (ImageView) findViewById(R.food.food1);
		ivList[1] = (ImageView) findViewById(R.food.food2);
		ivList[2] = (ImageView) findViewById(R.food.food3);
		ivList[3] = (ImageView) findViewById(R.food.food4);
		ivList[4] = (ImageView) findViewById(R.food.food5);
		ivList[5] = (ImageView) findViewById(R.food.food6);
		ivList[6] = (ImageView) findViewById(R.food.food7);
		ivList[7] = (ImageView) findViewById(R.food.food8);
		ivList[8] = (ImageView) findViewById(R.food.food9);
		ivList[9] = (ImageView) findViewById(R.food.food10);
		ivList[10] = (ImageView) findViewById(R.food.food11);
		ivList[11] = (ImageView) findViewById(R.food.food12);
		
		sortList = db.getFoodSorts();
		// Listeners are attached only when the database returns at least twelve sorts; with eleven
		// or fewer, or null, no image reacts to taps. Only the first twelve entries are used, so
		// fifteen sorts leave entries 12 to 14 unused.
		if(sortList != null && sortList.size() > 11){
			for(int i=0;i<12;i++){
				int sortId = sortList.get(i).getId();
				String sortName = sortList.get(i).getName();
				// Each image gets its own listener object, so a tap sends only the name and id of
				// the sort at the same index.
				ItemOnClickListener itemOnClickListener = new ItemOnClickListener(sortName,sortId);
				ivList[i].setOnClickListener(itemOnClickListener);			
			}		
		}		
		
		keyword = (EditText) findViewById(R.search.key_word);
		searchBtn = (Button) findViewById(R.search.btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String word = keyword.getText().toString();
				// An empty field shows a toast and opens nothing. A keyword made of spaces is not
				// empty, so it is sent as typed.
				if(word != null && !word.equals("")){
					Intent intent = new Intent(FoodActivity.this,FoodListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("keyword", word);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else{
					DisplayToast("请输入搜索关键字！");
				}				
	        }				
	    });	
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// The inherited title bars are cleared so that only the back button added below remains.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		
		((TextView) findViewById(R.title_main.title)).setText(R.string.caneat);
		
		Button lBtn = addLeftButtonArrow("返回");
		lBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Back starts ToolActivity explicitly and then finishes this screen, rather than
				// only leaving it.
				Intent intent = new Intent(FoodActivity.this,ToolActivity.class);
				startActivity(intent);
				finish();
	        }				
	    });				
		
	}
	
	/**
	 * Holds one category's name and id. FoodListActivity reads them under the keys sortName and
	 * sortId and lists only that category.
	 */
	private class ItemOnClickListener implements View.OnClickListener {

		private String sortName;
		private int sortId;
		
		public ItemOnClickListener(String sortName, int sortId) {
			this.sortName = sortName;
			this.sortId = sortId;
		}
		
		public void onClick(View v) {
			Intent intent = new Intent(FoodActivity.this,FoodListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("sortName", sortName);
			bundle.putInt("sortId", sortId);
			intent.putExtras(bundle);
			startActivity(intent);			
		}

	}
}
