/*
 * Search screen for a baby's photos, offering the months that have photos and a from/to date
 * range. onCreate requires a baby in ParameterConfig.relation, builds the shared factor with its
 * id, wires the views in findView and runs SeachPhotoMonthRemoteTask. handleMessage stores the
 * returned PhotoTime list and setView shows it. Choosing a month or pressing search both open
 * PhotoListActivity with a SearchFactor under "factor". The two date fields' watchers keep the
 * from date no later than the to date.
 */
package com.lanrarel.qbaby.activity.jour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.PhotoTime;
import com.lanrarel.qbaby.entity.SearchFactor;
import com.lanrarel.qbaby.url.remote.SeachPhotoMonthRemoteTask;
import com.lanrarel.qbaby.util.DateUtil;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.lanrarel.qbaby.view.DatePickDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 照片搜索
 */
public class PhotoSearchActivity extends NoMenuActivity {
    ListView listView = null;

    /**
     * Months from the last non-empty result, shown one per row by PageAdapter.
     */
    List<PhotoTime> plist = null;
    ArrayList<HashMap<String, Object>> list = null;

    Button SearchBtn;
    EditText inputDateFrom, inputDateTo;

    /**
     * Today's date from DateUtil, used as the starting value of the to-date picker.
     */
    private String curTime;

    /**
     * Holds the baby id; the search button adds the date strings to this same object before
     * sending it.
     */
    SearchFactor factor = null;

    @Override
    public void handleMessage(Message message) {
        // Same result shape as the photo search: the month list is the first element of "list".
        ArrayList nlist = message.getData().getParcelableArrayList("list");
        if (nlist == null || nlist.size() == 0) {
            DisplayToast("您的宝贝还未添加照片~");

        } else {
            plist = (List<PhotoTime>) nlist.get(0);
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
        DisplayToast("查询出错，请稍后再试~ 原因：" + dataBundle.getString("eInfo"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_photo);

        // A missing relation, or a baby with an id below 1, ends the screen before any view or
        // task is set up.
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

        // findView must run before the task so listView exists when setView handles the result.
        findView();

        executeTaskNoProgressDialog(new SeachPhotoMonthRemoteTask(this, factor));
    }

    public void findView() {
        listView = (ListView) findViewById(R.id.listView);
        list = new ArrayList<HashMap<String, Object>>();

        inputDateFrom = (EditText) findViewById(R.search.from);
        inputDateTo = (EditText) findViewById(R.search.to);
        // Focus is cleared and the cursor hidden; the fields get their text from the date dialogs
        // below.
        inputDateFrom.clearFocus();
        inputDateTo.clearFocus();
        inputDateFrom.setCursorVisible(false);
        inputDateTo.setCursorVisible(false);

        inputDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog writes the chosen date into inputDateFrom, which fires the watcher
                // below.
                DatePickDialogUtil datePicKDialog = new DatePickDialogUtil(
                        PhotoSearchActivity.this, "2014-12-01");
                datePicKDialog.datePicKDialog(inputDateFrom);
            }
        });
        inputDateFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Only when both fields hold text: daysBetween(from, to) below 0 means the to date
                // is earlier, so it is pulled up to equal the from date.
                String ss = inputDateTo.getText().toString();
                if (ss != null && !ss.equals("")) {
                    try {
                        String st = inputDateFrom.getText().toString();
                        if (st != null && !st.equals("")) {
                            int be = DateUtil.daysBetween(st, ss); // 如果大于0，表示t2大于t1,反之，表示t2小于t1
                            if (be < 0) {
                                // This fires the to-field watcher, which sees 0 days between the
                                // two dates and changes nothing, so the watchers do not loop.
                                inputDateTo.setText(inputDateFrom.getText()
                                        .toString());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        curTime = DateUtil.getCurDate();

        inputDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickDialogUtil datePicKDialog = new DatePickDialogUtil(
                        PhotoSearchActivity.this, curTime);
                datePicKDialog.datePicKDialog(inputDateTo);
            }
        });
        inputDateTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Mirror of the from-field watcher: a to date before the from date pulls the from
                // date down to match.
                String st = inputDateFrom.getText().toString();
                if (st != null && !st.equals("")) {
                    try {
                        String ss = inputDateTo.getText().toString();
                        if (ss != null && !ss.equals("")) {
                            int be = DateUtil.daysBetween(st, ss); // 如果大于0，表示t2大于t1,反之，表示t2小于t1
                            if (be < 0) {
                                inputDateFrom.setText(inputDateTo.getText()
                                        .toString());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        SearchBtn = (Button) findViewById(R.search.btn);
        SearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                String s = inputDateFrom.getText().toString();
                if (s != null && !s.equals("")) {
                    // An empty field leaves the factor's date as it was, including a value set by
                    // an earlier press.
                    factor.setFromDateStr(s);
                }
                s = inputDateTo.getText().toString();
                if (s != null && !s.equals("")) {
                    factor.setToDateStr(s);
                }

                // The factor has a baby id of at least 1 and no time, so PhotoListActivity treats
                // it as a search and shows the search-result title.
                intent.setClass(PhotoSearchActivity.this,
                        PhotoListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("factor", factor);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setView() {
        if (plist != null) {
            // The layout and text id are passed to the base adapter, but getView inflates and
            // fills its own row.
            PageAdapter adapter = new PageAdapter(this,
                    R.layout.photo_month_item, R.city.name, plist);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                // 定义item的监听器
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int arg2, long arg3) {
                    PhotoTime item = (PhotoTime) listView
                            .getItemAtPosition(arg2);
                    // A fresh factor per click carries the chosen month as its time, so the shared
                    // factor and its date strings are not sent.
                    SearchFactor factor = new SearchFactor();
                    // onCreate has already checked that the relation and the baby exist.
                    factor.setBabyId(ParameterConfig.relation.getBaby().getId());
                    factor.setTime(item);
                    Intent intent = new Intent(PhotoSearchActivity.this,
                            PhotoListActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("factor", factor);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();

        TextView tv = (TextView) findViewById(R.title_main.title);
        tv.setText(R.string.baby_photo);
        Button lfBtn = addLeftButtonArrow("返回");
        lfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Back opens MainActivity explicitly and then closes this screen.
                intent.setClass(PhotoSearchActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    // 适配器
    class PageAdapter extends ArrayAdapter<PhotoTime> {

        /**
         * Holds the PhotoTime list in ArrayAdapter, which getItem reads by position.
         */
        public PageAdapter(Context context, int resource,
                int textViewResourceId, List<PhotoTime> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoTime data = getItem(position);
            // A new row is inflated on every call and the convertView is ignored.
            View view = getLayoutInflater().inflate(R.layout.photo_month_item,
                    null);
            TextView name = (TextView) view.findViewById(R.city.name);
            // The month is padded to two digits: month 4 shows as "-04" and month 12 as "-12".
            if (data.getMonth() > 9) {
                name.setText(data.getYear() + "-" + data.getMonth());
            } else {
                name.setText(data.getYear() + "-" + "0" + data.getMonth());
            }

            return view;
        }
    }
}
