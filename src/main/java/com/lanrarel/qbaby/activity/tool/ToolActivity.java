/*
 * Shows the childcare tools hub: four entry images that open the news list, wiki, food and songs
 * screens, plus up to three recommended articles. onCreate reads the unread news count from
 * DatabaseHelper before findView, so the news icon can carry a count badge. It then starts
 * GetRecommendBabyNewsRemoteTask without a progress dialog, and the result arrives in
 * handleMessage, which fills the recommendation rows. onResume re-reads the unread count each time
 * the screen returns. Tapping the news entry resets the count to zero before opening the list.
 */
package com.lanrarel.qbaby.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.WrapActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.BabyNewsArticel;
import com.lanrarel.qbaby.url.remote.GetRecommendBabyNewsRemoteTask;

import java.util.ArrayList;
import java.util.List;

//咨询的主页面
public class ToolActivity extends WrapActivity {

	private ImageView newsIV;// 各个工具的入口图片
	private ImageView wikiIV;
	private ImageView foodIV;
	private ImageView songsIV;

	// 最新推荐
	private RelativeLayout reRL[] = new RelativeLayout[3];// 最新推荐的三个栏目
	private ImageView reIV[] = new ImageView[3];
	private TextView reTV[] = new TextView[3];
	private TextView reNum[] = new TextView[3];
	/**
	 * Two divider lines sit between the three rows.
	 */
	private View reLine[] = new View[2];

	/**
	 * Articles returned by the remote task; only the first three are displayed.
	 */
	private List<BabyNewsArticel> relist;

	/**
	 * Created with the activity as context when the field is initialised, so it is ready when
	 * onCreate reads the unread count.
	 */
	private DatabaseHelper db = new DatabaseHelper(this);// 数据库操作类
	/**
	 * Unread news count read from the database; a badge is drawn on the news icon only when it is
	 * positive.
	 */
	private int papernum = 0;// 未读资讯的个数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tool);

		// 获取未读报纸数量
		papernum = db.getPaperNum();

		// Runs after papernum is read, because it uses papernum to decide whether to draw the
		// badge.
		findView();// 初始化各个tab按钮和图片的所有View

		// 获取最新推荐专家咨询
		executeTaskNoProgressDialog(new GetRecommendBabyNewsRemoteTask(this));
	}

	// 获取控件
	private void findView() {
		newsIV = (ImageView) findViewById(R.tool.news);
		if (papernum > 0) {
			generatorCountIcon(newsIV, papernum);
		}
		newsIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks all news as read before opening the list, so onResume shows the plain icon
				// when the user comes back.
				db.setPaperNumZero();
				Intent intent = new Intent();
				intent.setClass(ToolActivity.this, BabyNewsListActivity.class);
				startActivity(intent);
			}
		});

		wikiIV = (ImageView) findViewById(R.tool.wiki);
		wikiIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ToolActivity.this, WikiActivity.class);
				startActivity(intent);
			}
		});

		foodIV = (ImageView) findViewById(R.tool.food);
		foodIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ToolActivity.this, FoodActivity.class);
				startActivity(intent);
			}
		});
		
		songsIV = (ImageView) findViewById(R.tool.songs);
		songsIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ToolActivity.this, BabySongsActivity.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void handleMessage(Message message) {
		Bundle bundle = message.getData();
		// The task's result is wrapped: element 0 of the parcelable list is the List of articles.
		// Missing or empty data leaves the section untouched.
		ArrayList list = bundle.getParcelableArrayList("list");
		if (list != null && list.size() != 0) {
			relist = (List<BabyNewsArticel>) list.get(0);

			if (relist != null && relist.size() != 0) {
				setReListView();
			}
		}
	}

	/**
	 * Failures are ignored, and the recommendation rows stay as laid out.
	 */
	@Override
	public void handleMessageOfFailure(Message message) {
	}

	/*
	 * 设置最新推荐部门控件等参数
	 */
	private void setReListView() {
		// 获取控件
		reRL[0] = (RelativeLayout) this.findViewById(R.id.re_rl1);
		reRL[1] = (RelativeLayout) this.findViewById(R.id.re_rl2);
		reRL[2] = (RelativeLayout) this.findViewById(R.id.re_rl3);
		reIV[0] = (ImageView) this.findViewById(R.id.news_pic1);
		reIV[1] = (ImageView) this.findViewById(R.id.news_pic2);
		reIV[2] = (ImageView) this.findViewById(R.id.news_pic3);
		reTV[0] = (TextView) this.findViewById(R.id.news_title1);
		reTV[1] = (TextView) this.findViewById(R.id.news_title2);
		reTV[2] = (TextView) this.findViewById(R.id.news_title3);
		reNum[0] = (TextView) this.findViewById(R.id.news_watchnum1);
		reNum[1] = (TextView) this.findViewById(R.id.news_watchnum2);
		reNum[2] = (TextView) this.findViewById(R.id.news_watchnum3);

		reLine[0] = this.findViewById(R.id.re_v1);// 分割线1
		reLine[1] = this.findViewById(R.id.re_v2);// 分割线2

		// 填充数据
		int size = relist.size();
		// Capped at three because there are only three rows. For example, 5 articles fill rows 0
		// to 2, and 2 articles fill rows 0 and 1.
		if (size > 3)
			size = 3;
		// 判断如果大于三个 就最多显示三个
		for (int i = 0; i < size; i++) {
			reRL[i].setVisibility(View.VISIBLE);
			BabyNewsArticel article = relist.get(i);
			reTV[i].setText(article.getTitle());
			reNum[i].setText(article.getWatchNum() + "");
			setSysImage(article.getPicUrl(), reIV[i]);
			reRL[i].setOnClickListener(new NewsOnClickListener(article));
		}

		// 设置分割线是否显示
		if (size == 2) {// 显示一条分割线
			reLine[0].setVisibility(View.VISIBLE);
		} else if (size == 3) {// 都显示
			reLine[0].setVisibility(View.VISIBLE);
			reLine[1].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps the article for one row so that tapping the row opens that article.
	 */
	private class NewsOnClickListener implements View.OnClickListener {
		private BabyNewsArticel article;

		public NewsOnClickListener(BabyNewsArticel article) {
			this.article = article;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ToolActivity.this, WebPageActivity.class);

			Bundle bundle = new Bundle();
			// WebPageActivity reads these keys. The detail URL becomes the page path, titleRe
			// becomes the preferred share title and image becomes the share picture.
			bundle.putString("pageUrl", article.getDetailUrl());
			bundle.putString("title", "每日聚焦-辣妈头条");
			bundle.putString("titleRe",article.getTitle());
			bundle.putString("subtitle", "每日聚焦-辣妈头条");
			bundle.putString("image", article.getPicUrl());
			intent.putExtras(bundle);

			startActivity(intent);
		}

	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		TextView tv = (TextView) findViewById(R.title_main.title);
		tv.setText(R.string.child_rear);

		// Both the search button and the whole left title area open the search screen and close
		// this one.
		Button lfBtn = this.addLeftSearchButton();
		lfBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ToolActivity.this, SearchActivity.class);
				startActivity(intent);
				ToolActivity.this.finish();
			}
		});
		leftTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ToolActivity.this, SearchActivity.class);
				startActivity(intent);
				ToolActivity.this.finish();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// 获取未读报纸数量
		papernum = db.getPaperNum();
		// At zero the plain news image replaces any badge drawn earlier.
		if (papernum > 0) {
			generatorCountIcon(newsIV, papernum);
		} else {
			newsIV.setImageResource(R.drawable.btn_news);
		}

	}

	@Override
	protected int getMenuIndex() {
		return 1;
	}

}
