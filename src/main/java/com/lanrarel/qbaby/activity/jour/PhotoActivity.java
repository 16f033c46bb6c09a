/*
 * Shows a list of photos full screen, one ImageView per photo inside a ViewFlipper, starting at
 * the index given by the PAGENUM extra. Every touch goes through a GestureDetector, and its fling
 * callback moves the flipper one page while keeping PAGENUM equal to the displayed child. Both the
 * page label and the save button read PAGENUM. Save runs GetPictureRemoteTask for the current
 * photo's URL, and handleMessage shows the saved toast when the task reports back.
 */
package com.lanrarel.qbaby.activity.jour;

import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.Photo;
import com.lanrarel.qbaby.url.remote.GetPictureRemoteTask;

import java.util.List;

/**
 * 全屏看照片，左右滑动翻页，可保存当前照片
 */
public class PhotoActivity extends NoMenuActivity implements GestureDetector.OnGestureListener {

	private ViewFlipper flipper;
	private TextView pageTV;
	private GestureDetector detector;
	private List<Photo> plist;
	/**
	 * Zero-based index of the displayed child. It must move in step with the flipper, because save
	 * picks the photo URL by this index.
	 */
	private int PAGENUM = 0;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view);
		detector = new GestureDetector(this, this);
		flipper = (ViewFlipper) findViewById(R.id.photo_flipper);
		pageTV = (TextView) findViewById(R.id.photo_page);

		Bundle bundle = getIntent().getExtras();
		// The "list" extra is a list whose first element is itself the photo list. A missing extra
		// or an empty outer list throws here.
		plist = (List<Photo>) bundle.getParcelableArrayList("list").get(0);
		PAGENUM = bundle.getInt("PAGENUM");
		// Views are added in list order, so child index i always shows plist.get(i).
		for (Photo p : plist) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			setImage(p.getmUrl(), iv);
			flipper.addView(iv);
		}
		flipper.setDisplayedChild(PAGENUM);
		showPage();
	}

	private void showPage() {
		// For example, PAGENUM 0 with 5 photos shows "1/5".
		pageTV.setText((PAGENUM + 1) + "/" + plist.size());
	}

	@Override
	public void handleMessage(Message msg) {
		DisplayToast("已保存到相册目录 51qbaby/photo");
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before normal dispatch, so a swipe is still detected when
		// a child view consumes the touch.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only horizontal distance in pixels counts; velocity is ignored. For example, a fling
		// from x=400 to x=250 gives 150 > 120, so it goes to the next page.
		int SWIPE_MIN_DISTANCE = 120;
		// The index checks stop at the first and last page. Without them showNext/showPrevious
		// would wrap around and PAGENUM would leave the list range.
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && PAGENUM < plist.size() - 1) {// 从右面向左滑动
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			flipper.showNext();
			PAGENUM++;
		} else if (e1.getX() - e2.getX() < -SWIPE_MIN_DISTANCE && PAGENUM > 0) {// 从左面向右滑动
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			flipper.showPrevious();
			PAGENUM--;
		}
		// The label is refreshed even when the fling was too short or hit an end.
		showPage();
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv = (TextView) findViewById(R.title_main.title);
		tv.setText(R.string.photo);
		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button rgBtn = addRightButton("保存");
		rgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads PAGENUM at click time, so the photo currently on screen is the one saved.
				executeTask(new GetPictureRemoteTask(PhotoActivity.this, plist.get(PAGENUM).getmUrl()));
			}
		});
	}
}
