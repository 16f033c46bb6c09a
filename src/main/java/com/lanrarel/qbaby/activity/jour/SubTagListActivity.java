/*
 * Lists the child tags of a parent tag read from the local DatabaseHelper and returns the one the
 * user picks. onCreate reads "fId" and "fName" from the extras, loads db.getSubTags(fId), and
 * closes at once when nothing is loaded. Tapping a row puts that Tag under "tag", sets result code
 * TagListActivity.SELECT_TAG_OK and finishes, so the caller gets the choice in its activity
 * result.
 */
package com.lanrarel.qbaby.activity.jour;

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
import com.lanrarel.qbaby.entity.Tag;

import java.util.List;

/**
 * 二级标签列表
 */
public class SubTagListActivity extends NoMenuActivity {
    private ListView listView;
    private List<Tag> tags;
    private PageAdapter adapter;
    /**
     * Title view found in initTopMenu; onCreate replaces its text with the parent tag's name.
     */
    private TextView tv;
    private DatabaseHelper db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag);

        listView = (ListView) findViewById(R.id.list);
        db = new DatabaseHelper(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // getInt gives 0 when "fId" is missing, and any id of 0 or below skips the query, so
            // tags stays null and the screen closes.
            int fId = bundle.getInt("fId");
            String name = bundle.getString("fName");
            // An empty or missing name keeps the default tag title.
            if (name != null && !name.equals("")) {
                tv.setText(name);
            }
            if (fId > 0) {
                tags = db.getSubTags(fId);
            }
        }
        // A null or empty list closes the screen instead of showing an empty list.
        if (tags != null && tags.size() > 0) {
            setView();
        } else {
            finish();
        }
    }

    // 设置视图
    private void setView() {
        adapter = new PageAdapter(this, R.layout.city_item, R.city.name, tags);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            // 定义item的监听器
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // 获取当前选择项的对象
                Tag item = (Tag) listView.getItemAtPosition(arg2);

                // This intent is never started; it only carries the chosen tag back through
                // setResult.
                Intent intent = new Intent(SubTagListActivity.this,
                        TagListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("tag", item);
                intent.putExtras(bundle);
                setResult(TagListActivity.SELECT_TAG_OK, intent);

                finish();
            }
        });
        listView.setAdapter(adapter);

    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();

        tv = (TextView) findViewById(R.title_main.title);
        tv.setText(R.string.tag);

        leftTitle.removeAllViews();
        rightTitle.removeAllViews();

        Button lBtn = addLeftButtonArrow("返回");
        lBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    // 适配器
    class PageAdapter extends ArrayAdapter<Tag> {

        public PageAdapter(Context context, int resource,
                int textViewResourceId, List<Tag> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Tag data = getItem(position);
            // A new row is inflated on every call, showing only the tag's name.
            View view = getLayoutInflater()
                    .inflate(R.layout.city_item, null);
            TextView name = (TextView) view.findViewById(R.city.name);
            name.setText(data.getName());

            return view;
        }
    }
}
