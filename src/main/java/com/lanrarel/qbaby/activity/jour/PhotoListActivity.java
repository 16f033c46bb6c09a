/*
 * Shows a grid of one baby's photos fetched from the server. onCreate takes a SearchFactor from
 * the "factor" extra and titles the screen from it, or builds a factor from the current baby in
 * ParameterConfig.relation, then starts SeachPhotoRemoteTask. handleMessage stores the returned
 * photos and setView binds them to the grid through a SimpleAdapter. Tapping a thumbnail opens
 * PhotoActivity with the whole list and that photo's position.
 */
package com.lanrarel.qbaby.activity.jour;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.Photo;
import com.lanrarel.qbaby.entity.SearchFactor;
import com.lanrarel.qbaby.url.remote.SeachPhotoRemoteTask;
import com.lanrarel.qbaby.util.ParameterConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 照片墙
 */
public class PhotoListActivity extends NoMenuActivity {
    GridView gridview = null;
    /**
     * Photos from the last non-empty result; setView numbers them and the click handler passes the
     * whole list on.
     */
    List<Photo> plist = null;
    /**
     * Adapter rows, created once in onCreate and only appended to: each map holds the Photo under
     * "ItemImage" and its date text under "ItemText".
     */
    ArrayList<HashMap<String, Object>> list = null;
    /**
     * Title view found in initTopMenu; onCreate replaces its default text with the search range.
     */
    TextView tv;

    /**
     * Either the factor sent by the search screen or one built here that carries only the baby id.
     */
    SearchFactor factor = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_list);
        gridview = (GridView) findViewById(R.id.gridview);
        list = new ArrayList<HashMap<String, Object>>();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras the factor stays null and the default branch below builds one.
        if (bundle != null) {
            factor = (SearchFactor) bundle.getSerializable("factor");
        }
        // A factor whose baby id is 1 or more counts as a search result; one with id 0 or below is
        // treated as absent.
        if (factor != null && factor.getBabyId() >= 1) { // 从查询界面转入
            // With no time set, as for a from/to date search, the title is the generic
            // search-result label.
            if (factor.getTime() != null) {
                if (factor.getTime().getType() == 0) {
                    tv.setText(factor.getTime().getYear() + "年"
                            + factor.getTime().getMonth() + "月");
                } else if (factor.getTime().getType() == 1) {
                    // Builds year-month-day with two-digit month and day: month 3 and day 7 give
                    // the year followed by "-03-07", while month 11 and day 25 give "-11-25".
                    String ss = "";
                    if (factor.getTime().getMonth() > 9) {
                        ss = factor.getTime().getYear() + "-"
                                + factor.getTime().getMonth();
                    } else {
                        ss = factor.getTime().getYear() + "-0"
                                + factor.getTime().getMonth();
                    }

                    if (factor.getTime().getDay() > 9) {
                        ss += "-" + factor.getTime().getDay();
                    } else {
                        ss += "-0" + factor.getTime().getDay();
                    }
                    tv.setText(ss);
                } else if (factor.getTime().getType() == 2) {
                    // Any other type leaves the title set in initTopMenu.
                    tv.setText(factor.getTime().getYear() + "年");
                }
            } else {
                tv.setText("搜索结果");
            }
        } else {
            // With no relation, or no baby whose id is at least 1, a toast asks the user to add a
            // baby and the screen closes; the return keeps the task from starting.
            if (ParameterConfig.relation == null) {
                DisplayToast("请先添加宝贝~");
                finish();
                return;
            } else if (ParameterConfig.relation.getBaby() == null
                    || ParameterConfig.relation.getBaby().getId() < 1) {
                DisplayToast("请先添加宝贝~");
                finish();
                return;
            } else {
                factor = new SearchFactor();
                factor.setBabyId(ParameterConfig.relation.getBaby().getId());
            }
        }
        // The result arrives in handleMessage, or in handleMessageOfFailure if the search fails.
        executeTask(new SeachPhotoRemoteTask(this, factor));
    }

    @Override
    public void handleMessage(Message message) {
        // The "list" entry wraps the photo list as its first element, so an empty outer list and
        // an empty inner list both show the no-photos toast and leave the grid empty.
        ArrayList nlist = message.getData().getParcelableArrayList("list");
        if (nlist == null || nlist.size() == 0) {
            DisplayToast("您的宝贝还未添加照片~");
        } else {
            plist = (List<Photo>) nlist.get(0);
            if (plist == null || plist.size() == 0) {
                DisplayToast("您的宝贝还未添加照片~");
            } else {
                setView();
            }
        }
    }

    @Override
    public void handleMessageOfFailure(Message message) {
        Bundle dataBundle = message.getData();
        // If "eInfo" is missing, the concatenation shows the text "null".
        DisplayToast("查询出错，请稍后再试~ 原因：" + dataBundle.getString("eInfo"));
    }

    private void setView() {
        if (plist != null) {
            int size = plist.size();
            for (int i = 0; i < size; i++) {
                Photo p = plist.get(i);
                // Records the position so the click handler can tell PhotoActivity which page to
                // open.
                p.index = i;

                HashMap<String, Object> map = new HashMap<String, Object>();
                // The Photo itself is stored rather than a URL, so the ViewBinder below can
                // recognise it and load the image.
                map.put("ItemImage", p);

                map.put("ItemText", p.getPhotoWhen());
                list.add(map);
            }
            // Keys and view ids pair by position, so "ItemText" fills R.id.ItemText.
            SimpleAdapter adapter = new SimpleAdapter(this, list,
                    R.layout.photo_item, new String[] { "ItemImage",
                            "ItemText" }, // 与下面数组元素要一一对应

                    new int[] { R.id.ItemImage, R.id.ItemText });
            adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data,
                        String textRepresentation) {
                    // Returning false for the text cell lets SimpleAdapter apply its default text
                    // binding; true stops it from also binding the image cell itself.
                    boolean result = false;

                    if ((view instanceof ImageView) & (data instanceof Photo)) {
                        ImageView iv = (ImageView) view;
                        final Photo p = (Photo) data;
                        setImage(p.getsUrl(), iv);

                        // The listener is set again on every bind, so a reused cell opens the
                        // photo it now shows.
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(PhotoListActivity.this,
                                        PhotoActivity.class);
                                Bundle bundle = new Bundle();
                                // Wraps plist the same way handleMessage received it, with PAGENUM
                                // as the starting position.
                                ArrayList nlist = new ArrayList();
                                nlist.add(plist);
                                bundle.putParcelableArrayList("list", nlist);
                                bundle.putInt("PAGENUM", p.index);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                        result = true;
                    }
                    return result;
                }
            });
            gridview.setAdapter(adapter);

        }
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        // Clears the base bar's buttons before adding the back arrow.
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();

        tv = (TextView) findViewById(R.title_main.title);
        tv.setText(R.string.all_photo);

        Button lfBtn = addLeftButtonArrow("返回");
        lfBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
