/*
 * Shows the offline background inside the wrapped layout and highlights one of three bottom menu
 * icons. The highlighted index comes from the MenuIndex extra and is read back through
 * getMenuIndex, which setMenuImage compares with each icon's position.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.WrapActivity;

public class NoNetActivity extends WrapActivity {
	
	/**
	 * srcIds and selectSrcIds are parallel arrays; positions 0, 1 and 2 belong to menu1, menu2 and
	 * menu4 in onCreate.
	 */
	private static final int[] srcIds = new int[] {R.drawable.btn_mark, R.drawable.btn_tool, R.drawable.btn_more };

	private static final int[] selectSrcIds = new int[] {R.drawable.btn_mark_on, R.drawable.btn_tool_on, R.drawable.btn_more_on };

	private int menuIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// A missing key gives 0, the field default, so the first icon is highlighted; a value
			// outside 0 to 2 highlights none.
			menuIndex = bundle.getInt("MenuIndex");
		}
		RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.base.back);
		relativeLayout.setBackgroundResource(R.drawable.bg_nonet);

		ImageView menu1 = (ImageView) this.findViewById(R.base.menu1);
		ImageView menu2 = (ImageView) this.findViewById(R.base.menu2);
		ImageView menu4 = (ImageView) this.findViewById(R.base.menu4);
		
		setMenuImage(menu1,0);
		setMenuImage(menu2,1);
		setMenuImage(menu4,2);
	}
	
	
	private void setMenuImage(ImageView menu, int index){
		// E.g. with MenuIndex 1, menu2 gets btn_tool_on while menu1 and menu4 keep their plain
		// images.
		menu.setImageResource(getMenuIndex()==index ? selectSrcIds[index] : srcIds[index]);
	}
	
	@Override
	protected void initTopMenu() {
		title.setVisibility(View.GONE);
	}
	
	@Override
	protected int getMenuIndex(){
		return menuIndex;
	}

}
