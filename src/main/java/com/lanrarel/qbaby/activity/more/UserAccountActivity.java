/*
 * Shows the account screen for a signed-in user, with a logout button and bind or unbind rows for
 * QQ, WeChat and Sina Weibo. onCreate reads the stored user from DatabaseHelper and registers each
 * platform with the shared UMSocialService. It then sets each row's label and click action from
 * whether the user already has an id for that platform. Binding runs the SDK's OAuth, fetches
 * platform info into a ThirdParty, and then a worker thread calls UrlConnect. Unbinding asks for
 * confirmation, deletes the SDK's OAuth, and then a worker calls UrlConnect. Workers report to
 * bindHandler, which rewrites the row on the UI thread.
 */
package com.lanrarel.qbaby.activity.more;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.ThirdParty;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

/**
 * 
 * @ClassName: UserAccountActivity
 * @Description: 账号绑定
 * 
 */
public class UserAccountActivity extends NoMenuActivity {
	/**
	 * Message codes for bindHandler. Each bind and unbind success code has its own case, which
	 * swaps one row's label and click action. TO_Bind_F shows the error after "绑定失败！", and
	 * TO_Unbind_F shows the error text alone.
	 */
	private static final int TO_Bind_QQ = 1;
	private static final int TO_Unbind_QQ = 2;
	private static final int TO_Bind_Weixin = 3;
	private static final int TO_Unbind_Weixin = 4;
	private static final int TO_Bind_Sina = 5;
	private static final int TO_Unbind_Sina = 6;
	private static final int TO_Bind_F = 7;
	private static final int TO_Unbind_F = 8;

	private Button logoutBtn;
	/**
	 * Each platform row is a single TextView that acts as both label and button; its click
	 * listener is switched between the bind and unbind methods whenever its state changes.
	 */
	private TextView qqTV;
	private TextView weixinTV;
	private TextView sinaTV;

	/**
	 * Read once in onCreate; later bind and unbind results change only the row views through
	 * bindHandler, not this object.
	 */
	private User user;
	private DatabaseHelper db;

	/**
	 * One controller is shared by every OAuth, platform-info and deleteOauth call, and by
	 * onActivityResult to find the SSO handler for a returning request code.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account);
		// Must run before the branches below, which set text and listeners on the fields it fills.
		findView();

		db = new DatabaseHelper(this);
		user = db.getUser();
		// The logout button is made visible and wired only for a stored user with a positive id;
		// otherwise it keeps the layout's visibility.
		if (user.getId() > 0) {
			logoutBtn.setVisibility(View.VISIBLE);
			logoutBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The session is cleared and every open screen closed before LoginActivity
					// starts, so Back does not return to a screen of the signed-out user.
					UrlConnect.logout(UserAccountActivity.this);
					getQBabyApplication().exit();
					Intent intent = new Intent();
					intent.setClass(UserAccountActivity.this, LoginActivity.class);
					UserAccountActivity.this.startActivity(intent);
					UserAccountActivity.this.finish();
				}
			});
		}

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, ParameterConfig.appID_weixin,
				ParameterConfig.appSecret_weixin);
		// Registering the WeChat handler with the SDK lets later doOauthVerify and getPlatformInfo
		// calls for SHARE_MEDIA.WEIXIN use it.
		wxHandler.addToSocialSDK();
		// A row counts as bound when its id is non-null and non-empty; the name is optional, so id
		// set with name "Tom" gives "Tom 解绑定", and id set with an empty name gives just "解绑定".
		if (user.getWeixinId() != null && !user.getWeixinId().equals("")) {
			if (user.getWeixinName() != null && !user.getWeixinName().equals("")) {
				weixinTV.setText(user.getWeixinName() + " 解绑定");
			} else {
				weixinTV.setText("解绑定");
			}
			weixinTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					unbindweixin();
				}
			});
		} else {
			weixinTV.setText("绑定");
			weixinTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					bindweixin();
				}
			});
		}

		// 添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, ParameterConfig.appID_qq,
				ParameterConfig.appSecret_qq);
		qqSsoHandler.addToSocialSDK();
		if (user.getQqId() != null && !user.getQqId().equals("")) {
			if (user.getQqName() != null && !user.getQqName().equals("")) {
				qqTV.setText(user.getQqName() + " 解绑定");
			} else {
				qqTV.setText("解绑定");
			}

			qqTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					unbindqq();
				}
			});
		} else {
			qqTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					bindqq();
				}
			});
		}

		// 添加新浪平台
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		if (user.getSinaId() != null && !user.getSinaId().equals("")) {
			if (user.getSinaName() != null && !user.getSinaName().equals("")) {
				sinaTV.setText(user.getSinaName() + " 解绑定");
			} else {
				sinaTV.setText("解绑定");
			}

			sinaTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					unbindsina();
				}
			});
		} else {
			sinaTV.setText("绑定");
			sinaTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					bindsina();
				}
			});
		}

	}

	/**
	 * Looks up the logout button and the three row views; it must run after setContentView, or
	 * findViewById has no layout to search.
	 */
	private void findView() {
		logoutBtn = (Button) findViewById(R.id.logout_btn);// 退出账号
		qqTV = (TextView) findViewById(R.id.qq_name);// QQ
		weixinTV = (TextView) findViewById(R.id.weixin_name);// 微信
		sinaTV = (TextView) findViewById(R.id.sina_name);// 新浪微博
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		
		TextView titleTextView = (TextView) findViewById(R.id.title_main);
		titleTextView.setText(R.string.account);

		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserAccountActivity.this.finish();
			}
		});
	}

	/**
	 * 
	 * @Title: unbindweixin
	 * @Description: 微信解绑定
	 * @return void
	 */
	public void unbindweixin() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView so that the dialog's own layout is already installed
		// and is then replaced by the custom unbind layout.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_unbind_dialog);
		TextView textV = (TextView) window.findViewById(R.id.hint_title);
		textV.setText("解除绑定后，将无法用微信账户登录萌滴宝贝");
		LinearLayout c1 = (LinearLayout) window.findViewById(R.id.chose1);
		c1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The dialog closes first. The server unbind starts only when deleteOauth reports
				// status 200, so any other status leaves the row unchanged without a message. An
				// exception from the call is swallowed with the same result.
				dialog.dismiss();
				try {
					mController.deleteOauth(UserAccountActivity.this, SHARE_MEDIA.WEIXIN,
							new SocializeListeners.SocializeClientListener() {

								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(int status, SocializeEntity entity) {
									if (status == 200) {
										// The UrlConnect call runs off the UI thread, and its
										// outcome comes back through bindHandler as
										// TO_Unbind_Weixin or TO_Unbind_F.
										Thread thread = new Thread(new UnbindWeixinHandle());
										thread.start();
									}
								}
							});
				} catch (Exception e) {
				}
			}
		});
		// The second choice only closes the dialog, so nothing is unbound.
		LinearLayout c2 = (LinearLayout) window.findViewById(R.id.chose2);
		c2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 
	 * @Title: unbindqq
	 * @Description: qq解绑定
	 * @return void
	 */
	public void unbindqq() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		// Unlike the WeChat and Sina dialogs, this one leaves hint_title with the text from the
		// layout.
		window.setContentView(R.layout.chose_unbind_dialog);
		LinearLayout c1 = (LinearLayout) window.findViewById(R.id.chose1);
		c1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				try {
					mController.deleteOauth(UserAccountActivity.this, SHARE_MEDIA.QQ,
							new SocializeListeners.SocializeClientListener() {

								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(int status, SocializeEntity entity) {
									if (status == 200) {
										// A status of 200 from deleteOauth is the only path that
										// reaches the server unbind for QQ.
										Thread thread = new Thread(new UnbindQqHandle());
										thread.start();
									}
								}
							});
				} catch (Exception e) {
				}
			}
		});
		LinearLayout c2 = (LinearLayout) window.findViewById(R.id.chose2);
		c2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 
	 * @Title: unbindsina
	 * @Description: 新浪微博解绑定
	 * @return void
	 */
	public void unbindsina() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_unbind_dialog);
		TextView textV = (TextView) window.findViewById(R.id.hint_title);
		textV.setText("解除绑定后，将无法用新浪微博账户登录萌滴宝贝");
		LinearLayout c1 = (LinearLayout) window.findViewById(R.id.chose1);
		c1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				try {
					mController.deleteOauth(UserAccountActivity.this, SHARE_MEDIA.SINA,
							new SocializeListeners.SocializeClientListener() {

								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(int status, SocializeEntity entity) {
									if (status == 200) {
										Thread thread = new Thread(new UnbindSinaHandle());
										thread.start();
									}
								}
							});
				} catch (Exception e) {
				}
			}
		});
		((LinearLayout) window.findViewById(R.id.chose2)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * QQ授权
	 */
	public void bindqq() {
		mController.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
			// Created once per bind attempt and shared by both callbacks: the OAuth result fills
			// its id from "openid", and the platform info later fills its name from "screen_name".
			ThirdParty third = new ThirdParty();

			@Override
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(UserAccountActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(UserAccountActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				Toast.makeText(UserAccountActivity.this, "授权完成", Toast.LENGTH_SHORT).show();
				// 获取相关授权信息
				for (String key : value.keySet()) {
					Log.i("qbaby", "Key=" + key);
					if (key.equals("openid")) {
						third.setId(value.getString(key));
					}
				}

				// 获取qq账号信息
				mController.getPlatformInfo(UserAccountActivity.this, SHARE_MEDIA.QQ,
						new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
						Toast.makeText(UserAccountActivity.this, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Needs both status 200 and a non-null map; anything else is only logged,
						// with no toast and no server call.
						if (status == 200 && info != null) {
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();
							for (String key : keys) {
								sb.append(key + "=" + info.get(key).toString() + "\r\n");
								if (key.equals("screen_name"))
									third.setName(info.get(key).toString());
							}

							// The server bind runs only if the earlier OAuth bundle supplied a
							// non-empty openid; without one the user sees the cancel toast.
							if (third.getId() != null && !third.getId().equals("")) {
								Thread thread = new Thread(new BindQqHandle(third));
								thread.start();
							} else {
								Toast.makeText(UserAccountActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
							}

							Log.d("qbaby", sb.toString());
						} else {
							Log.d("TestData", "发生错误：" + status);
						}
					}
				});
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(UserAccountActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 微信授权
	 */
	public void bindweixin() {
		// WeChat takes both id and name from the platform info rather than from the OAuth bundle:
		// "unionid" becomes the id and "nickname" the name.
		mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(UserAccountActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(UserAccountActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				Toast.makeText(UserAccountActivity.this, "授权完成", Toast.LENGTH_SHORT).show();
				// 获取微信平台的信息
				mController.getPlatformInfo(UserAccountActivity.this, SHARE_MEDIA.WEIXIN,
						new SocializeListeners.UMDataListener() {
							@Override
							public void onStart() {
								Toast.makeText(UserAccountActivity.this, "获取平台数据开始...", Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onComplete(int status, Map<String, Object> info) {
								if (status == 200 && info != null) {
									StringBuilder sb = new StringBuilder();
									Set<String> keys = info.keySet();
									// A new ThirdParty is built for each info response, so nothing
									// carries over from an earlier attempt.
									ThirdParty third = new ThirdParty();
									for (String key : keys) {
										sb.append(key + "=" + info.get(key).toString() + "\r\n");
										if (key.equals("nickname")) {
											third.setName(info.get(key).toString());
										} else if (key.equals("unionid")) {
											third.setId(info.get(key).toString());
										}
									}
									// Without a non-empty unionid the bind stops with "微信授权失败" and
									// the server is not called.
									if (third.getId() != null && !third.getId().equals("")) {
										Thread thread = new Thread(new BindWeixinHandle(third));
										thread.start();
									} else {
										Toast.makeText(UserAccountActivity.this, "微信授权失败", Toast.LENGTH_SHORT)
												.show();
									}
									Log.d("qbaby", sb.toString());
								} else {
									Log.d("qbaby", "发生错误：" + status);
								}
							}
						});
			}

			@Override
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(UserAccountActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO flows return their result to this activity. The controller finds the handler
		// registered for this request code, and a null handler means the result is not one of the
		// SDK's.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 新浪授权
	 */
	public void bindsina() {
		// Sina checks for a non-empty "uid" in the OAuth bundle before asking for platform info,
		// and onError shows nothing to the user.
		mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(UserAccountActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A null bundle or an empty "uid" skips the info request and shows "授权失败".
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					Toast.makeText(UserAccountActivity.this, "授权成功.", Toast.LENGTH_SHORT).show();
					// 新浪授权信息获取完成后，取方新浪账号数据
					mController.getPlatformInfo(UserAccountActivity.this, SHARE_MEDIA.SINA,
							new SocializeListeners.UMDataListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(int status, Map<String, Object> info) {
									if (status == 200 && info != null) {
										StringBuilder sb = new StringBuilder();
										Set<String> keys = info.keySet();
										ThirdParty third = new ThirdParty();
										// The id is read again from the info map's "uid", not from
										// the OAuth bundle, and the name comes from "screen_name".
										for (String key : keys) {
											sb.append(key + "=" + info.get(key).toString() + "\r\n");
											if (key.equals("screen_name")) {
												third.setName(info.get(key).toString());
											} else if (key.equals("uid")) {
												third.setId(info.get(key).toString());
											}
										}

										Log.i("qbaby", sb.toString());

										// Only a non-empty id from the info map reaches
										// BindSinaHandle; otherwise the cancel toast is shown.
										if (third.getId() != null && !third.getId().equals("")) {
											Thread thread = new Thread(new BindSinaHandle(third));
											thread.start();
										} else {
											Toast.makeText(UserAccountActivity.this, "授权取消",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Log.d("TestData", "发生错误：" + status);
									}
								}
							});
				} else {
					Toast.makeText(UserAccountActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(UserAccountActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Created as a field, so it is bound to the main thread's looper and handleMessage runs on the
	 * UI thread. The worker runnables below send results here because only this thread may touch
	 * qqTV, weixinTV and sinaTV.
	 */
	private Handler bindHandler = new Handler() {
		// Runs on the UI thread for each worker result; each success case rewrites one row's label
		// and listener so the next tap does the opposite action.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_Bind_QQ:
				DisplayToast("绑定成功！");
				// The worker may put a null name, for example when platform info had no
				// "screen_name", and then the row shows only "解绑定".
				String name = msg.getData().getString("name");
				if (name != null && !name.equals(""))
					qqTV.setText(name + " 解绑定");
				else
					qqTV.setText("解绑定");
				qqTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						unbindqq();
					}
				});
				break;
			case TO_Unbind_QQ:
				DisplayToast("解绑定成功！");
				// After an unbind the label returns to "绑定" and the next tap starts the bind flow
				// again.
				qqTV.setText("绑定");
				qqTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						bindqq();
					}
				});
				break;
			case TO_Bind_Weixin:
				DisplayToast("绑定成功！");
				String name_w = msg.getData().getString("name");
				if (name_w != null && !name_w.equals(""))
					weixinTV.setText(name_w + " 解绑定");
				else
					weixinTV.setText("解绑定");
				weixinTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						unbindweixin();
					}
				});
				break;
			case TO_Unbind_Weixin:
				DisplayToast("解绑定成功！");
				weixinTV.setText("绑定");
				weixinTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						bindweixin();
					}
				});
				break;
			case TO_Bind_Sina:
				DisplayToast("绑定成功！");
				String name_s = msg.getData().getString("name");
				if (name_s != null && !name_s.equals(""))
					sinaTV.setText(name_s + " 解绑定");
				else
					sinaTV.setText("解绑定");
				sinaTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						unbindsina();
					}
				});
				break;
			case TO_Unbind_Sina:
				DisplayToast("解绑定成功！");
				sinaTV.setText("绑定");
				sinaTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						bindsina();
					}
				});
				break;
			case TO_Bind_F:
				// The bind failure text is prefixed; the unbind failure below shows the server
				// message unchanged.
				DisplayToast("绑定失败！" + msg.getData().getString("Error"));
				break;
			case TO_Unbind_F:
				// A null "Error" string would show a toast with the text "null", since makeText is
				// given no other text.
				DisplayToast(msg.getData().getString("Error"));
				break;
			}
		}
	};

	/**
	 * Carries the ThirdParty built in the QQ auth callbacks to a worker thread, which calls
	 * UrlConnect.bindQq and posts the outcome to bindHandler.
	 */
	class BindQqHandle implements Runnable {
		ThirdParty third;

		public BindQqHandle(ThirdParty third) {
			this.third = third;
		}

		@Override
		public void run() {
			try {
				UrlConnect.bindQq(UserAccountActivity.this, third);
				Message message = Message.obtain();
				message.what = TO_Bind_QQ;
				Bundle data = new Bundle();
				// The handler uses this name to label the row; the "Code" added on failure below
				// is not read by bindHandler.
				data.putString("name", third.getName());
				message.setData(data);
				bindHandler.sendMessage(message);

			} catch (BaseException e) {
				e.printStackTrace();
				Message message = Message.obtain();
				message.what = TO_Bind_F;
				Bundle data = new Bundle();
				// The exception text becomes the body of the TO_Bind_F toast after the "绑定失败！"
				// prefix.
				data.putString("Error", e.getMessage());
				data.putString("Code", e.getMessageCode());
				message.setData(data);
				bindHandler.sendMessage(message);
			}
		}
	}

	/**
	 * The unbind needs no input beyond the activity; success carries no data, and failure carries
	 * the error text for bindHandler.
	 */
	class UnbindQqHandle implements Runnable {
		@Override
		public void run() {
			try {
				UrlConnect.unbindQq(UserAccountActivity.this);
				Message message = Message.obtain();
				message.what = TO_Unbind_QQ;
				bindHandler.sendMessage(message);
			} catch (BaseException e) {
				e.printStackTrace();
				Message message = Message.obtain();
				message.what = TO_Unbind_F;
				Bundle data = new Bundle();
				data.putString("Error", e.getMessage());
				data.putString("Code", e.getMessageCode());
				message.setData(data);
				bindHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Same flow as BindQqHandle but calls UrlConnect.bindWeixin, with the unionid as the id and
	 * the nickname as the name.
	 */
	class BindWeixinHandle implements Runnable {
		ThirdParty third;

		public BindWeixinHandle(ThirdParty third) {
			this.third = third;
		}

		@Override
		public void run() {
			try {
				UrlConnect.bindWeixin(UserAccountActivity.this, third);
				Message message = Message.obtain();
				message.what = TO_Bind_Weixin;
				Bundle data = new Bundle();
				// A null nickname leads bindHandler to label the row only "解绑定".
				data.putString("name", third.getName());
				message.setData(data);
				bindHandler.sendMessage(message);
			} catch (BaseException e) {
				e.printStackTrace();
				Message message = Message.obtain();
				message.what = TO_Bind_F;
				Bundle data = new Bundle();
				data.putString("Error", e.getMessage());
				data.putString("Code", e.getMessageCode());
				message.setData(data);
				bindHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Calls UrlConnect.unbindWeixin off the UI thread and reports TO_Unbind_Weixin or TO_Unbind_F.
	 */
	class UnbindWeixinHandle implements Runnable {

		@Override
		public void run() {
			try {
				UrlConnect.unbindWeixin(UserAccountActivity.this);
				Message message = Message.obtain();
				message.what = TO_Unbind_Weixin;
				bindHandler.sendMessage(message);
			} catch (BaseException e) {
				e.printStackTrace();
				Message message = Message.obtain();
				message.what = TO_Unbind_F;
				Bundle data = new Bundle();
				data.putString("Error", e.getMessage());
				data.putString("Code", e.getMessageCode());
				message.setData(data);
				bindHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Same flow as the other bind runnables but calls UrlConnect.bindSina with the uid and
	 * screen_name gathered in bindsina.
	 */
	class BindSinaHandle implements Runnable {
		ThirdParty third;

		public BindSinaHandle(ThirdParty third) {
			this.third = third;
		}

		@Override
		public void run() {
			try {
				UrlConnect.bindSina(UserAccountActivity.this, third);
				Message message = Message.obtain();
				message.what = TO_Bind_Sina;
				Bundle data = new Bundle();
				data.putString("name", third.getName());
				message.setData(data);
				bindHandler.sendMessage(message);
			} catch (BaseException e) {
				e.printStackTrace();
				Message message = Message.obtain();
				message.what = TO_Bind_F;
				Bundle data = new Bundle();
				data.putString("Error", e.getMessage());
				data.putString("Code", e.getMessageCode());
				message.setData(data);
				bindHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Calls UrlConnect.unbindSina off the UI thread and reports TO_Unbind_Sina or TO_Unbind_F to
	 * bindHandler.
	 */
	class UnbindSinaHandle implements Runnable {
		@Override
		public void run() {
			try {
				// The success message is built before the call but sent only after it returns; on
				// BaseException a separate failure message is sent and this one is never
				// delivered.
				Message message = Message.obtain();
				message.what = TO_Unbind_Sina;
				UrlConnect.unbindSina(UserAccountActivity.this);
				bindHandler.sendMessage(message);
			} catch (BaseException e) {
				e.printStackTrace();
				Message message = Message.obtain();
				message.what = TO_Unbind_F;
				Bundle data = new Bundle();
				data.putString("Error", e.getMessage());
				data.putString("Code", e.getMessageCode());
				message.setData(data);
				bindHandler.sendMessage(message);
			}
		}
	}

}
