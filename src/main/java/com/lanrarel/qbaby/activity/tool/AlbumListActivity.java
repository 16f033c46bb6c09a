/*
 * Loads song albums for a sort category, 20 per page, into a grid and fetches further pages as the
 * user scrolls to the end. onCreate sends the first SeachAlbumListRemoteTask. handleMessage
 * appends each returned page to the shared row list and keeps the Page the task sends back, which
 * then drives onScrollStateChanged. isLoading and the page number are shared between the scroll
 * handler and both result handlers, so that one request runs at a time and a failed page is
 * retried. Tapping a cover opens AlbumDetailActivity with that album.
 */
package com.lanrarel.qbaby.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.SearchAlbumFactor;
import com.lanrarel.qbaby.entity.SongAlbum;
import com.lanrarel.qbaby.url.remote.SeachAlbumListRemoteTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumListActivity extends NoMenuActivity implements
		AbsListView.OnScrollListener {

	private TextView tv;

	private SimpleAdapter adapter; // gridview适配器
	private ArrayList<HashMap<String, Object>> list = null;// adapter的列表
	private List<SongAlbum> plist = null; // 专辑集合，来源于数据
	private SearchAlbumFactor factor = null;
	private Page page = new Page();
	// 实现分页的功能,要监听最后一项,所以需要传值.
	private int lastItem = 0;
	// 下一页正在加载时不再请求
	private boolean isLoading = false;
	private GridView gridview = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_album_list);
		gridview = (GridView) findViewById(R.id.gridview);

		list = new ArrayList<HashMap<String, Object>>();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String sortName = bundle.getString("sortName");
			int sortId = bundle.getInt("sortId");
			// tv is assigned in initTopMenu, so that must already have run before this line or tv
			// is null; the category name then becomes the title.
			tv.setText(sortName);
			// The age filter is always sent as "0" here, whatever the sort.
			int ageId = 0;
			factor = new SearchAlbumFactor();
			factor.setSortId(sortId + "");
			factor.setAgeId(ageId + "");
			page.setPageSize(20);
			// factor holds this Page, and later requests go through the same factor with the
			// updated page set on it.
			factor.setPage(page);
			this
					.executeTaskNoProgressDialog(new SeachAlbumListRemoteTask(
							this, factor));
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		tv = (TextView) findViewById(R.title_main.title);
		tv.setText(R.string.baby_songs);
		this.leftTitle.removeAllViews();
		this.rightTitle.removeAllViews();
		Button lBtn = addLeftButtonArrow("返回");
		lBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlbumListActivity.this,
						BabySongsActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void handleMessage(Message message) {
		isLoading = false;
		ArrayList<Parcelable> nlist = message.getData()
				.getParcelableArrayList("list");
		if (nlist == null || nlist.size() == 0) {
			this.DisplayToast("专辑列表为空！");
		} else {
			plist = (List<SongAlbum>) nlist.get(0);
			if (plist == null || plist.size() == 0) {
				this.DisplayToast("专辑列表为空！");
			} else {
				// The Page from the result replaces the local one and brings the page number and
				// total page count the scroll check relies on; an empty result leaves the old Page
				// in place.
				page = (Page) message.getData().getSerializable("page");
				setView();
			}
		}
	}

	public void handleMessageOfFailure(Message message) {
		// A failed next page is asked for again on the next scroll.
		if (isLoading) {
			page.setPageNum(page.getPageNum() - 1);
			isLoading = false;
		}
		String eInfo;
		Bundle dataBundle = message.getData();
		eInfo = dataBundle.getString("eInfo");
		this.DisplayToast("查询出错，请稍后再试~ 原因：" + eInfo);
	}

	private void setView() {
		// 将内存中的内容与界面上的控件建立关系
		if (plist != null) {
			int size = plist.size();
			for (int i = 0; i < size; i++) {
				SongAlbum p = plist.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", p);
				map.put("ItemText", p.getTitle());
				list.add(map);
			}
			// The adapter is built once, on the first non-empty page; later pages only grow the
			// same row list and refresh it, so the scroll listener is also registered just once.
			if (adapter == null) {
				adapter = new SimpleAdapter(this,
						list,
						R.layout.tool_album_item,// 另外创建一个item模板，或者直接使用
						// android内置模板，用来设定显示格式
						new String[] { "ItemImage", "ItemText" },
						// 分别设置Item中的2个组件
						new int[] { R.id.ItemImage, R.id.ItemText });

				// setViewBinder实际上是判断view是否需要被处理的一个回调函数
				adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
					public boolean setViewValue(View view, Object data,
							String textRepresentation) {
						// 判断是否为我们要处理的对象，否则交给默认的处理
						if (view instanceof ImageView) {
							// Only the cover ImageView is handled here; the title is a plain
							// String, so returning false lets SimpleAdapter set it.
							ImageView iv = (ImageView) view;
							SongAlbum p = (SongAlbum) data;
							setSysImage(p.getCoverUrl(), iv);
							iv.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(AlbumListActivity.this,
											AlbumDetailActivity.class);
									Bundle bundle = new Bundle();
									// The key "album" matches what AlbumDetailActivity reads from
									// its extras.
									bundle.putSerializable("album", p);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});

							return true;

						} else
							return false;
					}
				});
				gridview.setAdapter(adapter);
				gridview.setOnScrollListener(this);
			} else {
				if (list != null && list.size() > 0) {
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	// 在这个方法里可以知道，最后一项的位置，但是此方法调用时机要比判断一次多。
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem counts rows up to the bottom of the visible window; for example, first visible
		// 8 plus 12 visible gives 20, which equals getCount when a 20-item first page is fully
		// scrolled.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	// 在这个方法里可以知道，最后一项的位置，并且所处位置是否是静止的，被调用一次。
	public void onScrollStateChanged(AbsListView v, int state) {
		// 当前页面大于或者等于总页数的话，就不再加载。
		if (!isLoading && page.getPageNum() < page.getTotalPageCount()
				&& lastItem == adapter.getCount()
				&& state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 状态参数等于这个静止滚动状态的时候，加载等于当前页码页的数据，然后重新赋值当前页码。
			// adapter cannot be null here because this listener is registered only after the
			// adapter is created. For example, with page 1 of 3 and 20 rows, scrolling to row 20
			// and stopping asks for page 2.
			isLoading = true;
			page.setPageNum(page.getPageNum() + 1);
			factor.setPage(page);
			this
					.executeTaskNoProgressDialog(new SeachAlbumListRemoteTask(
							this, factor));
			// This refresh runs before the new page arrives; its rows are added later in
			// handleMessage.
			adapter.notifyDataSetChanged();
		}
	}
}
