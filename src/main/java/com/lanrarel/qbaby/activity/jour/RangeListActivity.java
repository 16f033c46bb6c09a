/*
 * Range-selection screen that loads the range_list layout, finds its first list and sets up a
 * title bar whose only action, the back arrow, closes the screen.
 */
package com.lanrarel.qbaby.activity.jour;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;

/*
 * 范围选择界面
 */
public class RangeListActivity extends NoMenuActivity {
    private DatabaseHelper db;
    private ListView listView1;
    private ListView listView2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.range_list);

        // Only listView1 is looked up; no adapter is attached to it.
        listView1 = (ListView) findViewById(R.id.listView1);

    }


    @Override
    protected void initTopMenu() {
        super.initTopMenu();

        TextView tv = (TextView) findViewById(R.title_main.title);
        tv.setText(R.string.rang);

        // Clears the base bar's buttons before adding the back arrow.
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

}
