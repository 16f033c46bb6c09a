/*
 * Shows the string entries of a MediaSource passed in the launching intent under the key "media"
 * as a list, each row with a video thumbnail and the text after the last slash. onCreate reads the
 * extra and hands getSubList() to addListView, which binds a PageAdapter only for a non-empty
 * list. PageAdapter.getView builds each row's image and label. initTopMenu rebuilds the title bar
 * with two buttons that both close the screen.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.MediaSource;
import com.lanrarel.qbaby.util.MediaUtil;

import java.util.List;

public class MediaListActivity extends NoMenuActivity implements AbsListView.OnScrollListener {

    private ListView listView;

    private List<String> items = null;
    private List<MediaSource> msList = null;
    /**
     * Set from the intent extras in onCreate; stays null when there are no extras or no "media"
     * entry, and then no adapter is ever attached.
     */
    private MediaSource sources = null;
    private PageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_list);
        listView = (ListView)findViewById(R.id.listView);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            sources = (MediaSource) bundle.getSerializable("media");
            if(sources != null)
                addListView(sources.getSubList());
        }
    }

    /**
     * Attaches the adapter and listeners only for a non-empty list, so a null or empty list leaves
     * the ListView blank; any exception while building them is caught and printed, not rethrown.
     */
    private void addListView(List<String> list) {
        try {
            if (list != null && list.size() > 0) {
                adapter = new PageAdapter(this, R.layout.media_list_item, R.item.text1,list);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });
                listView.setAdapter(adapter);
                listView.setOnScrollListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    class PageAdapter extends ArrayAdapter<String>{
        public PageAdapter(Context context, int resource,int textViewResourceId,List<String> objects) {
            super(context,resource,textViewResourceId,objects);
        }

        @Override
        public View getView(int position,View convertView,ViewGroup parent){
            String item = getItem(position);
            // The base ArrayAdapter inflates or reuses the row and sets text1 to the full string;
            // that text is replaced a few lines below.
            View rowView= super.getView(position,convertView,parent);
            ImageView iv = (ImageView)rowView.findViewById(R.item.pic);
            // A thumbnail is generated from the entry on every getView call, including when a
            // recycled row is passed in.
            Drawable drawable = new BitmapDrawable(getResources(), MediaUtil.createVideoThumbnail(item));
            iv.setBackgroundDrawable(drawable);
            TextView tv1 = (TextView) rowView.findViewById(R.item.text1);
            // Keeps the part after the last slash, so "/sdcard/DCIM/a.mp4" becomes "a.mp4"; a
            // string with no slash gives lastIndexOf -1, substring starts at 0 and the whole
            // string is shown.
            tv1.setText(item.substring(item.lastIndexOf("/")+1,item.length()));
            return rowView;
        }
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        // The base class's default title-bar contents are cleared before this screen adds its own
        // title and buttons.
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        TextView viewTitle = (TextView) this.findViewById(R.title_main.title);
        viewTitle.setText(R.string.chose);

        Button lfBtn = this.addLeftButtonArrow("返回");
        lfBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The left and right buttons both only call finish(), so either one returns to the
        // previous screen.
        Button rgBtn = this.addRightButton("取消");
        rgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
