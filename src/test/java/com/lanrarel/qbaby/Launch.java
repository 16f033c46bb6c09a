/*
 * Walks the app from its launcher screen through every screen it hands over to, printing each
 * screen's visible text and saving a picture of it. start() builds each activity named by the
 * previous intent, then runs the main looper until that activity starts another or five seconds of
 * wall time pass. The loop stops at the first screen that starts nothing in that window, so the
 * last picture shows where the app stops. show() and print() only read the finished screen and
 * never change it.
 */
package com.lanrarel.qbaby;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrarel.qbaby.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/** The start: `mvn test -Dtest=Launch` launches the app on the stand-in server and shows where it waits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, IndexActivity.class);
		Activity screen = null;
		// n counts the screens from 1, so file names sort in launch order, e.g.
		// launch-1-IndexActivity.png, then launch-2-….
		for (int n = 1; intent != null; n++) {
			// The class is read from the intent's component, so only intents that name a class
			// explicitly can be followed; setup() runs the activity through create, start and
			// resume.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			// The deadline is wall-clock time, so each pass sleeps 50 ms of real time for
			// background work and also advances the looper 50 ms for posted delays.
			long quiet = System.currentTimeMillis() + 5000;
			while ((intent = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < quiet) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
			show(n, screen);
		}
	}

	private static void show(int n, Activity screen) throws Exception {
		View decor = screen.getWindow().getDecorView();
		String name = "target/launch-" + n + "-" + screen.getClass().getSimpleName() + ".png";
		// A screen that is not finishing stayed open, so it is marked as waiting for the user.
		System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? "" : " (waits for the user)") + " -> " + name);
		print(decor);
		// The bitmap takes the decor's laid-out size; a full-window decor at 360dp by 640dp on
		// xhdpi comes to 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view) {
		// Hidden or gone views are skipped together with all of their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			// Empty text falls back to the hint, so an empty input field still shows its prompt.
			CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
			if (text != null && text.length() > 0)
				System.out.println("  " + text);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
