/*
 * Exercises the record screens end to end: date-range search over records, playing a video record
 * from the main timeline, swiping and saving full-screen photos, posting a record with photos
 * picked from device storage, and the picker's selection cap. Records are created through addJour,
 * and media is attached by upload, which drives UploadUtil the way the add screens do and waits
 * for its done callback. Each step that leaves a screen follows the intent it started, usually
 * through awaitStarted, into the next Robolectric activity.
 */
package com.lanrarel.qbaby.activity.jour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.picture.ImgFileListActivity;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.url.JsonUtil;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.util.ImageBean;
import com.lanrarel.qbaby.util.UploadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordScreensTest extends JourTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Writes every name as a 40 by 30 bitmap compressed to JPEG, whatever its extension, so 2.png
	 * and even 3.txt hold JPEG data. mkdirs lets the directory be created on first use.
	 */
	private static List<File> images(File dir, String... names) throws IOException {
		dir.mkdirs();
		List<File> files = new ArrayList<File>();
		for (String name : names) {
			File f = new File(dir, name);
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			files.add(f);
		}
		return files;
	}

	/** Uploads files to a record as JourAddActivity and VideoAddActivity do. */
	private void upload(long jourId, String url, String... names) throws IOException {
		// The files go under the app's files dir and are wrapped as ImageBean paths, which is the
		// form uploadFile takes.
		ArrayList<ImageBean> beans = new ArrayList<ImageBean>();
		for (File f : images(app.getFilesDir(), names)) {
			ImageBean bean = new ImageBean();
			bean.setPath(f.getPath());
			beans.add(bean);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("jourId", jourId + "");
		params.put("UserId", JsonUtil.getUserId() + "");
		params.put("UserPsd", JsonUtil.getUserPsd());
		// A one-element array lets the anonymous listener set a flag that the await lambda below
		// can read, because captured locals must be effectively final.
		boolean[] done = new boolean[1];
		UploadUtil.getInstance().setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			public void onUploadDone(int responseCode, String message) {
				done[0] = true;
			}

			public void onUploadProcess(int uploadSize) {
			}

			public void initUpload(int fileSize) {
			}
		});
		// The files are sent under the field name pic, with the record id and the credentials as
		// form parameters. await then blocks until onUploadDone fires, whatever response code it
		// reports.
		UploadUtil.getInstance().uploadFile(beans, "pic", url, params);
		await(() -> done[0]);
	}

	@Test
	public void recordsAreSearchedByDateRange() throws Exception {
		Baby baby = signInWithBaby("妈妈");
		// Three records one month apart. The search range of 2015-02-01 to 2015-03-31 keeps only
		// the February and March ones, hence the wait for a count of 2.
		addJour(baby, 1, "一月", "2015-01-05");
		addJour(baby, 1, "二月", "2015-02-10");
		addJour(baby, 1, "三月", "2015-03-15");
		JourSearchActivity search = Robolectric.buildActivity(JourSearchActivity.class).setup().get();
		((TextView) search.findViewById(R.search.from)).setText("2015-02-01");
		((TextView) search.findViewById(R.search.to)).setText("2015-03-31");
		search.findViewById(R.search.btn).performClick();
		ListView list = search.findViewById(R.id.listView);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Position 1 holds the February record, which shows that results are listed newest first.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("二月", ((Jour) awaitStarted(search).getSerializableExtra("jour")).getTextDesp());
	}

	@Test
	public void videoRecordPlaysFromTheTimeline() throws Exception {
		// Type 4 marks a video record, the same type VideoAddActivityTest checks on a saved video.
		long id = addJour(signInWithBaby("妈妈"), 4, "", "2015-03-01");
		upload(id, "http://upload.example/mumu1/Upload", "v.mp4");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.main_list);
		// The timeline counts 2 rows for this single record, which puts the record at position 1.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.getAdapter().getView(1, null, list).findViewById(R.id.play_video).performClick();
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, awaitStarted(main)).setup().get();
		String uri = shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString();
		// The player receives the video base address joined with the record's stored media name.
		// Opening the stream checks that the uploaded file is really served there.
		assertEquals("http://www.kidsapp.example:81/videos/" + UrlConnect.getJour(id).getMediaUrl(), uri);
		assertTrue(new URL(uri).openStream().read() >= 0);
	}

	@Test
	public void photosAreSwipedFullScreenAndOneIsSaved() throws Exception {
		// Type 2 marks a photo record, matching the two pictures uploaded next.
		long id = addJour(signInWithBaby("妈妈"), 2, "", "2015-03-01");
		upload(id, "https://www.app-server.example/mumu1/Upload", "a.jpg", "b.jpg");
		PhotoListActivity wall = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
		GridView grid = wall.findViewById(R.id.gridview);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Tapping the second thumbnail opens the viewer on that photo, so the page label reads
		// 2/2.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.ItemImage).performClick();
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, awaitStarted(wall)).setup().get();
		assertEquals("2/2", text(photo, R.id.photo_page));
		// A fling from x=100 to x=300 moves rightward, which steps back one photo and turns 2/2
		// into 1/2.
		photo.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0),
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0), 0, 0);
		assertEquals("1/2", text(photo, R.id.photo_page));
		save(photo);
		// The toast only appears once the photo has been written under the 51qbaby/photo folder,
		// so the test waits for it before looking for the file.
		await(() -> "已保存到相册目录 51qbaby/photo".equals(ShadowToast.getTextOfLatestToast()));
		String name = UrlConnect.getJour(id).getPhoto().get(0).getmUrl();
		// The file lands under /sdcard when that path exists, otherwise under the root-based path.
		// Deleting it proves it was written and also cleans up.
		File saved = new File("/sdcard/51qbaby/photo/" + name).exists() ? new File("/sdcard/51qbaby/photo/" + name)
				: new File("/51qbaby/photo/" + name);
		assertTrue(saved.delete());
	}

	@Test
	public void recordIsPostedWithPhotosPickedOnTheDevice() throws Exception {
		Baby baby = signInWithBaby("妈妈");
		// Puts two images in DCIM for the picker to list. The chose1 option of the dialog raised
		// by save on the main screen starts the picker.
		images(new File(Environment.getExternalStorageDirectory(), "DCIM"), "1.jpg", "2.png");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		save(main);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.chose1).performClick();
		ImgFileListActivity picker = Robolectric.buildActivity(ImgFileListActivity.class, awaitStarted(main)).setup().get();
		ListView list = picker.findViewById(R.id.listView);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Both rows are chosen before confirming, so two file paths travel to the add screen.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		save(picker);
		JourAddActivity add = Robolectric.buildActivity(JourAddActivity.class, awaitStarted(picker)).setup().get();
		save(add);
		// Saving returns to the main screen, and the newest record on the server is type 2
		// carrying both photos.
		assertEquals(MainActivity.class.getName(), awaitStarted(add).getComponent().getClassName());
		Jour jour = (Jour) UrlConnect.getJourList(baby.getId(), new Page()).getList().get(0);
		assertEquals(2, jour.getType());
		assertEquals(2, jour.getPhoto().size());
	}

	@Test
	public void pickerStopsAtTotalNum() throws Exception {
		// Of these three files the picker lists only two, as the wait for a count of 2 requires.
		images(new File(Environment.getExternalStorageDirectory(), "Pictures"), "1.jpg", "2.gif", "3.txt");
		ImgFileListActivity picker = Robolectric.buildActivity(ImgFileListActivity.class,
				new Intent().putExtra("TotalNum", 1)).setup().get();
		ListView list = picker.findViewById(R.id.listView);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		assertEquals("最多只能选择1张", ShadowToast.getTextOfLatestToast());
		save(picker);
		// Result code 2 carries the chosen files list, which holds only the first pick.
		assertEquals(2, shadowOf(picker).getResultCode());
		assertEquals(1, ((List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("files")).size());
	}
}
