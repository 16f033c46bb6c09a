/*
 * Tests the add-record screen: text with a face, date, visibility range and tag; a photo and voice
 * that are uploaded and then played from the timeline; empty or refused records; and release of
 * the recorder. Each test signs in with a baby, fills the screen, calls save() and reads the saved
 * record back with UrlConnect.getJourList. Dialog choices are clicked inside the latest dialog's
 * window.
 */
package com.lanrarel.qbaby.activity.jour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.util.ParameterConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class JourAddActivityTest extends JourTest {

	private static void choose(int id) {
		ShadowDialog.getLatestDialog().getWindow().findViewById(id).performClick();
	}

	/**
	 * Reads the action line of the custom scores toast shown after saving.
	 */
	private static String toastAction() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.action)).getText().toString();
	}

	@Test
	public void textRecordWithFaceDateRangeAndTagIsSaved() throws Exception {
		Baby baby = signInWithBaby("妈妈");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.base.right_title).performClick();
		// chose4 in main's add menu opens the add screen without a photo.
		choose(R.id.chose4);
		JourAddActivity add = Robolectric.buildActivity(JourAddActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		EditText text = add.findViewById(R.jour.text);
		text.setText("会翻身了");
		// The cursor is at the end, so the face is appended after the text.
		text.setSelection(text.length());
		add.findViewById(R.jour.face).performClick();
		AdapterView<?> faces = add.findViewById(R.id.face_grid);
		// Position 1 inserts "[fac001", which ends up as the saved text "会翻身了[fac001".
		faces.performItemClick(null, 1, 1);
		add.findViewById(R.jour.time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 5 is June and the record is saved as "2015-06-01".
		date.updateDate(2015, 5, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		add.findViewById(R.jour.range).performClick();
		// chose3 saves the record with visible range -2.
		choose(R.id.chose3);
		add.findViewById(R.jour.tag).performClick();
		Intent toTags = shadowOf(add).getNextStartedActivity();
		assertEquals(TagListActivity.class.getName(), toTags.getComponent().getClassName());
		Tag tag = new Tag();
		tag.setId(21);
		tag.setfId(2);
		tag.setName("翻身");
		// The chosen tag comes back with request code 11, as the tag list returns it.
		shadowOf(add).receiveResult(toTags, 11, new Intent().putExtra("tag", tag));
		// The tag button shows the 第一次 prefix followed by the tag name.
		assertEquals("第一次翻身", ((Button) add.findViewById(R.jour.tag)).getText().toString());

		save(add);
		assertEquals(MainActivity.class.getName(), awaitStarted(add).getComponent().getClassName());
		assertEquals("发记录", toastAction());
		// The baby's only record, the one just saved.
		Jour saved = (Jour) UrlConnect.getJourList(baby.getId(), new Page()).getList().get(0);
		assertEquals(1, saved.getType());
		assertEquals("会翻身了[fac001", saved.getTextDesp());
		assertEquals("2015-06-01", saved.getJourWhen());
		assertEquals(-2, saved.getVisibleRange());
		assertEquals(21, saved.getTag().getId());
	}

	@Test
	public void photoAndVoiceAreUploadedShownAndPlayedOnTheTimeline() throws Exception {
		Baby baby = signInWithBaby("爸爸");
		JourAddActivity add = addWithPhoto();
		add.findViewById(R.jour.sound).performClick();
		// The first click starts recording and the second stops it, after which the play button
		// appears.
		add.findViewById(R.id.record_btn).performClick();
		add.findViewById(R.id.record_btn).performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.play_btn).getVisibility());

		save(add);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitStarted(add)).setup().get();
		Jour saved = (Jour) UrlConnect.getJourList(baby.getId(), new Page()).getList().get(0);
		// A record with both a photo and a voice clip is saved with type 5.
		assertEquals(5, saved.getType());
		assertEquals(1, saved.getPhoto().size());
		assertTrue(saved.getMediaUrl().endsWith(".amr"));

		ListView list = main.findViewById(R.id.main_list);
		await(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.jour.pic01).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.player).getVisibility());
		assertEquals("我", ((TextView) row.findViewById(R.jour.creator)).getText().toString());

		// The row plays the media base URL joined with the stored file name; addMediaInfo gives
		// that source a 3000 ms clip so it can start.
		String clip = "http://media.example:81/audios/" + saved.getMediaUrl();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// The listener keeps the shadow of whichever player the play click creates.
		ShadowMediaPlayer.setCreateListener((media, shadow) -> player[0] = shadow);
		Button play = row.findViewById(R.id.play_music);
		play.performClick();
		await(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource(clip), player[0].getDataSource());
		// While the clip plays, the button label changes to 暂停.
		assertEquals("暂停", play.getText().toString());
	}

	@Test
	public void emptyOrRefusedRecordIsNotSaved() throws Exception {
		signInWithBaby("妈妈");
		JourAddActivity add = Robolectric.buildActivity(JourAddActivity.class).setup().get();
		save(add);
		// Saving with nothing entered only shows a toast and opens nothing.
		assertEquals("请先添加内容，才能发表~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());

		// Moving the relation's baby id up by 1000 makes the save fail, so the screen shows the
		// failure toast and stays open.
		ParameterConfig.relation.getBaby().setId(ParameterConfig.relation.getBaby().getId() + 1000);
		((EditText) add.findViewById(R.jour.text)).setText("别人的宝贝");
		save(add);
		await(() -> "保存失败！T_T ".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void recordingIsStoppedOnSaveAndReleasedWhenTheScreenIsLeft() throws Exception {
		Baby baby = signInWithBaby("妈妈");
		JourAddActivity add = Robolectric.buildActivity(JourAddActivity.class).setup().get();
		add.findViewById(R.jour.sound).performClick();
		add.findViewById(R.id.record_btn).performClick();
		// The recorder is private, so it is read by field name to check its state.
		MediaRecorder recorder = ReflectionHelpers.getField(add, "mMediaRecorder");
		save(add);
		// Saving while still recording stops and releases the recorder, and the clip is still
		// saved as .amr.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		awaitStarted(add);
		assertTrue(((Jour) UrlConnect.getJourList(baby.getId(), new Page()).getList().get(0)).getMediaUrl().endsWith(".amr"));

		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((media, shadow) -> player[0] = shadow);
		ActivityController<JourAddActivity> left = Robolectric.buildActivity(JourAddActivity.class).setup();
		left.get().findViewById(R.jour.sound).performClick();
		left.get().findViewById(R.id.record_btn).performClick();
		recorder = ReflectionHelpers.getField(left.get(), "mMediaRecorder");
		// Leaving the screen mid-recording releases the recorder and ends the player it created.
		left.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
	}
}
