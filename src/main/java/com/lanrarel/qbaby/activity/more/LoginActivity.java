/*
 * Logs in either with username and password, or through QQ, WeChat or Sina Weibo. The form path
 * validates locally, runs LoginRemoteTask, and handleMessage opens the main screen. The
 * third-party path authorizes through the social SDK, fetches the profile, and then starts
 * LoginThirdHandle on a new thread to call the blocking server login. That thread posts its result
 * to loginThirdHandler, which either opens the main screen or shows the error. onActivityResult
 * hands SSO results back to the SDK so that authorization can finish.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.activity.jour.MainActivity;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.url.remote.LoginRemoteTask;
import com.lanrarel.qbaby.util.BussinessUtil;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

/**
 * 
 * @ClassName: LoginActivity
 * @Description: 用户名密码登录，或QQ、微信、新浪微博登录
 * 
 */
public class LoginActivity extends NoMenuActivity {

	private EditText viewUsername;
	private EditText viewUserpwd;
	private Button btnLogin;

	/**
	 * Controller shared by the registration and all third-party login calls below.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		viewUsername = (EditText) findViewById(R.rgt.username);
		viewUserpwd = (EditText) findViewById(R.rgt.pwd);
		btnLogin = (Button) findViewById(R.rgt.btn);

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = viewUsername.getText().toString();
				String password = viewUserpwd.getText().toString();
				if (validateForm(userName, password)) {
					User user = new User();
					user.setName(userName);
					user.setPassword(password);
					executeTask(new LoginRemoteTask(LoginActivity.this, user));
				}
			}
		});
		findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});

		// The platform handlers are registered before any login button can be tapped.
		new UMWXHandler(this, ParameterConfig.appID_weixin, ParameterConfig.appSecret_weixin).addToSocialSDK();
		new UMQQSsoHandler(this, ParameterConfig.appID_qq, ParameterConfig.appSecret_qq).addToSocialSDK();
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		setLoginClick(R.id.qq_name, SHARE_MEDIA.QQ);
		setLoginClick(R.id.weixin_name, SHARE_MEDIA.WEIXIN);
		setLoginClick(R.id.sina_name, SHARE_MEDIA.SINA);
	}

	private void setLoginClick(int id, final SHARE_MEDIA platform) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginThird(platform);
			}
		});
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView viewTitle = (TextView) this.findViewById(R.title_main.title);
		viewTitle.setText(R.string.login);
	}

	private boolean validateForm(String userName, String password) {
		StringBuilder suggest = new StringBuilder();
		// Each validator adds its own text, so any non-empty result means at least one check
		// failed and the form is not sent.
		suggest.append(BussinessUtil.validateUsername(userName));
		suggest.append(BussinessUtil.validatePassword(password));
		if (suggest.length() > 0) {
			DisplayToast(suggest.substring(0, suggest.length() - 1));
			return false;
		}
		return true;
	}

	@Override
	public void handleMessage(Message msg) {
		toMain();
	}

	private void toMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	private void loginThird(final SHARE_MEDIA platform) {
		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, final SHARE_MEDIA platform) {
				// QQ reports the user id under "openid" and the other platforms under "uid". A
				// null bundle gives a null id.
				final String authId = value == null ? null : value.getString(platform == SHARE_MEDIA.QQ ? "openid" : "uid");
				mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (status == 200 && info != null) {
							boolean weixin = platform == SHARE_MEDIA.WEIXIN;
							// For WeChat the id is the profile's "unionid" and the name its
							// "nickname"; the other platforms use the auth id and "screen_name".
							Object id = weixin ? info.get("unionid") : authId;
							Object name = info.get(weixin ? "nickname" : "screen_name");
							// A missing or empty id falls through to the failure toast, as does a
							// status other than 200.
							if (id != null && !id.toString().equals("")) {
								// The server login blocks, so it runs off the UI thread.
								new Thread(new LoginThirdHandle(platform, id.toString(),
										name == null ? null : name.toString())).start();
								return;
							}
						}
						Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the handler by request code; results that belong to no SSO handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Created with the activity during construction, so it is bound to the UI thread and can
	 * navigate and show toasts.
	 */
	private Handler loginThirdHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A bundle without "Error" means the login succeeded.
			String error = msg.getData().getString("Error");
			if (error == null) {
				toMain();
			} else {
				DisplayToast(error);
			}
		}
	};

	class LoginThirdHandle implements Runnable {
		SHARE_MEDIA platform;
		User user = new User();

		public LoginThirdHandle(SHARE_MEDIA platform, String id, String name) {
			this.platform = platform;
			user.setNickname(name);
			user.setArea(ParameterConfig.area);
			// The platform decides which id and name fields are filled; any platform other than QQ
			// or WeChat is treated as Sina.
			if (platform == SHARE_MEDIA.QQ) {
				user.setQqId(id);
				user.setQqName(name);
			} else if (platform == SHARE_MEDIA.WEIXIN) {
				user.setWeixinId(id);
				user.setWeixinName(name);
			} else {
				user.setSinaId(id);
				user.setSinaName(name);
			}
		}

		@Override
		public void run() {
			Message message = Message.obtain();
			Bundle data = new Bundle();
			try {
				if (platform == SHARE_MEDIA.QQ) {
					UrlConnect.loginQqWithInfo(LoginActivity.this, user);
				} else if (platform == SHARE_MEDIA.WEIXIN) {
					UrlConnect.loginWeixinWithInfo(LoginActivity.this, user);
				} else {
					UrlConnect.loginSinaWithInfo(LoginActivity.this, user);
				}
			} catch (BaseException e) {
				// A BaseException's message becomes the error shown to the user.
				data.putString("Error", e.getMessage());
			}
			message.setData(data);
			// Always posts a message; success sends an empty bundle.
			loginThirdHandler.sendMessage(message);
		}
	}
}
