/*
 * Tests records (Jour) for a baby: posting with a coin reward, the timeline and its paging,
 * editing and deleting, tags, search by tag, word and date, photo lists by month, day and date
 * range, comments and praises, and what a member who joined by code may see. mother signs up a
 * fresh user and adds a baby, keeping its id in babyId, which add, factor and upload all use.
 * Every test therefore calls mother first. Photos reach a record only through upload, which posts
 * a file with UploadUtil and blocks on a latch until the done callback runs.
 */
package com.lanrarel.qbaby.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.CommentPraise;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.JourComment;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.PagedObject;
import com.lanrarel.qbaby.entity.Photo;
import com.lanrarel.qbaby.entity.PhotoTime;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.ScoresResult;
import com.lanrarel.qbaby.entity.SearchFactor;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.util.ImageBean;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.lanrarel.qbaby.util.UploadUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JourTest extends ServerTest {

	/**
	 * Id of the baby that mother created; every record and search in this class refers to it.
	 */
	private int babyId;

	private User mother() throws BaseException {
		User user = signUp();
		Relationship relation = new Relationship();
		relation.setBaby(new Baby());
		relation.getBaby().setNickname("小米");
		relation.getBaby().setBirthday("2014-12-01");
		relation.setRoleType("妈妈");
		relation.setIsParent(1);
		UrlConnect.addBaby(app, relation);
		// Reads the new baby's id from ParameterConfig.relation, where UrlConnect.addBaby leaves
		// it.
		babyId = ParameterConfig.relation.getBaby().getId();
		return user;
	}

	/**
	 * Posts a type 2 record for babyId as the current session user. range is sent as the
	 * visibility: the tests use 0 for records a joined member can read and -1 for the one they
	 * cannot.
	 */
	private ScoresResult add(String text, String when, int range, Tag tag) throws BaseException {
		Jour jour = new Jour();
		jour.setType(2);
		jour.setTextDesp(text);
		jour.setJourWhen(when);
		jour.setVisibleRange(range);
		jour.setBaby(new Baby());
		jour.getBaby().setId(babyId);
		jour.setUser(new User(JsonUtil.getUserId()));
		jour.setTag(tag);
		return UrlConnect.addJour(jour);
	}

	/**
	 * A fresh factor for every search, so a tag, word or date set for one search does not carry
	 * into the next.
	 */
	private SearchFactor factor() {
		SearchFactor factor = new SearchFactor();
		factor.setBabyId(babyId);
		factor.setPage(new Page());
		return factor;
	}

	/**
	 * Writes 512 zero bytes to a picture file named after the record, then uploads it with the
	 * record id, date and session credentials. The test fails if the done callback has not run
	 * within 20 seconds.
	 */
	private void upload(long jourId, String when) throws Exception {
		File f = new File(app.getFilesDir(), "p" + jourId + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[512]);
		out.close();
		ImageBean bean = new ImageBean();
		bean.setPath(f.getPath());
		ArrayList<ImageBean> files = new ArrayList<ImageBean>();
		files.add(bean);
		Map<String, String> params = new HashMap<String, String>();
		params.put("jourId", jourId + "");
		params.put("when", when);
		params.put("UserId", JsonUtil.getUserId() + "");
		params.put("UserPsd", JsonUtil.getUserPsd());
		final CountDownLatch done = new CountDownLatch(1);
		// UploadUtil is one shared instance, so the listener is set right before each upload
		// starts.
		UploadUtil.getInstance().setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			public void onUploadDone(int responseCode, String message) {
				done.countDown();
			}

			public void onUploadProcess(int uploadSize) {
			}

			public void initUpload(int fileSize) {
			}
		});
		UploadUtil.getInstance().uploadFile(files, "pic", "https://www.app-server.example/mumu1/Upload", params);
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	@Test
	public void postedRecordIsRewardedAndOnTheTimeline() throws BaseException {
		mother();
		// A first record earns coins, and getjId holds the new record's id.
		ScoresResult sr = add("第一次笑", "2015-03-05", 0, null);
		assertTrue(sr.getAddCoins() > 0);

		// setDefaultBaby also returns the timeline, which must hold just this record, posted under
		// the user's nickname.
		PagedObject timeline = UrlConnect.setDefaultBaby(app, babyId, new Page());
		assertEquals(1, timeline.getPage().getTotalCount());
		Jour jour = timeline.getList().get(0);
		assertEquals(sr.getjId(), jour.getId());
		assertEquals("第一次笑", jour.getTextDesp());
		assertEquals(db.getUser().getNickname(), jour.getUser().getNickname());
		// The baby's record count becomes 1, and after getUser refreshes the local row, so does
		// the user's record count.
		assertEquals(1, UrlConnect.getBaby(babyId).getBaby().getRecordNum());
		UrlConnect.getUser(app);
		assertEquals(1, db.getUser().getJourNum());
	}

	@Test
	public void timelineHasASecondPage() throws BaseException {
		mother();
		// Twelve records on consecutive days. Page one holds ten, starting with number 12, and
		// page two holds the last two, ending with number 1, so the list runs newest first.
		for (int i = 1; i <= 12; i++)
			add("记录" + i, String.format("2015-03-%02d", i), 0, null);
		Page page = new Page();
		PagedObject first = UrlConnect.getJourList(babyId, page);
		assertEquals(10, first.getList().size());
		assertEquals("记录12", first.getList().get(0).getTextDesp());
		assertEquals(2, first.getPage().getTotalPageCount());

		page.setPageNum(2);
		PagedObject second = UrlConnect.getJourList(babyId, page);
		assertEquals(2, second.getList().size());
		assertEquals("记录1", second.getList().get(1).getTextDesp());
	}

	@Test
	public void recordIsEditedAndDeleted() throws BaseException {
		mother();
		long id = add("散步", "2015-03-05", 0, null).getjId();
		Jour jour = UrlConnect.getJour(id);
		jour.setTextDesp("去公园散步");
		jour.setJourWhen("2015-03-06");
		UrlConnect.updateJour(jour);
		assertEquals("去公园散步", UrlConnect.getJour(id).getTextDesp());
		assertEquals("2015-03-06", UrlConnect.getJour(id).getJourWhen());

		// After deletion, reading the id is refused and the timeline total is 0.
		UrlConnect.delJour(id);
		assertFails("E024", () -> UrlConnect.getJour(id));
		assertEquals(0, UrlConnect.getJourList(babyId, new Page()).getPage().getTotalCount());
	}

	@Test
	public void customTagIsAddedAndPutOnARecord() throws BaseException {
		mother();
		Tag tag = new Tag();
		tag.setName("游泳");
		// addTag returns the new tag's id, and getTags pulls it into the locally stored self tags.
		int id = UrlConnect.addTag(app, tag);
		UrlConnect.getTags(app);
		assertTrue(db.getSelfTags().stream().anyMatch(t -> t.getId() == id && t.getName().equals("游泳")));

		add("第一次下水", "2015-03-05", 0, tag);
		assertEquals(id, UrlConnect.getJourList(babyId, new Page()).getList().get(0).getTag().getId());
		// Adding the same tag again returns the same id.
		assertEquals(id, UrlConnect.addTag(app, tag));
	}

	@Test
	public void recordsAreSearchedByTagWordAndDate() throws BaseException {
		mother();
		Tag walk = new Tag();
		// A tag given only by id 22. Only the first record carries it.
		walk.setId(22);
		add("会走了", "2015-03-05", 0, walk);
		add("吃苹果", "2015-04-01", 0, null);

		// Only one tag is in use on the baby's records, and the search words include the poster's
		// nickname.
		List<Tag> tags = UrlConnect.getJourTags(factor()).getTags();
		assertEquals(1, tags.size());
		assertTrue(UrlConnect.getJourSearchFactors(factor()).getWords().contains(db.getUser().getNickname()));

		SearchFactor byTag = factor();
		byTag.setTagId(tags.get(0).getId());
		assertEquals("会走了", UrlConnect.getJourList(byTag).getList().get(0).getTextDesp());
		SearchFactor byWord = factor();
		byWord.setWord("苹果");
		assertEquals(1, UrlConnect.getJourList(byWord).getPage().getTotalCount());
		SearchFactor byDate = factor();
		byDate.setFromDateStr("2015-03-01");
		byDate.setToDateStr("2015-03-31");
		assertEquals("会走了", UrlConnect.getJourList(byDate).getList().get(0).getTextDesp());
	}

	@Test
	public void photosAreListedByMonthDayAndRange() throws Exception {
		mother();
		// Three records with one photo each: two in one month and one in the next.
		upload(add("三月", "2015-03-05", 0, null).getjId(), "2015-03-05");
		upload(add("三月底", "2015-03-28", 0, null).getjId(), "2015-03-28");
		upload(add("四月", "2015-04-02", 0, null).getjId(), "2015-04-02");

		// Months come newest first: the later month is at index 0 with month number 4, and the
		// earlier month at index 1 holds two photos.
		List<PhotoTime> months = UrlConnect.getPhotoMonths(factor());
		assertEquals(2, months.size());
		assertEquals(4, months.get(0).getMonth());
		SearchFactor march = factor();
		march.setTime(months.get(1));
		assertEquals(2, UrlConnect.getPhotoList(march).size());

		// Days within a month also come newest first: day 28, then day 5.
		List<PhotoTime> days = UrlConnect.getPhotoDays(march);
		assertEquals(28, days.get(0).getDay());
		assertEquals(5, days.get(1).getDay());
		SearchFactor day = factor();
		day.setTime(days.get(1));
		assertEquals("2015-03-05", UrlConnect.getPhotoList(day).get(0).getPhotoWhen());

		SearchFactor range = factor();
		// Only a from date is set, and the two photos on or after it come back newest first.
		range.setFromDateStr("2015-03-20");
		List<Photo> photos = UrlConnect.getPhotoList(range);
		assertEquals(2, photos.size());
		assertEquals("2015-04-02", photos.get(0).getPhotoWhen());
	}

	@Test
	public void commentsAndPraisesAreCountedAndListed() throws BaseException {
		mother();
		long id = add("会坐了", "2015-03-05", 0, null).getjId();
		JourComment comment = new JourComment();
		comment.setjId(id);
		// The comment text, including its bracket part, must be stored and read back unchanged.
		comment.setContent("真棒[fac001");
		assertTrue(UrlConnect.addJComment(comment).getAddCoins() > 0);
		assertTrue(UrlConnect.addJPraise(id).getAddCoins() > 0);

		CommentPraise cp = UrlConnect.getCommentPraises(id);
		assertEquals("真棒[fac001", cp.getComments().get(0).getContent());
		// The praise list holds users, and its first entry is the current user.
		assertEquals(db.getUser().getId(), cp.getPraises().get(0).getId());
		Jour jour = UrlConnect.getJour(id);
		assertEquals(1, jour.getCommentNum());
		assertEquals(1, jour.getPraiseNum());
	}

	@Test
	public void secondPraiseIsRefused() throws BaseException {
		mother();
		long id = add("会爬了", "2015-03-05", 0, null).getjId();
		UrlConnect.addJPraise(id);
		assertFails("E025", () -> UrlConnect.addJPraise(id));
	}

	@Test
	public void recordOfSomeoneElseIsRefused() throws BaseException {
		mother();
		long shared = add("全家可见", "2015-03-05", 0, null).getjId();
		// A second record with range -1.
		long own = add("仅自己", "2015-03-06", -1, null).getjId();
		// The code is taken while the mother is still the current user.
		String code = UrlConnect.getInventCode();

		User friend = signUp();
		// Before joining, the new user cannot read even the shared record.
		assertFails("E024", () -> UrlConnect.getJour(shared));
		Relationship relation = new Relationship();
		relation.setBaby(UrlConnect.sendInventCode(app, code));
		relation.setUser(new User(friend.getId()));
		relation.setRoleType("其他");
		UrlConnect.setRelationship(app, relation);

		// After joining, the member's timeline counts one of the two records. The member can read
		// the shared record but not the -1 one, and cannot update or delete the shared one.
		assertEquals(1, UrlConnect.getJourList(babyId, new Page()).getPage().getTotalCount());
		assertFails("E024", () -> UrlConnect.getJour(own));
		Jour jour = UrlConnect.getJour(shared);
		assertFails("E024", () -> UrlConnect.updateJour(jour));
		assertFails("E024", () -> UrlConnect.delJour(shared));
	}
}
