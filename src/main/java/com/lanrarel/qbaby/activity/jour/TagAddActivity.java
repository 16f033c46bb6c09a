/*
 * Form that creates a tag from a typed name through AddTagRemoteTask and returns it to the caller.
 * On save it builds a Tag with fId 0 and runs the task. On success handleMessage writes the id
 * from the result into that same Tag and sends it back. On failure it shows the "eInfo" reason and
 * keeps the form open.
 */
package com.lanrarel.qbaby.activity.jour;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.url.remote.AddTagRemoteTask;

/**
 * 添加标签
 */
public class TagAddActivity extends NoMenuActivity {
    private String name = "";
    private EditText viewName;
    private Button btnSave, btnCancel;
    /**
     * Created on each save press with a non-empty name; handleMessage completes this same object
     * with its id.
     */
    private Tag tag;
    private static final int SELECT_TAG = 11;

    /**
     * On success it returns the new tag with the server's id under "tag", with result code 100,
     * the same code SubTagListActivity uses for a chosen tag.
     */
    @Override
    public void handleMessage(Message message) {
        DisplayToast("修改成功");
        // getInt gives 0 if the result has no "id".
        tag.setId(message.getData().getInt("id"));
        // Never started; it only carries the tag back through setResult.
        Intent intent = new Intent(TagAddActivity.this, JourAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", tag);
        intent.putExtras(bundle);
        setResult(TagListActivity.SELECT_TAG_OK, intent);
        finish();
    }

    @Override
    public void handleMessageOfFailure(Message message) {
        DisplayToast("添加失败，请稍后再试~ 原因：" + message.getData().getString("eInfo"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and field ids come from the nickname editing screen.
        setContentView(R.layout.user_m_nickname);

        viewName = (EditText) findViewById(R.user.nickname);

        btnSave = (Button) findViewById(R.m.save_btn);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = viewName.getText().toString();
                // An empty name only shows a toast and sends nothing.
                if (name != null && !name.equals("")) {
                    tag = new Tag();
                    tag.setName(name);
                    // fId is set to 0, while SubTagListActivity only loads children for an fId
                    // above 0.
                    tag.setfId(0);
                    executeTask(new AddTagRemoteTask(TagAddActivity.this, tag));
                } else {
                    DisplayToast("昵称不能为空~");
                }
            }

        });

        btnCancel = (Button) findViewById(R.m.cancel_btn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without setting a result.
                finish();
            }
        });
    }


    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();

        TextView tv = (TextView) findViewById(R.title_main.title);
        tv.setText(R.string.add_tag);

        Button lfBtn = addLeftButtonArrow("返回");
        lfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
