package com.lanrarel.qbaby.activity.jour;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.LinearLayout;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.ServerTest;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.util.ParameterConfig;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Signs in and adds a baby through UrlConnect as the app does, and waits for remote tasks. */
public abstract class JourTest extends ServerTest {

	protected Baby signInWithBaby(String role) throws BaseException {
		signUp();
		UrlConnect.loginWithInfo(app, db.getUser());
		Baby baby = new Baby();
		baby.setNickname("小米");
		baby.setBirthday("2014-12-01");
		Relationship relation = new Relationship();
		relation.setBaby(baby);
		relation.setRoleType(role);
		relation.setIsParent(1);
		UrlConnect.addBaby(app, relation);
		return ParameterConfig.relation.getBaby();
	}

	/** JourAddActivity as the camera path of MainActivity opens it, with a photo taken. */
	protected JourAddActivity addWithPhoto() throws IOException {
		File photo = new File(app.getFilesDir(), "IMG_1.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Robolectric.buildActivity(JourAddActivity.class,
				new Intent(app, JourAddActivity.class).putExtra("photoPath", photo.getPath())).setup().get();
	}

	protected static void save(Activity screen) {
		((LinearLayout) screen.findViewById(R.base.right_title)).getChildAt(0).performClick();
	}

	protected static Intent awaitStarted(Activity screen) {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return started[0];
	}

	protected static void settle() {
		long end = System.currentTimeMillis() + 500;
		await(() -> System.currentTimeMillis() > end);
	}

	protected static void await(BooleanSupplier done) {
		boolean met = false;
		for (int i = 0; i < 400 && !(met = done.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue(met);
	}
}
