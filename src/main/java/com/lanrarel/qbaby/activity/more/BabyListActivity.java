/*
 * Lists the user's babies. onCreate starts GetBabiesRemoteTask, handleMessage unpacks the list of
 * Relationship objects, and addListView binds it to the ListView through PageAdapter. Tapping a
 * row stores that relation in ParameterConfig.relation, then opens MainActivity with the baby id
 * as "isSetDefault" and closes this screen. Tapping a row's portrait opens BabyInfoActivity
 * without closing the list. Failures and empty results only show a toast.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.activity.jour.MainActivity;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.url.remote.GetBabiesRemoteTask;
import com.lanrarel.qbaby.util.DateUtil;
import com.lanrarel.qbaby.util.ParameterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：宝贝列表界面
 */
public class BabyListActivity extends NoMenuActivity {
	private PageAdapter adapter;
	private ListView listView;
	private int TotalCount = 0;

	List<Relationship> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.baby_list);
		listView = (ListView) findViewById(R.id.listView);
		executeTaskNoProgressDialog(new GetBabiesRemoteTask(this));
	}

	@Override
	public void handleMessage(Message message) {
		Bundle bundle = message.getData();
		// The list is the first element of the parcelable array list stored under "list"; an empty
		// wrapper and an empty inner list both lead to the same toast.
		ArrayList lst = bundle.getParcelableArrayList("list");
		if (lst != null && lst.size() != 0) {
			list = (List<Relationship>) lst.get(0);
			if (list != null && list.size() != 0)
				addListView(list);
			else
				DisplayToast("您还未添加宝贝~");
		} else
			DisplayToast("您还未添加宝贝~");
	}

	@Override
	public void handleMessageOfFailure(Message message) {
		Bundle dataBundle = message.getData();
		DisplayToast("查询出错，请稍后再试~ 原因："
				+ dataBundle.getString("eInfo"));

	}

	private void addListView(List<Relationship> list) {
		// Any exception while building the adapter is printed and swallowed, which leaves the list
		// empty.
		try {
			if (list != null) {
				TotalCount = list.size();
				if (TotalCount > 0) {
					adapter = new PageAdapter(this, R.layout.baby_list_item,list);
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							// getItemAtPosition asks the adapter's getItem, so it returns the
							// Relationship for that row.
							Relationship item=(Relationship)listView.getItemAtPosition(position);
						    // The chosen relation becomes the shared current relation, which
						    // screens such as BabyFriendsActivity read for the current baby and
						    // creator status.
						    ParameterConfig.relation=item;
						    Intent intent=new Intent(BabyListActivity.this,MainActivity.class);
						    Bundle dataBundle = new Bundle();
						    dataBundle.putInt("isSetDefault",  item.getBaby().getId());
							intent.putExtras(dataBundle);
							startActivity(intent);
							finish();
						}});
					listView.setAdapter(adapter);
				} else
					DisplayToast("您的宝贝列表为空，赶快来添加宝贝吧");
			} else
				DisplayToast("您的宝贝列表为空，赶快来添加宝贝吧");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Keeps its own reference to the list and overrides getCount and getItem, because the list is
	 * not passed to the ArrayAdapter super constructor.
	 */
	class PageAdapter extends ArrayAdapter<Relationship>{
		private int mTextViewResourceID = 0;
		private LayoutInflater inflater;
		private List<Relationship> mobjects;

		public PageAdapter(Context context, int textViewResourceId, List<Relationship> objects) {
			super(context, textViewResourceId);
			mTextViewResourceID = textViewResourceId;
			
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mobjects=objects;
		}

		@Override
		public int getCount() {
			return mobjects.size();
		}

		@Override
		public Relationship getItem(int position) {
			return mobjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position itself serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a view is inflated only when convertView is null, and its child
			// views are cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(mTextViewResourceID, null);
				viewHolder.iv = (ImageView) (convertView.findViewById(R.item.pic));
				viewHolder.title = (TextView) convertView.findViewById(R.item.text1);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.item.text2);
				viewHolder.tv3 = (TextView) convertView.findViewById(R.item.text3);
				viewHolder.sex = (ImageView) convertView.findViewById(R.item.sex);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final Relationship item = getItem(position);
			// A new listener is set on every bind, so a recycled row opens the baby it currently
			// shows rather than the one it was first made for.
			viewHolder.iv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("Relationship", item);
					intent.putExtras(bundle);
					intent.setClass(BabyListActivity.this, BabyInfoActivity.class);
					BabyListActivity.this.startActivity(intent);
				}});
			// Without a portrait URL the placeholder color is set explicitly, so a recycled row
			// does not keep the previous baby's image.
			if (item.getBaby().getPortraitUrl() != null && !item.getBaby().getPortraitUrl().equals(""))
				setImage(item.getBaby().getPortraitUrl(), viewHolder.iv);
			else
				viewHolder.iv.setImageResource(R.color.more_pic);
			// Nicknames over 18 characters are cut to 18 and followed by two dots; a 20-character
			// name shows its first 18 plus "..". A null nickname clears the text.
			if (item.getBaby().getNickname() != null)
				if (item.getBaby().getNickname().length() > 18)
					viewHolder.title.setText(item.getBaby().getNickname().substring(0, 18)+"..");
				else
					viewHolder.title.setText(item.getBaby().getNickname());
			else
				viewHolder.title.setText("");
			// Only the value 1 shows the female icon; any other value shows the male icon.
			if (item.getBaby().getIsFemale() == 1)
				viewHolder.sex.setImageResource(R.drawable.sex_female);
			else
				viewHolder.sex.setImageResource(R.drawable.sex_male);
			viewHolder.tv2.setText(DateUtil.getAgeStr(item.getBaby().getBirthday()));
			// Zero records shows a fixed text; otherwise the count is placed into the message, so
			// 5 records gives 共5条记录.
			if(item.getBaby().getRecordNum()==0)
				viewHolder.tv3.setText("未有记录");
			else
				viewHolder.tv3.setText("共"+item.getBaby().getRecordNum()+"条记录");
			return convertView;
		}

		private class ViewHolder {
			ImageView iv = null;
			TextView title = null;
			TextView tv2 = null;
			TextView tv3 = null;
			ImageView sex = null;
		}
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tvMiddle = (TextView) this.findViewById(R.title_main.title);
		tvMiddle.setText(R.string.baby_list);
		
		// The back button sits on the right and reopens MainActivity before finishing, instead of
		// only finishing.
		Button rgBtn = addRightButtonArrow("返回");
		rgBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BabyListActivity.this, MainActivity.class);
				BabyListActivity.this.startActivity(intent);
				BabyListActivity.this.finish();
			}});
	}
	
}
