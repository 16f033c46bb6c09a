/*
 * Helpers for the More screen tests, built on ServerTest. start builds an activity with
 * Robolectric and sets it up; follow and next read the intent a screen started last; text, type,
 * click and clickInDialog act on views by id. Screens load data on background threads and post the
 * results to the main looper, so tests wait with await, awaitToast or awaitTasks before reading.
 * Media is the content provider that pickPicture registers, so any picture query returns the path
 * in PICTURE.
 */
package com.lanrarel.qbaby.activity.more;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.lanrarel.qbaby.url.ServerTest;
import com.lanrarel.qbaby.url.remote.RemoteExecution;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Drives the More screens against the stand-in server: opens started screens, waits for tasks, picks pictures. */
public abstract class MoreTest extends ServerTest {
	/**
	 * A relative path, resolved against the working directory when the class loads.
	 */
	static final String PICTURE = new File("src/main/res/drawable/border.png").getAbsolutePath();

	/** The media store's answer for a picked or taken picture: the file at PICTURE. */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its uri or projection, returns one row whose DATA column holds
			// PICTURE.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { PICTURE });
			return cursor;
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Stores nothing and returns the given uri with "1" appended.
			return Uri.withAppendedPath(uri, "1");
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Clears the toasts after a match, so a later awaitToast for the same text cannot match
		// this old toast.
		ShadowToast.reset();
	}

	/** Waits until no remote task's thread is alive any more, then lets their answers arrive. */
	static void awaitTasks() {
		String task = RemoteExecution.class.getName();
		// Polls until no thread has a class name starting with RemoteExecution's name, which also
		// covers its nested classes. Idling the main looper afterwards runs the answers those
		// threads posted.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(task)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup moves the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent());
	}

	/** Opens the screen that this one started last, with the intent it was given. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Reading the intent consumes it, so each started screen can be followed only once. The
		// call fails if nothing was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName().equals(type.getName()));
		return start(type, intent);
	}

	static String next(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void clickInDialog(int id) {
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(id).performClick();
	}

	/** Answers the picture picker that the screen opened with PICTURE. */
	static void pickPicture(Activity a) {
		// Registers Media under the authority "media", which the uri passed back below uses.
		Robolectric.setupContentProvider(Media.class, "media");
		// chose1 in the dialog opens the picture picker for a result.
		clickInDialog(com.lanrarel.qbaby.R.id.chose1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// Answers with RESULT_OK. Media ignores the uri, so the picture id in it makes no
		// difference.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}
}
