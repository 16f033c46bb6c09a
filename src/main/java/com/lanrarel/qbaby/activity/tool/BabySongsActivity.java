/*
 * Front page of the songs module. It wires eight category images to song sorts read from the local
 * database, each opening AlbumListActivity. It also fills up to six recommended-album slots from a
 * remote task, each opening AlbumDetailActivity. findView runs during onCreate and starts the
 * remote request. The reply arrives in handleMessage, which hands the album list to setReListView.
 */
package com.lanrarel.qbaby.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.ArticleSongsSort;
import com.lanrarel.qbaby.entity.SongAlbum;
import com.lanrarel.qbaby.url.remote.GetRecommendAlbumsRemoteTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿歌模块首页
 */
public class BabySongsActivity extends NoMenuActivity {
	private ImageView[] ivList = new ImageView[8];
	/**
	 * Built during field initialisation with this activity as its context.
	 */
	private DatabaseHelper db = new DatabaseHelper(this);
	private List<ArticleSongsSort> sortList;	
	/**
	 * Never changed in this class, so every category click passes ageId 0.
	 */
	private int ageId = 0;
	
	// 编辑推荐
	private LinearLayout[] reLL = new LinearLayout[6];
	private ImageView[] reIV = new ImageView[6];
	private TextView[] reTV = new TextView[6];
	private List<SongAlbum> relist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_babysongs);
		findView();
	}

	/**
	 * 绑定控件
	 */
	private void findView() {
		ivList[0]=(ImageView)findViewById(R.album.s1);
		ivList[1]=(ImageView)findViewById(R.album.s2);
		ivList[2]=(ImageView)findViewById(R.album.s3);
		ivList[3]=(ImageView)findViewById(R.album.s4);
		ivList[4]=(ImageView)findViewById(R.album.s5);
		ivList[5]=(ImageView)findViewById(R.album.s6);
		ivList[6]=(ImageView)findViewById(R.album.s7);
		ivList[7]=(ImageView)findViewById(R.album.s8);
		
		// Sorts are mapped in list order to s1..s8. If the database returns fewer than eight
		// sorts, none of the images gets a click listener.
		sortList = db.getSongSorts();
		
		if (sortList != null && sortList.size() > 7) {
			for (int i = 0; i < 8; i++) {
				int sortId = sortList.get(i).getId();
				String sortName = sortList.get(i).getName();
				ItemOnClickListener itemOnClickListener = new ItemOnClickListener(sortName, sortId, ageId);
				ivList[i].setOnClickListener(itemOnClickListener);
			}
		}
		// Started after the local wiring, so the category images work even if the recommendation
		// request fails.
		executeTaskNoProgressDialog(new GetRecommendAlbumsRemoteTask(this));
	}

	public void handleMessage(Message message) {
		Bundle dataBundle = message.getData();
		ArrayList nlist;
		// Same bundle shape as the other remote replies: element 0 of "list" is the
		// List<SongAlbum>. An empty outer or inner list leaves the recommendation slots untouched.
		nlist = dataBundle.getParcelableArrayList("list");
		
		if(nlist==null || nlist.size()==0){
			return;
		}
		relist = (List<SongAlbum>) nlist.get(0);
		if(relist==null || relist.size()==0){
			return;
		}
		setReListView();
	}

	/**
	 * Failure is ignored, so the recommendation slots keep their layout-declared state.
	 */
	public void handleMessageOfFailure(Message message) {
	}
	
	/**
	 * 编辑推荐受到服务器数据后，展示
	 */
	private void setReListView(){
		reLL[0] = (LinearLayout)findViewById(R.id.re_ll1);	
		reLL[1] = (LinearLayout)findViewById(R.id.re_ll2);
		reLL[2] = (LinearLayout)findViewById(R.id.re_ll3);
		reLL[3] = (LinearLayout)findViewById(R.id.re_ll4);
		reLL[4] = (LinearLayout)findViewById(R.id.re_ll5);
		reLL[5] = (LinearLayout)findViewById(R.id.re_ll6);
		
		reIV[0] = (ImageView) findViewById(R.id.item_image1);
		reIV[1] = (ImageView) findViewById(R.id.item_image2);
		reIV[2] = (ImageView) findViewById(R.id.item_image3);
		reIV[3] = (ImageView) findViewById(R.id.item_image4);
		reIV[4] = (ImageView) findViewById(R.id.item_image5);
		reIV[5] = (ImageView) findViewById(R.id.item_image6);
		
		reTV[0] = (TextView) findViewById(R.id.item_text1);
		reTV[1] = (TextView) findViewById(R.id.item_text2);
		reTV[2] = (TextView) findViewById(R.id.item_text3);
		reTV[3] = (TextView) findViewById(R.id.item_text4);
		reTV[4] = (TextView) findViewById(R.id.item_text5);
		reTV[5] = (TextView) findViewById(R.id.item_text6);
		
		int size = relist.size();
		if(size>6){
			size=6;
		}
		
		for(int i=0;i<size;i++){
			reLL[i].setVisibility(View.VISIBLE);
			SongAlbum album = relist.get(i);
			reTV[i].setText(album.getTitle());
			
			setSysImage(album.getCoverUrl(),reIV[i]);
			reLL[i].setOnClickListener(new AlbumOnClickListener(album));
		}
		
		// Unfilled slots 2-3 or 5-6 are set INVISIBLE, which keeps their space, for sizes 1, 2, 4
		// and 5. Sizes 3 and 6 need no change.
		if(size ==1){
			reLL[1].setVisibility(View.INVISIBLE);
			reLL[2].setVisibility(View.INVISIBLE);
		}else if(size ==2){
			reLL[2].setVisibility(View.INVISIBLE);
		}else if(size ==4){
			reLL[4].setVisibility(View.INVISIBLE);
			reLL[5].setVisibility(View.INVISIBLE);
		}else if(size ==5){
			reLL[5].setVisibility(View.INVISIBLE);
		}
	}

	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv;
		tv = (TextView) findViewById(R.title_main.title);
		tv.setText(R.string.baby_songs);

		// 返回
		Button lBtn = addLeftButtonArrow("返回");

		lBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BabySongsActivity.this,
						ToolActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * Opens AlbumListActivity with the chosen sort's name and id plus the ageId captured when the
	 * listener was built.
	 */
	private class ItemOnClickListener implements View.OnClickListener {
		private String sortName;
		private int sortId;
		private int ageId;

		public ItemOnClickListener(String sortName, int sortId, int ageId) {
			this.sortName = sortName;
			this.sortId = sortId;
			this.ageId = ageId;
		}

		public void onClick(View view) {
			Intent intent = new Intent(BabySongsActivity.this,
					AlbumListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("sortName", sortName);
			bundle.putInt("sortId", sortId);
			bundle.putInt("ageId", ageId);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}
	
	/**
	 * Passes the whole SongAlbum as a serializable extra, so AlbumDetailActivity receives it
	 * without another lookup.
	 */
	private class AlbumOnClickListener implements View.OnClickListener {
		private SongAlbum album;

		public AlbumOnClickListener(SongAlbum album) {
			this.album = album;
		}

		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(BabySongsActivity.this, AlbumDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("album", album);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}
}
