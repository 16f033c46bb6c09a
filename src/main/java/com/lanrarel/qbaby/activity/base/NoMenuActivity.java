/*
 * Base screen with a three-part title bar and no bottom menu. onCreate hides the window title,
 * installs the shared nomenu_layout and finds its body and title containers. Every later
 * setContentView call is sent into the body container, so a subclass supplies only its own
 * content. initTopMenu then gives the left, center and right title sections fixed shares of the
 * screen width. The add*Button helpers append styled buttons to the left or right section and
 * return them so the subclass can attach listeners.
 */
package com.lanrarel.qbaby.activity.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanrarel.qbaby.QBabyApplication;
import com.lanrarel.qbaby.R;

public abstract class NoMenuActivity extends BaseActivity{

	/**
	 * Receives all subclass content through the setContentView overrides; it stays null until
	 * onCreate has installed the layout.
	 */
	protected LinearLayout body;
	protected LinearLayout title;
	protected LinearLayout rightTitle;
	protected LinearLayout centerTitle;
	protected LinearLayout leftTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before any content is set, so this has to come before
		// the setContentView call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.nomenu_layout);
		
		// These lookups only work after the layout above is in place, so a subclass must call
		// super.onCreate before adding its own content.
		body = (LinearLayout)findViewById(R.base.body);
		title = (LinearLayout)findViewById(R.base.title);
		
		getIntent();
		
		// Runs after the layout is installed because it looks up the three title sections inside
		// it.
		initTopMenu();
	}
	
	private void init(){
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int width = dm.widthPixels; 
		int height = dm.heightPixels;	 
		if(width == 1080){
	        this.title.setLayoutParams(new LinearLayout.LayoutParams(width, 132, 0));
	        this.body.setLayoutParams(new LinearLayout.LayoutParams(width, height-132, 1.0f));
		}else if(width == 480){
	        this.title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 74, 0));
	        this.body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		}else if(width == 320){
	        this.title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40, 0));
	        this.body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		}else{
	        this.body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height-120));
		}
	}
	
	/**
	 * Only the base layout reaches the real window. Any other layout id is inflated and appended
	 * into body, so two calls stack both layouts instead of replacing the first.
	 */
	public void setContentView(int layoutResID){
		if(layoutResID == R.layout.nomenu_layout) super.setContentView(layoutResID);
		else this.getLayoutInflater().inflate(layoutResID, body);
	}
	
	/**
	 * Unlike the resource-id overload, the View overloads clear body first, so the given view
	 * replaces earlier content.
	 */
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		body.removeAllViews();
		body.addView(view, params);
	}
	
	public void setContentView(View view) {
		body.removeAllViews();
		body.addView(view);
	}

	/**
	 * Splits the title bar 20/60/20 of the screen width, cast down to whole pixels; a 1080-pixel
	 * screen gives 216, 648 and 216.
	 */
	protected void initTopMenu(){
		rightTitle = (LinearLayout)findViewById(R.base.right_title);
		centerTitle = (LinearLayout)findViewById(R.base.center_title);
		leftTitle = (LinearLayout)findViewById(R.base.left_title);
		 
		DisplayMetrics displayMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);  
		int screenWidth = displayMetrics.widthPixels;

		leftTitle.setLayoutParams(new LinearLayout.LayoutParams((int)(screenWidth*2.0/10), LinearLayout.LayoutParams.MATCH_PARENT));
		centerTitle.setLayoutParams(new LinearLayout.LayoutParams((int)(screenWidth*6.0/10), LinearLayout.LayoutParams.MATCH_PARENT));
		rightTitle.setLayoutParams(new LinearLayout.LayoutParams((int)(screenWidth*2.0/10), LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Each call appends another button to the end of leftTitle, so repeated calls line buttons up
	 * side by side.
	 */
	public Button addLeftButton(String text){
		Button lfBtn = new Button(this);
		this.setTextSize(lfBtn, R.dimen.large);
		this.setPadding(lfBtn, 0, 0, 0, 0);
		lfBtn.setTextColor(Color.WHITE);
		lfBtn.setText(text);
		lfBtn.setBackgroundColor(Color.TRANSPARENT);
		leftTitle.addView(lfBtn);
		return lfBtn;
	}
	
	public Button addLeftButtonArrow(String text){
		Button lfBtn = new Button(this);
		this.setTextSize(lfBtn, R.dimen.large);
		this.setPadding(lfBtn, 0, 0, 0, 0);
		lfBtn.setTextColor(Color.WHITE);
		lfBtn.setText(text);
		lfBtn.setBackgroundColor(Color.TRANSPARENT);
		
		Drawable drawable = getResources().getDrawable(R.drawable.btn_arrow_tl);
		// setCompoundDrawables draws a drawable at its existing bounds, so the bounds are set to
		// its own size here.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		lfBtn.setCompoundDrawables(drawable, null,null, null); 
		
		leftTitle.addView(lfBtn);
		return lfBtn;
	}
	
	/**
	 * Icon buttons take their size from the drawable through setImageByOriginalSize, measured
	 * against rightTitle, rather than from text.
	 */
	public Button addRightButton(){
		Button rgBtn = new Button(this);
		this.setImageByOriginalSize(rgBtn, R.drawable.btn_camera, rightTitle);
		this.setPadding(rgBtn, 0, 0, 0, 0);
		rightTitle.addView(rgBtn);
		return rgBtn;
	}
	
	public Button addRightButton(String text){
		Button rgBtn = new Button(this);
		this.setTextSize(rgBtn, R.dimen.large);
		this.setPadding(rgBtn, 0, 0, 0, 0);
		rgBtn.setTextColor(Color.WHITE);
		rgBtn.setText(text);
		rgBtn.setBackgroundColor(Color.TRANSPARENT);
		rightTitle.addView(rgBtn);
		return rgBtn;
	}
	
	public Button addRightButtonArrow(String text){
		Button rgBtn = new Button(this);
		this.setTextSize(rgBtn, R.dimen.large);
		this.setPadding(rgBtn, 0, 0, 0, 0);
		rgBtn.setTextColor(Color.WHITE);
		rgBtn.setText(text);
		rgBtn.setBackgroundColor(Color.TRANSPARENT);
		
		Drawable drawable = getResources().getDrawable(R.drawable.btn_arrow_tr);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rgBtn.setCompoundDrawables(null, null,drawable, null); 
		
		rightTitle.addView(rgBtn);
		return rgBtn;
	}

	public Button addRightButtonInvite(){
		Button rgBtn = new Button(this);
		this.setImageByOriginalSize(rgBtn, R.drawable.btn_invite, rightTitle);
		this.setPadding(rgBtn, 0, 0, 0, 0);
		rightTitle.addView(rgBtn);
		return rgBtn;
	}
	
	public Button addRightButtonTrash(){
		Button rgBtn = new Button(this);
		this.setImageByOriginalSize(rgBtn, R.drawable.btn_trash, rightTitle);
		this.setPadding(rgBtn, 0, 0, 0, 0);
		rightTitle.addView(rgBtn);
		return rgBtn;
	}
	
	public Button addRightButtonMore(){
		Button rgBtn = new Button(this);
		this.setImageByOriginalSize(rgBtn, R.drawable.btn_op_more, rightTitle);
		this.setPadding(rgBtn, 0, 0, 0, 0);
		rightTitle.addView(rgBtn);
		return rgBtn;
	}
	
	public Button addRightButtonShare(){
		Button rgBtn = new Button(this);
		this.setImageByOriginalSize(rgBtn, R.drawable.btn_share, rightTitle);
		// Only this icon button passes a nonzero padding value; the other right-hand icon buttons
		// use all zeros.
		this.setPadding(rgBtn, 0, 0, 40, 0);
		rightTitle.addView(rgBtn);
		return rgBtn;
	}

	/**
	 * Back finishes this screen through the application object and returns true, so the default
	 * back handling does not also run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {        	
    		QBabyApplication.getInstance().finishOneActivity(this);
            return true;
        }else
            return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
