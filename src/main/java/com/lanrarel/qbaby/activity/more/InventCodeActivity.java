/*
 * Fetches the user's invitation code with GetInventRemoteTask. Once it arrives, shows it and wires
 * three share buttons: SMS through an smsto intent, and QQ and WeChat through the social SDK with
 * the app logo and a download link. The message text combines babyname, info and code, which are
 * all set before the listeners are created. Until the reply arrives the buttons have no listeners,
 * so taps do nothing. An empty code or a failed request shows a toast and closes the screen, and
 * onActivityResult forwards SSO login results back to the SDK.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.url.remote.GetInventRemoteTask;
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
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class InventCodeActivity extends NoMenuActivity {
	ImageView smsBtn, qqBtn, weixinBtn;
	String code;
	/**
	 * Title and invitation purpose; replaced by the "info" extra, which becomes null if extras
	 * exist without that key.
	 */
	String info = "邀请好友加入";
	TextView codeTv, tv;
	/**
	 * Fallback used in the share texts when the current baby has no nickname.
	 */
	String babyname = "宝贝";

	/**
	 * Shared by both share buttons and by onActivityResult, which looks up SSO handlers from its
	 * config.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventcode);
		MobclickAgent.onEvent(InventCodeActivity.this, "invent");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			info = bundle.getString("info");
		}
		// tv is assigned only in initTopMenu, so this line needs initTopMenu to have run already;
		// it reapplies info, which may now come from the extra rather than the default.
		tv.setText(info);

		smsBtn = (ImageView) findViewById(R.ivt.msg);
		qqBtn = (ImageView) findViewById(R.ivt.qq);
		weixinBtn = (ImageView) findViewById(R.ivt.weixin);
		codeTv = (TextView) findViewById(R.ivt.code);
		executeTaskNoProgressDialog(new GetInventRemoteTask(this));
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		if (null != bundle) {
			code = bundle.getString("code");
		}
		if (code != null && !code.equals("")) {
			// Each link of relation, baby and nickname is checked, so a missing relation or a
			// blank nickname keeps the default babyname.
			if (ParameterConfig.relation != null
					&& ParameterConfig.relation.getBaby() != null
					&& ParameterConfig.relation.getBaby().getNickname() != null
					&& !ParameterConfig.relation.getBaby().getNickname()
							.equals("")) {
				babyname = ParameterConfig.relation.getBaby().getNickname();
			}
			codeTv.setText(code);
			smsBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MobclickAgent.onEvent(InventCodeActivity.this,
							"invent_sms");
					// smsto: with no number opens the messaging app with only the body filled in,
					// leaving the recipient to the user.
					Uri uri = Uri.parse("smsto:");
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra(
							"sms_body",
							"我正在使用萌滴宝贝app，记录"
									+ babyname
									+ "成长；我想"
									+ info
									+ "。安装应用输入邀请码："
									+ code
									+ "，就可以看到共同的记录了。app下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.lanrarel.qbaby");
					startActivity(it);
				}
			});

			// QQ
			// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
					ParameterConfig.appID_qq, ParameterConfig.appSecret_qq);
			// Registers QQ with the SDK before any postShare to SHARE_MEDIA.QQ can run, since the
			// button listener is attached afterwards.
			qqSsoHandler.addToSocialSDK();
			// 设置分享内容
			QQShareContent qqShareContent = new QQShareContent();
			// 设置分享文字
			qqShareContent
					.setShareContent("安装应用，输入邀请码：" + code + "，就可以看到共同的记录了。");
			// 设置title
			qqShareContent.setTitle("我正在使用萌滴宝贝app，记录" + babyname + "成长；想" + info);
			// 从本地导入一张图片作为分享的图片内容
			qqShareContent.setShareImage(new UMImage(this,
					R.drawable.qbaby_logo));
			// 设置点击分享内容的跳转链接
			qqShareContent
					.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanrarel.qbaby");
			// 设置QQ分享内容
			mController.setShareMedia(qqShareContent);

			qqBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MobclickAgent.onEvent(InventCodeActivity.this,
							"invent_qq");
					mController.postShare(InventCodeActivity.this,
							SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(SHARE_MEDIA platform,
										int eCode, SocializeEntity entity) {
									// 200 means the share went through; -101 adds an unauthorized
									// note, and any other code is shown as is, e.g. "分享失败[-101]
									// 没有授权".
									if (eCode == 200) {
										Toast.makeText(InventCodeActivity.this,
												"分享成功.", Toast.LENGTH_SHORT)
												.show();
									} else {
										String eMsg = "";
										if (eCode == -101) {
											eMsg = "没有授权";
										}
										Toast.makeText(
												InventCodeActivity.this,
												"分享失败[" + eCode + "] " + eMsg,
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			});

			// 添加微信平台
			UMWXHandler wxHandler = new UMWXHandler(this,
					ParameterConfig.appID_weixin,
					ParameterConfig.appSecret_weixin);
			wxHandler.addToSocialSDK();

			// 微信
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent("安装应用，输入邀请码：" + code + "，就可以看到共同的记录了。");
			weixinContent.setTitle("我正在使用萌滴宝贝app，记录" + babyname + "成长，想" + info);
			weixinContent
					.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanrarel.qbaby");
			weixinContent.setShareImage(new UMImage(this,
					R.drawable.qbaby_logo));
			mController.setShareMedia(weixinContent);

			weixinBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MobclickAgent.onEvent(InventCodeActivity.this,
							"invent_weixin");
					mController.postShare(InventCodeActivity.this,
							SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(SHARE_MEDIA platform,
										int eCode, SocializeEntity entity) {
									// Same result handling as QQ: only 200 counts as success.
									if (eCode == 200) {
										Toast.makeText(InventCodeActivity.this,
												"分享成功.", Toast.LENGTH_SHORT)
												.show();
									} else {
										String eMsg = "";
										if (eCode == -101) {
											eMsg = "没有授权";
										}
										Toast.makeText(
												InventCodeActivity.this,
												"分享失败[" + eCode + "] " + eMsg,
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			});
		} else { // 数据未获取
			DisplayToast("数据未获取！");
			this.finish();
		}
	}

	@Override
	public void handleMessageOfFailure(Message msg) {
		msg.getData();
		// Any failure, whatever its data, gives the same toast and closes the screen, since
		// nothing here is usable without a code.
		DisplayToast("邀请码获取失败！ ");
		this.finish();
	}

	/** QQ或微信SSO授权回调 **/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// Only request codes that match a registered QQ or WeChat SSO handler are forwarded;
		// others are ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		// Assigns the tv field that onCreate later writes to.
		tv = (TextView) findViewById(R.title_main.title);
		tv.setText(info);
		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InventCodeActivity.this.finish();
			}
		});
	}

}
