/*
 * Lists provinces and cities from the local database and lets the user pick one as their city.
 * With no fName the full list is shown: tapping a province (isCity and isMuni both 0) reopens this
 * activity with that province's name as fName, and tapping a municipality saves it. With fName
 * set, only that province's cities are listed and any tap saves. Saving runs ModifyUCityRemoteTask
 * with the city id, opens MainActivity when reTo is non-empty or UserInfoActivity otherwise, and
 * finishes this screen. reTo is passed on at every province hop, so the final destination follows
 * the first caller.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.activity.jour.MainActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.Cities;
import com.lanrarel.qbaby.entity.City;
import com.lanrarel.qbaby.url.remote.ModifyUCityRemoteTask;

import java.util.List;

/**
 * 描述：选择城市列表/快速选择城市
 */
public class CityActivity extends NoMenuActivity {
	/**
	 * Only assigned in initTopMenu from the "fName" extra; onCreate reads it after super.onCreate,
	 * so the province branch works only if initTopMenu has run by then.
	 */
	private String fName;// 选择的父节点城市名称
	/**
	 * Non-empty means a pick returns to MainActivity instead of UserInfoActivity.
	 */
	private String reTo = null;// 控制跳入/跳出页面
	private ListView listView;// 城市列表
	private PageAdapter adapter;// 城市列表适配器
	private DatabaseHelper db;// 数据库操作类
	private Cities cities;// 城市列表数据

	/**
	 * onCreate() - Activity创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() returns null when no extras were added, which leaves reTo null and sends the
		// pick to UserInfoActivity.
		if (null != bundle) {
			reTo = bundle.getString("reTo");
		}

		db = new DatabaseHelper(this);

		// 显示城市列表
		if (fName != null && !fName.equals("")) {// 根据省份查询
			cities = db.getCities(fName);
		} else {// 全部城市列表
			cities = db.getCities();
		}
		listView = (ListView) findViewById(R.city.list);

		// With no rows, neither the adapter nor a click listener is set, so the list stays empty.
		if (cities.getTotalCount() > 0) {
			adapter = new PageAdapter(this, R.layout.city_item, R.city.name,
					cities.getCities());
			if (fName != null && !fName.equals("")) {// 根据省份查询城市，市区直接进入用户信息修改
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						City city = (City) listView
								.getItemAtPosition(position);
						Intent intent = new Intent(CityActivity.this,
								UserInfoActivity.class);
						if (null != reTo && !reTo.equals("")) {// 跳入首页
							intent = new Intent(CityActivity.this,
									MainActivity.class);
						}
						// 提交后台保存
						executeTask(new ModifyUCityRemoteTask(CityActivity.this,
								city.getId()));
						startActivity(intent);
						// 关闭当前层
						CityActivity.this.finish();
					}
				});
			} else {// 全部城市列表
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						City city = (City) listView
								.getItemAtPosition(position);
						// 点击省调用查询城市
						if (city.getIsCity() == 0 && city.getIsMuni() == 0) {
							Intent intent = new Intent(CityActivity.this,
									CityActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("fName", city.getName());
							// A String stored with putSerializable can still be read with
							// getString in the child's onCreate.
							bundle.putSerializable("reTo", reTo);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						// 点击市直接调入用户信息修改
						if (city.getIsMuni() == 1) {
							Intent intent = new Intent(CityActivity.this,
									UserInfoActivity.class);
							if (null != reTo && !reTo.equals("")) {// 跳入首页
								intent = new Intent(CityActivity.this,
										MainActivity.class);
							}
							// 提交后台保存
							executeTask(new ModifyUCityRemoteTask(
									CityActivity.this, city.getId()));
							startActivity(intent);
							// 关闭当前层
							CityActivity.this.finish();
						}
					}
				});
			}
			listView.setAdapter(adapter);
		}
	}

	/**
	 * initTopMenu() - 上部标题的初始化
	 */
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			fName = bundle.getString("fName");
		}
		TextView tv = (TextView) findViewById(R.title_main.title);
		if (fName != null && !fName.equals("")) {
			tv.setText(fName);
		} else {
			tv.setText(R.string.flist);
		}
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		Button lBtn = addLeftButton("返回");
		lBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CityActivity.this.finish();
			}
		});
	}

	/**
	 * PageAdapter - 城市列表适配器
	 */
	class PageAdapter extends ArrayAdapter<City> {
		public PageAdapter(Context context, int resource,
				int textViewResourceId, List<City> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * Picks the row layout per item: cities and municipalities use city_item, and provinces
		 * (both flags 0) use city_item_n; both layouts must contain R.city.name.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			City city = getItem(position);
			View view;
			LayoutInflater inflater = getLayoutInflater();
			if (city.getIsCity() == 1) {
				view = inflater.inflate(R.layout.city_item, null);
			} else {
				if (city.getIsMuni() == 1) {
					view = inflater.inflate(R.layout.city_item, null);
				} else {
					view = inflater.inflate(R.layout.city_item_n, null);
				}
			}
			TextView name = (TextView) view.findViewById(R.city.name);
			name.setText(city.getName());
			return view;
		}
	}
}
