/*
 * Runs first at start-up: it records the splash event, turns on push messages and update checks,
 * and stores the screen size. With a network it runs FirstLoginRemoteTask without a progress
 * dialog and moves to GuideActivity from the success or failure handler. Without one it opens
 * GuideActivity at once. Each of these paths finishes this screen after starting the guide screen.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.remote.FirstLoginRemoteTask;
import com.lanrarel.qbaby.util.DetectNetworkUtil;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

public class IndexActivity extends BaseActivity{
	
	boolean networkState;
	
	@Override
	public void handleMessage(Message msg) {
	    // No extras are passed, so GuideActivity chooses login or main from the stored login
	    // state.
	    Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);	
		finish();
	}

	@Override
	public void handleMessageOfFailure(Message msg) {
		Intent intent = new Intent(this, GuideActivity.class);
		Bundle bundle = new Bundle();
		// fLogin 1 makes GuideActivity open the login screen whatever the stored state is.
		bundle.putInt("fLogin", 1);
		intent.putExtras(bundle);
		startActivity(intent);	
		finish();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //检测是否有网络连接
        setContentView(R.layout.index);
        networkState=DetectNetworkUtil.getNetworkState(this);
        
        //启动友盟统计用户访问
        MobclickAgent.onEvent(this, "splashscreen");
        
        //开启友盟消息推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        
        //友盟开启自动更新
        UmengUpdateAgent.update(this);
        //友盟检测更新Toast开关
        UmengUpdateAgent.setUpdateCheckConfig(false);
        
        //得到所有用户手机的屏幕分别率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // A new two-element array is built on each launch, with index 0 the width and index 1 the
        // height in pixels, e.g. a 1080 by 1920 display gives {1080, 1920}.
        ParameterConfig.resolution = new int[2];
        ParameterConfig.resolution[0] = screenWidth;
        ParameterConfig.resolution[1] = screenHeight;
     
        //检测网络连接状况，判断是否要登录
        if(networkState){
        	//统计用户登录
        	MobclickAgent.onEvent(this,"login");
        	this.executeTaskNoProgressDialog(new FirstLoginRemoteTask(this));
        }else{
        	//开启引导界面
        	Intent mainIntent = new Intent(this
	  			, GuideActivity.class);
			Bundle bundle = new Bundle();
		    bundle.putInt("isLogin", 1);
			mainIntent.putExtras(bundle);
			// The offline start skips the remote login task entirely.
			startActivity(mainIntent);
			finish();
		}
	}
}
