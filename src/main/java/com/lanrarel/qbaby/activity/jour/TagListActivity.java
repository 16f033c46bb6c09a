/*
 * Lets the user pick a tag and hands it back to the screen that opened it. On creation it starts
 * GetTagRemoteTask, and handleMessage then reads the tags from the local DatabaseHelper, appends
 * an extra entry with id -1 and binds them to the list. Tapping a tag with userId 0 opens
 * SubTagListActivity, a tag with a user id is returned at once, and the -1 entry opens
 * TagAddActivity. Both screens report back through onActivityResult, and every chosen tag is
 * returned as the "tag" extra with result code SELECT_TAG.
 */
package com.lanrarel.qbaby.activity.jour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.url.remote.GetTagRemoteTask;

import java.util.List;

public class TagListActivity extends NoMenuActivity { 
	private DatabaseHelper db;
	private List<Tag> tags;
	private PageAdapter adapter;
	private ListView listView;
	/**
	 * Result code that sub-screens must use to report a chosen tag; onActivityResult ignores every
	 * other code.
	 */
	static final int SELECT_TAG_OK = 100;
	private static final int SELECT_TAG = 11;
	private static final int UPDATE_TAG = 12;
	/**
	 * Selects which screen class the returned intent names: 1 VideoAddActivity, 2
	 * JourUpdateActivity, 3 VideoUpdateActivity, anything else (including the default 0 when no
	 * extras are passed) JourAddActivity.
	 */
	private int backTo = 0;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tag);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();  
		if(bundle!=null){
			backTo = bundle.getInt("backTo");
		}
		listView = (ListView) findViewById(R.id.list);
		db = new DatabaseHelper(this);
	    // Tags are only read in handleMessage, so the list stays empty until that callback runs.
	    executeTaskNoProgressDialog(new GetTagRemoteTask(this));
	}

	@Override
	public void handleMessage(Message msg) {
		// The list returned here must accept add, since the extra entry is appended to it.
		tags = db.getSelfTags();
		Tag tag = new Tag();
		tag.setName("自定义");
		// Id -1 marks the entry that leads to TagAddActivity; onItemClick sends every id of 0 or
		// less there.
		tag.setId(-1);
		tags.add(tag);
		setView();
	}

	@Override
	public void handleMessageOfFailure(Message msg) {
		Bundle dataBundle = msg.getData();
		DisplayToast("查询出错，请稍后再试~ 原因：" + dataBundle.getString("eInfo"));
	}

	private void setView() {
		adapter = new PageAdapter(this, R.layout.tag_item, R.tag.name, tags);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Tag item = (Tag) listView.getItemAtPosition(position);
				// A positive id with userId 0 has sub-tags, so it opens SubTagListActivity; a
				// positive id with a user id is a final choice and is returned at once.
				if(item.getId()>0){
					if(item.getUserId()==0){
						Intent intent = new Intent(TagListActivity.this, SubTagListActivity.class);
						Bundle bundle = new Bundle();  
						bundle.putInt("fId", item.getId());
						bundle.putString("fName",item.getName());
						intent.putExtras(bundle);
						startActivityForResult(intent, SELECT_TAG);
					}else{
						Intent intent;
						if(backTo==1){
							intent = new Intent(TagListActivity.this, VideoAddActivity.class);
						}else if(backTo==2){
							intent = new Intent(TagListActivity.this, JourUpdateActivity.class);
						}else if(backTo==3){
							intent = new Intent(TagListActivity.this, VideoUpdateActivity.class);
						}else{
							intent = new Intent(TagListActivity.this, JourAddActivity.class);
						}
						Bundle bundle = new Bundle();  
						bundle.putSerializable("tag",item);
					    intent.putExtras(bundle);
						// The result code is SELECT_TAG (11), not RESULT_OK; callers such as
						// VideoAddActivity test for exactly that pair of request and result codes.
						// The caller receives this intent in onActivityResult whatever class was
						// set on it.
						setResult(SELECT_TAG, intent);
					    finish();
					}
				}else{
					Intent intent = new Intent(TagListActivity.this, TagAddActivity.class);
					startActivityForResult(intent, SELECT_TAG);
				}
			}
		});
		listView.setAdapter(adapter);
	}
	class PageAdapter extends ArrayAdapter<Tag> {
		public PageAdapter(Context context, int resource, int textViewResourceId,
				List<Tag> objects) {
			super(context, resource, textViewResourceId, objects);
		}
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			final Tag data = getItem(position);
			LayoutInflater inflater = getLayoutInflater();
			// A new row is inflated on every call, so convertView is never reused.
			View rowView = inflater.inflate(R.layout.tag_item, null);
			TextView name = (TextView) rowView.findViewById(R.tag.name);
			name.setText(data.getName());
			// Tags with a user id are returned directly instead of opening a sub-list, so their
			// arrow is hidden.
			if(data.getUserId()>0){
				ImageView arrow = (ImageView) rowView.findViewById(R.tag.btn_arrow);
				arrow.setVisibility(View.INVISIBLE);
			}
			return rowView;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as backing out of a sub-screen, leaves this list open so the user
		// can choose again.
		if(resultCode==SELECT_TAG_OK){
			// Assumes data is non-null whenever the result code is SELECT_TAG_OK.
			Bundle bundle = data.getExtras();  
			Tag tag = (Tag) bundle.getSerializable("tag");  
			if(tag!=null){
				Intent intent;
				if(backTo==1){
					intent = new Intent(TagListActivity.this, VideoAddActivity.class);
				}else if(backTo==2){
					intent = new Intent(TagListActivity.this, JourUpdateActivity.class);
				}else if(backTo==3){
					intent = new Intent(TagListActivity.this, VideoUpdateActivity.class);
				}else{
					intent = new Intent(TagListActivity.this, JourAddActivity.class);
				}
				Bundle bundleOk = new Bundle();  
				bundleOk.putSerializable("tag",tag);
			    intent.putExtras(bundleOk);
				setResult(SELECT_TAG, intent);
			    finish();
			}
		}
	}
	
	@Override
	protected void initTopMenu(){
		super.initTopMenu();
		TextView titleTV = (TextView) this.findViewById(R.title_main.title);
	    titleTV.setText(R.string.tag);
	    this.leftTitle.removeAllViews();
		this.rightTitle.removeAllViews();
		Button lBtn = this.addLeftButtonArrow("返回");
		lBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TagListActivity.this.finish();
			}
		});
	}
}
