/*
 * Searches the current baby's records by date range, word and tag, loading further pages as the
 * list is scrolled to its end. On start it requests the word and tag choices, and handleMessage
 * tells those replies apart from search results by the "factors" extra. search builds a fresh
 * SearchFactor and Page, so its first page replaces the adapter, while onScrollStateChanged
 * advances the shared page and later pages are appended. isLoading and the page number are kept in
 * step on success and failure, so only one page request is open at a time.
 */
package com.lanrarel.qbaby.activity.jour;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.SearchFactor;
import com.lanrarel.qbaby.entity.SearchFactorList;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.url.remote.GetJourTagsRemoteTask;
import com.lanrarel.qbaby.url.remote.SeachJourFactorsRemoteTask;
import com.lanrarel.qbaby.url.remote.SeachJourRemoteTask;
import com.lanrarel.qbaby.util.DateUtil;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.lanrarel.qbaby.view.DatePickDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按日期、人物地点活动和标签搜索宝贝的记录
 */
public class JourSearchActivity extends NoMenuActivity implements AbsListView.OnScrollListener {

	private EditText inputDateFrom, inputDateTo;
	private Spinner wordSP, tagSP;
	private ListView listView;
	private PageAdapter adapter;
	/**
	 * Backs the word spinner. Spinner position p maps to words.get(p - 1), because position 0 is
	 * the added 不限 (any) entry; tags follow the same offset.
	 */
	private List<String> words = new ArrayList<String>();
	private List<Tag> tags = new ArrayList<Tag>();
	private SearchFactor factor;
	private Page page = new Page();
	/**
	 * Index just past the last visible row, updated on every scroll.
	 */
	private int lastItem = 0;
	// 下一页正在加载时不再请求
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jour_search);
		// Later code reads the baby from ParameterConfig.relation without checks, so the screen
		// closes here when there is none.
		if (ParameterConfig.relation == null || ParameterConfig.relation.getBaby() == null
				|| ParameterConfig.relation.getBaby().getId() < 1) {
			DisplayToast("请先添加宝贝~");
			finish();
			return;
		}
		inputDateFrom = (EditText) findViewById(R.search.from);
		inputDateTo = (EditText) findViewById(R.search.to);
		inputDateFrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The start picker opens at the baby's birthday and the end picker at today.
				new DatePickDialogUtil(JourSearchActivity.this, ParameterConfig.relation.getBaby().getBirthday())
						.datePicKDialog(inputDateFrom);
			}
		});
		inputDateTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickDialogUtil(JourSearchActivity.this, DateUtil.getCurDate()).datePicKDialog(inputDateTo);
			}
		});
		wordSP = (Spinner) findViewById(R.id.words);
		tagSP = (Spinner) findViewById(R.id.tags);
		// Both spinners hold only 不限 until the choices arrive.
		setSpinner(wordSP, new ArrayList<String>());
		setSpinner(tagSP, new ArrayList<String>());
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(JourSearchActivity.this, JourActivity.class);
				intent.putExtra("jour", (Jour) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
		Button searchBtn = (Button) findViewById(R.search.btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search();
			}
		});

		factor = new SearchFactor();
		factor.setBabyId(ParameterConfig.relation.getBaby().getId());
		executeTaskNoProgressDialog(new SeachJourFactorsRemoteTask(this, factor));
		executeTaskNoProgressDialog(new GetJourTagsRemoteTask(this, factor));
	}

	private void setSpinner(Spinner sp, List<String> names) {
		// This changes the passed list by inserting 不限 at index 0, which is why handleMessage
		// passes a copy of words rather than words itself.
		names.add(0, "不限");
		ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(a);
	}

	private void search() {
		String from = inputDateFrom.getText().toString();
		String to = inputDateTo.getText().toString();
		try {
			// A reversed range is refused. An exception from daysBetween is swallowed and the
			// search goes ahead with the raw strings.
			if (!from.equals("") && !to.equals("") && DateUtil.daysBetween(from, to) < 0) {
				DisplayToast("开始日期不能晚于结束日期~");
				return;
			}
		} catch (Exception e) {
		}
		factor = new SearchFactor();
		factor.setBabyId(ParameterConfig.relation.getBaby().getId());
		factor.setFromDateStr(from.equals("") ? null : from);
		factor.setToDateStr(to.equals("") ? null : to);
		int w = wordSP.getSelectedItemPosition();
		// Position 0 means no filter: a null word and tag id 0.
		factor.setWord(w > 0 ? words.get(w - 1) : null);
		int t = tagSP.getSelectedItemPosition();
		factor.setTagId(t > 0 ? tags.get(t - 1).getId() : 0);
		// A fresh Page restarts paging, so handleMessage treats the reply as the first page.
		page = new Page();
		factor.setPage(page);
		executeTask(new SeachJourRemoteTask(this, factor));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message message) {
		Bundle data = message.getData();
		SearchFactorList factors = (SearchFactorList) data.getSerializable("factors");
		// Factor replies only refresh the spinners and never touch the result list. An empty
		// choice list leaves its spinner unchanged.
		if (factors != null) {
			if (factors.getWords() != null && factors.getWords().size() > 0) {
				words = factors.getWords();
				setSpinner(wordSP, new ArrayList<String>(words));
			}
			if (factors.getTags() != null && factors.getTags().size() > 0) {
				tags = factors.getTags();
				List<String> names = new ArrayList<String>();
				for (Tag tag : tags) {
					names.add(tag.getfId() == 2 ? "第一次" + tag.getName() : tag.getName());
				}
				setSpinner(tagSP, names);
			}
			return;
		}
		// Results arrive as a parcelable list whose first element is the page's list of Jour.
		ArrayList<?> nlist = data.getParcelableArrayList("list");
		Page p = (Page) data.getSerializable("page");
		// The returned page carries the current number and the total count, and its arrival ends
		// the loading state.
		if (p != null) {
			page = p;
			isLoading = false;
		}
		List<Jour> plist = nlist == null || nlist.isEmpty() ? null : (List<Jour>) nlist.get(0);
		if (plist == null) {
			plist = new ArrayList<Jour>();
		}
		// Page 1 or lower replaces the adapter and only then attaches the scroll listener, so
		// onScrollStateChanged always finds an adapter. Later pages append, so page 2's rows go
		// below page 1's.
		if (page.getPageNum() <= 1) {
			if (plist.isEmpty()) {
				DisplayToast("没有找到相关的记录~");
			}
			adapter = new PageAdapter(this, R.layout.jour_search_item, R.item.text1, plist);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(this);
		} else {
			adapter.addAll(plist);
		}
	}

	@Override
	public void handleMessageOfFailure(Message message) {
		// A failed next page is asked for again on the next scroll.
		if (isLoading) {
			// For example, a failed page 3 puts the number back to 2, so the next request is for 3
			// again.
			page.setPageNum(page.getPageNum() - 1);
			isLoading = false;
		}
		DisplayToast("查询出错，请稍后再试~ 原因：" + message.getData().getString("eInfo"));
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// The next page is requested only when none is loading, more pages exist, the last row is
		// visible and scrolling has stopped. With page 1 of 3, 20 rows and lastItem 20, this asks
		// for page 2.
		if (!isLoading && page.getPageNum() < page.getTotalPageCount() && lastItem >= adapter.getCount()
				&& state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isLoading = true;
			page.setPageNum(page.getPageNum() + 1);
			// The same factor is reused, so the filters of the last search apply to every later
			// page.
			factor.setPage(page);
			executeTaskNoProgressDialog(new SeachJourRemoteTask(this, factor));
		}
	}

	class PageAdapter extends ArrayAdapter<Jour> {
		public PageAdapter(Context context, int resource, int textViewResourceId, List<Jour> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Jour item = getItem(position);
			// Every row is inflated anew; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.jour_search_item, null);
			((TextView) view.findViewById(R.jour.jour_when)).setText(item.getJourWhen());
			TextView tv1 = (TextView) view.findViewById(R.item.text1);
			if (item.getTextDesp() != null && !item.getTextDesp().equals("")) {
				faceParser(item.getTextDesp(), tv1);
			} else {
				// Records without text get a label by type: 4 is video, 3 is audio, and anything
				// else is shown as photo.
				tv1.setText(item.getType() == 4 ? "[视频]" : item.getType() == 3 ? "[录音]" : "[照片]");
			}
			return view;
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv = (TextView) findViewById(R.title_main.title);
		tv.setText(R.string.jour_search);
		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
