/*
 * Reads the app's content lists from the test server through UrlConnect: system news, foods, wiki
 * articles, hot words, song albums and dated baby news, plus feedback, which needs a signed-in
 * user. Search factors carry a sort, age, word or date range together with a Page. The sort and
 * age ids come from lists already stored through DatabaseHelper, and the assertions check page
 * sizes and the totals the server reports.
 */
package com.lanrarel.qbaby.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrarel.qbaby.entity.Article;
import com.lanrarel.qbaby.entity.BabyNewsArticel;
import com.lanrarel.qbaby.entity.DatedBabyNews;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.PagedArticle;
import com.lanrarel.qbaby.entity.PagedFood;
import com.lanrarel.qbaby.entity.SearchAlbumFactor;
import com.lanrarel.qbaby.entity.SearchArticleFactor;
import com.lanrarel.qbaby.entity.SearchFoodFactor;
import com.lanrarel.qbaby.entity.SearchKnowledgeFactor;
import com.lanrarel.qbaby.entity.SearchNewsFactor;
import com.lanrarel.qbaby.entity.SongAlbum;
import com.lanrarel.qbaby.util.DateUtil;

import org.junit.Test;

import java.util.List;

public class ContentTest extends ServerTest {

	@Test
	public void systemNewsAreListed() throws BaseException {
		assertTrue(UrlConnect.getNews().size() > 1);
	}

	@Test
	public void feedbackIsTakenFromASignedInUserOnly() throws BaseException {
		UrlConnect.logout(app);
		// After logout the suggestion is refused; after signUp the same text goes through.
		assertFails("E010", () -> UrlConnect.addSuggestion("希望增加身高曲线"));
		signUp();
		UrlConnect.addSuggestion("希望增加身高曲线");
	}

	@Test
	public void foodsArePagedBySortAndFoundByWord() throws BaseException {
		Page page = new Page();
		SearchFoodFactor factor = new SearchFoodFactor();
		// Takes the third food sort from the local list. Its items fill exactly three pages of
		// ten.
		factor.setSortId(String.valueOf(db.getFoodSorts().get(2).getId()));
		factor.setPage(page);
		PagedFood first = UrlConnect.getFoodList(factor);
		assertEquals(10, first.getList().size());
		assertEquals(3, first.getPage().getTotalPageCount());
		page.setPageNum(3);
		// The last page holds what two full pages leave. For 27 items it would hold 27 - 20 = 7.
		assertEquals(first.getPage().getTotalCount() - 20, UrlConnect.getFoodList(factor).getList().size());

		SearchFoodFactor byWord = new SearchFoodFactor();
		byWord.setWord("奇异果");
		byWord.setPage(new Page());
		// The test expects the first hit for the search word to have a different title from the
		// word itself.
		assertEquals("猕猴桃", UrlConnect.getFoodList(byWord).getList().get(0).getTitle());
	}

	@Test
	public void wikiArticlesArePagedByAgeAndSort() throws BaseException {
		int age = db.getWikiAges().get(0).getId();
		assertFalse(UrlConnect.getWikiHotwordList(age).isEmpty());
		SearchArticleFactor factor = new SearchArticleFactor();
		factor.setAgeId(age + "");
		factor.setPage(new Page());
		// Checks the first eight article sorts for the first wiki age. With ten per page, fewer
		// than ten articles means one page and otherwise two, so each sort is expected to hold at
		// most twenty.
		for (int i = 0; i < 8; i++) {
			factor.setSortId(db.getArticleSorts(age).get(i).getId() + "");
			PagedArticle articles = UrlConnect.getArticleList(factor);
			assertTrue(articles.getList().size() > 1);
			assertEquals(articles.getList().size() < 10 ? 1 : 2, articles.getPage().getTotalPageCount());
		}
	}

	@Test
	public void knowledgeIsSearchedByHotWord() throws BaseException {
		List<String> words = UrlConnect.getHotwordList();
		assertEquals(12, words.size());
		SearchKnowledgeFactor factor = new SearchKnowledgeFactor();
		factor.setWord(words.get(1));
		factor.setPage(new Page());
		PagedArticle found = UrlConnect.searchHotwordList(factor);
		assertTrue(found.getPage().getTotalCount() > 1);
		// Every hit must contain the hot word in its title or key word.
		for (Article article : found.getList())
			assertTrue((article.getTitle() + article.getKeyWord()).contains(words.get(1)));
	}

	@Test
	public void songAlbumsAndSongsAreListed() throws BaseException {
		assertEquals(6, UrlConnect.getRecommendAlbumList().size());
		SearchAlbumFactor factor = new SearchAlbumFactor();
		factor.setSortId(db.getSongSorts().get(0).getId() + "");
		factor.setAgeId("0");
		Page page = new Page();
		// The page size is raised to 20 before listing albums of the first song sort for age id 0.
		page.setPageSize(20);
		factor.setPage(page);
		List<SongAlbum> albums = UrlConnect.getAlbumList(factor).getList();
		assertTrue(albums.size() > 1);
		assertTrue(UrlConnect.getSongList(albums.get(0).getId()).get(0).getSongUrl().endsWith(".wav"));
	}

	@Test
	public void babyNewsStepBackDayByDay() throws BaseException {
		String today = DateUtil.getCurDate();
		SearchNewsFactor factor = new SearchNewsFactor();
		// A one-day window ending today gives exactly one dated group, and it is dated today.
		factor.setFromDate(DateUtil.getBeforeDate(today, 1));
		factor.setToDate(today);
		DatedBabyNews news = UrlConnect.getBabyNewsList(factor);
		assertEquals(1, news.getList().size());
		assertEquals(today, news.getList().get(0).getDateStr());

		// The window moves back one day: the old from date becomes the new to date, and the single
		// group is dated by that to date.
		factor.setToDate(factor.getFromDate());
		factor.setFromDate(DateUtil.getBeforeDate(factor.getToDate(), 1));
		assertEquals(factor.getToDate(), UrlConnect.getBabyNewsList(factor).getList().get(0).getDateStr());
		// A one-day window 30 days back returns no groups.
		factor.setToDate(DateUtil.getBeforeDate(today, 30));
		factor.setFromDate(DateUtil.getBeforeDate(today, 31));
		assertTrue(UrlConnect.getBabyNewsList(factor).getList().isEmpty());

		List<BabyNewsArticel> recommended = UrlConnect.getRecommendBabyNews();
		assertEquals(3, recommended.size());
		// Three news items are recommended, and the first has at least as many watches as the
		// second.
		assertTrue(recommended.get(0).getWatchNum() >= recommended.get(1).getWatchNum());
	}
}
