/*
 * Fetches news with GetNewsRemoteTask when the screen opens and lists each item's title, content
 * and creation time. handleMessage unpacks the result and either fills the ListView through
 * PageAdapter or shows a no-news toast. handleMessageOfFailure shows an error toast and closes the
 * screen.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.News;
import com.lanrarel.qbaby.url.remote.GetNewsRemoteTask;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends NoMenuActivity {
    private ListView listView;
    private PageAdapter adapter;
    List<News> list;

    @Override
    public void handleMessage(Message msg) {
        // The result is a parcelable ArrayList under "list" whose first element is itself the
        // List<News>. An absent or empty outer list shows the toast and closes the screen, while
        // an empty inner list only shows the toast and leaves the screen open.
        ArrayList nlist = msg.getData().getParcelableArrayList("list");
        if (nlist != null && nlist.size() != 0) {
            list = (List<News>) nlist.get(0);
            if (list != null && list.size() != 0)
                addListView(list);
            else DisplayToast("没有新消息~");
        }else{
            DisplayToast("没有新消息~");
            finish();
        }
    }

    @Override
    public void handleMessageOfFailure(Message message) {
        DisplayToast("获取消息出错~ 请稍后重试！");
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.news);
        listView = (ListView) findViewById(R.news.list);
        executeTaskNoProgressDialog(new GetNewsRemoteTask(this));
    }

    private void addListView(List<News> list) {
        try {
            if (list != null && list.size() > 0) {
                // R.news.title is passed to the base adapter, but getView below fills every row
                // itself.
                adapter = new PageAdapter(NewsActivity.this, R.layout.news_item, R.news.title,list);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        TextView viewTitle = (TextView) this.findViewById(R.title_main.title);
        viewTitle.setText(R.string.news);

        Button lfBtn = this.addLeftButtonArrow("返回");
        lfBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    class PageAdapter extends ArrayAdapter<News>{
        public PageAdapter(Context context, int resource,int textViewResourceId,List<News> objects) {
            super(context,resource,textViewResourceId,objects);
        }

        @Override
        public View getView(int position,View convertView,ViewGroup parent){
            News data = getItem(position);
            // A new news_item row is inflated on each call without reusing convertView, and with a
            // null parent the root's layout params are not applied.
            View view = getLayoutInflater().inflate(R.layout.news_item, null);
            TextView title = (TextView) view.findViewById(R.news.title);
            TextView content = (TextView) view.findViewById(R.news.content);
            TextView datetime = (TextView) view.findViewById(R.news.datetime);
            // A null field leaves the layout's own text in place rather than showing "null".
            if(data.getTitle() != null) title.setText(data.getTitle());
            if(data.getContent() != null) content.setText(data.getContent());
            if(data.getCreateTime() != null) datetime.setText(data.getCreateTime());
            return view;
        }
    }
}
