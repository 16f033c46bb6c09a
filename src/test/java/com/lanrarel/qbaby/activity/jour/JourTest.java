/*
 * Shared helpers for the record-screen tests, built on ServerTest's server, db and await. addJour
 * posts a record for a baby as the stored user and returns its server id. addWithPhoto writes a
 * small JPEG into the app's files and opens the add screen with that path. save, awaitStarted and
 * settle drive the screens and wait for their asynchronous results.
 */
package com.lanrarel.qbaby.activity.jour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.ServerTest;
import com.lanrarel.qbaby.url.UrlConnect;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Adds records through UrlConnect and drives the record screens. */
public abstract class JourTest extends ServerTest {

	protected long addJour(Baby baby, int type, String text, String when) throws BaseException {
		Jour jour = new Jour();
		jour.setType(type);
		jour.setTextDesp(text);
		jour.setJourWhen(when);
		jour.setBaby(baby);
		jour.setUser(db.getUser());
		// The returned id is what tests later pass to UrlConnect.getJour.
		return UrlConnect.addJour(jour).getjId();
	}

	/** JourAddActivity as the camera path of MainActivity opens it, with a photo taken. */
	protected JourAddActivity addWithPhoto() throws IOException {
		File photo = new File(app.getFilesDir(), "IMG_1.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 40 by 30 JPEG at quality 90 is enough of a photo to upload.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Robolectric.buildActivity(JourAddActivity.class,
				new Intent(app, JourAddActivity.class).putExtra("photoPath", photo.getPath())).setup().get();
	}

	/**
	 * Every record screen keeps its save action as the first child of right_title.
	 */
	protected static void save(Activity screen) {
		((LinearLayout) screen.findViewById(R.base.right_title)).getChildAt(0).performClick();
	}

	protected static Intent awaitStarted(Activity screen) {
		Intent[] started = new Intent[1];
		// The intent is kept inside the condition, because getNextStartedActivity removes it from
		// the queue.
		await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return started[0];
	}

	protected static void settle() {
		long end = System.currentTimeMillis() + 500;
		// Runs await's loop for 500 ms so late replies can land before a test asserts that nothing
		// changed.
		await(() -> System.currentTimeMillis() > end);
	}
}
