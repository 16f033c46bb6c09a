/*
 * Plays one recorded video: the "strVideoUrl" extra is a file name appended to the fixed server
 * video path, and playback starts at once with a MediaController. The title bar holds only a back
 * button.
 */
package com.lanrarel.qbaby.activity.jour;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;

/**
 * 播放记录的视频
 */
public class VideoPlayerActivity extends NoMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		String strVideoUrl = getIntent().getStringExtra("strVideoUrl");
		// A null or empty extra leaves the VideoView idle, with nothing loaded.
		if (strVideoUrl != null && !strVideoUrl.equals("")) {
			videoView.setVideoURI(Uri.parse("http://www.kidsapp.example:81/videos/" + strVideoUrl));
			videoView.setMediaController(new MediaController(this));
			videoView.requestFocus();
			videoView.start();
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv = (TextView) findViewById(R.title_main.title);
		tv.setText(R.string.alert_title);
		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
