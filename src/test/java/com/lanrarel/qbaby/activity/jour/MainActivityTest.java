/*
 * Tests the timeline screen: the buttons shown to logged-out and babyless users, record rows and
 * paging, the empty timeline with weather, ads, invite and hint, the camera path surviving
 * recreation, and voice playback together with ad rotation. post() adds many records through
 * UrlConnect. scrollToEnd() calls main's scroll callbacks directly, as a list scrolled to its
 * bottom would. next() pops the next activity main started and returns its class name.
 */
package com.lanrarel.qbaby.activity.jour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.more.BabyAddActivity;
import com.lanrarel.qbaby.activity.more.InventActivity;
import com.lanrarel.qbaby.activity.more.InventCodeActivity;
import com.lanrarel.qbaby.activity.more.MoreTest;
import com.lanrarel.qbaby.activity.more.RegisterActivity;
import com.lanrarel.qbaby.entity.Area;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.util.DateUtil;
import com.lanrarel.qbaby.util.ParameterConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends JourTest {

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private String next(MainActivity main) {
		// Throws NullPointerException if main started nothing.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutAndBabylessUsersGetTheirScreens() throws BaseException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.register_btn).performClick();
		assertEquals(RegisterActivity.class.getName(), next(main));

		// After signUp the user has an account but no baby yet, so the add-baby and code buttons
		// show.
		signUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.add_baby_btn).performClick();
		assertEquals(BabyAddActivity.class.getName(), next(main));
		main.findViewById(R.id.code_btn).performClick();
		assertEquals(InventActivity.class.getName(), next(main));
	}

	private void post(Baby baby, int count) throws BaseException {
		for (int i = 0; i < count; i++) {
			Jour jour = new Jour();
			jour.setType(1);
			// Each text holds one face code; the date cycles through days 1 to 9, so i = 10 gives
			// "2015-03-02".
			jour.setTextDesp("第" + i + "条[fac002");
			jour.setJourWhen("2015-03-0" + (i % 9 + 1));
			jour.setBaby(baby);
			jour.setUser(db.getUser());
			Tag tag = new Tag();
			// Tag 23 shows in the row as "第一次叫妈妈".
			tag.setId(23);
			jour.setTag(tag);
			UrlConnect.addJour(jour);
		}
	}

	private static void scrollToEnd(MainActivity main, ListView list) {
		// First visible row 0, with the visible count equal to the total, so the last row is in
		// view.
		main.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		// Going idle at the end loads the next page.
		main.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void timelineShowsRecordsAndPagesToTheLast() throws BaseException {
		Baby baby = signInWithBaby("爸爸");
		post(baby, 11);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.main_list);
		// Row 0 plus the first ten records gives 11 rows; loading the eleventh record brings the
		// count to 12.
		await(() -> list.getAdapter().getCount() == 11);
		View row = list.getAdapter().getView(1, null, list);
		Spanned text = (Spanned) ((TextView) row.findViewById(R.item.text1)).getText();
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
		assertEquals("第一次叫妈妈", ((TextView) row.findViewById(R.jour.tag_name)).getText().toString());
		assertEquals("我", ((TextView) row.findViewById(R.jour.creator)).getText().toString());
		assertEquals("+0", ((TextView) row.findViewById(R.jour.cmt_num)).getText().toString());
		String when = ((Jour) list.getAdapter().getItem(1)).getJourWhen();
		// The age label is computed from 2014-12-01 and the record's date.
		assertEquals(DateUtil.abBirth2Str("2014-12-01", when), ((TextView) row.findViewById(R.jour.time3)).getText().toString());

		scrollToEnd(main, list);
		await(() -> list.getAdapter().getCount() == 12);
		// Once the last page has been reached, new records are not loaded by scrolling, so the
		// count stays at 12.
		post(baby, 10);
		scrollToEnd(main, list);
		settle();
		assertEquals(12, list.getAdapter().getCount());
		// The first-record hint stays hidden while the timeline has records.
		assertEquals(View.GONE, main.findViewById(R.id.first_note).getVisibility());
	}

	@Test
	public void emptyTimelineShowsWeatherAdsInviteAndHint() throws BaseException {
		signInWithBaby("妈妈");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View hint = main.findViewById(R.id.first_note);
		await(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals("小米", text(main, R.title_main.title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.invite_ll).getVisibility());
		assertEquals("邀请爸爸", text(main, R.id.invite_tv));
		main.findViewById(R.id.invite_ll).performClick();
		assertEquals(InventCodeActivity.class.getName(), next(main));
		Area area = ParameterConfig.area;
		assertEquals(area.getName(), text(main, R.id.main_site_name));
		// DateUtil.isDay chooses between the day and night weather.
		String weather = DateUtil.isDay() ? area.getdWeather() : area.getnWeather();
		assertTrue(text(main, R.id.main_we_name).startsWith(weather + "，"));
		// The flipper holds one fixed view plus one view per type-1 ad.
		assertEquals(1 + db.getAds(1).size(), ((ViewFlipper) main.findViewById(R.id.main_flipper)).getChildCount());
		assertEquals(db.getAds(2).get(0).getName(), text(main, R.id.main_hint));
	}

	@Test
	public void photoTakenWhileTheTimelineWasRecreatedOpensTheAddScreen() throws BaseException {
		signInWithBaby("妈妈");
		// Registers MoreTest.Media under the "media" authority for the camera path to use.
		Robolectric.setupContentProvider(MoreTest.Media.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.base.right_title).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.chose2).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main.get()).getNextStartedActivityForResult().intent.getAction());

		// Recreation replaces the activity instance, yet the new one must still find the photo
		// path when the result arrives.
		main.recreate();
		main.get().onActivityResult(1, Activity.RESULT_OK, null);
		Intent add = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(JourAddActivity.class.getName(), add.getComponent().getClassName());
		assertTrue(add.getStringExtra("photoPath").endsWith(".png"));
	}

	@Test
	public void adRotationEndsWithTheTimelineAndASecondVoicePausesTheFirst() throws BaseException {
		Baby baby = signInWithBaby("爸爸");
		// Type-3 records with no media URL make the row play ".../audios/null", which is why that
		// source is given a clip.
		addJour(baby, 3, "", "2015-03-01");
		addJour(baby, 3, "", "2015-03-02");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example:81/audios/null"),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((media, shadow) -> players.add(shadow));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = main.get().findViewById(R.id.main_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		for (int i = 1; i <= 2; i++) {
			// Playing the second row's clip pauses the first one's player.
			list.getAdapter().getView(i, null, list).findViewById(R.id.play_music).performClick();
			await(() -> players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
		}
		assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());

		ViewFlipper flipper = main.get().findViewById(R.id.main_flipper);
		assertTrue(flipper.getChildCount() > 1);
		// After the screen is destroyed, eight seconds of looper time leave the flipper on child
		// 0.
		main.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(0, flipper.getDisplayedChild());
	}
}
