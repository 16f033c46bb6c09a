/*
 * Shows a server page in a WebView and sets up sharing of it to QQ, WeChat and WeChat Moments
 * through the Umeng social service held in mController. onCreate reads the page path, titles,
 * image and push flag from the intent extras, and loads the page or finishes when no path was
 * given. It then registers a handler and share content for each platform, all built from the same
 * title, subtitle, image and target URL. The share button and the right title area open
 * showShareDialog, where each choice logs an analytics event and posts to one platform. Leaving
 * through the back arrow or back key goes to IndexActivity when the page came from a push message.
 */
package com.lanrarel.qbaby.activity.tool;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.IndexActivity;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class WebPageActivity extends NoMenuActivity{
	
	private WebView mWebView1;
	private TextView tv;

	/**
	 * Server-relative path. It is prefixed with the page path for loading and with the share path
	 * for the share target URL.
	 */
	String pageUrl = null;
	String title = "";
	/**
	 * Preferred share title; title is used instead when this is null or empty.
	 */
	String titleRe = "";//最新推荐
	String subtitle = "";
	String image = "";
	/**
	 * Replaced from the extras whenever a bundle exists, so it becomes null if the key is absent;
	 * the back handlers check for null before comparing it with "1".
	 */
	String isPush = "0";//是否从push消息跳转，1：是，0 非（默认）

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage);
		
		//获取传过来的参数
		Intent intent = getIntent(); 
		Bundle bundle=intent.getExtras();
		if(bundle!=null){
			pageUrl = bundle.getString("pageUrl");
			title = bundle.getString("title");
			subtitle = bundle.getString("subtitle");
			titleRe = bundle.getString("titleRe");
			image = bundle.getString("image");
			isPush = bundle.getString("isPush");
		}
		
		mWebView1 = (WebView) findViewById(R.id.myWebView1);  
		// With no page path there is nothing to show, so the activity finishes; the share setup
		// below still runs in this call.
		if(pageUrl!=null&&!pageUrl.equals("")){
			mWebView1.loadUrl("http://www.babyapp.example:81/sys/"+pageUrl);  
		}else{
			this.finish();
		}
			
		if(title!=null&&!title.equals("")){
			tv.setText(title);
		}
		
		// 参数1为当前Activity，参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
				ParameterConfig.appID_qq, ParameterConfig.appSecret_qq);
		qqSsoHandler.addToSocialSDK();
		//设置QQ分享内容 
		QQShareContent qqShareContent = new QQShareContent();
		// Each platform gets the subtitle as its share text. Its title is titleRe when that is
		// non-empty, otherwise title.
		qqShareContent.setShareContent(subtitle);
		if(titleRe!=null&&!titleRe.equals("")){
			qqShareContent.setTitle(titleRe);
		}else{
			qqShareContent.setTitle(title);
		}
		// Uses the server image when a name was passed, otherwise the bundled wiki drawable.
		if(image!=null&&!image.equals("")){
			qqShareContent.setShareImage(new UMImage(this, "http://www.babyapp.example:81/share/"+image));
		}else{
			qqShareContent.setShareImage(new UMImage(this,R.drawable.qbaby_wiki));
		}
		// The share target uses the share path rather than the path loaded into the WebView.
		qqShareContent.setTargetUrl("http://www.babyapp.example:81/share/"+pageUrl);
		// Content is placed on mController here, ahead of any share; postShare later picks the
		// platform.
		mController.setShareMedia(qqShareContent);
		
		// 微信分享
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this,ParameterConfig.appID_weixin,
				ParameterConfig.appSecret_weixin);
		wxHandler.addToSocialSDK();
		
		//设置微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(subtitle);
		if(titleRe!=null&&!titleRe.equals("")){
			weixinContent.setTitle(titleRe);
		}else{
			weixinContent.setTitle(title);
		}
		
		weixinContent.setTargetUrl("http://www.babyapp.example:81/share/"+pageUrl);
		
		if(image!=null&&!image.equals("")){
			weixinContent.setShareImage(new UMImage(this, "http://www.babyapp.example:81/share/"+image));
		}else{
			weixinContent.setShareImage(new UMImage(this,R.drawable.qbaby_wiki));
		}
		
		mController.setShareMedia(weixinContent);
		
		//设置微信朋友圈分享内容
		UMWXHandler wxCircleHandler = new UMWXHandler(this,ParameterConfig.appID_weixin,ParameterConfig.appSecret_weixin);
		// A second WeChat handler flagged for the circle (Moments), separate from the first
		// handler registered for WeChat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(subtitle);
		if(titleRe!=null&&!titleRe.equals("")){
			circleMedia.setTitle(titleRe);
		}else{
			circleMedia.setTitle(title);
		}
		if(image!=null&&!image.equals("")){
			circleMedia.setShareImage(new UMImage(this, "http://www.babyapp.example:81/share/"+image));
		}else{
			circleMedia.setShareImage(new UMImage(this,R.drawable.qbaby_wiki));
		}
		
		circleMedia.setTargetUrl("http://www.babyapp.example:81/share/"+pageUrl);
		mController.setShareMedia(circleMedia);
	}
	
	/*
	 * 设置对话框形式弹出选择框
	 * 此处修改为选择分享渠道
	 */
	private void showShareDialog(){
		
		// Shown first so that the custom layout set on its window replaces the default dialog
		// content.
		final AlertDialog dialog=new AlertDialog.Builder(this).create();  
		dialog.show();
		Window window=dialog.getWindow(); //得到对话框
		window.setContentView(R.layout.chose_share_dialog);
		
		//分享到QQ
		LinearLayout c1LL = (LinearLayout) window.findViewById(R.id.chose1);
		c1LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				MobclickAgent.onEvent(WebPageActivity.this, "share_qq");
				// The result is shown as a toast. Code 200 means success, -101 adds a
				// missing-authorization note, and any other code shows only the number.
				mController.postShare(WebPageActivity.this, SHARE_MEDIA.QQ, 
						new SocializeListeners.SnsPostListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(SHARE_MEDIA platform, int eCode,
									SocializeEntity entity) {
								if (eCode == 200) {
									Toast.makeText(WebPageActivity.this, "分享成功.",
											Toast.LENGTH_SHORT).show();
								} else {
									String eMsg = "";
									if (eCode == -101) {
										eMsg = "没有授权";
									}
									Toast.makeText(
											WebPageActivity.this,
											"分享失败[" + eCode + "] " + eMsg,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});

		//分享到微信
		LinearLayout c2LL = (LinearLayout) window.findViewById(R.id.chose2);
		c2LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				MobclickAgent.onEvent(WebPageActivity.this, "share_weixin");
				// Same flow as the QQ choice, with a different analytics event and the WEIXIN
				// target.
				mController.postShare(WebPageActivity.this, SHARE_MEDIA.WEIXIN, 
						new SocializeListeners.SnsPostListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(SHARE_MEDIA platform, int eCode,
									SocializeEntity entity) {
								if (eCode == 200) {
									Toast.makeText(WebPageActivity.this, "分享成功.",
											Toast.LENGTH_SHORT).show();
								} else {
									String eMsg = "";
									if (eCode == -101) {
										eMsg = "没有授权";
									}
									Toast.makeText(
											WebPageActivity.this,
											"分享失败[" + eCode + "] " + eMsg,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});

		
		
		//分享到微信朋友圈
		LinearLayout c3LL = (LinearLayout) window.findViewById(R.id.chose3);
		c3LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				MobclickAgent.onEvent(WebPageActivity.this, "share_weixin_circle");
				// Same flow again, with the WEIXIN_CIRCLE target.
				mController.postShare(WebPageActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, 
						new SocializeListeners.SnsPostListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(SHARE_MEDIA platform, int eCode,
									SocializeEntity entity) {
								if (eCode == 200) {
									Toast.makeText(WebPageActivity.this, "分享成功.",
											Toast.LENGTH_SHORT).show();
								} else {
									String eMsg = "";
									if (eCode == -101) {
										eMsg = "没有授权";
									}
									Toast.makeText(
											WebPageActivity.this,
											"分享失败[" + eCode + "] " + eMsg,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});
		
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		
		// Kept in the tv field because onCreate uses it to show the passed title in place of this
		// default one.
		tv = (TextView)findViewById(R.title_main.title);
		tv.setText(R.string.wiki);
		Button lfBtn = this.addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// A page opened from a push message returns to IndexActivity instead of simply
				// closing.
				if(isPush!=null&&isPush.equals("1")){
					//如果是通过推送跳转 返回到首页
                    Intent intent = new Intent(WebPageActivity.this,IndexActivity.class);
                    startActivity(intent);
                    WebPageActivity.this.finish();
				}else{
					WebPageActivity.this.finish();
				}
			}
		});
		
		Button rgBtn = this.addRightButtonShare();
		rgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showShareDialog();
			}});
		
		// The whole right title area opens the share dialog as well as the button.
		rightTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showShareDialog();
			}});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key follows the same push rule as the arrow button. The method returns false
		// for every key, including back after finishing here.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(isPush!=null&&isPush.equals("1")){
				//如果是通过推送跳转 返回到首页
                Intent intent = new Intent(WebPageActivity.this,IndexActivity.class);
                startActivity(intent);
                WebPageActivity.this.finish();
			}else{
				WebPageActivity.this.finish();
			}
			
		}
		return false;
	}
	
	//友盟分享组件
	 final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
}
