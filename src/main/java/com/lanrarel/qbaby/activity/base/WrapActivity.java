/*
 * Base screen with a title bar, a body and a bottom tab bar of three tabs. onCreate installs
 * base_layout, sends all later setContentView calls into the body container, sizes the title
 * sections and builds the tab bar. Each subclass reports its own tab through getMenuIndex. That
 * index decides which tab icon is highlighted and which tab click does nothing. Tapping another
 * tab opens that tab's activity when the network is up. When it is down, the tap opens
 * NoNetActivity with the tab index and finishes this screen. The bottom menu is rebuilt on every
 * restart, so its badge follows the current database count.
 */
package com.lanrarel.qbaby.activity.base;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.NoNetActivity;
import com.lanrarel.qbaby.activity.jour.MainActivity;
import com.lanrarel.qbaby.activity.more.MoreActivity;
import com.lanrarel.qbaby.activity.tool.ToolActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.util.DetectNetworkUtil;

public abstract class WrapActivity extends BaseActivity{

	protected LinearLayout body;
	protected LinearLayout bottom;
	protected LinearLayout title;
	protected LinearLayout rightTitle;
	protected LinearLayout centerTitle;
	protected LinearLayout leftTitle;
	/**
	 * Subclasses return 0, 1 or 2 for their tab. The value indexes srcIds and selectSrcIds, so
	 * anything else makes setMenuImage throw.
	 */
	protected abstract int getMenuIndex();
	/**
	 * Filled from the MenuIndex extra in onCreate. The tab logic below reads getMenuIndex instead
	 * of this field.
	 */
	protected int menuIndex;
	
	/**
	 * Parallel to selectSrcIds: the entry at tab index i is that tab's normal icon, and the other
	 * array holds its highlighted icon. Both arrays must keep the same length and order.
	 */
	private static final int[] srcIds = {R.drawable.btn_mark,
										R.drawable.btn_tool,
										R.drawable.btn_more};
	private static final int[] selectSrcIds = {R.drawable.btn_mark_on,
										R.drawable.btn_tool_on,
										R.drawable.btn_more_on};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Passes straight to the real window because it is the base layout id; body and bottom can
		// only be found after this call.
		setContentView(R.layout.base_layout);
		
		body = (LinearLayout)findViewById(R.base.body);
		bottom = (LinearLayout)findViewById(R.base.bottom);
		title = (LinearLayout)findViewById(R.base.title);
		
		Intent intent = getIntent();
		try{
			// Defaults to 0 when the intent carries no MenuIndex extra.
			menuIndex = intent.getIntExtra("MenuIndex",0);
		}catch(Exception e){
		}
		// Top menu before bottom menu, both only after the layout is installed, because each looks
		// up views inside it.
		initTopMenu();
		initBottomMenu();
	}
	
	private void init(){
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int width = dm.widthPixels; 
		int height = dm.heightPixels;	 
		if(width == 1080){
	        this.title.setLayoutParams(new LinearLayout.LayoutParams(width, 132, 0));
	        this.body.setLayoutParams(new LinearLayout.LayoutParams(width, height-268, 1.0f));
	        this.bottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 136, 0));
		}else if(width == 480){
	        this.title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 74, 0));
	        this.body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
	        this.bottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 82, 0));
		}else if(width == 320){
	        this.title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40, 0));
	        this.body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
	        this.bottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50, 0));
		}else{
	        this.body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height-120));
		}
	}
	
	/**
	 * Any layout id other than base_layout is inflated and appended into body, not swapped in, so
	 * repeated calls stack content.
	 */
	public void setContentView(int layoutResID){
		if(layoutResID == R.layout.base_layout) super.setContentView(layoutResID);
		else this.getLayoutInflater().inflate(layoutResID, body);
	}
	
	/**
	 * The View overloads empty body before adding, so the given view replaces whatever was there.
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
	 * Gives the left, center and right title sections 20%, 60% and 20% of the screen width; a
	 * 720-pixel screen gives 144, 432 and 144.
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
	 * Highlights only the icon whose index equals this screen's tab. With getMenuIndex() returning
	 * 1, menu2 gets btn_tool_on and the other two tabs keep their plain icons.
	 */
	private void setMenuImage(ImageView menu, int index){
		menu.setImageResource(getMenuIndex()==index?selectSrcIds[index]:srcIds[index]);
	}
	

	
	/**
	 * Sets tab icons, the badge and the click listeners. It runs from onCreate and again from
	 * onRestart, so everything it sets must stay safe to reapply.
	 */
	private void initBottomMenu(){
		// 初始化底部菜单
		View.OnClickListener clickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int item_Id = v.getId();		
				Intent intent ;
				// The view ids map to tab indexes: menu1 is 0, menu2 is 1 and menu4 is 2, matching
				// the order in srcIds.
				switch(item_Id){
					case R.base.menu1 :
						// Tapping the tab this screen already shows does nothing.
						if(WrapActivity.this.getMenuIndex()!=0){
							boolean networkState = DetectNetworkUtil.getNetworkState(WrapActivity.this);
							// When online, the tab activity starts with FLAG_ACTIVITY_NEW_TASK and
							// this screen stays open.
							if(networkState){
								intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(WrapActivity.this, MainActivity.class);
								startActivity(intent);	
							}else{
    							// When offline, the target tab index travels under the same
    							// MenuIndex key that onCreate reads, and this screen is finished.
    							intent = new Intent();
    							Bundle bundle = new Bundle();
    							bundle.putInt("MenuIndex",0);
    							intent.putExtras(bundle);
    							intent.setClass(WrapActivity.this, NoNetActivity.class);

    							startActivity(intent);
    							WrapActivity.this.finish();
    						}
						}	
						break;
					case R.base.menu2 :
						if(WrapActivity.this.getMenuIndex()!=1){
							boolean networkState = DetectNetworkUtil.getNetworkState(WrapActivity.this);
							if(networkState){
								intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(WrapActivity.this, ToolActivity.class);
								startActivity(intent);	
							}else{
    							intent = new Intent();
    							Bundle bundle = new Bundle();
    							bundle.putInt("MenuIndex",1);
    							intent.putExtras(bundle);
    							intent.setClass(WrapActivity.this, NoNetActivity.class);
    							startActivity(intent);
    							WrapActivity.this.finish();
    						}
						}	
						break;						
					case R.base.menu4:
						if(WrapActivity.this.getMenuIndex()!=2){
							boolean networkState = DetectNetworkUtil.getNetworkState(WrapActivity.this);
							if(networkState){
								intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(WrapActivity.this, MoreActivity.class);
								startActivity(intent);	
							}else{
    							intent = new Intent();
    							Bundle bundle = new Bundle();
    							bundle.putInt("MenuIndex",2);
    							intent.putExtras(bundle);
    							intent.setClass(WrapActivity.this, NoNetActivity.class);
    							startActivity(intent);
    							WrapActivity.this.finish();
    						}
						}	
						break;

				}				
			}
			
		};
		
		// 初始化底部菜单图标
		ImageView menu1 = (ImageView)findViewById(R.base.menu1);		
		ImageView menu2 = (ImageView)findViewById(R.base.menu2);
		ImageView menu4 = (ImageView)findViewById(R.base.menu4);
		
		this.setMenuImage(menu1, 0);
		this.setMenuImage(menu2, 1);
		this.setMenuImage(menu4, 2);
		
		// The mark view is shown only when getPaperNum returns more than zero. Rerunning this on
		// restart hides or shows it again from the current count.
		DatabaseHelper db = new DatabaseHelper(this);
		int papernum = db.getPaperNum();
		ImageView mark = (ImageView)findViewById(R.base.mark);
		if(papernum > 0){
			mark.setVisibility(View.VISIBLE);
		}else{
			mark.setVisibility(View.GONE);
		}
		
		// All three tabs share one listener, which tells them apart by view id.
		ImageView iv = (ImageView)findViewById(R.base.menu1);
		iv.setOnClickListener(clickListener);
		
		ImageView iv1 = (ImageView)findViewById(R.base.menu2);
		iv1.setOnClickListener(clickListener);
		
		ImageView iv2 = (ImageView)findViewById(R.base.menu4);
		iv2.setOnClickListener(clickListener);
	}
	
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
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		lfBtn.setCompoundDrawables(drawable, null,null, null); 
		
		leftTitle.addView(lfBtn);
		return lfBtn;
	}
	
	/**
	 * Sized from the search drawable measured against leftTitle, like the right-hand icon buttons,
	 * and appended to the left section.
	 */
	public Button addLeftSearchButton(){
		Button lfBtn = new Button(this);
		this.setImageByOriginalSize(lfBtn, R.drawable.btn_search, leftTitle);
		this.setPadding(lfBtn, 0, 0, 0, 0);
		leftTitle.addView(lfBtn);
		return lfBtn;
	}
	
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
		
		// setCompoundDrawables draws a drawable at its existing bounds, so the bounds are set to
		// its own size first.
		Drawable drawable = getResources().getDrawable(R.drawable.btn_arrow_tr);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rgBtn.setCompoundDrawables(null, null,drawable, null); 
		
		rightTitle.addView(rgBtn);
		return rgBtn;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to showExitAlert instead of closing the screen; returning true stops the
        // default back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {        	
        	showExitAlert();
            return true;
        }else
            return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// Rebuilds the tab bar before the screen shows again, so the badge reflects changes made
		// while another activity was in front.
		initBottomMenu();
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
