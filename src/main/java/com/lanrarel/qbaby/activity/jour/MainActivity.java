/*
 * Builds the home screen for the chosen baby: a list of journal entries under a header that holds
 * a flipper of weather and picture ads, a rotating text hint, an invite banner and shortcut icons.
 * onCreate picks one of three layouts by login state and default baby, and only the full layout
 * builds the header and asks for the first page. Page results arrive through handleMessage, which
 * creates the PageAdapter on the first batch and appends later ones, while onScrollStateChanged
 * asks for the next page when the list is scrolled to its end. The flipper index PAGENUM and the
 * indicator list are shared by swipe handling and a timer, and the add-entry menu starts gallery,
 * camera, video or text flows, with camera results returning through onActivityResult.
 */
package com.lanrarel.qbaby.activity.jour;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.WebPageActivity;
import com.lanrarel.qbaby.activity.base.WrapActivity;
import com.lanrarel.qbaby.activity.base.picture.ImgFileListActivity;
import com.lanrarel.qbaby.activity.more.BabyAddActivity;
import com.lanrarel.qbaby.activity.more.BabyFriendsActivity;
import com.lanrarel.qbaby.activity.more.BabyInfoActivity;
import com.lanrarel.qbaby.activity.more.BabyListActivity;
import com.lanrarel.qbaby.activity.more.CityActivity;
import com.lanrarel.qbaby.activity.more.InventActivity;
import com.lanrarel.qbaby.activity.more.InventCodeActivity;
import com.lanrarel.qbaby.activity.more.LoginActivity;
import com.lanrarel.qbaby.activity.more.RegisterActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.Ad;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.Photo;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.remote.GetJoursRemoteTask;
import com.lanrarel.qbaby.url.remote.GetNeedInvitingRemoteTask;
import com.lanrarel.qbaby.url.remote.SetDefaultBabyRemoteTask;
import com.lanrarel.qbaby.util.DateUtil;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.lanrarel.qbaby.util.TagUtil;
import com.lanrarel.qbaby.util.WeatherTool;
import com.lanrarel.qbaby.view.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的宝贝首页
 */
public class MainActivity extends WrapActivity implements AbsListView.OnScrollListener,
		GestureDetector.OnGestureListener {

	/**
	 * Local store queried for login state, the user, cached ads and the first-use guide flag.
	 */
	private DatabaseHelper db;

	/**
	 * Created in handleMessage on the first non-empty batch; the scroll listener is attached in
	 * the same step, so onScrollStateChanged never runs before the adapter exists.
	 */
	private PageAdapter adapter;
	private ListView listView;
	/**
	 * Header view returned by creatAdLayout; onFling uses its screen position to tell header
	 * swipes from list swipes, and skips swipe handling while it is null, as in the layouts
	 * without a feed.
	 */
	private View main_ad;
	/**
	 * Title text view, assigned in initTopMenu and later set to the baby's nickname by setTitle.
	 */
	private TextView tv;
	private TextView cityTV;
	private TextView mainHint;
	private TextView weather_name;
	private TextView weather_des;
	private TextView weather_temp;
	private TextView weather_c;
	private TextView weather_AQI;
	private RelativeLayout wBg;
	private ImageView wImg;

	private Button lfBtn;
	private Button rgBtn;

	/**
	 * Holds the weather panel at child 0 and one child per picture ad after it.
	 */
	private ViewFlipper flipper = null;
	/**
	 * Row of page indicator buttons, one per flipper child, filled by initbottom.
	 */
	private LinearLayout selectpage_ly;
	private LinearLayout main_ll;

	private ImageView btn_album, btn_search, btn_friends, btn_binfo;


	private int MAX_AD_NUMS = 5;
	private GestureDetector detector = null;

	/**
	 * Index of the flipper child on screen; onFling and the timer keep it equal to the highlighted
	 * entry of imagelist.
	 */
	private int PAGENUM = 0;

	/**
	 * Number of flipper children (picture ads plus the weather panel), set in creatAdLayout; 1
	 * means no picture ads, so no indicators and no flipper rotation.
	 */
	private int count = 1;
	/**
	 * Indicator buttons in flipper order, indexed by PAGENUM.
	 */
	private List<ImageButton> imagelist = new ArrayList<ImageButton>();

	/**
	 * Text ads (type 2 from the store) that rotate through mainHint.
	 */
	private List<Ad> tAds = new ArrayList<Ad>();

	/**
	 * hintNum is the size of tAds; hintPAGENUM is the index of the text ad shown, wrapping to 0
	 * after the last.
	 */
	private int hintNum = 0;
	private int hintPAGENUM = 0;

	/**
	 * Applies one result bundle: "needInvite" shows the invite banner, "list" carries the next
	 * batch of entries as its first element, and "page" replaces the paging state and clears the
	 * loading flag. An empty feed (total count 0) shows the first-note panel and the add-journal
	 * guide. Example: needInvite 1 labels the banner to invite mom, 2 to invite dad, and 0 leaves
	 * the banner as it is.
	 */
	public void handleMessage(Message message) {
		Bundle dataBundle = message.getData();
		if (null != dataBundle) {
			ArrayList<?> nlist = dataBundle.getParcelableArrayList("list");
			Page p = (Page) dataBundle.getSerializable("page");
			int need = dataBundle.getInt("needInvite");

			if (need > 0) {
				inviteLL.setVisibility(View.VISIBLE);
				// Closing the banner also writes 0 to the shared flag, so creatAdLayout does not
				// show it again for a rebuilt header.
				inviteDel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						inviteLL.setVisibility(View.GONE);
						ParameterConfig.needInviting = 0;
					}
				});
				if (need == 2) {
					inviteTV.setText("邀请爸爸");
					inviteLL.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, InventCodeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("info", "邀请爸爸加入");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				} else if (need == 1) {
					inviteTV.setText("邀请妈妈");
					inviteLL.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, InventCodeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("info", "邀请妈妈加入");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}
			}

			if (null != nlist && nlist.size() > 0) {
				// The first element of the parcelable list is itself the list of Jour entries for
				// this page.
				plist = (List<Jour>) nlist.get(0);
				if (null != plist && plist.size() != 0) {
					// The first batch creates the adapter and starts scroll paging at the same
					// time; later batches are appended.
					if (null == adapter) {
						adapter = new PageAdapter(this, R.layout.jour_item_1, R.item.text1, plist);
						listView.setAdapter(adapter);
						listView.setOnScrollListener(this);
					} else {
						updateData(plist);
					}
				}
			}

			// A null page leaves the current paging state and the loading flag unchanged.
			if (null != p) {
				page = p;
				isLoading = false;
			}

			// Reads page after the update above, so it uses the field's current value when this
			// bundle carried no page.
			if (page.getTotalCount() == 0) {
				FrameLayout firstNote = (FrameLayout) findViewById(R.id.first_note);
				firstNote.setVisibility(View.VISIBLE);

				// 弹出新建指导
				if (!db.isNoted() && !isNoted) {
					// The stored flag keeps the guide from returning once it was confirmed, and
					// isNoted limits it to one showing per screen instance even if it is never
					// confirmed.
					noteAddJourDialog();
					isNoted = true;
				}
			}

			// A negative shared invite flag triggers a query for it with the current baby id.
			if (ParameterConfig.needInviting < 0) {
				executeTaskNoProgressDialog(new GetNeedInvitingRemoteTask(this, defaultBabyId));
			}
		}
	}

	/**
	 * Shows the add-journal guide as a custom dialog; tapping its first choice closes it and
	 * records in the store that the guide was seen.
	 */
	private void noteAddJourDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.note_add_jour_dialog);

		LinearLayout chose1LL = (LinearLayout) window.findViewById(R.id.chose1);
		chose1LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				db.updateNoted();
			}
		});
	}

	/**
	 * After rolling back a pending page request, sends the user to login for error codes E010 and
	 * E018 and shows eInfo in a toast for any other code.
	 */
	public void handleMessageOfFailure(Message message) {
		Bundle dataBundle = message.getData();
		// A failed next page is asked for again on the next scroll.
		if (isLoading) {
			page.setPageNum(page.getPageNum() - 1);
			isLoading = false;
		}
		if (null != dataBundle.getString("eCode") &&
				(dataBundle.getString("eCode").equals("E010") || dataBundle.getString("eCode").equals("E018"))) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		} else {
			DisplayToast("查询出错~ 原因：" + dataBundle.getString("eInfo"));
		}
	}

	/**
	 * Current user from the store; each entry's author id is compared with it to label own
	 * entries.
	 */
	private User user;
	private boolean isLogin = false;
	/**
	 * Baby whose feed is shown; -1 until checkUserType sets it from the intent extra or the user's
	 * default.
	 */
	private int defaultBabyId = -1;

	/**
	 * Picks the layout: signed out shows a register prompt, signed in without a baby shows
	 * add-baby and invite-code buttons, otherwise the feed is built and the first page is
	 * requested with the chosen baby id. Scores waiting in ParameterConfig.SR_LOG are shown for
	 * any signed-in user.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target URI written by onSaveInstanceState, so case 1 of
		// onActivityResult can still read the photo after the screen was recreated.
		if (null != savedInstanceState) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}

		// 数据操作
		db = new DatabaseHelper(this);

		// Gesture detector fed from dispatchTouchEvent; this activity is its listener, which lets
		// onFling drive the header flipper.
		detector = new GestureDetector(this);

		isLogin = db.isLogin();
		user = db.getUser();

		if (isLogin) {
			// checkUserType sets defaultBabyId as a side effect; a result of 0 means no baby is
			// chosen.
			checkUserType();
			if (checkUserType() == 0) {
				setContentView(R.layout.jour_add_baby);
				Button addBabyBtn = (Button) findViewById(R.id.add_baby_btn);
				addBabyBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this, BabyAddActivity.class);
						startActivity(intent);
					}
				});

				Button codeBtn = (Button) findViewById(R.id.code_btn);
				codeBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this, InventActivity.class);
						startActivity(intent);
					}
				});
			} else {
				// findView must run before setTitle and before the first result arrives, since it
				// assigns the list and header views and starts the timer.
				setContentView(R.layout.activity_main);
				findView();

				setTitle();

				// page is the shared paging object, still at its initial state here.
				executeTaskNoProgressDialog(new SetDefaultBabyRemoteTask(this, defaultBabyId, page));

			}
			// Clearing SR_LOG after the toast keeps the same award from showing again.
			if (null != ParameterConfig.SR_LOG) {
				DisplayScoresToast(ParameterConfig.SR_LOG.getAddCoins(), ParameterConfig.SR_LOG.getAddLevelScores(),
						ParameterConfig.SR_LOG.getAction());
				ParameterConfig.SR_LOG = null;
			}
		} else {
			setContentView(R.layout.jour_add_user);
			Button btn = (Button) findViewById(R.id.register_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Resolves the baby to show and reports whether one exists: a positive "isSetDefault" extra
	 * wins, otherwise the user's stored default is used; the result is 0 when the id is below 1,
	 * else 1. Example: extra 7 gives defaultBabyId 7 and result 1; no extra with a stored default
	 * of 0 gives result 0.
	 */
	private int checkUserType() {
		int utype = 1;
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		int sid = 0;
		if (null != bundle) {
			sid = bundle.getInt("isSetDefault");
		}
		if (sid > 0) {
			defaultBabyId = sid;
		} else {
			defaultBabyId = user.getDefaultBabyId();
		}
		if (defaultBabyId < 1) {
			utype = 0;
		}
		return utype;
	}

	/**
	 * Wires the feed list and its header. Before API 19 a ListView accepts header views only
	 * before setAdapter, so the header is added first and a null adapter is set until data
	 * arrives. The rotation timer then starts with its first run TIME ms away.
	 */
	private void findView() {

		main_ll = (LinearLayout) findViewById(R.id.main_ll);
		main_ad = creatAdLayout();

		listView = (ListView) findViewById(R.id.main_list);
		listView.addHeaderView(main_ad);
		listView.setAdapter(null);


		adChangeHandler.postDelayed(runnable, TIME);

	}

	/**
	 * Adds the left title button, which opens the baby list; only when ParameterConfig.relation
	 * holds a baby does the title show its nickname, and then both the right button and the right
	 * title area open the add-entry menu.
	 */
	private void setTitle() {
		if (isLogin && defaultBabyId > 0) {
			Button lfBtn = addLeftButtonArrow("选择");
			lfBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, BabyListActivity.class);
					startActivity(intent);
				}
			});

			if (ParameterConfig.relation != null) {
				Baby baby = ParameterConfig.relation.getBaby();
				if (baby != null) {
					String nickname = baby.getNickname();
					if (nickname != null && !nickname.equals("")) {
						tv.setText(nickname);
					}
					
					Button rgBtn = addRightButton();
					rgBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showJourShortDialog();
						}
					});

					rightTitle.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showJourShortDialog();
						}
					});

				}
			}

		}
	}

	/**
	 * Appends each new entry in order; ArrayAdapter.add notifies the list by default, so rows
	 * appear without another call. Null or empty input does nothing.
	 */
	public void updateData(List<Jour> list) {
		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Jour j = list.get(i);
				adapter.add(j);
			}
		}
	}

	/**
	 * Invite banner views, assigned in creatAdLayout and reused by handleMessage.
	 */
	LinearLayout inviteLL;
	ImageView inviteDel;
	TextView inviteTV;

	/**
	 * Inflates the header: the flipper gets the weather panel at index 0 and each picture ad
	 * (store type 1) at index i + 1, then come the indicators, the first text ad, the city label,
	 * weather, four shortcut icons and the invite banner. Example: 3 picture ads give count 4 and
	 * four indicators; no picture ads give count 1 and no indicators.
	 */
	private View creatAdLayout() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.main_ad, null);
		flipper = (ViewFlipper) view.findViewById(R.id.main_flipper);
		selectpage_ly = (LinearLayout) view.findViewById(R.id.selectpage_ly);
		
		View item = inflater.inflate(R.layout.weather_item, null);
		flipper.addView(item, 0);

		// 广告位
		List<Ad> picAds = db.getAds(1);
		int adSize = 0;
		if (null != picAds) {
			adSize = picAds.size();
		}

		// A null ad list counts as zero, so the loop is skipped.
		for (int i = 0; i < adSize; i++) {
			View ad = inflater.inflate(R.layout.ad_item_1, null);
			ImageView adImg = (ImageView) ad.findViewById(R.item.ad1);
			adImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final Ad adO = picAds.get(i);

			setImage(adO.getPicUrl(), adImg, R.drawable.bg_ad);

			// Ads without a link get no click handler; ads with one open it in the web page
			// activity, passing the ad name as title when it has one.
			if (null != adO.getUrl() && !adO.getUrl().equals("")) {
				adImg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this, WebPageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("pageUrl", adO.getUrl());
						if (null != adO.getName() && !adO.getName().equals("")) {
							bundle.putString("title", adO.getName());
						}
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}

			flipper.addView(ad, i + 1);
		}
		// Plus one for the weather panel; initbottom and the timer both read count, so it must be
		// set before initbottom.
		count = adSize + 1;
		initbottom();
		// PAGENUM is 0 on a fresh build, so the weather panel is shown first.
		flipper.setDisplayedChild(PAGENUM);

		tAds = db.getAds(2);
		if (null != tAds) {
			hintNum = tAds.size();
		}
		mainHint = (TextView) view.findViewById(R.id.main_hint);
		// Shows the text ad at hintPAGENUM; with no text ads the whole hint bar is hidden, and the
		// timer leaves it alone because hintNum stays 0.
		if (hintNum > 0) {
			final Ad tad = tAds.get(hintPAGENUM);
			mainHint.setText(tad.getName());
			if (null != tad.getUrl() && !tad.getUrl().equals("")) {
				mainHint.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this, WebPageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("pageUrl", tad.getUrl());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		} else {
			LinearLayout hintLL = (LinearLayout) view.findViewById(R.id.main_hint_bg);
			hintLL.setVisibility(View.GONE);
		}

		cityTV = (TextView) view.findViewById(R.id.main_site_name);
		// ParameterConfig.area also supplies the forecast read by setWeather.
		cityTV.setText(ParameterConfig.area.getName());
		cityTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, CityActivity.class);
				Bundle bundle = new Bundle();
				// "reTo" set to "main" is passed to the city picker.
				bundle.putString("reTo", "main");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		wBg = (RelativeLayout) view.findViewById(R.id.main_we);
		weather_des = (TextView) view.findViewById(R.id.main_we_des);
		weather_temp = (TextView) view.findViewById(R.id.main_we_temp);
		weather_name = (TextView) view.findViewById(R.id.main_we_name);
		weather_c = (TextView) view.findViewById(R.id.main_we_c);
		weather_AQI = (TextView) view.findViewById(R.id.main_we_AQI);
		wImg = (ImageView) view.findViewById(R.id.main_we_icon);
		// Requires cityTV and the weather views above to be assigned first, since the night branch
		// recolors them.
		setWeather();

		btn_album = (ImageView) view.findViewById(R.id.album);
		btn_album.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PhotoSearchActivity.class);
				startActivity(intent);
			}
		});

		btn_search = (ImageView) view.findViewById(R.id.search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, JourSearchActivity.class);
				startActivity(intent);
			}
		});

		btn_friends = (ImageView) view.findViewById(R.id.friends);
		btn_friends.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, BabyFriendsActivity.class);
				Bundle bundle = new Bundle();
				// The friends and info screens both receive the current baby id.
				bundle.putInt("babyId", defaultBabyId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		btn_binfo = (ImageView) view.findViewById(R.id.binfo);
		btn_binfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, BabyInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("babyId", defaultBabyId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		inviteLL = (LinearLayout) view.findViewById(R.id.invite_ll);
		inviteDel = (ImageView) view.findViewById(R.id.invite_del);
		inviteTV = (TextView) view.findViewById(R.id.invite_tv);
		// Same banner rules as in handleMessage, read from the shared flag: 2 invites dad, 1
		// invites mom, and 0 or less leaves the banner as the layout defines it.
		if (ParameterConfig.needInviting > 0) {
			inviteLL.setVisibility(View.VISIBLE);
			inviteDel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					inviteLL.setVisibility(View.GONE);
					ParameterConfig.needInviting = 0;
				}
			});
			if (ParameterConfig.needInviting == 2) {
				inviteTV.setText("邀请爸爸");
				inviteLL.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, InventCodeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("info", "邀请爸爸加入");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			} else if (ParameterConfig.needInviting == 1) {
				inviteTV.setText("邀请妈妈");
				inviteLL.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, InventCodeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("info", "邀请妈妈加入");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		}

		return view;
	}

	/**
	 * Fills the weather panel from ParameterConfig.area by time of day. In daytime the day
	 * forecast is used, falling back to the night forecast and then to a placeholder with "?" as
	 * temperature; at night only the night forecast is used, and the panel switches to the night
	 * background with white text.
	 */
	private void setWeather() {

		boolean isDay = DateUtil.isDay();

		if (isDay) {
			wBg.setBackgroundResource(R.drawable.bg_weather); // 白天背景
			// Example: an empty day weather with a night weather present shows the night values,
			// still on the day background.
			if (null != ParameterConfig.area.getdWeather() && !ParameterConfig.area.getdWeather().equals("")) {
				wImg.setImageResource(WeatherTool.getWeatherIncon(isDay, ParameterConfig.area.getdWeather()));
				weather_name.setText(ParameterConfig.area.getdWeather() + "，" + ParameterConfig.area.getdWindDir()
						+ ParameterConfig.area.getdWindP());
				weather_temp.setText(ParameterConfig.area.getdTemp());
				weather_des.setText(WeatherTool.getDesc(isDay, ParameterConfig.area.getdWeather(),
						ParameterConfig.area.getdWindP(), ParameterConfig.area.getdTemp()));
			} else if (null != ParameterConfig.area.getnWeather() && !ParameterConfig.area.getnWeather().equals("")) {
				wImg.setImageResource(WeatherTool.getWeatherIncon(isDay, ParameterConfig.area.getnWeather()));
				weather_name.setText(ParameterConfig.area.getnWeather() + "，" + ParameterConfig.area.getnWindDir()
						+ ParameterConfig.area.getnWindP());
				weather_temp.setText(ParameterConfig.area.getnTemp());
				weather_des.setText(WeatherTool.getDesc(isDay, ParameterConfig.area.getnWeather(),
						ParameterConfig.area.getnWindP(), ParameterConfig.area.getnTemp()));
			} else {
				wImg.setImageResource(R.drawable.we_27);
				weather_name.setText("");
				weather_temp.setText("?");
				weather_des.setText("天气预报偷懒，爸爸妈妈得自己看天");
			}
		} else {
			wBg.setBackgroundResource(R.drawable.bg_weather_n); // 晚上背景
			weather_name.setTextColor(Color.WHITE);
			weather_temp.setTextColor(Color.WHITE);
			weather_des.setTextColor(Color.WHITE);
			cityTV.setTextColor(Color.WHITE);
			weather_c.setTextColor(Color.WHITE);
			weather_AQI.setTextColor(Color.WHITE);
			if (null != ParameterConfig.area.getnWeather() && !ParameterConfig.area.getnWeather().equals("")) {
				wImg.setImageResource(WeatherTool.getWeatherIncon(isDay, ParameterConfig.area.getnWeather()));
				weather_name.setText(ParameterConfig.area.getnWeather() + "，" + ParameterConfig.area.getnWindDir()
						+ ParameterConfig.area.getnWindP());
				weather_temp.setText(ParameterConfig.area.getnTemp());
				weather_des.setText(WeatherTool.getDesc(isDay, ParameterConfig.area.getnWeather(),
						ParameterConfig.area.getnWindP(), ParameterConfig.area.getnTemp()));
			} else {
				wImg.setImageResource(R.drawable.we_27);
				weather_name.setText("");
				weather_temp.setText("?");
				weather_des.setText("天气预报偷懒，爸爸妈妈得自己看天");
			}
		}

	}

	/**
	 * 初始化下面的ImageButton
	 */
	protected void initbottom() {
		// Adds nothing for a single child, so a header without picture ads has no indicators and
		// imagelist stays empty; otherwise the indicator at PAGENUM is highlighted after the row
		// is built.
		if (count > 1) {
			for (int i = 0; i < count; i++) {
				ImageButton imagebutton = new ImageButton(this);
				setImageByOriginalSize(imagebutton, R.drawable.btn_unshown, selectpage_ly);
				imagelist.add(imagebutton);
				selectpage_ly.addView(imagebutton);
			}
			imagelist.get(PAGENUM).setBackgroundResource(R.drawable.btn_shown);
		}
	}

	/**
	 * Passes every touch to the gesture detector before normal dispatch, so swipes over the header
	 * are seen even though the list handles the scroll; returning super's result keeps list
	 * scrolling and clicks working.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {

		detector.onTouchEvent(ev);// 让GestureDetector响应触屏事件

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("qbaby", "down Happened!");
		return true;
	}

	/**
	 * Turns horizontal flings over the header into flipper moves. The header's screen y is doubled
	 * and both fling points must lie less than 200 px below that value, and a doubled y of 0 or
	 * less skips the swipe. Example: header y 100 becomes 200, so a fling between y 150 and y 350
	 * counts, while one starting at y 420 does not.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.i("qbaby", "Fling Happened!");
		if (null != main_ad) {
			int[] location = new int[2];
			main_ad.getLocationOnScreen(location);
			location[1] = location[1] * 2;
			Log.i("qbaby", "main_ad x=" + location[0] + " y=" + location[1]);
			Log.i("qbaby", "e1 x=" + e1.getX() + " y=" + e1.getY());
			Log.i("qbaby", "e2 x=" + e2.getX() + " y=" + e2.getY());
			if (location[1] > 0 && e1.getY() - 200 < location[1] && e2.getY() - 200 < location[1]) {
				// A horizontal move over 120 px counts: x 500 to 300 is 200 px leftward and shows
				// the next child, while x 500 to 420 is ignored.
				int SWIPE_MIN_DISTANCE = 120;

				if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE) {// 从右面向左滑动

					flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));

					// Swipes stop at both ends instead of wrapping; only the timer wraps from the
					// last child to the first.
					if (PAGENUM < count - 1) {
						imagelist.get(PAGENUM).setBackgroundResource(R.drawable.btn_unshown);
						flipper.showNext();
						PAGENUM++;
						imagelist.get(PAGENUM).setBackgroundResource(R.drawable.btn_shown);
					}

				} else if ((e1.getX() - e2.getX()) < -SWIPE_MIN_DISTANCE) {// 从左面向右滑动

					flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));

					if (PAGENUM > 0) {
						imagelist.get(PAGENUM).setBackgroundResource(R.drawable.btn_unshown);
						flipper.showPrevious();
						PAGENUM--;
						imagelist.get(PAGENUM).setBackgroundResource(R.drawable.btn_shown);
					}
				}
			}
		}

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
		Log.i("qbaby", "onSingleTapUp Happened!");
		return true;
	}

	/**
	 * Clears both title areas so setTitle can add this screen's buttons, and stores the title view
	 * in tv.
	 */
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		tv = (TextView) findViewById(R.title_main.title);
		tv.setText(R.string.my_baby);
	}

	@Override
	protected int getMenuIndex() {
		return 0;
	}

	/**
	 * Entries from the most recent batch.
	 */
	private List<Jour> plist = null;
	/**
	 * Position just past the last visible row, written by onScroll and read by
	 * onScrollStateChanged.
	 */
	private int lastItem = 0;
	// 下一页正在加载时不再请求
	private boolean isLoading = false;
	/**
	 * Paging state: the page number is raised before a request and lowered again by
	 * handleMessageOfFailure, and handleMessage replaces the object with the returned one.
	 */
	private Page page = new Page();
	/**
	 * In-memory guard so the add-journal guide is shown at most once per screen instance.
	 */
	private boolean isNoted = false;

	/**
	 * Builds each row from the entry's type, inflating a new layout on every call since
	 * convertView is not used. Type 4 gets a video row, 2 and 5 a photo row sized by photo count,
	 * and any other type a text row with its picture hidden; types 3 and 5 then add the audio
	 * player.
	 */
	class PageAdapter extends ArrayAdapter<Jour> {

		/**
		 * Inflater taken from the enclosing activity.
		 */
		LayoutInflater inflater = getLayoutInflater();

		public PageAdapter(Context context, int resource, int textViewResourceId, List<Jour> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Jour item = getItem(position);
			final View view;

			// The video row opens VideoPlayerActivity with the entry's media URL and shows a
			// preview image only when one is set.
			if (item.getType() == 4) {
				view = inflater.inflate(R.layout.jour_item_v, null);
				ImageView picType = (ImageView) view.findViewById(R.jour.pic_type);
				picType.setImageResource(R.drawable.j_type_2);

				Button btnPlay = (Button) view.findViewById(R.id.play_video);
				btnPlay.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this, VideoPlayerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("strVideoUrl", item.getMediaUrl());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				if (item.getMedia_preview() != null && !item.getMedia_preview().equals("")) {
					ImageView pIV = (ImageView) view.findViewById(R.id.play_pic);
					setVideoImage(item.getMedia_preview(), pIV);
				}

			} else if (item.getType() == 2 || item.getType() == 5) {

				List<Photo> picList = item.getPhoto();
				int size = 0;
				if (null != picList) {
					size = picList.size();
				}
				// One photo uses its getmUrl image in the single layout and two use the
				// two-picture layout; three or more use the nine-cell grid with getsUrl images.
				if (size == 1) {
					view = inflater.inflate(R.layout.jour_item_1, null);
					ImageView iv1 = (ImageView) view.findViewById(R.jour.pic01);
					setImage(picList.get(0).getmUrl(), iv1);
				} else if (size == 2) {
					view = inflater.inflate(R.layout.jour_item_2, null);
					ImageView iv1 = (ImageView) view.findViewById(R.jour.pic01);
					ImageView iv2 = (ImageView) view.findViewById(R.jour.pic02);
					setImage(picList.get(0).getmUrl(), iv1);
					setImage(picList.get(1).getmUrl(), iv2);
				} else {
					view = inflater.inflate(R.layout.jour_item_9, null);
					ImageView iv1 = (ImageView) view.findViewById(R.jour.pic01);
					ImageView iv2 = (ImageView) view.findViewById(R.jour.pic02);
					ImageView iv3 = (ImageView) view.findViewById(R.jour.pic03);
					ImageView iv4 = (ImageView) view.findViewById(R.jour.pic04);
					ImageView iv5 = (ImageView) view.findViewById(R.jour.pic05);
					ImageView iv6 = (ImageView) view.findViewById(R.jour.pic06);
					ImageView iv7 = (ImageView) view.findViewById(R.jour.pic07);
					ImageView iv8 = (ImageView) view.findViewById(R.jour.pic08);
					ImageView iv9 = (ImageView) view.findViewById(R.jour.pic09);

					// Cells past the photo count are hidden, INVISIBLE where they share a row with
					// shown photos and GONE otherwise. Example: 4 photos fill cells 1 to 4, keep 5
					// and 6 as blanks and drop 7 to 9; more than 9 photos show only the first 9.
					if (size == 3) {
						setImage(picList.get(0).getsUrl(), iv1);
						setImage(picList.get(1).getsUrl(), iv2);
						setImage(picList.get(2).getsUrl(), iv3);
						iv4.setVisibility(View.GONE);
						iv5.setVisibility(View.GONE);
						iv6.setVisibility(View.GONE);
						iv7.setVisibility(View.GONE);
						iv8.setVisibility(View.GONE);
						iv9.setVisibility(View.GONE);
					} else if (size == 4) {
						setImage(picList.get(0).getsUrl(), iv1);
						setImage(picList.get(1).getsUrl(), iv2);
						setImage(picList.get(2).getsUrl(), iv3);
						setImage(picList.get(3).getsUrl(), iv4);
						iv5.setVisibility(View.INVISIBLE);
						iv6.setVisibility(View.INVISIBLE);
						iv7.setVisibility(View.GONE);
						iv8.setVisibility(View.GONE);
						iv9.setVisibility(View.GONE);
					} else if (size == 5) {
						setImage(picList.get(0).getsUrl(), iv1);
						setImage(picList.get(1).getsUrl(), iv2);
						setImage(picList.get(2).getsUrl(), iv3);
						setImage(picList.get(3).getsUrl(), iv4);
						setImage(picList.get(4).getsUrl(), iv5);
						iv6.setVisibility(View.INVISIBLE);
						iv7.setVisibility(View.GONE);
						iv8.setVisibility(View.GONE);
						iv9.setVisibility(View.GONE);
					} else if (size == 6) {
						setImage(picList.get(0).getsUrl(), iv1);
						setImage(picList.get(1).getsUrl(), iv2);
						setImage(picList.get(2).getsUrl(), iv3);
						setImage(picList.get(3).getsUrl(), iv4);
						setImage(picList.get(4).getsUrl(), iv5);
						setImage(picList.get(5).getsUrl(), iv6);
						iv7.setVisibility(View.GONE);
						iv8.setVisibility(View.GONE);
						iv9.setVisibility(View.GONE);
					} else if (size == 7) {
						setImage(picList.get(0).getsUrl(), iv1);
						setImage(picList.get(1).getsUrl(), iv2);
						setImage(picList.get(2).getsUrl(), iv3);
						setImage(picList.get(3).getsUrl(), iv4);
						setImage(picList.get(4).getsUrl(), iv5);
						setImage(picList.get(5).getsUrl(), iv6);
						setImage(picList.get(6).getsUrl(), iv7);
						iv8.setVisibility(View.INVISIBLE);
						iv9.setVisibility(View.INVISIBLE);
					} else if (size == 8) {
						setImage(picList.get(0).getsUrl(), iv1);
						setImage(picList.get(1).getsUrl(), iv2);
						setImage(picList.get(2).getsUrl(), iv3);
						setImage(picList.get(3).getsUrl(), iv4);
						setImage(picList.get(4).getsUrl(), iv5);
						setImage(picList.get(5).getsUrl(), iv6);
						setImage(picList.get(6).getsUrl(), iv7);
						setImage(picList.get(7).getsUrl(), iv8);
						iv9.setVisibility(View.INVISIBLE);
					} else if (size > 8) {
						setImage(picList.get(0).getsUrl(), iv1);
						setImage(picList.get(1).getsUrl(), iv2);
						setImage(picList.get(2).getsUrl(), iv3);
						setImage(picList.get(3).getsUrl(), iv4);
						setImage(picList.get(4).getsUrl(), iv5);
						setImage(picList.get(5).getsUrl(), iv6);
						setImage(picList.get(6).getsUrl(), iv7);
						setImage(picList.get(7).getsUrl(), iv8);
						setImage(picList.get(8).getsUrl(), iv9);
					} else {
						iv1.setVisibility(View.GONE);
						iv2.setVisibility(View.GONE);
						iv3.setVisibility(View.GONE);
						iv4.setVisibility(View.GONE);
						iv5.setVisibility(View.GONE);
						iv6.setVisibility(View.GONE);
						iv7.setVisibility(View.GONE);
						iv8.setVisibility(View.GONE);
						iv9.setVisibility(View.GONE);
					}
				}
			} else {
				// Other types reuse the single-picture layout with its picture hidden.
				view = inflater.inflate(R.layout.jour_item_1, null);
				ImageView iv1 = (ImageView) view.findViewById(R.jour.pic01);
				iv1.setVisibility(View.GONE);
			}

			// Type 5 shows both photos and the player, type 3 shows the player on a text row; a
			// duration of 0 hides the time label instead of showing a formatted zero.
			if (item.getType() == 5 || item.getType() == 3) {
				LinearLayout player = (LinearLayout) view.findViewById(R.id.player);
				player.setVisibility(View.VISIBLE);
				ImageView picType = (ImageView) view.findViewById(R.jour.pic_type);
				picType.setImageResource(R.drawable.j_type_3);
				final Button playerBtn = (Button) view.findViewById(R.id.play_music);
				final TextView playtime = (TextView) view.findViewById(R.id.play_time);
				if (item.getMedia_duration() == 0) {
					playtime.setVisibility(View.INVISIBLE);
				} else {
					playtime.setText(DateUtil.secFormat(item.getMedia_duration()));
				}

				final SeekBar skbProgress = (SeekBar) view.findViewById(R.id.skbProgress);
				playerBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Each tap creates a new player and replaces the field; the one playing before
						// is paused first.
						if (soundPlayer != null) {
							soundPlayer.pause();
						}
						soundPlayer = new SoundPlayer(skbProgress, playerBtn, playtime);
						soundPlayer.playUrl("http://media.example:81/audios/" + item.getMediaUrl());
						soundPlayer.play();
					}
				});
			}

			// Text goes through faceParser; an entry without text hides the text view.
			TextView tv1 = (TextView) view.findViewById(R.item.text1);
			if (null != item.getTextDesp() && !item.getTextDesp().equals("")) {
				faceParser(item.getTextDesp(), tv1);
			} else {
				tv1.setVisibility(View.GONE);
			}

			TextView creator = (TextView) view.findViewById(R.jour.creator);

			// Entries by the current user read "我" (me), others show the author's nickname, and an
			// entry with no author leaves the label as inflated.
			if (null != item.getUser()) {
				if (item.getUser().getId() == user.getId()) {
					creator.setText("我");
				} else {
					creator.setText(item.getUser().getNickname());
				}
			}

			TextView jour_when = (TextView) view.findViewById(R.jour.jour_when);
			jour_when.setText(item.getCreateTime());

			TextView cmt_num = (TextView) view.findViewById(R.jour.cmt_num);
			cmt_num.setText("+" + item.getCommentNum());

			TextView like_num = (TextView) view.findViewById(R.jour.like_num);
			like_num.setText("+" + item.getPraiseNum());

			// date2Str's first two parts are joined in time1 and the third goes in time2; time3
			// shows the entry date relative to the birthday of the baby in
			// ParameterConfig.relation.
			String[] s = DateUtil.date2Str(item.getJourWhen());
			TextView time1 = (TextView) view.findViewById(R.jour.time1);
			time1.setText(s[0] + s[1]);
			TextView time2 = (TextView) view.findViewById(R.jour.time2);
			time2.setText(s[2]);
			TextView time3 = (TextView) view.findViewById(R.jour.time3);
			time3.setText(DateUtil.abBirth2Str(ParameterConfig.relation.getBaby().getBirthday(), item.getJourWhen()));

			// Tags with id above 0 are looked up through TagUtil; those with fId 2 get "第一次"
			// before the name, and an id TagUtil does not find leaves the tag row as inflated.
			if (null != item.getTag() && item.getTag().getId() > 0) {
				Tag t = TagUtil.getTag(MainActivity.this, item.getTag().getId());
				if (null != t) {
					LinearLayout tagLL = (LinearLayout) view.findViewById(R.jour.tag_ll);
					TextView tagView = (TextView) view.findViewById(R.jour.tag_name);
					tagLL.setVisibility(View.VISIBLE);
					if (t.getfId() == 2) {
						tagView.setText("第一次" + t.getName());
					} else {
						tagView.setText(t.getName());
					}
				}
			}

			// Tapping the row opens JourActivity with the whole entry serialized into the extras.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, JourActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("jour", item);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			return view;
		}

	}

	/**
	 * Runs the rotation on the main thread; onDestroy removes pending posts.
	 */
	Handler adChangeHandler = new Handler();
	/**
	 * Rotation period in milliseconds.
	 */
	private int TIME = 8000;

	/**
	 * Each run advances the flipper and the text hint by one, wrapping after the last. It posts
	 * itself again first, and only while something can rotate, so with one flipper child and at
	 * most one text ad the cycle ends after a single run. Example with count 3: PAGENUM goes 0, 1,
	 * 2, 0, and showNext wraps the flipper the same way.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			try {

				if (count > 1 || hintNum > 1) {
					adChangeHandler.postDelayed(this, TIME);
				}

				if (count > 1) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_left_out));

					imagelist.get(PAGENUM).setBackgroundResource(R.drawable.btn_unshown);
					PAGENUM++;
					if (PAGENUM > count - 1) {
						PAGENUM = 0;
					}
					flipper.showNext();
					imagelist.get(PAGENUM).setBackgroundResource(R.drawable.btn_shown);
				}

				if (hintNum > 1) {
					hintPAGENUM++;
					if (hintPAGENUM > hintNum - 1) {
						hintPAGENUM = 0;
					}
					final Ad tad = tAds.get(hintPAGENUM);
					mainHint.setText(tad.getName());
					if (null != tad.getUrl() && !tad.getUrl().equals("")) {
						mainHint.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(MainActivity.this, WebPageActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("pageUrl", tad.getUrl());
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}
				}

			} catch (Exception e) {
				// The catch keeps a failing step from reaching the main thread's looper; the next
				// run was already posted above.
				e.printStackTrace();
			}

		}
	};

	/**
	 * Current audio player, replaced on each play tap.
	 */
	private SoundPlayer soundPlayer;

	/**
	 * Add-entry menu with four choices: the gallery picker (TotalNum 9, fromAct 1), a camera
	 * photo, video capture, and JourAddActivity with FCN 5. Each choice dismisses the dialog
	 * before starting its flow.
	 */
	private void showJourShortDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_jour_short_dialog);

		LinearLayout c1LL = (LinearLayout) window.findViewById(R.id.chose1);
		c1LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("TotalNum", 9);
				bundle.putInt("fromAct", 1);
				intent.putExtras(bundle);
				intent.setClass(MainActivity.this, ImgFileListActivity.class);
				startActivity(intent);
			}
        });

		LinearLayout c2LL = (LinearLayout) window.findViewById(R.id.chose2);
		c2LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				takePhoto();
			}
		});
		
		LinearLayout c3LL = (LinearLayout) window.findViewById(R.id.chose3);
		c3LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				// Request code 2 is handled in onActivityResult; quality 0 asks the recorder for
				// low quality.
				Intent intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);   
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0);   
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);//限制最长不超多少秒   
				startActivityForResult(intent, 2);  
			}
		});

		LinearLayout c4LL = (LinearLayout) window.findViewById(R.id.chose4);
		c4LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("FCN", 5);
				intent.putExtras(bundle);
				intent.setClass(MainActivity.this, JourAddActivity.class);
				startActivity(intent);
			}
		});
	}


	/**
	 * Target of the camera photo, set in takePhoto and read in onActivityResult case 1; saved
	 * across recreation.
	 */
	private Uri photoUri;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 拍照时本页可能被系统回收，照片地址要随状态保存
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	protected void onDestroy() {
		// Stops pending rotation runs, which touch the flipper and hint views, before the screen
		// is destroyed.
		adChangeHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void takePhoto() {
		// 执行拍照前，应该先判断SD卡是否存在
		String SDState = Environment.getExternalStorageState();
		if (SDState.equals(Environment.MEDIA_MOUNTED)) {

			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

			// 照片写入相册中新建的条目，返回后按 photoUri 读取
			ContentValues values = new ContentValues();
			photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// Request code 1 routes the result to case 1 of onActivityResult.
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(photoUri, projection, null, null, null);

				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(projection[0]);

					cursor.moveToFirst();
					String path = cursor.getString(column_index);

					if (null != path) {

						// The extension is the text after the last dot, lowercased: "/DCIM/a.JPG"
						// gives "jpg", while a path with no dot yields the whole path and fails
						// the check.
						String end = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();

						if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("photoPath", path);
							intent.putExtras(bundle);
							intent.setClass(this, JourAddActivity.class);
							startActivity(intent);
						} else {
							DisplayToast("文件格式不正确。");
						}
					} else {
						DisplayToast("文件路径不正确。");
					}
				}

				// The cursor is closed on each path through case 1, including a bad path or
				// extension.
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}

				break;
			case 2:
				Uri uri2 = data.getData();
				Cursor cursor2 = this.getContentResolver().query(uri2, null, null, null, null);

				if (null != cursor2 && cursor2.moveToNext()) {
					String strVideoPath = cursor2.getString(cursor2.getColumnIndex("_data"));

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("strVideoPath", strVideoPath);
                    intent.putExtras(bundle);
                    intent.setClass(this, VideoAddActivity.class);
                    startActivity(intent);
                    
				}

				if (null != cursor2 && !cursor2.isClosed()) {
					cursor2.close();
				}

				break;

			default:
				break;

			}

		}
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Header row included. Example: first visible 5 with 6 visible gives 11.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// Requests the next page only when no request is pending, more pages remain, the last
		// visible position has reached the adapter count and scrolling has stopped. isLoading and
		// the raised page number are set before the request, so later scroll events do not ask
		// again until a result or failure arrives.
		if (!isLoading && page.getPageNum() < page.getTotalPageCount()) {
			if (lastItem >= adapter.getCount()) {
				if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isLoading = true;
					page.setPageNum(page.getPageNum() + 1);
					executeTaskNoProgressDialog(new GetJoursRemoteTask(this, defaultBabyId, page));
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
