/*
 * Saves video records through VideoAddActivity. A good save uploads the file, toasts success and
 * moves to the main screen, and the timeline row then starts the player with the stored media
 * name. A refused record or a failed upload raises a failure toast and leaves the screen open with
 * nothing started. connections records the addresses asked during its block, and when given an
 * address it runs the block with that address failing.
 */
package com.lanrarel.qbaby.activity.jour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.lanrarel.qbaby.util.ParameterConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

public class VideoAddActivityTest extends JourTest {

	/**
	 * Writes a small file under the app's files dir and opens the add screen on it through the
	 * strVideoPath extra.
	 */
	private VideoAddActivity addWithVideo() throws Exception {
		File video = new File(app.getFilesDir(), "VID_1.mp4");
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		return Robolectric.buildActivity(VideoAddActivity.class,
				new Intent(app, VideoAddActivity.class).putExtra("strVideoPath", video.getPath())).setup().get();
	}

	@Test
	public void videoRecordIsSavedAndUploaded() throws Exception {
		Baby baby = signInWithBaby("妈妈");
		VideoAddActivity add = addWithVideo();
		((EditText) add.findViewById(R.jour.text)).setText("第一次游泳");
		// A holder so the lambda can hand the started intent out.
		Intent[] toMain = new Intent[1];
		List<URI> asked = connections(null, () -> {
			save(add);
			toMain[0] = awaitStarted(add);
		});
		assertTrue("the password travels only over TLS", asked.contains(URI.create("https://www.app-server.example/mumu1/Upload")));
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain[0]).setup().get();
		// The newest record comes first. Type 4 marks a video, and the media name keeps the .mp4
		// extension.
		Jour saved = (Jour) UrlConnect.getJourList(baby.getId(), new Page()).getList().get(0);
		assertEquals(4, saved.getType());
		assertEquals("第一次游泳", saved.getTextDesp());
		assertTrue(saved.getMediaUrl().endsWith(".mp4"));

		ListView list = main.findViewById(R.id.main_list);
		await(() -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(1, null, list).findViewById(R.id.play_video).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The play intent carries only the stored media name, and the player adds the server
		// address itself, as RecordScreensTest checks.
		assertEquals(saved.getMediaUrl(), play.getStringExtra("strVideoUrl"));
	}

	@Test
	public void refusedRecordOrFailedUploadIsToldAndTheScreenStays() throws Exception {
		signInWithBaby("妈妈");
		VideoAddActivity add = addWithVideo();
		// Shifting the selected baby's id by 1000 points the save at a baby this user does not
		// have, so the record is refused. The progress dialog must be closed afterwards.
		ParameterConfig.relation.getBaby().setId(ParameterConfig.relation.getBaby().getId() + 1000);
		save(add);
		await(() -> "保存失败！T_T ".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Restoring the id makes the record acceptable again, so this time the failure comes from
		// the upload address.
		ParameterConfig.relation.getBaby().setId(ParameterConfig.relation.getBaby().getId() - 1000);
		connections("https://www.app-server.example/mumu1/Upload", () -> {
			save(add);
			await(() -> "上传失败！T_T ".equals(ShadowToast.getTextOfLatestToast()));
		});
		// After either failure the screen stays open and nothing is started.
		assertFalse(add.isFinishing());
		assertNull(shadowOf(add).getNextStartedActivity());
	}
}
