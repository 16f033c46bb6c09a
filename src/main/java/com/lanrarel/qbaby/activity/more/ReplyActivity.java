/*
 * Collects feedback text and submits it through AddSuggestionRemoteTask. The base activity's
 * callbacks report the outcome: success closes the screen, and failure keeps it open with the
 * typed text.
 */
package com.lanrarel.qbaby.activity.more;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.url.remote.AddSuggestionRemoteTask;

//意见反馈
public class ReplyActivity extends NoMenuActivity {
	private EditText et;
	private Button btn;
	/**
	 * On success, the thanks toast is shown and the screen closes, returning to whatever opened
	 * it.
	 */
	@Override
	public void handleMessage(Message message) {
		this.DisplayToast("您的意见已经提交成功，衷心感谢您的支持！");
		finish();
	}

	@Override
	public void handleMessageOfFailure(Message message) {
		this.DisplayToast("意见提交出错~ 请稍后重试！");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply);		
		et = (EditText) findViewById(R.id.reply);
		btn = (Button) findViewById(R.reply.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String content = et.getText().toString();
				// Only an exactly empty string is refused; text made only of spaces passes and is
				// sent.
				if(content == null || content.equals(""))
					ReplyActivity.this.DisplayToast("请先填写意见，再提交！");
				else
					executeTask(new AddSuggestionRemoteTask(ReplyActivity.this,content));
			}
		});
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// The base header is cleared on both sides, so this screen shows just its title and a back
		// arrow that closes it.
		this.leftTitle.removeAllViews();
		this.rightTitle.removeAllViews();
		TextView textView =(TextView)findViewById(R.title_main.title);
		textView.setText(R.string.reply);
		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}			
		});
	}
}
