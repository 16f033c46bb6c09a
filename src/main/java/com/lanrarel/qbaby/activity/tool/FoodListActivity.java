/*
 * Lists foods from a remote search, either by category id or by keyword, and loads more pages as
 * the user scrolls to the end. onCreate builds a SearchFoodFactor from the intent extras and
 * starts the first SeachFoodListRemoteTask. Replies come back through handleMessage, which creates
 * the adapter from the first non-empty page and appends later pages through updateData. The shared
 * Page, isLoading and lastItem link the scroll listener to the handlers: reaching the bottom
 * raises the page number and sets isLoading, a reply clears the flag, and a failure lowers the
 * page number again. Tapping a row opens WebPageActivity with the food's detail URL.
 */
package com.lanrarel.qbaby.activity.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.Food;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.SearchFoodFactor;
import com.lanrarel.qbaby.url.remote.SeachFoodListRemoteTask;

import java.util.ArrayList;
import java.util.List;

public class FoodListActivity extends NoMenuActivity implements AbsListView.OnScrollListener {
	private ListView listView;
	
	private List<Food> plist = null;
	private PageAdapter adapter;
	private SearchFoodFactor factor = null;
	private TextView tv;
	
	/**
	 * Holds the current paging state. It is sent inside factor with each request and is replaced
	 * by the server's Page whenever a non-empty result arrives.
	 */
	private Page page = new Page();
	/**
	 * Index one past the last visible row. onScroll keeps it current, and it is compared with the
	 * adapter count to detect the bottom of the list.
	 */
	private int lastItem = 0;
	// 下一页正在加载时不再请求
	private boolean isLoading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tool_food_list);
        listView = (ListView) findViewById(R.food.list);
        
        Intent intent = this.getIntent(); 
		Bundle bundle = intent.getExtras(); 
		// Without extras nothing is requested and factor stays null.
		if(bundle != null){
			String sortName = bundle.getString("sortName");
			int sortId = bundle.getInt("sortId");
			String keyword = bundle.getString("keyword");
			
			factor = new SearchFoodFactor();  	        
			factor.setPage(page);
			// A non-empty keyword takes priority over the category, so a keyword search sends no
			// sort id. tv must already have been assigned by initTopMenu before this runs.
			if(keyword != null && !keyword.equals("")){
				factor.setWord(keyword);
				tv.setText("搜索："+keyword);
			}
			else{
				// getInt returns 0 when the sortId extra is missing, so this branch sends "0" if
				// neither extra was set.
				factor.setSortId(String.valueOf(sortId));
				tv.setText(sortName);
			}
			
			executeTaskNoProgressDialog(new SeachFoodListRemoteTask(
			    FoodListActivity.this, factor));				
		}
	}	

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		tv = (TextView) findViewById(R.title_main.title);
		tv.setText(R.string.caneat);
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		
		Button lBtn = addLeftButtonArrow("返回");
		lBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(FoodListActivity.this,FoodActivity.class);
				startActivity(intent);
				finish();
	        }				
	    });		
	}		
    
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message message) {
		// Any reply, even an empty one, ends the pending load so that the next scroll can request
		// again.
		isLoading = false;
		Bundle dataBundle = message.getData();

		if (dataBundle != null) {
			ArrayList nlist = dataBundle.getParcelableArrayList("list");
			Page p = (Page) dataBundle.getSerializable("page");
			
			if (nlist != null && nlist.size() != 0) {
				// The food list arrives wrapped as the first element of the parcelable list.
				plist = (List<Food>) nlist.get(0);
     	   	   
				if (plist != null && plist.size() != 0) {
					if (p != null){
						page = p;
					}
					// The first non-empty page creates the adapter over plist and installs the
					// click and scroll listeners once; later pages are only appended.
					if (adapter == null) {
						adapter = new PageAdapter(FoodListActivity.this,
						    R.layout.tool_food_list_item, R.item.title, plist);
					    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								Food item = (Food)listView.getItemAtPosition(arg2);
								Intent intent = new Intent(FoodListActivity.this,WebPageActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("pageUrl", item.getDetailUrl());
								bundle.putString("title", "食物禁忌");
								bundle.putString("titleRe", "食物禁忌-"+item.getTitle());
								// The alias is added to the subtitle only when it is neither null
								// nor empty.
								if(item.getAlias() != null && !item.getAlias().equals("")){
									bundle.putString("subtitle", item.getTitle()+"，别名："+item.getAlias()+"，在怀孕，月子，或者哺乳期间是否可以食用呢？婴幼儿是否能吃呢？");
								}
								else{
									bundle.putString("subtitle", item.getTitle()+"，在怀孕，月子，或者哺乳期间是否可以食用呢？婴幼儿是否能吃呢？");
								}								
								
								bundle.putString("image", item.getPicUrl());
								intent.putExtras(bundle);
								startActivity(intent);						
							}   	
					    	
					    }); 					

					    listView.setAdapter(adapter);
					    listView.setOnScrollListener(this);
					}
					else{
						updateData(plist);
					}
				}
				else{
					DisplayToast("没有记录~");
				}			
			}
			else {
				// An empty wrapper list is taken to mean there are no more pages, and a toast is
				// shown.
				DisplayToast("已经是最后一篇");
			}   
		}
	}

	public void handleMessageOfFailure(Message message) {
		// A failed next page is asked for again on the next scroll.
		if (isLoading) {
			page.setPageNum(page.getPageNum() - 1);
			isLoading = false;
		}
		Bundle dataBundle = message.getData();
		// The failure reason is read from the eInfo extra of the message.
		DisplayToast("查询出错，请稍后再试~ 原因：" + dataBundle.getString("eInfo"));
	}	

    /**
     * Adds the items to the adapter one at a time, and the list refreshes with each add. Null or
     * empty input leaves the adapter unchanged.
     */
    public void updateData(List list){
        if(list != null && list.size() > 0) {    		
        	for (int i = 0; i < list.size(); i++) { 
        		Food food = (Food) list.get(i);  
        		adapter.add(food);	            
    		}
        }   
    }

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, a first visible row of 5 with 6 rows visible gives 11, which equals the
		// count of an 11-row adapter when its last row is on screen.
		lastItem = firstVisibleItem + visibleItemCount; 
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) { 
        // A page is requested only when none is pending, pages remain, the last row is visible and
        // scrolling has stopped. For example, pageNum 1 of totalPageCount 3, with lastItem 20 and
        // 20 rows, asks for page 2. adapter is never null here because this listener is only set
        // after the adapter exists.
        if (!isLoading && page.getPageNum() < page.getTotalPageCount() && 
        	    lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {  
        	isLoading = true;
        	page.setPageNum(page.getPageNum()+1);
        	// factor now carries the same Page object holding the next page number.
        	factor.setPage(page);
			
            executeTaskNoProgressDialog(new SeachFoodListRemoteTask(
            		FoodListActivity.this, factor));
    		adapter.notifyDataSetChanged();	            
        }  
	}
	
	/**
	 * Each row is built from a freshly inflated item layout showing the title, an optional alias,
	 * a picture and four eating symbols.
	 */
	class PageAdapter extends ArrayAdapter<Food> {

		public PageAdapter(Context context, int resource,
				int textViewResourceId, List<Food> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			Food data = getItem(position);

			View view = getLayoutInflater().inflate(R.layout.tool_food_list_item, null);            
            TextView title = (TextView) view.findViewById(R.item.title);            
            title.setText(data.getTitle());

            TextView alias = (TextView) view.findViewById(R.item.content);
            // When there is no alias, the content text keeps whatever the layout gives it.
            if(data.getAlias() != null && !data.getAlias().equals("")){
            	alias.setText("别名："+data.getAlias());
            }

            ImageView fImg = (ImageView) view.findViewById(R.item.pic);
            setSysImage(data.getPicUrl(),fImg);

            ImageView bMother = (ImageView) view.findViewById(R.item.bene_mother);
            // Each of the four bene values picks the first symbol for 1 and the second for 2; any
            // other value keeps the image set in the layout.
            if(data.getBeneMother() == 1){
            	bMother.setImageResource(R.drawable.symbol_eat_1);
            }
            else if(data.getBeneMother() == 2){
            	bMother.setImageResource(R.drawable.symbol_eat_2);
            }

            ImageView bMonth = (ImageView) view.findViewById(R.item.bene_month);
            if(data.getBeneMonth() == 1){
            	bMonth.setImageResource(R.drawable.symbol_eat_1);
            }
            else if(data.getBeneMonth() == 2){
            	bMonth.setImageResource(R.drawable.symbol_eat_2);
            }   
            
            ImageView bFeed = (ImageView) view.findViewById(R.item.bene_feed);
            if(data.getBeneFeed() == 1){
            	bFeed.setImageResource(R.drawable.symbol_eat_1);
            }
            else if(data.getBeneFeed() == 2){
            	bFeed.setImageResource(R.drawable.symbol_eat_2);
            }            
            
            ImageView bBaby = (ImageView) view.findViewById(R.item.bene_baby);
            if(data.getBeneBaby() == 1){
            	bBaby.setImageResource(R.drawable.symbol_eat_1);
            }
            else if(data.getBeneBaby() == 2){
            	bBaby.setImageResource(R.drawable.symbol_eat_2);
            }
            
			return view;
		}
	}
	
}
