/*
 * Offers two choices on the user_m_sex layout and sends 0 or 1 to the server through
 * ModifyUSexRemoteTask with executeTask. On success, handleMessage shows a confirmation toast and
 * closes the screen; on failure nothing changes on screen.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.url.remote.ModifyUSexRemoteTask;

public class RelationListActivity extends NoMenuActivity {

    /**
     * Stays -1 only when the intent has no extras; with extras but no "sex" key, Bundle.getInt
     * returns 0.
     */
    private int sex = -1;

    private LinearLayout sex1;
    private LinearLayout sex2;

    @Override
    public void handleMessage(Message msg){
        DisplayToast("修改成功");
        finish();
    }

    @Override
    public void handleMessageOfFailure(Message message) {}


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_m_sex);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            sex = bundle.getInt("sex");
        }

        sex1 = (LinearLayout) findViewById(R.id.sex1);
        sex1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // The first row sends 0 and the second row sends 1, each through a new task built
                // with this activity.
                executeTask(new ModifyUSexRemoteTask(RelationListActivity.this,0));
            }
        });
        sex2 = (LinearLayout) findViewById(R.id.sex2);
        sex2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                executeTask(new ModifyUSexRemoteTask(RelationListActivity.this,1));
            }
        });
    }

    @Override
    protected void initTopMenu(){
        super.initTopMenu();
        // Clears the base title bar before adding the title and a back button that only finishes
        // the activity.
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        TextView viewTitle = (TextView)this.findViewById(R.title_main.title);
        viewTitle.setText(R.string.modify_sex);

        Button lfBtn = this.addLeftButtonArrow("返回");
        lfBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
    }

}
