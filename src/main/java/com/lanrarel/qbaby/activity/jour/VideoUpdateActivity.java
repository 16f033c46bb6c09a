/*
 * Video version of the journal edit screen. It gives the JourUpdateActivity base its layout and
 * codes, shows the stored preview thumbnail, and lets the user replace the video by recording a
 * new one with the system camera. Tapping the thumbnail plays either the new local recording or
 * the stored server video in an inline panel. strVideoPath stays null until a recording returns,
 * and uploadFiles uses it to decide whether there is a file to send.
 */
package com.lanrarel.qbaby.activity.jour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.util.MediaUtil;
import com.lanrarel.qbaby.util.UploadUtil;

import java.util.Map;

/**
 * 编辑一条视频记录，可以重录视频
 */
public class VideoUpdateActivity extends JourUpdateActivity {

	private static final int TO_TAKE_VIDEO = 3;
	/**
	 * Filesystem path of a newly recorded video; null means the stored video is kept.
	 */
	private String strVideoPath;
	private ImageView imgView;
	private View videoLL;
	private VideoView videoView;

	@Override
	protected int getLayout() {
		return R.layout.jour_add_v;
	}

	@Override
	protected int getBackTo() {
		return 3;
	}

	@Override
	protected int getJourType() {
		return 4;
	}

	@Override
	protected void initMedia() {
		videoLL = findViewById(R.id.video_ll);
		videoView = (VideoView) findViewById(R.id.videoView);
		imgView = (ImageView) findViewById(R.jour.video_img);
		// A null or empty preview leaves the layout's default image.
		if (jour.getMedia_preview() != null && !jour.getMedia_preview().equals("")) {
			setVideoImage(jour.getMedia_preview(), imgView);
		}
		imgView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				videoLL.setVisibility(View.VISIBLE);
				// A fresh recording takes priority over the stored one, so it can be watched
				// before the edit is saved.
				videoView.setVideoURI(Uri.parse(strVideoPath != null ? strVideoPath
						: "http://www.kidsapp.example:81/videos/" + jour.getMediaUrl()));
				videoView.setMediaController(new MediaController(VideoUpdateActivity.this));
				videoView.requestFocus();
				videoView.start();
			}
		});
		findViewById(R.id.video_cls).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops the player before hiding the panel, so nothing keeps playing out of sight.
				videoView.stopPlayback();
				videoLL.setVisibility(View.GONE);
			}
		});
		findViewById(R.jour.video).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(VideoUpdateActivity.this).setTitle(R.string.alert_title)
						.setItems(R.array.items_v_dialog, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Only the first dialog item acts; other items just close the
								// dialog.
								if (which == 0) {
									Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
									// MediaStore quality 0 asks for low quality, and the duration
									// limit is in seconds, so recordings stop at 30 seconds.
									intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
									intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
									startActivityForResult(intent, TO_TAKE_VIDEO);
								}
							}
						}).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TO_TAKE_VIDEO && resultCode == RESULT_OK) {
			// The camera returns a content URI, and its "_data" column gives the file path needed
			// for the thumbnail and the upload.
			Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
			// If no row comes back, strVideoPath and the thumbnail keep their previous values.
			if (cursor != null && cursor.moveToNext()) {
				strVideoPath = cursor.getString(cursor.getColumnIndex("_data"));
				imgView.setImageDrawable(new BitmapDrawable(getResources(), MediaUtil.createVideoThumbnail(strVideoPath)));
			}
			if (cursor != null) {
				cursor.close();
			}
		} else {
			// Other request codes and cancelled recordings go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected boolean uploadFiles(UploadUtil uploadUtil, Map<String, String> params) {
		// Returns false without uploading when nothing was recorded, and true once the new file
		// has been handed to uploadUtil.
		if (strVideoPath == null) {
			return false;
		}
		uploadUtil.uploadFile(strVideoPath, "pic", "https://www.app-server.example/mumu1/Upload", params);
		return true;
	}
}
