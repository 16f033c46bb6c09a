/*
 * Edits an existing record's text, visibility, tag, date and photos, then saves in two steps.
 * First updateJour sends the record with the photos kept from it; then, after that reply,
 * handleMessage uploads the newly picked images. Existing photos and new ImageBeans share one grid
 * whose indices run across both lists, photos first. getLayout, getBackTo, initMedia, getJourType
 * and uploadFiles are protected, so a subclass can change the layout, media handling and upload.
 * The screen returns RESULT_OK only after the save and any upload have finished.
 */
package com.lanrarel.qbaby.activity.jour;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.activity.base.picture.ImgFileListActivity;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.Photo;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.JsonUtil;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.url.remote.BaseRemoteTask;
import com.lanrarel.qbaby.util.DimenUtil;
import com.lanrarel.qbaby.util.FaceTool;
import com.lanrarel.qbaby.util.ImageBean;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.lanrarel.qbaby.util.TagUtil;
import com.lanrarel.qbaby.util.UploadUtil;
import com.lanrarel.qbaby.view.DatePickDialogUtil;
import com.lanrarel.qbaby.view.MyProgrssDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑一条文字、照片或录音记录：只上传新加的照片
 */
public class JourUpdateActivity extends NoMenuActivity implements UploadUtil.OnUploadProcessListener {

	/**
	 * Used both as the request code and as the result code expected back from TagListActivity.
	 */
	protected static final int SELECT_TAG = 11;
	/**
	 * Same value as ImgFileListActivity.TO_UPLOAD_FILE, the result code that screen sets with its
	 * files.
	 */
	public static final int TO_UPLOAD_FILE = 2;
	protected Jour jour;
	protected EditText textET;
	private Button rangeBtn, tagBtn, timeBtn;
	private LinearLayout faceLL, imgListLL;
	private Tag tag;
	/**
	 * Working copy of the record's photos. Removals here reach the jour only in saveJour.
	 */
	private List<Photo> photos;
	/**
	 * Newly picked local images that have not been uploaded yet.
	 */
	private ArrayList<ImageBean> imageBeans = new ArrayList<ImageBean>();
	private MyProgrssDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jour = (Jour) getIntent().getSerializableExtra("jour");
		// jour is read before the layout because initView and initMedia fill the views from it.
		setContentView(getLayout());
		progressDialog = MyProgrssDialog.createProgrssDialog(this);
		initView();
		initMedia();
	}

	protected int getLayout() {
		return R.layout.jour_add;
	}

	/**
	 * Passed to TagListActivity as backTo.
	 */
	protected int getBackTo() {
		return 2;
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		textET = (EditText) findViewById(R.jour.text);
		faceParser(jour.getTextDesp(), textET);

		rangeBtn = (Button) findViewById(R.jour.range);
		// -1 and -2 map to the two restricted labels, and any other value to 所有人 (everyone).
		// saveJour maps each label back to the same number.
		rangeBtn.setText(jour.getVisibleRange() == -1 ? "仅自己" : jour.getVisibleRange() == -2 ? "宝爸宝妈" : "所有人");
		rangeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showRangeDialog();
			}
		});

		tagBtn = (Button) findViewById(R.jour.tag);
		if (jour.getTag() != null && jour.getTag().getId() > 0) {
			Tag t = TagUtil.getTag(this, jour.getTag().getId());
			if (t != null) {
				tagBtn.setText(t.getfId() == 2 ? "第一次" + t.getName() : t.getName());
			}
		}
		tagBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(JourUpdateActivity.this, TagListActivity.class);
				intent.putExtra("backTo", getBackTo());
				startActivityForResult(intent, SELECT_TAG);
			}
		});

		timeBtn = (Button) findViewById(R.jour.time);
		timeBtn.setText(jour.getJourWhen());
		timeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickDialogUtil(JourUpdateActivity.this, timeBtn.getText().toString()).datePicKDialog(timeBtn);
			}
		});

		faceLL = (LinearLayout) findViewById(R.id.face);
		GridView faceGV = (GridView) findViewById(R.id.face_grid);
		faceGV.setAdapter(new SimpleAdapter(this, FaceTool.getFaceMap(), R.layout.grid_item, new String[] { "Image" },
				new int[] { R.item.grid_pic }));
		faceGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				HashMap<String, Object> item = (HashMap<String, Object>) av.getItemAtPosition(position);
				SpannableString ss = FaceTool.getFaceSpanStr(JourUpdateActivity.this, (Integer) item.get("Image"),
						(String) item.get("Name"));
				if (ss != null) {
					textET.getEditableText().replace(textET.getSelectionStart(), textET.getSelectionEnd(), ss);
				}
				faceLL.setVisibility(View.GONE);
			}
		});
		findViewById(R.jour.face).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				faceLL.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.face_del).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				faceLL.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 录音不能重录；已有照片可以删除，新照片从相册里选
	 */
	protected void initMedia() {
		// The recording control is hidden, so an existing recording is kept but cannot be
		// replaced.
		findViewById(R.jour.sound).setVisibility(View.GONE);
		imgListLL = (LinearLayout) findViewById(R.jour.pic_list);
		// A null photo list becomes an empty copy, so later size checks never meet null.
		photos = jour.getPhoto() == null ? new ArrayList<Photo>() : new ArrayList<Photo>(jour.getPhoto());
		updateLayout();
	}

	private void updateLayout() {
		imgListLL.removeAllViews();
		int size = photos.size() + imageBeans.size();
		LinearLayout row = null;
		// Draws one cell per item plus an add cell, capped at 9 cells in rows of 4. For example, 3
		// photos and 2 new images give 5 image cells and the add cell as the sixth, in two rows.
		// With 9 items the loop stops before index 9, so no add cell appears.
		for (int i = 0; i <= size && i < 9; i++) {
			if (i % 4 == 0) {
				row = new LinearLayout(this);
				imgListLL.addView(row);
			}
			ImageView img = new ImageView(this);
			int w = DimenUtil.dip2px(this, 72);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
			lp.rightMargin = lp.bottomMargin = DimenUtil.dip2px(this, 6);
			img.setLayoutParams(lp);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final int index = i;
			if (i == size) {
				img.setImageResource(R.drawable.btn_pic_add);
				img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(JourUpdateActivity.this, ImgFileListActivity.class);
						// The picker is limited to the free slots; 4 photos and 2 new images leave
						// 3.
						intent.putExtra("TotalNum", 9 - photos.size() - imageBeans.size());
						startActivityForResult(intent, TO_UPLOAD_FILE);
					}
				});
			} else {
				if (i < photos.size()) {
					setImage(photos.get(i).getsUrl(), img);
				} else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes a subsampled bitmap, so a full-size image is not loaded just for a
					// 72dp thumbnail.
					options.inSampleSize = 5;
					img.setImageBitmap(BitmapFactory.decodeFile(imageBeans.get(i - photos.size()).getPath(), options));
				}
				img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showPhotoDelDialog(index);
					}
				});
			}
			row.addView(img);
		}
	}

	private void showPhotoDelDialog(final int position) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_jour_photo_dialog);
		window.findViewById(R.id.chose1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The index spans both lists. Below photos.size() it removes an existing photo;
				// otherwise it removes the new image at index minus that size. With 3 photos,
				// index 4 removes imageBeans item 1.
				if (position < photos.size()) {
					photos.remove(position);
				} else {
					imageBeans.remove(position - photos.size());
				}
				updateLayout();
			}
		});
		window.findViewById(R.id.chose2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void showRangeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_range_dialog);
		final int[] ids = { R.id.chose1, R.id.chose2, R.id.chose3 };
		// Labels are in the same order as ids. Only the button text changes here, and saveJour
		// turns it back into a number.
		final String[] labels = { "所有人", "仅自己", "宝爸宝妈" };
		for (int i = 0; i < ids.length; i++) {
			final String label = labels[i];
			window.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					rangeBtn.setText(label);
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code must also match, so a cancel on either screen changes nothing.
		if (requestCode == SELECT_TAG && resultCode == SELECT_TAG) {
			tag = (Tag) data.getExtras().getSerializable("tag");
			if (tag != null) {
				tagBtn.setText(tag.getfId() == 2 ? "第一次" + tag.getName() : tag.getName());
			}
		} else if (requestCode == TO_UPLOAD_FILE && resultCode == TO_UPLOAD_FILE) {
			ArrayList<ImageBean> files = (ArrayList<ImageBean>) data.getExtras().getSerializable("files");
			if (files != null) {
				imageBeans.addAll(files);
				updateLayout();
			}
		}
	}

	/**
	 * 有照片有录音 5，只有照片 2，只有录音 3，纯文字 1
	 */
	protected int getJourType() {
		// A recording counts only for an original type 3 or 5 with a non-empty media URL. Removing
		// every photo from a type 5 record therefore makes it type 3.
		boolean hasVoice = (jour.getType() == 3 || jour.getType() == 5) && jour.getMediaUrl() != null
				&& !jour.getMediaUrl().equals("");
		if (photos.size() + imageBeans.size() > 0) {
			return hasVoice ? 5 : 2;
		}
		return hasVoice ? 3 : 1;
	}

	private void saveJour() {
		int type = getJourType();
		// Only a plain-text record with empty text is refused; whitespace counts as content here.
		if (type == 1 && textET.getText().toString().equals("")) {
			DisplayToast("请先添加内容，才能发表~");
			return;
		}
		jour.setType(type);
		jour.setTextDesp(textET.getText().toString());
		jour.setJourWhen(timeBtn.getText().toString());
		if (rangeBtn.getText().toString().equals("仅自己")) {
			jour.setVisibleRange(-1);
		} else if (rangeBtn.getText().toString().equals("宝爸宝妈")) {
			jour.setVisibleRange(-2);
		} else {
			jour.setVisibleRange(0);
		}
		// The tag is replaced only when one was picked on this screen.
		if (tag != null) {
			jour.setTag(tag);
		}
		if (photos != null) {
			jour.setPhoto(photos);
		}
		executeTask(new BaseRemoteTask(this) {
			@Override
			public Message execTask() throws BaseException {
				// Runs off the UI thread. The reply goes to handleMessage, which starts the upload
				// of the new images.
				UrlConnect.updateJour(jour);
				return handler.obtainMessage();
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		// The upload fields identify the record, its date, the baby and the user. Password login
		// sends UserPsd; otherwise the third-party origin and id are sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("jourId", jour.getId() + "");
		params.put("when", jour.getJourWhen());
		params.put("BId", ParameterConfig.relation.getBaby().getId() + "");
		params.put("UserId", JsonUtil.getUserId() + "");
		if (JsonUtil.getUserPsd() != null && !JsonUtil.getUserPsd().equals("")) {
			params.put("UserPsd", JsonUtil.getUserPsd());
		} else {
			params.put("ThirdOrigin", JsonUtil.getThirdOrigin());
			params.put("ThirdId", JsonUtil.getThirdId());
		}
		UploadUtil uploadUtil = UploadUtil.getInstance();
		// This activity is the listener, so onUploadDone completes the save.
		uploadUtil.setOnUploadProcessListener(this);
		progressDialog.setMessage("正在努力上传...");
		// With no new images there is nothing to wait for, so the save finishes at once.
		if (uploadFiles(uploadUtil, params)) {
			progressDialog.show();
		} else {
			done();
		}
	}

	/**
	 * @return 没有新文件时为 false
	 */
	protected boolean uploadFiles(UploadUtil uploadUtil, Map<String, String> params) {
		if (imageBeans.isEmpty()) {
			return false;
		}
		// All new images go in one call under the field name pic. Returning true means completion
		// comes later through onUploadDone.
		uploadUtil.uploadFile(imageBeans, "pic", "https://www.app-server.example/mumu1/Upload", params);
		return true;
	}

	private void done() {
		progressDialog.dismiss();
		DisplayToast("保存成功！");
		// RESULT_OK lets JourActivity reload the record.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onUploadDone(final int responseCode, String message) {
		// The upload callback is posted to the main thread before any dialog or toast work.
		runOnUiThread(new Runnable() {
			public void run() {
				// On failure the dialog closes and the screen stays open; the record fields were
				// already sent by updateJour.
				if (responseCode != UploadUtil.UPLOAD_SUCCESS_CODE) {
					progressDialog.dismiss();
					DisplayToast("上传失败！T_T ");
					return;
				}
				done();
			}
		});
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView title = (TextView) findViewById(R.title_main.title);
		title.setText(R.string.jour_update);
		Button lfBtn = addLeftButton("取消");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button rgBtn = addRightButton("保存");
		rgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveJour();
			}
		});
	}
}
