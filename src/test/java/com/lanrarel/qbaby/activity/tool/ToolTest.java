/*
 * Drives the Tools screens against the server: the recommended news, the dated news list, wiki,
 * knowledge search, foods, songs and article pages. Screens are built with Robolectric, and follow
 * opens the next screen from the intent recorded on the application's shadow. Paged lists are
 * moved on by calling the list's own scroll listener: onScroll reports the last row as visible,
 * and an idle scroll state then asks for the next page. opensArticle checks that the web view
 * loaded PAGES plus the article url and that the server answers that url with status 200.
 */
package com.lanrarel.qbaby.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.IndexActivity;
import com.lanrarel.qbaby.entity.Article;
import com.lanrarel.qbaby.entity.BabyNews;
import com.lanrarel.qbaby.entity.BabySong;
import com.lanrarel.qbaby.entity.Food;
import com.lanrarel.qbaby.url.ServerTest;
import com.lanrarel.qbaby.url.UrlWriter;
import com.lanrarel.qbaby.util.DateUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAbsListView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;

public class ToolTest extends ServerTest {
	/**
	 * Base for article and song pages; tests append relative urls to it.
	 */
	private static final String PAGES = "http://www.babyapp.example:81/sys/";

	private <T extends Activity> T follow(Class<T> type) {
		// Consumes the application's next started intent and fails unless it targets type.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static int count(AdapterView<?> list) {
		// Returns 0 while no adapter is set, so waits can poll before the first load arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Scrolls a list to its end and lets it come to rest, then waits for the next page. */
	private static void nextPage(AbsListView list) throws InterruptedException {
		int n = count(list);
		AbsListView.OnScrollListener l = ((ShadowAbsListView) Shadow.extract(list)).getOnScrollListener();
		// Reports rows 0 to n-1 visible out of n, meaning the end has been reached. The idle state
		// then makes the listener request a page, and await returns once the list grows.
		l.onScroll(list, 0, n, n);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> count(list) > n);
	}

	private static void click(AdapterView<?> list, int position) {
		// Builds the row view at position and clicks it, passing position as the id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(View v) {
		// Reads the resource id that the image's drawable was made from, so it can be compared
		// with R.drawable values.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static void served(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Makes a real HTTP request and requires status 200.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	private static View titleButton(Activity a, int side) {
		// Title bars hold their button as the first child of left_title or right_title.
		return ((ViewGroup) a.findViewById(side)).getChildAt(0);
	}

	private void opensArticle(String url) throws Exception {
		WebPageActivity page = follow(WebPageActivity.class);
		assertEquals(PAGES + url, shadowOf((WebView) page.findViewById(R.id.myWebView1)).getLastLoadedUrl());
		served(PAGES + url);
	}

	@Test
	public void toolsTabShowsThreeRecommendedNewsAndOpensOne() throws Exception {
		ToolActivity tool = Robolectric.buildActivity(ToolActivity.class).setup().get();
		// The third recommendation shows only after loading, and the second divider shows with it.
		await(() -> tool.findViewById(R.id.re_rl3).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tool.findViewById(R.id.re_v2).getVisibility());
		assertNotEquals("", text(tool, R.id.news_title3));
		tool.findViewById(R.id.re_rl1).performClick();
		// peek leaves the intent in place, so opensArticle can still consume it.
		Intent intent = shadowOf(app).peekNextStartedActivity();
		assertEquals(text(tool, R.id.news_title1), intent.getStringExtra("titleRe"));
		opensArticle(intent.getStringExtra("pageUrl"));
	}

	@Test
	public void newsListShowsIssuesByDateAndOlderOnesOnScroll() throws Exception {
		ToolActivity tool = Robolectric.buildActivity(ToolActivity.class).setup().get();
		tool.findViewById(R.tool.news).performClick();
		BabyNewsListActivity news = follow(BabyNewsListActivity.class);
		AbsListView list = news.findViewById(R.id.list);
		// The first load holds one issue, today's.
		await(() -> count(list) == 1);
		nextPage(list);
		View issue = list.getAdapter().getView(1, null, list);
		assertEquals(((BabyNews) list.getAdapter().getItem(1)).getDateStr(), ((TextView) issue.findViewById(R.id.date)).getText().toString());
		// iv1 in an issue row opens that issue's first article.
		issue.findViewById(R.id.iv1).performClick();
		opensArticle(((BabyNews) list.getAdapter().getItem(1)).getList().get(0).getDetailUrl());
	}

	@Test
	public void newsWindowStepsBackADayAtATimeAndStopsAtTheFirstEmptyOne() throws Exception {
		BabyNewsListActivity news = Robolectric.buildActivity(BabyNewsListActivity.class).setup().get();
		AbsListView list = news.findViewById(R.id.list);
		await(() -> count(list) == 1);
		AbsListView.OnScrollListener l = ((ShadowAbsListView) Shadow.extract(list)).getOnScrollListener();
		String today = DateUtil.getCurDate();
		// Each pass checks that the last issue is dated n-1 days before today; with three issues,
		// item 2 must be two days back. The wait ends when the list grows or any toast appears,
		// and the loop stops at the end-of-list toast.
		while (!"已经是最后一篇".equals(ShadowToast.getTextOfLatestToast())) {
			int n = count(list);
			assertEquals(DateUtil.getBeforeDate(today, n - 1), ((BabyNews) list.getAdapter().getItem(n - 1)).getDateStr());
			l.onScroll(list, 0, n, n);
			l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			await(() -> count(list) > n || ShadowToast.shownToastCount() > 0);
		}
		int n = count(list);
		l.onScroll(list, 0, n, n);
		// Scrolls once more after the end.
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		// After 500 ms and a drained looper there is still only one toast and the list has not
		// grown, so no further day was requested.
		assertEquals(n, count(list));
	}

	@Test
	public void wikiByAgeBandAndCategoryWithHotWordsAndPagedArticles() throws Exception {
		WikiActivity wiki = Robolectric.buildActivity(WikiActivity.class).setup().get();
		await(() -> !text(wiki, R.id.word6).isEmpty());
		// wiki1 opens the article list titled "母乳喂养".
		wiki.findViewById(R.wiki.wiki1).performClick();
		WikiListActivity articles = follow(WikiListActivity.class);
		assertEquals("母乳喂养", text(articles, R.title_main.title));
		AbsListView list = articles.findViewById(R.wiki.list);
		await(() -> count(list) > 0);
		nextPage(list);
		click(list, 0);
		opensArticle(((Article) list.getAdapter().getItem(0)).getDetailUrl());

		// The right title button opens AgeActivity, which lists five age bands.
		titleButton(wiki, R.base.right_title).performClick();
		AdapterView<?> ages = follow(AgeActivity.class).findViewById(R.age.list);
		assertEquals(5, count(ages));
		click(ages, 2);
		WikiActivity band = follow(WikiActivity.class);
		// Row 2 reopens the wiki with "1-2岁" as its right title.
		assertEquals("1-2岁", ((TextView) titleButton(band, R.base.right_title)).getText().toString());
		band.findViewById(R.wiki.wiki8).performClick();
		Intent intent = shadowOf(app).peekNextStartedActivity();
		assertEquals(24, intent.getIntExtra("sortId", 0));
		// wiki8 in that band passes sortId 24 and ageId 3 to the list.
		assertEquals(3, intent.getIntExtra("ageId", 0));
		AbsListView older = follow(WikiListActivity.class).findViewById(R.wiki.list);
		// That category in that band has exactly two articles.
		await(() -> count(older) == 2);
	}

	@Test
	public void knowledgeSearchFromAHotWordOrATypedWordIsPaged() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Hot words appear once ll2 is made visible.
		await(() -> search.findViewById(R.id.ll2).getVisibility() == View.VISIBLE);
		String word = text(search, R.id.word1);
		search.findViewById(R.id.word1).performClick();
		SearchResultActivity result = follow(SearchResultActivity.class);
		// A hot word opens results titled "搜索：" followed by the word.
		assertEquals("搜索：" + word, text(result, R.title_main.title));
		AbsListView list = result.findViewById(R.wiki.list);
		await(() -> count(list) > 0);
		((EditText) search.findViewById(R.search.key_word)).setText("宝宝");
		// A typed word opens a second result screen, which is then paged and opened.
		search.findViewById(R.search.btn).performClick();
		AbsListView typed = follow(SearchResultActivity.class).findViewById(R.wiki.list);
		await(() -> count(typed) > 0);
		nextPage(typed);
		click(typed, 0);
		opensArticle(((Article) typed.getAdapter().getItem(0)).getDetailUrl());
	}

	@Test
	public void foodsByCategoryOrKeywordShowTheirEatMarks() throws Exception {
		FoodActivity food = Robolectric.buildActivity(FoodActivity.class).setup().get();
		food.findViewById(R.food.food3).performClick();
		FoodListActivity sort = follow(FoodListActivity.class);
		assertEquals("水果", text(sort, R.title_main.title));
		AbsListView list = sort.findViewById(R.food.list);
		await(() -> count(list) > 0);
		nextPage(list);
		Food first = (Food) list.getAdapter().getItem(0);
		View row = list.getAdapter().getView(0, null, list);
		// Each eat mark shows symbol_eat_1 when its flag is 1 and symbol_eat_2 otherwise.
		assertEquals(first.getBeneMother() == 1 ? R.drawable.symbol_eat_1 : R.drawable.symbol_eat_2, image(row.findViewById(R.item.bene_mother)));
		assertEquals(first.getBeneBaby() == 1 ? R.drawable.symbol_eat_1 : R.drawable.symbol_eat_2, image(row.findViewById(R.item.bene_baby)));
		((EditText) food.findViewById(R.search.key_word)).setText(first.getTitle());
		food.findViewById(R.search.btn).performClick();
		FoodListActivity found = follow(FoodListActivity.class);
		AbsListView hits = found.findViewById(R.food.list);
		await(() -> count(hits) > 0);
		// Searching by the first food's title returns that food first.
		assertEquals(first.getTitle(), ((Food) hits.getAdapter().getItem(0)).getTitle());
		click(hits, 0);
		// The article title passed on is "食物禁忌-" followed by the food's title.
		assertEquals("食物禁忌-" + first.getTitle(), shadowOf(app).peekNextStartedActivity().getStringExtra("titleRe"));
		opensArticle(first.getDetailUrl());
	}

	@Test
	public void foodPagesAreAskedForOnceAtATimeAndAFailedPageIsAskedForAgain() throws Exception {
		FoodListActivity sort = Robolectric.buildActivity(FoodListActivity.class,
				new Intent(app, FoodListActivity.class).putExtra("sortId", 3)).setup().get();
		AbsListView list = sort.findViewById(R.food.list);
		// The first page of category 3 holds 10 rows.
		await(() -> count(list) == 10);
		AbsListView.OnScrollListener l = ((ShadowAbsListView) Shadow.extract(list)).getOnScrollListener();
		// During this block the scroll for the second page ends in one toast.
		connections(UrlWriter.serverAddress, () -> {
			l.onScroll(list, 0, 10, 10);
			l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			await(() -> ShadowToast.shownToastCount() == 1);
		});
		l.onScroll(list, 0, 10, 10);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Reporting idle twice tests that a request already in flight is not repeated: the count
		// settles at 20, not 30.
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> count(list) == 20);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// The retry loaded 10 more rows and showed no toast, so the page that ended in a toast was
		// requested again.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(20, count(list));
		// Item 11 is the second row of the second page.
		assertEquals("草莓", ((Food) list.getAdapter().getItem(11)).getTitle());
	}

	@Test
	public void unknownKeywordGivesTheEmptyListMessage() throws Exception {
		Intent intent = new Intent(app, SearchResultActivity.class).putExtra("word", "zzqx");
		Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
		await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("没有记录~", ShadowToast.getTextOfLatestToast());
		intent = new Intent(app, FoodListActivity.class).putExtra("keyword", "zzqx");
		Robolectric.buildActivity(FoodListActivity.class, intent).setup();
		// Toasts are not reset between the two screens, so the second wait looks for more than one
		// toast.
		await(() -> ShadowToast.shownToastCount() > 1);
		assertEquals("没有记录~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void songAlbumsSongsAndThePlayer() throws Exception {
		BabySongsActivity songs = Robolectric.buildActivity(BabySongsActivity.class).setup().get();
		await(() -> songs.findViewById(R.id.re_ll1).getVisibility() == View.VISIBLE);
		songs.findViewById(R.id.re_ll1).performClick();
		assertEquals(text(songs, R.id.item_text1), text(follow(AlbumDetailActivity.class), R.id.ablum_title));
		songs.findViewById(R.album.s1).performClick();
		AlbumListActivity albums = follow(AlbumListActivity.class);
		AbsListView grid = albums.findViewById(R.id.gridview);
		await(() -> count(grid) > 0);
		nextPage(grid);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ItemImage).performClick();
		AlbumDetailActivity detail = follow(AlbumDetailActivity.class);
		AdapterView<?> list = detail.findViewById(R.id.album_list);
		await(() -> count(list) > 1);
		String[] titles = new String[2];
		for (int i = 0; i < 2; i++) {
			BabySong song = (BabySong) ((HashMap<?, ?>) list.getAdapter().getItem(i)).get("ItemSong");
			String url = PAGES + UrlWriter.encodePath(song.getSongUrl());
			served(url);
			// Registers each song url with a 10000 ms duration so the player can prepare it.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
			titles[i] = song.getTitle();
		}
		ShadowMediaPlayer[] media = new ShadowMediaPlayer[1];
		// Captures the shadow of the media player the screen creates.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> media[0] = shadow);
		detail.findViewById(R.id.btn_play).performClick();
		SongPlayerActivity player = follow(SongPlayerActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(media[0].isReallyPlaying());
		// On the first song, the previous button shows its disabled image; after moving next it
		// shows the enabled one.
		assertEquals(R.drawable.btn_play_last_no, image(player.findViewById(R.id.play_last)));
		player.findViewById(R.id.play_music).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, media[0].getState());
		player.findViewById(R.id.play_music).performClick();
		assertTrue(media[0].isReallyPlaying());
		player.findViewById(R.id.play_next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(titles[1], text(player, R.id.song_title));
		assertEquals(R.drawable.btn_play_last, image(player.findViewById(R.id.play_last)));
		player.findViewById(R.id.play_last).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(titles[0], text(player, R.id.song_title));
		SeekBar seek = player.findViewById(R.id.skbProgress);
		seek.setProgress(50);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		shadowOf(Looper.getMainLooper()).idle();
		// Progress 50 seeks to 5000 ms of the 10000 ms song, within 100 ms.
		assertEquals(5000, media[0].getCurrentPositionRaw(), 100);
		// Idling six seconds passes the remaining five, so the song ends and the player moves on
		// to the second song and keeps playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(titles[1], text(player, R.id.song_title));
		assertTrue(media[0].isReallyPlaying());
	}

	@Test
	public void playerOpenedWithoutASongClosesOnBackAndOnTheTitleArrow() {
		SongPlayerActivity player = Robolectric.buildActivity(SongPlayerActivity.class).setup().get();
		// With no song given, the player closes on Back and also on the left title arrow.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		player = Robolectric.buildActivity(SongPlayerActivity.class).setup().get();
		titleButton(player, R.base.left_title).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void sharingAnArticleSucceedsOnlyWhenAuthorised() {
		Intent intent = new Intent(app, WebPageActivity.class).putExtra("pageUrl", "a.html").putExtra("title", "萌滴小报");
		WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
		titleButton(page, R.base.right_title).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.chose1).performClick();
		// Without an account, chose1 fails with the unauthorised toast.
		assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());
		UMSocialService.setAccount(SHARE_MEDIA.WEIXIN_CIRCLE, "wx1", "小宝妈");
		try {
			titleButton(page, R.base.right_title).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.chose3).performClick();
			assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		} finally {
			// The account is static state, so it is cleared even if an assert fails, and later
			// tests see no account.
			UMSocialService.setAccount(SHARE_MEDIA.WEIXIN_CIRCLE, null, null);
		}
	}

	@Test
	public void articleFromAPushReturnsToTheStart() {
		Intent intent = new Intent(app, WebPageActivity.class).putExtra("pageUrl", "a.html").putExtra("isPush", "1");
		WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
		// When the page was opened from a push, the left title arrow starts IndexActivity and
		// closes the page.
		titleButton(page, R.base.left_title).performClick();
		assertEquals(IndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
