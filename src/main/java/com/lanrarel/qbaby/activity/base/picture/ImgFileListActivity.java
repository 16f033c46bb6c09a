/*
 * Scans external storage in a background task for image files, lists them newest first, and lets
 * the user toggle up to TotalNum of them before confirming. The task builds a list of paths and
 * hands it to handleMessage, which fills the list and installs the tap handler. The selected list
 * is shared by that handler, the adapter's row drawing and the confirm button. Confirming wraps
 * each path in an ImageBean. When fromAct is 1 it opens JourAddActivity directly; otherwise it
 * returns the list with result code TO_UPLOAD_FILE.
 */
package com.lanrarel.qbaby.activity.base.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.activity.jour.JourAddActivity;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.remote.BaseRemoteTask;
import com.lanrarel.qbaby.util.ImageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择手机里的图片，最多 TotalNum 张。结果码 2 带回 "files"；fromAct 为 1 时直接打开发记录
 */
public class ImgFileListActivity extends NoMenuActivity {

	/**
	 * Used as the result code, not as a request code; JourUpdateActivity checks for the same value
	 * 2 in both.
	 */
	public static final int TO_UPLOAD_FILE = 2;
	private ListView listView;
	/**
	 * Comes from the TotalNum extra. When the extra is absent it is 0, so every tap on an
	 * unselected image only shows the limit toast.
	 */
	private int totalNum;
	private int fromAct;
	/**
	 * Absolute paths in the order they were tapped, which is also the order of the returned
	 * ImageBeans.
	 */
	private List<String> selected = new ArrayList<String>();
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.border)
			.showImageOnFail(R.drawable.border).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_file_list);
		listView = (ListView) findViewById(R.id.listView);
		totalNum = getIntent().getIntExtra("TotalNum", 0);
		fromAct = getIntent().getIntExtra("fromAct", 0);
		executeTask(new BaseRemoteTask(this) {
			@Override
			public Message execTask() throws BaseException {
				List<File> images = new ArrayList<File>();
				findImages(Environment.getExternalStorageDirectory(), images);
				Collections.sort(images, new Comparator<File>() {
					public int compare(File f1, File f2) {
						// The arguments are reversed so the most recently modified file sorts
						// first.
						return Long.compare(f2.lastModified(), f1.lastModified());
					}
				});
				ArrayList<String> paths = new ArrayList<String>();
				for (File f : images) {
					paths.add(f.getAbsolutePath());
				}
				Message message = handler.obtainMessage();
				message.getData().putStringArrayList("list", paths);
				return message;
			}
		});
	}

	/**
	 * Depth-first walk that appends matching files to images. A null listing, from an unreadable
	 * path or a non-directory, just ends that branch.
	 */
	private static void findImages(File dir, List<File> images) {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		for (File f : list) {
			String name = f.getName().toLowerCase();
			// Names starting with a dot are skipped, so a hidden folder is never entered and
			// nothing inside it is collected.
			if (name.startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				findImages(f, images);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) {
				// The extension check ignores case because name was lower-cased, so PHOTO.JPG
				// matches.
				images.add(f);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		List<String> paths = msg.getData().getStringArrayList("list");
		// An empty result still gets an adapter, so the list is set either way; the toast is only
		// added on top.
		if (paths.isEmpty()) {
			DisplayToast("手机里没有找到图片~");
		}
		listView.setAdapter(new PageAdapter(this, R.layout.media_list_item, R.item.text1, paths));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = (String) parent.getItemAtPosition(position);
				// Tapping a selected row unselects it. Otherwise the path is added only while
				// below the limit; with TotalNum 3, the fourth distinct tap is refused with the
				// toast.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < totalNum) {
					selected.add(path);
				} else {
					DisplayToast("最多只能选择" + totalNum + "张");
				}
				((PageAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		});
	}

	class PageAdapter extends ArrayAdapter<String> {
		public PageAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String item = getItem(position);
			View rowView = super.getView(position, convertView, parent);
			ImageLoader.getInstance().displayImage("file://" + item, (ImageView) rowView.findViewById(R.item.pic), options);
			TextView tv1 = (TextView) rowView.findViewById(R.item.text1);
			// Shows the parent folder and the file name, so a file a.jpg in folder DCIM shows as
			// DCIM/a.jpg.
			String name = new File(item).getParentFile().getName() + "/" + new File(item).getName();
			tv1.setText(selected.contains(item) ? "✓ " + name : name);
			// Selection is shown twice, by the tick prefix and by the pressed background, and both
			// are recomputed on every redraw.
			rowView.setBackgroundResource(selected.contains(item) ? R.color.jour_pressed : R.color.jour_card);
			return rowView;
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView viewTitle = (TextView) findViewById(R.title_main.title);
		viewTitle.setText(R.string.chose);
		Button lfBtn = addLeftButtonArrow("取消");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button rgBtn = addRightButton("确定");
		rgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<ImageBean> files = new ArrayList<ImageBean>();
				for (String path : selected) {
					ImageBean imgb = new ImageBean();
					imgb.setPath(path);
					files.add(imgb);
				}
				Intent intent = new Intent(ImgFileListActivity.this, JourAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("files", files);
				intent.putExtras(bundle);
				// When fromAct is 1, the compose screen opens only if something was chosen.
				// Otherwise the result is set even for an empty list. finish runs in both cases.
				if (fromAct == 1) {
					if (!files.isEmpty()) {
						startActivity(intent);
					}
				} else {
					setResult(TO_UPLOAD_FILE, intent);
				}
				finish();
			}
		});
	}
}
