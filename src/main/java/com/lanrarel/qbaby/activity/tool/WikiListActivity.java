/*
 * Shows a paged list of wiki articles for one category and age, loading the next page when the
 * user stops scrolling at the end of the list. onCreate builds a SearchArticleFactor from the
 * extras that WikiActivity sends and starts the first remote search. handleMessage builds the
 * adapter on the first reply and appends rows on later replies. The shared Page and the isLoading
 * flag keep one request in flight at a time and roll the page number back if a request fails.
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
import com.lanrarel.qbaby.entity.SearchArticleFactor;
import com.lanrarel.qbaby.url.remote.SeachWikiListRemoteTask;

import java.util.ArrayList;
import java.util.List;

public class WikiListActivity extends NoMenuActivity implements AbsListView.OnScrollListener{
	
	private TextView tv;
	
	private ListView listView;
	private PageAdapter adapter;
	private List<Article> plist = null;
	private SearchArticleFactor factor = null;
	private Page page=new Page();
	
	/**
	 * Count of items from the top through the last visible row, updated by onScroll and compared
	 * with the adapter size.
	 */
	private int lastItem=0;
	// 下一页正在加载时不再请求
	private boolean isLoading = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_wiki_list);
		listView=(ListView)findViewById(R.wiki.list);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			String sortName = bundle.getString("sortName");
			int sortId = bundle.getInt("sortId");
			int ageId = bundle.getInt("ageId");
			// tv must already have been set by initTopMenu; here the generic wiki title is
			// replaced by the category name.
			tv.setText(sortName);
			factor = new SearchArticleFactor();
			factor.setSortId(sortId+"");
			factor.setAgeId(ageId+"");
			factor.setPage(page);
			// Without extras no factor is built and no search runs, so the list stays empty.
			executeTaskNoProgressDialog(new SeachWikiListRemoteTask(this,factor));
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		tv = (TextView) findViewById(R.title_main.title);
		tv.setText(R.string.wiki);
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		Button lBtn=addLeftButtonArrow("返回");
		lBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WikiListActivity.this, WikiActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public void handleMessage(Message message) {
		// Cleared first so that every reply, including an empty one, allows the next scroll to
		// request again.
		isLoading = false;
		Bundle dataBundle=message.getData();
		if(dataBundle!=null){
			ArrayList nlist = dataBundle.getParcelableArrayList("list");
			Page p=(Page) dataBundle.getSerializable("page");
			if(nlist==null || nlist.size()==0){
				this.DisplayToast("已经是最后一篇");
				return;
			}
			// The reply wraps the article list as the first element of the "list" array.
			plist = (List<Article>) nlist.get(0);
			if(plist==null || plist.size()==0){
				this.DisplayToast("没有记录~");
				return;
			}
			// The server's Page, when present, supplies the total page count that
			// onScrollStateChanged checks.
			if(p!=null){
				page=p;
			}
			// The first non-empty reply creates the adapter and its listeners; later replies only
			// append rows.
			if(adapter==null){
				adapter=new PageAdapter(this,R.layout.tool_wiki_list_item,R.item.title,plist); 
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						Article item=(Article) listView.getItemAtPosition(arg2);
						Intent intent = new Intent(WikiListActivity.this, WebPageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("pageUrl", item.getDetailUrl());
						bundle.putString("title", "育儿知识");
						bundle.putString("titleRe", item.getTitle());
						bundle.putString("subtitle", "关键词："+item.getKeyWord());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				listView.setAdapter(adapter);
				listView.setOnScrollListener(this);
			} else {
				updateData(plist);
			}
		}
	}

	@Override
	public void handleMessageOfFailure(Message message) {
		// A failed next page is asked for again on the next scroll.
		if (isLoading) {
			// Undoes the increment from onScrollStateChanged; for example, if page 3 fails after
			// page 2 loaded, pageNum goes back to 2.
			page.setPageNum(page.getPageNum() - 1);
			isLoading = false;
		}
		Bundle dataBundle = message.getData();
		this.DisplayToast("查询出错，请稍后再试~ 原因："+dataBundle.getString("eInfo"));
	}
	
	class PageAdapter extends ArrayAdapter<Article>{

		public PageAdapter(Context context, int resource,
				int textViewResourceId, List<Article> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {  
			Article data=getItem(position);  
			  
			// Every row is inflated anew, showing the title and the keyword line with its prefix.
			View view=getLayoutInflater().inflate(R.layout.tool_wiki_list_item, null);   
			
			TextView title=(TextView) view.findViewById(R.item.title);   
			title.setText(data.getTitle()); 
			
			TextView keyWord=(TextView) view.findViewById(R.item.content);   
			keyWord.setText("关键词："+data.getKeyWord()); 
			return view;  
		}
	}
	
	public void updateData(List list){
		if(list!=null && list.size()>0){
			for (int i = 0; i < list.size(); i++) {
			Article article=(Article) list.get(i);
			adapter.add(article);
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//得到最后一项的值
    	lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		//判断是否有更多记录以及是否滑动到最后一行
		if(!isLoading && page.getPageNum()<page.getTotalPageCount() && lastItem == adapter.getCount() && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
        	//改改页码
        	isLoading = true;
        	// Incremented before the request so that the factor asks for the next page;
        	// handleMessageOfFailure reverts it.
        	page.setPageNum(page.getPageNum()+1);
        	factor.setPage(page);
        	executeTaskNoProgressDialog(new SeachWikiListRemoteTask(this,factor));
			adapter.notifyDataSetChanged();
        }
	}
}
