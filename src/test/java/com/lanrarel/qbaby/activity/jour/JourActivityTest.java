/*
 * Tests the single-record screen: commenting, praising only once, editing and deleting one's own
 * record, and the refusal when another user saves it. openFromTimeline() waits for main's list to
 * load the one record, taps it and builds the record screen from the intent main started. choose()
 * opens the save menu and clicks one item of the dialog. await, save and awaitStarted come from
 * JourTest.
 */
package com.lanrarel.qbaby.activity.jour;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class JourActivityTest extends JourTest {

	/** The record screen as a tap on the only timeline row opens it. */
	private JourActivity openFromTimeline() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.main_list);
		// The one record sits at position 1, so a count of 2 means it has loaded.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.getAdapter().getView(1, null, list).performClick();
		JourActivity screen = Robolectric.buildActivity(JourActivity.class, awaitStarted(main)).setup().get();
		// The record's text appears only after its details arrive.
		await(() -> text(screen, R.item.text1).length() > 0);
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void choose(JourActivity screen, int item) {
		save(screen);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void recordIsCommentedAndPraisedOnce() throws BaseException {
		addJour(signInWithBaby("妈妈"), 1, "会翻身了", "2015-03-01");
		JourActivity screen = openFromTimeline();
		((TextView) screen.findViewById(R.jour.text)).setText("真棒[fac001");
		screen.findViewById(R.id.send).performClick();
		LinearLayout comments = screen.findViewById(R.id.comments);
		await(() -> comments.getChildCount() == 1);
		assertEquals("真棒[fac001", ((TextView) comments.getChildAt(0).findViewById(R.item.text1)).getText().toString());
		// The comment count rises by one.
		assertEquals("+1", text(screen, R.jour.cmt_num));

		screen.findViewById(R.id.praise).performClick();
		// After a praise the praise line lists the current user as 我.
		await(() -> text(screen, R.id.praises).equals("赞：我"));
		assertEquals("+1", text(screen, R.jour.like_num));
		// A second praise is refused and the toast shows BaseException's message for E025.
		screen.findViewById(R.id.praise).performClick();
		await(() -> new BaseException("E025").getMessage().equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ownRecordIsEditedThenDeleted() throws BaseException {
		long id = addJour(signInWithBaby("爸爸"), 1, "会翻身了", "2015-03-01");
		JourActivity screen = openFromTimeline();
		// Item 0 of the menu edits the record; item 1 deletes it.
		choose(screen, 0);
		Intent edit = awaitStarted(screen);
		JourUpdateActivity update = Robolectric.buildActivity(JourUpdateActivity.class, edit).setup().get();
		((TextView) update.findViewById(R.jour.text)).setText("会坐了");
		update.findViewById(R.jour.tag).performClick();
		Intent tags = awaitStarted(update);
		// The first sub-tag under parent 2 in the local db.
		Tag tag = db.getSubTags(2).get(0);
		// The result comes back with request code 11, as the tag list would return it.
		shadowOf(update).receiveResult(tags, 11, new Intent().putExtra("tag", tag));
		save(update);
		await(update::isFinishing);
		// Returning RESULT_OK from the edit makes the record screen reload the record.
		shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
		await(() -> text(screen, R.item.text1).equals("会坐了"));
		// The tag name is shown with the 第一次 prefix.
		assertEquals("第一次" + tag.getName(), text(screen, R.jour.tag_name));

		choose(screen, 1);
		// Confirming the delete returns to main, and the server then refuses the id with E024.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
		assertFails("E024", () -> UrlConnect.getJour(id));
	}

	@Test
	public void anotherUsersRecordIsRefusedWithTheServersMessage() throws BaseException {
		long id = addJour(signInWithBaby("妈妈"), 1, "会翻身了", "2015-03-01");
		Jour jour = UrlConnect.getJour(id);
		// A second user signs in and then tries to save the first user's record.
		signInWithBaby("爸爸");
		JourUpdateActivity update = Robolectric.buildActivity(JourUpdateActivity.class,
				new Intent(app, JourUpdateActivity.class).putExtra("jour", jour)).setup().get();
		save(update);
		await(() -> new BaseException("E024").getMessage().equals(ShadowToast.getTextOfLatestToast()));
	}
}
