/*
 * Lists knowledge articles that match a search word and loads more pages when the user scrolls to
 * the end. onCreate takes the word extra, puts it together with the shared Page into a
 * SearchKnowledgeFactor, and starts SeachHotwordListRemoteTask. handleMessage builds the adapter
 * from the first non-empty page and appends later pages through updateData. onScrollStateChanged
 * asks for the next page by raising the page number and setting isLoading; handleMessage clears
 * the flag and adopts the server's Page, and handleMessageOfFailure undoes the increase. Tapping a
 * row opens WebPageActivity with the article's detail URL, title and keywords.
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
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.Article;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.SearchKnowledgeFactor;
import com.lanrarel.qbaby.url.remote.SeachHotwordListRemoteTask;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends NoMenuActivity implements AbsListView.OnScrollListener {
	private ListView listView;
	
	private List<Article> plist = null;
	private PageAdapter adapter;
	private SearchKnowledgeFactor factor = null;
	private TextView tv;

	/**
	 * Paging state shared with factor. It is replaced by the Page returned with each non-empty
	 * result.
	 */
	private Page page = new Page();
	/**
	 * Index one past the last visible row, which onScroll keeps up to date.
	 */
	private int lastItem = 0;
	// 下一页正在加载时不再请求
	private boolean isLoading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tool_wiki_list);
        listView = (ListView) findViewById(R.wiki.list);
        
        Intent intent = this.getIntent(); 
		Bundle bundle = intent.getExtras(); 
		// Without extras nothing is requested and factor stays null. tv must already have been
		// assigned by initTopMenu before this runs.
		if(bundle != null){
			String word = bundle.getString("word");
			// If the word extra is missing, concatenation shows the prefix followed by null, and
			// the null word is still put in factor.
			tv.setText("搜索："+word);
			factor = new SearchKnowledgeFactor();   
			factor.setWord(word);
			factor.setPage(page);
			executeTaskNoProgressDialog(new SeachHotwordListRemoteTask(
					SearchResultActivity.this, factor));			
		}
	}	

    @Override
	protected void initTopMenu() {
    	super.initTopMenu();
    	tv = (TextView) findViewById(R.title_main.title);
    	tv.setText(R.string.search);
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		
		Button lBtn = addLeftButtonArrow("返回");
		lBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchResultActivity.this,SearchActivity.class);
				startActivity(intent);
				finish();
	        }				
	    });		
	}		
    
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message message) {
		// Cleared on every reply, empty or not, so that a later scroll can ask again.
		isLoading = false;
		Bundle dataBundle = message.getData();

		if (dataBundle != null) {
			ArrayList nlist = dataBundle.getParcelableArrayList("list");
			Page p = (Page) dataBundle.getSerializable("page");
			
			if (nlist != null && nlist.size() != 0) {
				// The articles arrive as the first element of the parcelable list.
				plist = (List<Article>) nlist.get(0);
     	   	   
				if (plist != null && plist.size() != 0) {
					if (p != null){
						page = p;
					}
					// Only the first non-empty page creates the adapter and installs the click and
					// scroll listeners; later pages go through updateData.
					if (adapter == null) {
						adapter = new PageAdapter(SearchResultActivity.this,
						    R.layout.tool_wiki_list_item, R.item.title, plist);
					    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								Article item = (Article)listView.getItemAtPosition(arg2);
								Intent intent = new Intent(SearchResultActivity.this,WebPageActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("pageUrl", item.getDetailUrl());
								bundle.putString("title", "育儿知识");
								bundle.putString("titleRe", item.getTitle());
								// The subtitle carries the article's keywords after a fixed
								// prefix.
								bundle.putString("subtitle", "关键词："+item.getKeyWord());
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
				// An empty wrapper list means no further page came back, and a toast is shown.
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
		// The failure reason comes from the eInfo extra of the message.
		DisplayToast("查询出错，请稍后再试~ 原因：" + dataBundle.getString("eInfo"));
	}	

    /**
     * Appends the articles one at a time. Null or empty input leaves the adapter unchanged.
     */
    public void updateData(List list){
        if(list != null && list.size() > 0) {    		
        	for (int i = 0; i < list.size(); i++) { 
        		Article article = (Article) list.get(i);  
        		adapter.add(article);	            
    		}
        }   
    }

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, a first visible row of 8 with 12 rows visible gives 20, which equals the
		// count of a 20-row adapter when its last row is on screen.
		lastItem = firstVisibleItem + visibleItemCount; 
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) { 
        // All four conditions must hold: no load is pending, pageNum is below totalPageCount, the
        // last row is visible and the list is idle. With page 2 of 2, no request is made.
        if (!isLoading && page.getPageNum() < page.getTotalPageCount() && 
        	    lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {   
        	isLoading = true;
        	page.setPageNum(page.getPageNum()+1);
        	// factor holds the same Page, now carrying the raised page number sent with this
        	// request.
        	factor.setPage(page);
            executeTaskNoProgressDialog(new SeachHotwordListRemoteTask(
            		SearchResultActivity.this, factor));
    		adapter.notifyDataSetChanged();	            
        }  
	}
	
	
	/**
	 * Each row shows the title and a keyword line from a freshly inflated item layout, and the
	 * keyword line is always set, even when the keyword is null.
	 */
	class PageAdapter extends ArrayAdapter<Article> {

		public PageAdapter(Context context, int resource,
				int textViewResourceId, List<Article> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			Article data = getItem(position);

			View view = getLayoutInflater().inflate(R.layout.tool_wiki_list_item, null);            
            TextView title = (TextView) view.findViewById(R.item.title);            
            title.setText(data.getTitle());

            TextView keyWord = (TextView) view.findViewById(R.item.content);
            keyWord.setText("关键词："+data.getKeyWord());
            
			return view;
		}
	}
	
}
