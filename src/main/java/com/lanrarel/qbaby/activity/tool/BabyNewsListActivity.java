/*
 * Shows a list of news issues fetched in date windows, loading older windows as the user scrolls
 * to the bottom. onCreate requests the first window ending at the current date. handleMessage
 * either builds the adapter and attaches the scroll listener on the first non-empty reply, or
 * appends later replies through updateData. onScroll and onScrollStateChanged then shift the
 * fromDate/toDate pair backwards and request again. isLoading and isEnd gate those requests. Each
 * row lays out up to ten articles, and tapping one opens it in WebPageActivity.
 */
package com.lanrarel.qbaby.activity.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.BabyNews;
import com.lanrarel.qbaby.entity.BabyNewsArticel;
import com.lanrarel.qbaby.entity.SearchNewsFactor;
import com.lanrarel.qbaby.url.remote.GetBabyNewsListRemoteTask;
import com.lanrarel.qbaby.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class BabyNewsListActivity extends NoMenuActivity implements AbsListView.OnScrollListener {
	
	private PageAdapter adapter;
	private ListView listView;
	private List<BabyNews> plist = null;
	private SearchNewsFactor factor = null;
	private TextView tv;
	/**
	 * Passed as the second argument of DateUtil.getBeforeDate, so it sets the width of every
	 * requested window.
	 */
	private int num = 1;//每次显示几期
	/**
	 * toDate and fromDate always hold the bounds of the most recently requested window; the scroll
	 * handler derives the next window from them.
	 */
	private String toDate ;
	private String fromDate ;
	/**
	 * One past the index of the last visible row, as computed in onScroll; compared with the
	 * adapter count to detect the bottom of the list.
	 */
	private int lastItem = 0; 
	// 下一期正在加载时不再请求
	private boolean isLoading = false;
	/**
	 * Set once any reply is empty and never cleared, so after that no further window is requested
	 * for the life of this activity.
	 */
	private boolean isEnd = false; 	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.tool_baby_news_list);					
		
		listView = (ListView) findViewById(R.id.list);
        factor = new SearchNewsFactor();
        
        // Initial window: toDate is today and fromDate is getBeforeDate(today, num); both are kept
        // in fields so the scroll handler can continue from fromDate.
        toDate = DateUtil.getCurDate();
        fromDate = DateUtil.getBeforeDate(toDate, num);
        factor.setFromDate(fromDate);
        factor.setToDate(toDate);
        executeTaskNoProgressDialog(new GetBabyNewsListRemoteTask(this,factor));	
	}	
	
	/**
	 * Replaces the inherited title bar contents with the news title and a single back button.
	 */
	protected void initTopMenu() {
		super.initTopMenu();
		
		tv = (TextView)findViewById(R.title_main.title);
		tv.setText(R.string.baby_news);		
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		//返回
		Button lBtn = addLeftButtonArrow("返回");

		lBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The back button explicitly starts ToolActivity and finishes this one, rather
				// than relying on the back stack.
				Intent intent = new Intent(BabyNewsListActivity.this, ToolActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}	
	
	@Override
	public void handleMessage(Message message) {
		// Cleared before any check, so an empty or short reply still unblocks the scroll handler.
		isLoading = false;
		Bundle dataBundle = message.getData();
		if (dataBundle != null) {			
			// The reply bundle carries a parcelable list whose element 0 is itself the
			// List<BabyNews> for the window; both the outer list and that inner list are checked
			// for emptiness.
			ArrayList nlist = dataBundle.getParcelableArrayList("list");
			if(null == nlist || nlist.size() == 0){
				DisplayToast("已经是最后一篇");
				isEnd = true;
				return;
			}
			plist = (List<BabyNews>)nlist.get(0);
			if(null == plist || plist.size() == 0){
				DisplayToast("已经是最后一篇");
				isEnd = true;
				return;
			}
			// The scroll listener is attached only when the adapter is created, so
			// onScrollStateChanged never runs with a null adapter.
			if (adapter == null) {
				adapter = new PageAdapter(this, R.layout.tool_wiki_list_item, R.item.title, plist);
				
				listView.setAdapter(adapter);
				listView.setOnScrollListener(this);
			} else {
				// Replies after the first are appended to the existing adapter instead of
				// replacing it, keeping earlier issues on screen.
				updateData(plist);				
			}
		}
		
	}

	/**
	 * Only clears isLoading and shows the server's eInfo text. The window fields were already
	 * moved back before the request, so the next bottom scroll requests the window after the
	 * failed one.
	 */
	public void handleMessageOfFailure(Message message) {
		isLoading = false;
		Bundle dataBundle = message.getData();
    	DisplayToast("查询出错，请稍后再试~ 原因："+ dataBundle.getString("eInfo"));		
	}

	/**
	 * Each item is one BabyNews issue, and each row shows up to ten of its articles.
	 */
	class PageAdapter extends ArrayAdapter<BabyNews> {

		public PageAdapter(Context context, int resource, int textViewResourceId, List<BabyNews> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * A fresh view is inflated on every call and convertView is ignored, so no state carries
		 * over from a recycled row. Slots beyond the article count keep the visibility declared in
		 * the layout. Example: with 3 articles, slot 1 is filled and slots 2 and 3, with
		 * separators v1 and v2, are made visible. Articles past the tenth are not shown.
		 */
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			final BabyNews data = getItem(position);		
			LayoutInflater inflater = getLayoutInflater();			
			final View view = inflater.inflate(R.layout.tool_baby_news_item,null);
			
			TextView dateTV = (TextView) view.findViewById(R.id.date);
			dateTV.setText(data.getDateStr());
			
			// Article 0 is read without a size check, so every issue must hold at least one
			// article.
			List<BabyNewsArticel> list= data.getList();
			int size= list.size();

			
			ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
			TextView tv1 = (TextView) view.findViewById(R.id.tv1);
			setSysImage(list.get(0).getPicUrl(),iv1);
			tv1.setText(list.get(0).getTitle());
			// For the first article, only the image is clickable; for articles 2 to 10, the whole
			// row layout is clickable.
			iv1.setOnClickListener(new OpenWebOnClickListener(list.get(0).getDetailUrl(),list.get(0).getTitle(),list.get(0).getPicUrl()));
			
			// Each block below handles article index k when size > k. It reveals separator vk and
			// row news(k+1), then fills in the title, picture, watch count and click target.
			if(size >1){
				View v1 = view.findViewById(R.id.v1);
				v1.setVisibility(View.VISIBLE);
				RelativeLayout ll2 = (RelativeLayout)view.findViewById(R.id.news2);
				ll2.setVisibility(View.VISIBLE);
				ll2.setOnClickListener(new OpenWebOnClickListener(list.get(1).getDetailUrl(),list.get(1).getTitle(),list.get(1).getPicUrl()));
				TextView tv2 = (TextView) view.findViewById(R.id.news_title2);
				tv2.setText(list.get(1).getTitle());
				ImageView iv2 = (ImageView) view.findViewById(R.id.news_pic2);
				setSysImage(list.get(1).getPicUrl(),iv2);
				TextView num2 = (TextView) view.findViewById(R.id.news_watchnum2);
				num2.setText(String.valueOf(list.get(1).getWatchNum()));
			}
			if(size >2){
				View v2 = view.findViewById(R.id.v2);
				v2.setVisibility(View.VISIBLE);
				RelativeLayout ll3 = (RelativeLayout)view.findViewById(R.id.news3);
				ll3.setVisibility(View.VISIBLE);
				ll3.setOnClickListener(new OpenWebOnClickListener(list.get(2).getDetailUrl(),list.get(2).getTitle(),list.get(2).getPicUrl()));
				TextView tv3 = (TextView) view.findViewById(R.id.news_title3);
				tv3.setText(list.get(2).getTitle());
				ImageView iv3 = (ImageView) view.findViewById(R.id.news_pic3);
				setSysImage(list.get(2).getPicUrl(),iv3);
				TextView num3 = (TextView) view.findViewById(R.id.news_watchnum3);
				num3.setText(String.valueOf(list.get(2).getWatchNum()));
			}
			if(size >3){
				View v3 = view.findViewById(R.id.v3);
				v3.setVisibility(View.VISIBLE);
				RelativeLayout ll4 = (RelativeLayout)view.findViewById(R.id.news4);
				ll4.setVisibility(View.VISIBLE);
				ll4.setOnClickListener(new OpenWebOnClickListener(list.get(3).getDetailUrl(),list.get(3).getTitle(),list.get(3).getPicUrl()));
				TextView tv4 = (TextView) view.findViewById(R.id.news_title4);
				tv4.setText(list.get(3).getTitle());
				ImageView iv4 = (ImageView) view.findViewById(R.id.news_pic4);
				setSysImage(list.get(3).getPicUrl(),iv4);
				TextView num4 = (TextView) view.findViewById(R.id.news_watchnum4);
				num4.setText(String.valueOf(list.get(3).getWatchNum()));
			}
			if(size >4){
				View v4 = view.findViewById(R.id.v4);
				v4.setVisibility(View.VISIBLE);
				RelativeLayout ll5 = (RelativeLayout)view.findViewById(R.id.news5);
				ll5.setVisibility(View.VISIBLE);
				ll5.setOnClickListener(new OpenWebOnClickListener(list.get(4).getDetailUrl(),list.get(4).getTitle(),list.get(4).getPicUrl()));
				TextView tv5 = (TextView) view.findViewById(R.id.news_title5);
				tv5.setText(list.get(4).getTitle());
				ImageView iv5 = (ImageView) view.findViewById(R.id.news_pic5);
				setSysImage(list.get(4).getPicUrl(),iv5);
				TextView num5 = (TextView) view.findViewById(R.id.news_watchnum5);
				num5.setText(String.valueOf(list.get(4).getWatchNum()));
			}
			if(size >5){
				View v5 = view.findViewById(R.id.v5);
				v5.setVisibility(View.VISIBLE);
				RelativeLayout ll6 = (RelativeLayout)view.findViewById(R.id.news6);
				ll6.setVisibility(View.VISIBLE);
				ll6.setOnClickListener(new OpenWebOnClickListener(list.get(5).getDetailUrl(),list.get(5).getTitle(),list.get(5).getPicUrl()));
				TextView tv6=(TextView)view.findViewById(R.id.news_title6);
				tv6.setText(list.get(5).getTitle());
				ImageView iv6= (ImageView)view.findViewById(R.id.news_pic6);
				setSysImage(list.get(5).getPicUrl(),iv6);
				TextView num6 = (TextView) view.findViewById(R.id.news_watchnum6);
				num6.setText(String.valueOf(list.get(5).getWatchNum()));
			}
			if(size >6){
				View v6 = view.findViewById(R.id.v6);
				v6.setVisibility(View.VISIBLE);
				RelativeLayout ll7 = (RelativeLayout)view.findViewById(R.id.news7);
				ll7.setVisibility(View.VISIBLE);
				ll7.setOnClickListener(new OpenWebOnClickListener(list.get(6).getDetailUrl(),list.get(6).getTitle(),list.get(6).getPicUrl()));
				TextView tv7=(TextView)view.findViewById(R.id.news_title7);
				tv7.setText(list.get(6).getTitle());
				ImageView iv7= (ImageView)view.findViewById(R.id.news_pic7);
				setSysImage(list.get(6).getPicUrl(),iv7);
				TextView num7 = (TextView) view.findViewById(R.id.news_watchnum7);
				num7.setText(String.valueOf(list.get(6).getWatchNum()));
			}
			if(size >7){
				View v7 = view.findViewById(R.id.v7);
				v7.setVisibility(View.VISIBLE);
				RelativeLayout ll8 = (RelativeLayout)view.findViewById(R.id.news8);
				ll8.setVisibility(View.VISIBLE);
				ll8.setOnClickListener(new OpenWebOnClickListener(list.get(7).getDetailUrl(),list.get(7).getTitle(),list.get(7).getPicUrl()));
				TextView tv8=(TextView)view.findViewById(R.id.news_title8);
				tv8.setText(list.get(7).getTitle());
				ImageView iv8= (ImageView)view.findViewById(R.id.news_pic8);
				setSysImage(list.get(7).getPicUrl(),iv8);
				TextView num8 = (TextView) view.findViewById(R.id.news_watchnum8);
				num8.setText(String.valueOf(list.get(7).getWatchNum()));
			}
			if(size >8){
				View v8 = view.findViewById(R.id.v8);
				v8.setVisibility(View.VISIBLE);
				RelativeLayout ll9 = (RelativeLayout)view.findViewById(R.id.news9);
				ll9.setVisibility(View.VISIBLE);
				ll9.setOnClickListener(new OpenWebOnClickListener(list.get(8).getDetailUrl(),list.get(8).getTitle(),list.get(8).getPicUrl()));
				TextView tv9=(TextView)view.findViewById(R.id.news_title9);
				tv9.setText(list.get(8).getTitle());
				ImageView iv9= (ImageView)view.findViewById(R.id.news_pic9);
				setSysImage(list.get(8).getPicUrl(),iv9);
				TextView num9 = (TextView) view.findViewById(R.id.news_watchnum9);
				num9.setText(String.valueOf(list.get(8).getWatchNum()));
			}
			if(size >9){
				View v9 = view.findViewById(R.id.v9);
				v9.setVisibility(View.VISIBLE);
				RelativeLayout ll10 = (RelativeLayout)view.findViewById(R.id.news10);
				ll10.setVisibility(View.VISIBLE);
				ll10.setOnClickListener(new OpenWebOnClickListener(list.get(9).getDetailUrl(),list.get(9).getTitle(),list.get(9).getPicUrl()));
				TextView tv10=(TextView)view.findViewById(R.id.news_title10);
				tv10.setText(list.get(9).getTitle());
				ImageView iv10= (ImageView)view.findViewById(R.id.news_pic10);
				setSysImage(list.get(9).getPicUrl(),iv10);
				TextView num10 = (TextView) view.findViewById(R.id.news_watchnum10);
				num10.setText(String.valueOf(list.get(9).getWatchNum()));
			}
			return view;
		}
	}	
	
	/**
	 * Ignores null or empty input; each item is added through ArrayAdapter.add, which appends to
	 * the adapter's backing list.
	 */
	public void updateData(List list){
		if(null != list && list.size() > 0){
			for(int i=0;i<list.size();i++){
				BabyNews p = (BabyNews)list.get(i);
				adapter.add(p);
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Example: firstVisibleItem 3 and visibleItemCount 4 give lastItem 7. With 7 items in the
		// adapter, the last row is on screen.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * When scrolling comes to rest at the bottom of the list and no window is loading, the next
	 * older window is requested. Example: after the first load of [fromDate, today], the next request is
	 * [getBeforeDate(fromDate, num), fromDate]. The old fromDate becomes the new toDate.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(isEnd){//已经是最后一条了
			return ;
		}
		if(!isLoading && lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Set before the request is issued, so repeated idle events at the bottom do not
				// start a second request for the next window.
				isLoading = true;
				toDate = fromDate;
		        fromDate = DateUtil.getBeforeDate(toDate, num);
		        factor.setFromDate(fromDate);
		        factor.setToDate(toDate);
		        executeTaskNoProgressDialog(new GetBabyNewsListRemoteTask(this,factor));		
		        adapter.notifyDataSetChanged();
		}
		
	}


	/**
	 * Carries one article's detail URL, title and picture URL into the click that opens it.
	 */
	class OpenWebOnClickListener implements View.OnClickListener{
		private String url;
		private String title;
		private String image;
		public OpenWebOnClickListener(String url,String title,String image){
			this.url = url;
			this.title = title;
			this.image = image;
		}

		public void onClick(View v){
			Intent intent = new Intent(BabyNewsListActivity.this,WebPageActivity.class);
			Bundle bundle = new Bundle();
			// The article's own title goes under titleRe, while title and subtitle get a fixed
			// header string.
			bundle.putString("pageUrl",url);
			bundle.putString("title","萌滴小报");
			bundle.putString("titleRe",title);
			bundle.putString("subtitle","萌滴小报");
			bundle.putString("image",image);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}	


}
