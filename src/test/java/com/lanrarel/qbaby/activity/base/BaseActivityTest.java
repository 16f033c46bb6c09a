/*
 * Tests BaseActivity through Screen, a bare subclass that keeps a copy of each message's data
 * before handing it to the base handlers. A remote task's result must reach handleMessage on
 * success, or handleMessageOfFailure with the error text, which is also toasted. The daily-login
 * scores toast and the turning of typed face codes into image spans are checked as well. await()
 * runs the main looper until a list of records is non-empty or 20 seconds pass, and fails if it is
 * still empty.
 */
package com.lanrarel.qbaby.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.jour.MainActivity;
import com.lanrarel.qbaby.entity.ScoresResult;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.ServerTest;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.url.remote.GetUInfoRemoteTask;
import com.lanrarel.qbaby.util.FaceTool;
import com.lanrarel.qbaby.util.ParameterConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class BaseActivityTest extends ServerTest {

	public static class Screen extends BaseActivity {
		final List<Bundle> done = new ArrayList<Bundle>();
		final List<Bundle> failed = new ArrayList<Bundle>();

		@Override
		public void handleMessage(Message msg) {
			// The data is copied before super runs, so the record does not depend on the Message
			// after the call returns.
			done.add(new Bundle(msg.getData()));
			super.handleMessage(msg);
		}

		@Override
		public void handleMessageOfFailure(Message msg) {
			failed.add(new Bundle(msg.getData()));
			super.handleMessageOfFailure(msg);
		}
	}

	private Screen screen;

	@Before
	public void open() {
		screen = Robolectric.buildActivity(Screen.class).setup().get();
	}

	private static void await(List<Bundle> messages) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (messages.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(messages.isEmpty());
	}

	private static String text(View toast, int id) {
		return ((TextView) toast.findViewById(id)).getText().toString();
	}

	@Test
	public void remoteTaskReachesHandleMessageOrFailureWithTheErrorText() throws Exception {
		signUp();
		screen.executeTask(new GetUInfoRemoteTask(screen));
		await(screen.done);
		// A successful task's data carries status "success".
		assertEquals("success", screen.done.get(0).getString("status"));

		// Once logged out, the same task fails.
		UrlConnect.logout(app);
		screen.executeTask(new GetUInfoRemoteTask(screen));
		await(screen.failed);
		// The expected text is built from BaseException for the same code, so the test follows its
		// wording rather than repeating it.
		String error = new BaseException("E010").getMessage();
		assertEquals(error, screen.failed.get(0).getString("eInfo"));
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		// The failure must not also reach handleMessage; only the earlier success is recorded
		// there.
		assertEquals(1, screen.done.size());
	}

	@Test
	public void scoresToastShowsCoinsAndLevelScoresOfTheDailyLogin() throws Exception {
		User user = signUp();
		UrlConnect.logout(app);
		User stored = new User();
		stored.setName(user.getName());
		stored.setPassword("secret1");
		// This login leaves its earned scores in ParameterConfig.SR_LOG, which main's toast then
		// shows.
		UrlConnect.loginWithInfo(app, stored);
		ScoresResult earned = ParameterConfig.SR_LOG;
		assertTrue(earned.getAddCoins() > 0 && earned.getAddLevelScores() > 0);

		Robolectric.buildActivity(MainActivity.class).setup();
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("每天登录", text(toast, R.id.action));
		// Each count is shown with a leading plus sign, e.g. 5 coins as "+5".
		assertEquals("+" + earned.getAddCoins(), text(toast, R.id.addcoins));
		assertEquals("+" + earned.getAddLevelScores(), text(toast, R.id.addscores));
	}

	@Test
	public void typedFaceCodeShowsAsItsPicture() {
		// The code is the Name of the fourth face in the map, as it would be typed into text.
		String code = (String) FaceTool.getFaceMap().get(3).get("Name");
		TextView tv = new TextView(screen);
		screen.faceParser("今天笑了" + code + "!", tv);
		Spanned text = (Spanned) tv.getText();
		assertEquals("今天笑了" + code + "!", text.toString());
		ImageSpan[] faces = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, faces.length);
		// The span covers exactly the code: the four characters before it put the start at 4 and
		// the end at 4 plus the code length, while the text itself stays unchanged.
		assertEquals(4, text.getSpanStart(faces[0]));
		assertEquals(4 + code.length(), text.getSpanEnd(faces[0]));
	}
}
