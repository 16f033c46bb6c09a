/*
 * Shows one song album passed in under the "album" extra: its cover and title appear at once, then
 * GetAlbumDetailRemoteTask fetches its songs. The result arrives in handleMessage, which fills the
 * song list and arms the play button; handleMessageOfFailure only shows the error text. The play
 * button and a row tap both open SongPlayerActivity with the album, the chosen song, its position
 * and the whole song list. Without an album extra nothing is loaded and the list stays empty.
 */
package com.lanrarel.qbaby.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.BabySong;
import com.lanrarel.qbaby.entity.SongAlbum;
import com.lanrarel.qbaby.url.remote.GetAlbumDetailRemoteTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumDetailActivity extends NoMenuActivity {

	private ListView listView;		// 定义一个ListView
	private SongAlbum album;			//缓冲专辑信息
	private List<BabySong>songList;	//专辑下的歌曲列表
	private ArrayList<HashMap<String, Object>> list = null;
	private TextView tv;
	private ImageView coverIV;
	private TextView titleTV;
	private Button playBtn;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_album_detial);
		listView = (ListView) findViewById(R.id.album_list);
		list = new ArrayList<HashMap<String, Object>>();
		coverIV = (ImageView) findViewById(R.id.album_cover);
		titleTV = (TextView) findViewById(R.id.ablum_title);
		playBtn= (Button) findViewById(R.id.btn_play);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both the extras bundle and the album inside it may be missing; in either case no request
		// is made.
		if (bundle != null) {
			album = (SongAlbum) bundle
					.getSerializable("album");
			if (album != null) {
				setSysImage(album.getCoverUrl(), coverIV);
				titleTV.setText(album.getTitle());
				this
				.executeTaskNoProgressDialog(new GetAlbumDetailRemoteTask(
						this, album.getId()));

			}

		}


	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		tv = (TextView)findViewById(R.title_main.title);
		tv.setText(R.string.album_songs);
		this.leftTitle.removeAllViews();
		this.rightTitle.removeAllViews();
		Button lBtn = addLeftButtonArrow("返回");
		lBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void handleMessage(Message message) {
		// The task's result is nested: the "list" entry is an array whose first element is itself
		// the list of BabySong. An empty outer array and an empty inner list therefore both lead
		// to the same empty-album toast.
		ArrayList<Parcelable> nlist = message.getData()
				.getParcelableArrayList("list");
		if (nlist == null || nlist.size() == 0) {
			this.DisplayToast("专辑列表为空！");
		} else {
			songList = (List<BabySong>)nlist.get(0);
			if(songList==null||songList.size()==0){
				this.DisplayToast("专辑列表为空！");
			}else{
				setListView();
				// The play listener is attached only once songs exist, so before the result
				// arrives the button has no listener; it always starts from song 0.
				playBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AlbumDetailActivity.this,
								SongPlayerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("album", album);
						bundle.putSerializable("song", songList.get(0));
						bundle.putInt("songPosition", 0);
						// The song list is wrapped as the sole element of a new list, the same
						// nesting handleMessage unwraps from the task result, so the player
						// receives every song and not just the chosen one.
						ArrayList nlist = new ArrayList();
						nlist
								.add(songList);
						bundle.putParcelableArrayList("songlist", nlist);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		}
	}

	public void handleMessageOfFailure(Message message) {
		String eInfo;
		Bundle dataBundle = message.getData();
		eInfo = dataBundle.getString("eInfo");
		this.DisplayToast("查询出错，请稍后再试~ 原因：" + eInfo);
	}

	@SuppressWarnings("unchecked")
	private void setListView() {

		int size =songList.size();
		for (int i = 0; i < size; i++) {
			BabySong p = songList.get(i);
			// Each row map holds the whole BabySong under "ItemSong"; rows are appended in
			// songList order, so a row position equals the song's index.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemSong", p);		
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this,
				list,
				R.layout.tool_babysong_item,// 另外创建一个item模板，或者直接使用
				// android内置模板，用来设定显示格式
				new String[] { "ItemSong" },
				new int[] { R.id.title });
		// setViewBinder实际上是判断view是否需要被处理的一个回调函数
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// 判断是否为我们要处理的对象，否则交给默认的处理
				if (view instanceof TextView) {
					// The only bound view is R.id.title, whose data is the BabySong object;
					// returning true stops SimpleAdapter from writing the object's toString over
					// the title.
					TextView tv =  (TextView) view;
					BabySong p = (BabySong) data;
					tv.setText(p.getTitle());
					return true;
				} else
					return false;

			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, Object> item = (HashMap<String, Object>) listView
						.getItemAtPosition(arg2);
				BabySong p = (BabySong) item.get("ItemSong");
				Intent intent = new Intent(AlbumDetailActivity.this,
						SongPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("album", album);
				bundle.putSerializable("song", p);
				// The clicked position doubles as the song index; for example, tapping the third
				// row sends songPosition 2 together with songList.get(2).
				bundle.putInt("songPosition", arg2);
				ArrayList nlist = new ArrayList();
				nlist
						.add(songList);
				bundle.putParcelableArrayList("songlist", nlist);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		listView.setAdapter(adapter);
	}
}
