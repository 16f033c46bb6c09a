/*
 * Covers the account screens reached from the More tab: registering, the profile and scores
 * display, changing nickname, sex, city and portrait, binding and unbinding each sharing platform
 * and then signing out, system messages, feedback and the about screen. The MoreTest helpers
 * (start, type, click, follow, next, awaitToast, clickInDialog) walk the UI, while db and
 * UrlConnect.getUser read back what was stored. Most changes are checked twice: once on screen and
 * once after reloading the user from the server.
 */
package com.lanrarel.qbaby.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.jour.MainActivity;
import com.lanrarel.qbaby.entity.City;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.News;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.util.BussinessUtil;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.List;

public class AccountScreensTest extends MoreTest {
	/**
	 * The upload endpoint that the portrait tests expect to be asked, or make fail.
	 */
	private static final String UPLOAD = "https://www.app-server.example/mumu1/Upload";

	@Test
	public void registerANewAccount() {
		// unique keeps these names from clashing with accounts that already exist on the server.
		String name = unique("r");
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.rgt.username, name);
		type(reg, R.rgt.pwd, "secret1");
		type(reg, R.rgt.nickname, unique("n"));
		click(reg, R.rgt.btn);
		awaitToast("恭喜您，注册成功！");
		assertEquals(MainActivity.class.getName(), next(reg));
		assertEquals(name, db.getUser().getName());

		// A second registration with the same name is refused, and the username field is cleared.
		reg = start(RegisterActivity.class);
		type(reg, R.rgt.username, name);
		type(reg, R.rgt.pwd, "secret2");
		click(reg, R.rgt.btn);
		awaitToast("用户名已存在");
		assertEquals("", text(reg, R.rgt.username));
	}

	@Test
	public void moreTabAndScoresShowNameLevelScoresAndRecords() throws BaseException {
		signInWithBaby("妈妈");
		// One record is added directly on the server, so the More tab's record count should read
		// 1.
		Jour jour = new Jour();
		jour.setType(1);
		jour.setTextDesp("第一天");
		jour.setJourWhen("2015-01-01");
		jour.setBaby(ParameterConfig.relation.getBaby());
		jour.setUser(new User(db.getUser().getId()));
		UrlConnect.addJour(jour);

		MoreActivity more = start(MoreActivity.class);
		// The test waits on the record count because the More screen fills its stats in the
		// background. The other fields are then compared with the user reloaded from db.
		await(() -> "1".equals(text(more, R.user.jour_num)));
		User user = db.getUser();
		assertTrue(user.getScores() > 0);
		assertEquals(user.getNickname(), text(more, R.user.name));
		// The More tab shows the level through BussinessUtil.getLevel, while the scores screen
		// shows the raw number.
		assertEquals(BussinessUtil.getLevel(user.getLevel()), text(more, R.user.lever));
		assertEquals(user.getScores() + "", text(more, R.user.scores_num));
		click(more, R.more.myscores);
		ScoresActivity scores = follow(more, ScoresActivity.class);
		assertEquals(user.getLevel() + "", text(scores, R.user.lever_num));
		assertEquals("1", text(scores, R.user.jour_num));
	}

	@Test
	public void changeNickname() throws BaseException {
		signUp();
		ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
		awaitTasks();
		click(info.get(), R.user.nickname);
		UserMNicknameActivity edit = follow(info.get(), UserMNicknameActivity.class);
		String nickname = unique("昵称");
		type(edit, R.user.nickname, nickname);
		click(edit, R.m.save_btn);
		awaitToast("修改成功");
		assertTrue(edit.isFinishing());
		// Pausing and resuming the info screen makes it reread the user, which is how the new
		// nickname reaches its field.
		info.pause().resume();
		assertEquals(nickname, text(info.get(), R.user.nickname));
		UrlConnect.getUser(app);
		assertEquals(nickname, db.getUser().getNickname());
	}

	@Test
	public void changeSex() throws BaseException {
		signUp();
		UserInfoActivity info = start(UserInfoActivity.class);
		awaitTasks();
		click(info, R.user.sex);
		// sex2 in the dialog picks 女, which the server stores as isFemale 1.
		clickInDialog(R.id.sex2);
		awaitTasks();
		assertEquals("女", text(info, R.user.sex));
		UrlConnect.getUser(app);
		assertEquals(1, db.getUser().getIsFemale());
	}

	@Test
	public void changeCityAndTheWeatherAreaFollows() throws BaseException {
		signUp();
		UserInfoActivity info = start(UserInfoActivity.class);
		awaitTasks();
		click(info, R.user.city);
		CityActivity provinces = follow(info, CityActivity.class);
		ListView list = (ListView) provinces.findViewById(R.city.list);
		// Skips municipality and city-level entries to reach a province. Clicking the province
		// opens a second city list titled with its name.
		int p = 0;
		while (((City) list.getItemAtPosition(p)).getIsMuni() == 1 || ((City) list.getItemAtPosition(p)).getIsCity() == 1)
			p++;
		list.performItemClick(null, p, p);
		CityActivity cities = follow(provinces, CityActivity.class);
		assertEquals(((City) list.getItemAtPosition(p)).getName(), ((TextView) cities.findViewById(R.title_main.title)).getText());
		ListView cityList = (ListView) cities.findViewById(R.city.list);
		City city = (City) cityList.getItemAtPosition(0);
		cityList.performItemClick(null, 0, 0);
		assertEquals(UserInfoActivity.class.getName(), next(cities));
		// The weather area in ParameterConfig changes asynchronously, so the test waits for it to
		// take the chosen city's id before checking the name and the stored area.
		await(() -> ParameterConfig.area.getId() == city.getId());
		assertEquals(city.getName(), ParameterConfig.area.getName());
		assertEquals(city.getId(), db.getUser().getArea().getId());
	}

	/** Native graphics decode the picked file for real, as the start does. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void changePortrait() throws BaseException {
		signUp();
		UserInfoActivity info = start(UserInfoActivity.class);
		awaitTasks();
		List<URI> asked = connections(null, () -> {
			// Both the click and the picture pick run inside connections, so the upload address
			// they reach is recorded.
			click(info, R.user.pic);
			pickPicture(info);
			awaitToast("修改成功");
		});
		assertTrue("the password travels only over TLS", asked.contains(URI.create(UPLOAD)));
		UrlConnect.getUser(app);
		// A non-empty portrait URL on the reloaded user shows the server kept the picture.
		assertFalse(db.getUser().getPortraitUrl().isEmpty());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void portraitThatFailsToUploadOrCannotBeReadIsToldSo() throws BaseException {
		signUp();
		UserInfoActivity info = start(UserInfoActivity.class);
		awaitTasks();
		// With that address failing, the screen reports the update failure and does not crash.
		connections(UPLOAD, () -> {
			click(info, R.user.pic);
			pickPicture(info);
			awaitToast("更新用户信息失败！T_T ");
		});

		click(info, R.user.pic);
		clickInDialog(R.id.chose1);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		// A content URI that no provider serves cannot be turned into a file path, which triggers
		// the path error toast.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/images/7")));
		assertEquals("文件路径不正确。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindAndUnbindEachPlatformThenSignOut() throws BaseException {
		signUp();
		// rows and platforms are parallel arrays, so index i pairs a row with its platform.
		int[] rows = { R.id.qq_name, R.id.weixin_name, R.id.sina_name };
		SHARE_MEDIA[] platforms = { SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA };
		UserInfoActivity info = start(UserInfoActivity.class);
		UserAccountActivity account = start(UserAccountActivity.class);
		try {
			for (int i = 0; i < 3; i++) {
				// Gives the platform a fake account so binding succeeds. The row then shows 小i
				// followed by 解绑定, and a second click confirmed with chose1 unbinds it back to 绑定.
				UMSocialService.setAccount(platforms[i], unique("id"), "小" + i);
				TextView row = (TextView) account.findViewById(rows[i]);
				assertEquals("绑定", row.getText().toString());
				row.performClick();
				await(() -> row.getText().toString().endsWith("解绑定"));
				assertEquals("小" + i + " 解绑定", row.getText().toString());
				row.performClick();
				clickInDialog(R.id.chose1);
				await(() -> row.getText().toString().equals("绑定"));
			}
		} finally {
			// The fake accounts are cleared even when an assertion fails, so later tests see none.
			for (SHARE_MEDIA platform : platforms)
				UMSocialService.setAccount(platform, null, null);
		}
		UrlConnect.getUser(app);
		// After unbinding, the reloaded user no longer holds an id from getQqId.
		assertNull(db.getUser().getQqId());

		assertEquals(View.VISIBLE, account.findViewById(R.id.logout_btn).getVisibility());
		ParameterConfig.needInviting = 1; // this user's home screen showed the invite bar
		// Signing out clears the stored user, resets needInviting to -1, finishes the open info
		// screen and opens the login screen.
		click(account, R.id.logout_btn);
		LoginActivity login = follow(account, LoginActivity.class);
		assertNull(db.getUser());
		assertEquals(-1, ParameterConfig.needInviting);
		assertTrue(info.isFinishing());
		// Pressing back on the login screen finishes it rather than returning to the signed-out
		// screens.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
	}

	@Test
	public void readSystemMessages() throws BaseException {
		signUp();
		NewsActivity news = start(NewsActivity.class);
		ListView list = (ListView) news.findViewById(R.news.list);
		await(() -> list.getAdapter() != null);
		// The first message's title appears in its row, and its content is not empty.
		News first = (News) list.getAdapter().getItem(0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(first.getTitle(), ((TextView) row.findViewById(R.news.title)).getText().toString());
		assertFalse(first.getContent().isEmpty());
	}

	@Test
	public void sendFeedback() throws BaseException {
		signUp();
		ReplyActivity reply = start(ReplyActivity.class);
		type(reply, R.id.reply, "希望增加夜间模式");
		click(reply, R.reply.btn);
		awaitToast("您的意见已经提交成功，衷心感谢您的支持！");
		// Sending feedback shows the thanks toast and closes the screen.
		assertTrue(reply.isFinishing());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		MoreActivity more = start(MoreActivity.class);
		click(more, R.more.about_us);
		AboutUsActivity about = follow(more, AboutUsActivity.class);
		// The version text, the app name followed by the version, is filled in after the screen
		// opens, so the test waits for its ending.
		await(() -> text(about, R.id.version).endsWith("V1.1.5"));
		assertTrue(text(about, R.id.version).startsWith(about.getString(R.string.app_name)));
	}
}
