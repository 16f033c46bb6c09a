package com.lanrarel.qbaby.activity.jour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.url.UrlConnect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class VideoAddActivityTest extends JourTest {

	@Test
	public void videoRecordIsSavedAndUploaded() throws Exception {
		Baby baby = signInWithBaby("妈妈");
		File video = new File(app.getFilesDir(), "VID_1.mp4");
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		VideoAddActivity add = Robolectric.buildActivity(VideoAddActivity.class,
				new Intent(app, VideoAddActivity.class).putExtra("strVideoPath", video.getPath())).setup().get();
		((EditText) add.findViewById(R.jour.text)).setText("第一次游泳");
		save(add);

		Intent toMain = awaitStarted(add);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		Jour saved = (Jour) UrlConnect.getJourList(baby.getId(), new Page()).getList().get(0);
		assertEquals(4, saved.getType());
		assertEquals("第一次游泳", saved.getTextDesp());
		assertTrue(saved.getMediaUrl().endsWith(".mp4"));

		ListView list = main.findViewById(R.id.main_list);
		await(() -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(1, null, list).findViewById(R.id.play_video).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(saved.getMediaUrl(), play.getStringExtra("strVideoUrl"));
	}
}
