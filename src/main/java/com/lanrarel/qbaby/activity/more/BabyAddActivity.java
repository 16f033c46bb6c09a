/*
 * Form for adding a baby: portrait, nickname, birthday, sex and the user's relationship to the
 * baby. Form state lives in string fields. Because choseRelation finishes this screen and hands
 * every field to the relationship picker, onCreate restores them from extras when the picker
 * reopens it. save checks the nickname and the relation, builds a Relationship with the current
 * user as creator, and runs AddBabyRemoteTask. handleMessage then goes to the main screen, or
 * first uploads the portrait and goes there in uploadDone. The protected hooks are where
 * BabyEditActivity changes each step.
 */
package com.lanrarel.qbaby.activity.more;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.activity.jour.MainActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.JsonUtil;
import com.lanrarel.qbaby.url.UrlWriter;
import com.lanrarel.qbaby.url.remote.AddBabyRemoteTask;
import com.lanrarel.qbaby.util.DateUtil;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.lanrarel.qbaby.util.UploadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加宝贝：头像、昵称、生日、性别和我与宝贝的关系。关系选择页会带着表单重新打开本页。
 */
public class BabyAddActivity extends NoMenuActivity implements UploadUtil.OnUploadProcessListener {
	/**
	 * The request codes let onActivityResult tell a camera shot from a gallery pick.
	 */
	public static final int SELECT_PIC_BY_TACK = 1;
	public static final int SELECT_PIC_BY_PICK = 2;
	/**
	 * An empty MediaStore entry is created before the camera opens. The camera writes the photo
	 * there, and onActivityResult reads it back through this field.
	 */
	private Uri photoUri;
	protected ImageView babyImg, babySex;
	protected TextView babyName, babyBir, relationTV;
	protected Button btn;
	/**
	 * Local file path of the chosen portrait. An empty string means there is no portrait, and it
	 * decides whether an upload follows saving.
	 */
	protected String path = "";
	protected String nickname = "";
	protected String birthday = DateUtil.getCurDate();
	/**
	 * "1" means female and anything else shows as male. save parses it as an int, so it must stay
	 * numeric.
	 */
	protected String sex = "0";
	protected String relation = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_baby_friend);
		// No extras on a first open; present when the relationship page reopens this screen.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// getString with a default keeps the field's current value when a key is missing.
			path = b.getString("path", path);
			nickname = b.getString("nickname", nickname);
			birthday = b.getString("birthday", birthday);
			sex = b.getString("sex", sex);
			relation = b.getString("relation", relation);
		}
		findView();
		setView();
		// Restores the portrait preview for a path carried back from the relationship page.
		if (!path.equals(""))
			showPortrait();
	}

	private void findView() {
		babyImg = (ImageView) findViewById(R.baby.pic01);
		babyImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPhotoDialog();
			}
		});
		babyName = (TextView) findViewById(R.baby.name);
		babyName.setHint("点击填写宝贝昵称");
		babyName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editNickname();
			}
		});
		babyBir = (TextView) findViewById(R.baby.birthday);
		babyBir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDateDialog();
			}
		});
		babySex = (ImageView) findViewById(R.baby.sex);
		babySex.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSexDialog();
			}
		});
		relationTV = (TextView) findViewById(R.baby.relation);
		RelativeLayout relationRL = (RelativeLayout) findViewById(R.baby.relationRL);
		relationRL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				choseRelation();
			}
		});
		btn = (Button) findViewById(R.baby.btn);
		btn.setText("保存");
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	protected void setView() {
		babyName.setText(nickname);
		babyBir.setText(birthday);
		babySex.setImageResource(sex.equals("1") ? R.drawable.sex_female : R.drawable.sex_male);
		relationTV.setText(relation);
	}

	protected void editNickname() {
		final EditText et = new EditText(this);
		et.setText(nickname);
		new AlertDialog.Builder(this).setTitle("宝贝昵称").setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed, so a nickname of only spaces becomes empty and save rejects it.
						nickname = et.getText().toString().trim();
						babyName.setText(nickname);
					}
				}).setNegativeButton("取消", null).show();
	}

	protected void choseRelation() {
		Intent intent = new Intent(this, BabyCRelaitionActivity.class);
		Bundle b = new Bundle();
		b.putString("relation", relation);
		b.putString("path", path);
		b.putString("nickname", nickname);
		b.putString("birthday", birthday);
		b.putString("sex", sex);
		intent.putExtras(b);
		startActivity(intent);
		// This screen is closed rather than kept underneath. The relationship page reopens a new
		// instance with the bundle above, which is why every field is passed along.
		finish();
	}

	protected void birthdayChosen(String date) {
		birthday = date;
		babyBir.setText(date);
	}

	protected void sexChosen(int isFemale) {
		// For example, 1 becomes "1". setView then redraws all fields, including the sex icon.
		sex = "" + isFemale;
		setView();
	}

	protected void portraitChosen() {
		showPortrait();
	}

	private void save() {
		// Nickname is checked before relation, so only the first missing field is reported.
		if (nickname.equals("")) {
			DisplayToast("请填写宝贝昵称~");
		} else if (relation.equals("")) {
			DisplayToast("请选择您和宝贝的关系~");
		} else {
			Baby baby = new Baby();
			baby.setNickname(nickname);
			baby.setBirthday(birthday);
			baby.setIsFemale(Integer.parseInt(sex));
			Relationship r = new Relationship();
			r.setBaby(baby);
			// The creator is the user stored in the local database, with only its id copied.
			r.setUser(new User(new DatabaseHelper(this).getUser().getId()));
			r.setIsCreater(1);
			setRole(r, relation);
			executeTask(new AddBabyRemoteTask(this, r));
		}
	}

	/** 与 BabyRelaitionActivity 相同的角色划分 */
	protected static void setRole(Relationship r, String rn) {
		if (rn.equals("妈妈") || rn.equals("爸爸")) {
			r.setIsFamily(1);
			r.setIsParent(1);
			r.setRoleType(rn);
		} else if (rn.equals("爷爷") || rn.equals("奶奶") || rn.equals("外公") || rn.equals("外婆")) {
			r.setIsFamily(1);
			r.setIsParent(0);
			r.setRoleType(rn);
		} else {
			r.setIsFamily(0);
			r.setIsParent(0);
			r.setRoleType("其他");
		}
		r.setRoleName(rn);
	}

	@Override
	public void handleMessage(Message msg) {
		DisplayToast("添加成功!");
		// The portrait can only be uploaded after the add succeeds, because the upload needs the
		// new baby's id, read here from ParameterConfig.relation.
		if (path.equals(""))
			toMain();
		else
			uploadPortrait(ParameterConfig.relation.getBaby().getId());
	}

	private void toMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	protected void uploadPortrait(int babyId) {
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("BId", babyId + "");
		params.put("UserId", JsonUtil.getUserId() + "");
		// Sends the password when one is stored; otherwise it identifies the user by third-party
		// origin and id.
		if (JsonUtil.getUserPsd() != null && !JsonUtil.getUserPsd().equals(""))
			params.put("UserPsd", JsonUtil.getUserPsd());
		else {
			params.put("ThirdOrigin", JsonUtil.getThirdOrigin());
			params.put("ThirdId", JsonUtil.getThirdId());
		}
		uploadUtil.uploadFile(path, "pic", UrlWriter.uploadURL, params);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Posts to the UI thread, so uploadDone can start activities and show toasts whatever
		// thread the callback runs on.
		runOnUiThread(new Runnable() {
			public void run() {
				uploadDone();
			}
		});
	}

	protected void uploadDone() {
		toMain();
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	private void showDateDialog() {
		// The displayed "year-month-day" text seeds the picker. Its 1-based month is lowered by 1
		// for DatePicker, and on set month + 1 is formatted back, so text month 3 becomes picker
		// month 2 and returns as "03".
		String[] ymd = babyBir.getText().toString().split("-");
		try {
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					birthdayChosen(String.format("%04d-%02d-%02d", year, month + 1, day));
				}
			}, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
		} catch (Exception e) {
			// Text that cannot be parsed (empty, or fewer than three numeric parts) skips the
			// dialog and sets today's date instead.
			birthdayChosen(DateUtil.getCurDate());
		}
	}

	private void showSexDialog() {
		// The dialog is shown before its window content is replaced, so the custom layout is what
		// ends up on screen.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_sex_dialog);
		((ImageView) window.findViewById(R.id.s1)).setImageResource(sex.equals("1") ? R.drawable.btn_radio_off : R.drawable.btn_radio_on);
		((ImageView) window.findViewById(R.id.s2)).setImageResource(sex.equals("1") ? R.drawable.btn_radio_on : R.drawable.btn_radio_off);
		// The first option sets sex 0 (male) and the second sets 1 (female), matching the radio
		// icons above.
		window.findViewById(R.id.sex1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				sexChosen(0);
			}
		});
		window.findViewById(R.id.sex2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				sexChosen(1);
			}
		});
	}

	private void showPhotoDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_photo_dialog);
		LinearLayout c1 = (LinearLayout) window.findViewById(R.id.chose1);
		c1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, SELECT_PIC_BY_PICK);
			}
		});
		LinearLayout c2 = (LinearLayout) window.findViewById(R.id.chose2);
		c2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera result may carry no data, so the URI created here is the one read
				// later.
				photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, SELECT_PIC_BY_TACK);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or shot changes nothing.
		if (resultCode != RESULT_OK)
			return;
		// Any request code other than a gallery pick is treated as a camera shot.
		Uri uri = requestCode == SELECT_PIC_BY_PICK ? data.getData() : photoUri;
		String[] pojo = { MediaStore.Images.Media.DATA };
		// Resolves the URI to a file path through the DATA column. A missing row or a null cursor
		// leaves p null.
		Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);
		String p = null;
		if (cursor != null) {
			if (cursor.moveToFirst())
				p = cursor.getString(cursor.getColumnIndexOrThrow(pojo[0]));
			cursor.close();
		}
		if (p == null) {
			DisplayToast("文件路径不正确。");
		} else if (p.toLowerCase().matches(".*\\.(jpg|gif|png|jpeg)")) {
			path = p;
			portraitChosen();
		} else {
			DisplayToast("文件格式不正确。");
		}
	}

	private void showPortrait() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 decodes at a quarter of the width and height, one sixteenth of the
		// pixels, keeping the preview small in memory.
		options.inSampleSize = 4;
		babyImg.setImageBitmap(BitmapFactory.decodeFile(path, options));
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		((TextView) findViewById(R.title_main.title)).setText(getTitleId());
		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected int getTitleId() {
		return R.string.add_baby;
	}
}
