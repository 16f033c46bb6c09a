/*
 * Shows the age entries returned by DatabaseHelper.getWikiAges in a list. Tapping an entry stores
 * its id through updateUCofig under the key "AGE" and opens WikiActivity. When the query returns
 * no entries, no adapter is set and the list stays blank. The back arrow also opens WikiActivity
 * but, unlike a row tap, finishes this screen.
 */
package com.lanrarel.qbaby.activity.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.AgeConfig;

import java.util.List;

public class AgeActivity extends NoMenuActivity{

	private ListView listView;
	private DatabaseHelper db;
	private PageAdapter adapter;
	private List<AgeConfig> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_age);
		listView = (ListView) findViewById(R.age.list);
		this.db = new DatabaseHelper(this);
		list = db.getWikiAges();
		int size = list.size();
		if (size > 0) {
			adapter = new PageAdapter(AgeActivity.this,
					R.layout.city_item_n, R.city.name, list);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// The adapter holds AgeConfig objects directly, so the clicked item casts
					// straight to AgeConfig; its numeric id is stored as a string.
					AgeConfig item = (AgeConfig) listView.getItemAtPosition(arg2);
					db.updateUCofig("AGE", item.getId()+"");
					Intent intent = new Intent(AgeActivity.this,
							WikiActivity.class);
					startActivity(intent);
				}

			});
			listView.setAdapter(adapter);
		}


	}



	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		((TextView)findViewById(R.title_main.title)).setText(R.string.sele_age);
		// Both title bars are cleared so that only the back arrow added below remains.
		this.leftTitle.removeAllViews();
		this.rightTitle.removeAllViews();
		Button lBtn = addLeftButtonArrow("返回");
		lBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AgeActivity.this,
						WikiActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	class PageAdapter extends ArrayAdapter<AgeConfig> {

		public PageAdapter(Context context, int resource,
				int textViewResourceId, List<AgeConfig> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew from city_item_n and convertView is not reused; only the
			// name field is filled, using getName rather than the object's toString.
			AgeConfig data = getItem(position);
			View view = getLayoutInflater().inflate(R.layout.city_item_n,
					null);
			TextView name = (TextView) view.findViewById(R.city.name);
			name.setText(data.getName());
			return view;
		}
	}

}
