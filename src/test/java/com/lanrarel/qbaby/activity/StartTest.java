/*
 * Tests start-up and sign-in: launcher to splash to guide to login or main, QQ sign-in, the launch
 * ad, leaving the splash early, switching tabs offline, and refused logins. The helpers read the
 * shadow application's queue of started activities. next() pops one intent, awaitStart() polls for
 * one for up to 20 seconds while running the main looper, and awaitToast() waits the same way for
 * a toast. Under Robolectric a started activity is only recorded, so each test builds the next
 * screen itself from the intent it popped. ServerTest supplies app, db and signUp.
 */
package com.lanrarel.qbaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.jour.MainActivity;
import com.lanrarel.qbaby.activity.more.LoginActivity;
import com.lanrarel.qbaby.activity.more.MoreActivity;
import com.lanrarel.qbaby.activity.tool.ToolActivity;
import com.lanrarel.qbaby.entity.Ad;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.ServerTest;
import com.lanrarel.qbaby.url.UrlConnect;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

public class StartTest extends ServerTest {

	@After
	public void noAccount() {
		// Clears the QQ account after each test so the next test starts without one;
		// qqSignInReachesTheAppOrIsCancelled also calls this first.
		UMSocialService.setAccount(SHARE_MEDIA.QQ, null, null);
	}

	private Intent next() {
		// Each call removes the intent it returns, so a started screen can be taken and checked
		// only once.
		return shadowOf(app).getNextStartedActivity();
	}

	private static void idle() throws InterruptedException {
		// The real sleep gives work off the main looper time to finish; idle() then runs whatever
		// it posted back.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent awaitStart() throws InterruptedException {
		Intent intent = next();
		// Polls about every 20 ms; if nothing has started after 20 seconds the null fails
		// assertNotNull.
		for (long end = System.currentTimeMillis() + 20000; intent == null && System.currentTimeMillis() < end; intent = next())
			idle();
		assertNotNull(intent);
		return intent;
	}

	private static String awaitToast() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; ShadowToast.getTextOfLatestToast() == null
				&& System.currentTimeMillis() < end;)
			idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** Launches the app as the launcher does and returns what the splash hands over to. */
	private Intent start() throws InterruptedException {
		// Same intent a home-screen tap sends: MAIN action with the LAUNCHER category.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, IndexActivity.class);
		Robolectric.buildActivity(IndexActivity.class, launcher).setup();
		Intent guide = awaitStart();
		assertOpens(GuideActivity.class, guide);
		Robolectric.buildActivity(GuideActivity.class, guide).setup();
		// Three seconds of looper time let the guide's timed hand-over run without waiting that
		// long in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return awaitStart();
	}

	private LoginActivity signIn(Intent intent, String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.rgt.username)).setText(name);
		((EditText) login.findViewById(R.rgt.pwd)).setText(password);
		// The click only starts the sign-in; callers wait for the outcome with awaitStart or
		// awaitToast.
		login.findViewById(R.rgt.btn).performClick();
		return login;
	}

	@Test
	public void firstStartEndsAtLoginWhereARegisteredUserSignsIn() throws Exception {
		User user = signUp();
		// Logging out clears the stored login but keeps the account, so start() must end at the
		// login screen.
		UrlConnect.logout(app);
		Intent intent = start();
		assertOpens(LoginActivity.class, intent);
		LoginActivity login = signIn(intent, user.getName(), "secret1");
		assertOpens(MainActivity.class, awaitStart());
		// The login screen finishes itself once it hands over to main.
		assertTrue(login.isFinishing());
		// The signed-in account is now the user stored locally.
		assertEquals(user.getId(), db.getUser().getId());
	}

	@Test
	public void nextStartWithTheStoredLoginGoesToMain() throws Exception {
		// With signUp's login still stored, the splash goes straight to main.
		signUp();
		assertOpens(MainActivity.class, start());
	}

	@Test
	public void qqSignInReachesTheAppOrIsCancelled() throws Exception {
		// With no account the QQ click only shows the cancel toast and opens nothing.
		noAccount();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.qq_name).performClick();
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		// Once an account is set, the same click signs in, opens main and stores the nickname on
		// the local user.
		UMSocialService.setAccount(SHARE_MEDIA.QQ, unique("qq"), "小宝妈");
		login.findViewById(R.id.qq_name).performClick();
		assertOpens(MainActivity.class, awaitStart());
		assertEquals("小宝妈", db.getUser().getQqName());
	}

	@Test
	public void launchAdTapOpensItsPage() throws Exception {
		Ad ad = new Ad();
		ad.setName("欢迎使用");
		ad.setPicUrl("ad_splash.png");
		ad.setUrl("http://www.babyapp.example:81/sys/ad_1.html");
		// The stored ad list is what the guide screen shows in its ad view.
		db.updateAds(Collections.singletonList(ad));
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.ad).performClick();
		Intent page = next();
		assertOpens(WebPageActivity.class, page);
		assertEquals(ad.getUrl(), page.getStringExtra("pageUrl"));
		// After the ad opens its page, the guide's timed hand-over must not also start a screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(next());
	}

	@Test
	public void splashLeftWithBackOpensNothingAndLeftForAWhileWaitsForTheReturn() {
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
		guide.get().onBackPressed();
		// Back and then destroy drop the pending hand-over, so nothing opens even after three
		// seconds.
		guide.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(next());

		// Stopped without back, nothing opens while stopped; once the screen is resumed the wait
		// runs again and login opens.
		guide = Robolectric.buildActivity(GuideActivity.class).setup().pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(next());
		guide.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertOpens(LoginActivity.class, next());
	}

	@Test
	public void tabsSwitchOfflineScreenShowsAndExitQuits() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.base.menu2).performClick();
		Intent tool = next();
		assertOpens(ToolActivity.class, tool);
		// The intent carries exactly FLAG_ACTIVITY_NEW_TASK and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, tool.getFlags());

		// With no active network, the first tab opens the offline screen and the current screen
		// finishes.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		more.findViewById(R.base.menu1).performClick();
		assertTrue(more.isFinishing());
		Activity noNet = Robolectric.buildActivity(NoNetActivity.class, next()).setup().get();
		// On the offline screen the first tab shows the marked icon.
		assertEquals(R.drawable.btn_mark_on,
				shadowOf(((ImageView) noNet.findViewById(R.base.menu1)).getDrawable()).getCreatedFromResId());
		// Back brings up the exit dialog, and its out button finishes the screen.
		noNet.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.out_btn).performClick();
		assertTrue(noNet.isFinishing());
	}

	@Test
	public void failedStartUpLoginOpensTheLoginScreen() throws Exception {
		User user = signUp();
		// Storing a wrong password locally makes the start-up login fail, so the hand-over lands
		// on the login screen.
		user.setPassword("wrong12");
		db.insertUser(user);
		assertOpens(LoginActivity.class, start());
	}

	@Test
	public void serverErrorOnSignInKeepsTheLoginScreenWithItsMessage() throws Exception {
		User user = signUp();
		UrlConnect.logout(app);
		LoginActivity login = signIn(new Intent(), user.getName(), "wrong12");
		// A refused password only shows the server's message; no screen opens and login stays
		// open.
		assertEquals("用户名或密码不正确", awaitToast());
		assertNull(next());
		assertFalse(login.isFinishing());
	}
}
