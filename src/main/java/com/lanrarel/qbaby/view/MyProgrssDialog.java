/*
 * A dialog with no title bar whose content is a custom layout with a message view.
 */
package com.lanrarel.qbaby.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.lanrarel.qbaby.R;

/**
 * 联网或上传时的进度框
 */
public class MyProgrssDialog extends Dialog {

	public MyProgrssDialog(Context context) {
		super(context);
	}

	public static MyProgrssDialog createProgrssDialog(Context context) {
		MyProgrssDialog dialog = new MyProgrssDialog(context);
		// requestWindowFeature must come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.my_progress_dialog);
		return dialog;
	}

	public MyProgrssDialog setMessage(String message) {
		// Works only after createProgrssDialog has set the layout; before that, findViewById finds
		// no view.
		TextView msg = (TextView) findViewById(R.id.progress_msg);
		msg.setText(message);
		return this;
	}
}
