/*
 * Drives the account calls of UrlConnect against the test server and checks their effect on the
 * state the app reads: the user row in DatabaseHelper, the session values JsonUtil returns, and
 * the static fields of ParameterConfig. Most tests start from signUp, which leaves a fresh user
 * signed in. They then log out, log in by name or by a third-party id, bind, unbind or edit the
 * profile, and read the result back, often after getUser refreshes the local row. Refusals are
 * checked with assertFails against the server's message code.
 */
package com.lanrarel.qbaby.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrarel.qbaby.entity.Area;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.entity.ThirdParty;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.util.ParameterConfig;

import org.junit.Test;

public class AccountTest extends ServerTest {

	/**
	 * Each call gets a distinct id from the nanoTime suffix, so ids bound by earlier calls or runs
	 * are not reused.
	 */
	private static ThirdParty third(String id) {
		ThirdParty third = new ThirdParty();
		third.setId(unique(id));
		third.setName("名字" + id);
		return third;
	}

	@Test
	public void startUpInfoGivesAreaWithWeatherAndAds() throws BaseException {
		// getInfo starts from the area id set here and fills in the area's name and weather from
		// the reply. It also stores the ads, one in slot 0 and three in slot 1.
		ParameterConfig.area = new Area();
		ParameterConfig.area.setId(101010100);
		UrlConnect.getInfo(app);
		assertEquals("北京", ParameterConfig.area.getName());
		assertEquals("晴", ParameterConfig.area.getdWeather());
		assertEquals(1, db.getAds(0).size());
		assertEquals(3, db.getAds(1).size());
	}

	@Test
	public void registerStoresUserAndStartsSession() throws BaseException {
		User user = signUp();
		assertTrue(db.isLogin());
		assertEquals(user.getId(), JsonUtil.getUserId());
		assertEquals(user.getName(), JsonUtil.getUserName());
		assertEquals("secret1", JsonUtil.getUserPsd());
	}

	@Test
	public void nameLoginRestoresUserWithDailyRewardOnce() throws BaseException {
		User user = signUp();
		UrlConnect.logout(app);
		User stored = new User();
		stored.setName(user.getName());
		stored.setPassword("secret1");
		// SR_LOG is cleared first so the checks see only what this login set. The first name login
		// gives 5 coins, which also show as the user's scores, and it fills the sub-tags of tag 2.
		ParameterConfig.SR_LOG = null;
		UrlConnect.loginWithInfo(app, stored);
		assertEquals(user.getId(), db.getUser().getId());
		assertEquals("secret1", db.getUser().getPassword());
		assertEquals(5, ParameterConfig.SR_LOG.getAddCoins());
		assertEquals(5, db.getUser().getScores());
		assertFalse(db.getSubTags(2).isEmpty());

		// A second login straight after leaves SR_LOG null, so the reward is given once.
		ParameterConfig.SR_LOG = null;
		UrlConnect.loginWithInfo(app, stored);
		assertNull(ParameterConfig.SR_LOG);
	}

	@Test
	public void thirdPartyLoginsFindTheBoundUser() throws BaseException {
		User user = signUp();
		// Three distinct ids are bound to the one signed-in user, so each login below must map its
		// id back to that user.
		ThirdParty qq = third("q"), weixin = third("w"), sina = third("s");
		UrlConnect.bindQq(app, qq);
		UrlConnect.bindWeixin(app, weixin);
		UrlConnect.bindSina(app, sina);

		UrlConnect.logout(app);
		// One User object is reused, and each login adds one more id to it, so the later logins
		// also carry the earlier ids.
		User sent = new User();
		sent.setQqId(qq.getId());
		UrlConnect.loginQqWithInfo(app, sent);
		assertEquals(user.getId(), db.getUser().getId());
		assertEquals("1", JsonUtil.getThirdOrigin());

		UrlConnect.logout(app);
		sent.setWeixinId(weixin.getId());
		UrlConnect.loginWeixinWithInfo(app, sent);
		assertEquals(weixin.getId(), JsonUtil.getThirdId());

		UrlConnect.logout(app);
		sent.setSinaId(sina.getId());
		UrlConnect.loginSinaWithInfo(app, sent);
		// The sina login alone is not enough for the nickname check; getUser refreshes the stored
		// row from the server first.
		UrlConnect.getUser(app);
		assertEquals(user.getNickname(), db.getUser().getNickname());
	}

	@Test
	public void eachPlatformBindsAndUnbinds() throws BaseException {
		signUp();
		ThirdParty qq = third("q");
		UrlConnect.bindQq(app, qq);
		UrlConnect.bindWeixin(app, third("w"));
		UrlConnect.bindSina(app, third("s"));
		UrlConnect.getUser(app);
		assertEquals(qq.getId(), db.getUser().getQqId());
		assertEquals(qq.getName(), db.getUser().getQqName());
		// Binding another qq id while one is already bound is refused with the given code.
		assertFails("E026", () -> UrlConnect.bindQq(app, third("q")));

		// After all three unbind calls, getUser is needed to pull the cleared ids into the local
		// row.
		UrlConnect.unbindQq(app);
		UrlConnect.unbindWeixin(app);
		UrlConnect.unbindSina(app);
		UrlConnect.getUser(app);
		User user = db.getUser();
		assertNull(user.getQqId());
		assertNull(user.getWeixinId());
		assertNull(user.getSinaId());
	}

	@Test
	public void logoutEndsSession() throws BaseException {
		signUp();
		UrlConnect.logout(app);
		assertNull(db.getUser());
		// Logout removes the stored user and sets the session user id to -1, so a call that needs
		// a session then fails.
		assertEquals(-1, JsonUtil.getUserId());
		assertFails("E010", () -> UrlConnect.getUser(app));
	}

	@Test
	public void nicknameSexAndCityChangesAreReadBack() throws BaseException {
		signUp();
		String nickname = unique("n");
		UrlConnect.ModifyUNickname(app, nickname);
		UrlConnect.ModifyUSex(app, 1);
		UrlConnect.ModifyUCity(app, 101280101);
		// ModifyUCity also replaces the area held in ParameterConfig with the one for the id just
		// sent.
		assertEquals("广州", ParameterConfig.area.getName());

		// The local nickname is overwritten first, so the nickname check can pass only if getUser
		// replaced it with the server's value.
		db.updateUserNickname("old");
		UrlConnect.getUser(app);
		User user = db.getUser();
		assertEquals(nickname, user.getNickname());
		assertEquals(1, user.getIsFemale());
		assertEquals(101280101, user.getArea().getId());
	}

	@Test
	public void wholeProfileIsSaved() throws BaseException {
		User user = signUp();
		user.setNickname(unique("m"));
		Area area = new Area();
		area.setId(101190101);
		user.setArea(area);
		UrlConnect.updateUInfo(app, user);
		assertEquals("南京", ParameterConfig.area.getName());
		assertEquals(user.getNickname(), db.getUser().getNickname());
	}

	@Test
	public void adsConfigsAndTagsAreRefreshed() throws BaseException {
		// getAds returns all six ads and stores them by slot, with two in slot 2.
		assertEquals(6, UrlConnect.getAds(app).size());
		assertEquals(2, db.getAds(2).size());
		assertFalse(UrlConnect.getConfig(app).isEmpty());
		UrlConnect.getTags(app);
		boolean firsts = false;
		// The self tags must include the tag with id 2 and the given name.
		for (Tag tag : db.getSelfTags())
			firsts |= tag.getId() == 2 && "第一次".equals(tag.getName());
		assertTrue(firsts);
		assertEquals(4, db.getSubTags(2).size());
	}

	@Test
	public void registerRefusesTakenNameOrNickname() throws BaseException {
		User user = signUp();
		User again = new User();
		again.setName(user.getName());
		again.setPassword("secret1");
		// A taken name and a taken nickname are refused with different codes. The second attempt
		// uses a fresh name, so only the nickname clashes.
		assertFails("E012", () -> UrlConnect.register(app, again));
		again.setName(unique("u"));
		again.setNickname(user.getNickname());
		assertFails("E019", () -> UrlConnect.register(app, again));
	}

	@Test
	public void loginRefusesWrongPasswordOrUnknownUser() throws BaseException {
		User sent = new User();
		sent.setName(signUp().getName());
		sent.setPassword("wrong1");
		// A wrong password and an unknown name give different codes. The name is replaced by a
		// fresh unique one for the second case.
		assertFails("E018", () -> UrlConnect.loginWithInfo(app, sent));
		sent.setName(unique("x"));
		assertFails("E014", () -> UrlConnect.loginWithInfo(app, sent));
	}

	@Test
	public void unknownThirdPartyIdGivesUnregisteredUser() throws BaseException {
		// A weixin id that no user has bound still yields a stored user. It has id 0, with the
		// sent id and nickname as its weixin fields, and because the id is 0, isLogin stays false.
		UrlConnect.logout(app);
		User sent = new User();
		sent.setWeixinId(unique("w"));
		sent.setNickname("微信宝妈");
		UrlConnect.loginWeixinWithInfo(app, sent);
		User user = db.getUser();
		assertEquals(0, user.getId());
		assertEquals(sent.getWeixinId(), user.getWeixinId());
		assertEquals("微信宝妈", user.getWeixinName());
		assertFalse(db.isLogin());
	}

	@Test
	public void onlyBindingCannotBeUnbound() throws BaseException {
		UrlConnect.logout(app);
		User sent = new User();
		sent.setSinaId(unique("s"));
		// The account is registered with only a sina id, so that binding is its sole way in and
		// unbinding it is refused.
		UrlConnect.register(app, sent);
		UrlConnect.loginSinaWithInfo(app, sent);
		assertFails("E028", () -> UrlConnect.unbindSina(app));
	}
}
