/*
 * Checks the baby calls of UrlConnect: adding a baby under a role, reading it back and saving
 * edits, listing babies and switching the default, and joining a second user to a baby's family by
 * invitation code. A user who did not create or join a baby is refused access to it. Each signUp
 * makes a new user current, which is how the tests switch between family members.
 */
package com.lanrarel.qbaby.url;

import static org.junit.Assert.assertEquals;

import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.util.ParameterConfig;

import org.junit.Test;

public class BabyTest extends ServerTest {

	/**
	 * Builds a family, parent relation with the given role name for the baby.
	 */
	private static Relationship relation(Baby baby, String role) {
		Relationship relation = new Relationship();
		relation.setBaby(baby);
		relation.setRoleType(role);
		relation.setIsFamily(1);
		relation.setIsParent(1);
		return relation;
	}

	private Relationship addBaby(String nickname, String role) throws BaseException {
		Baby baby = new Baby();
		baby.setNickname(nickname);
		baby.setBirthday("2014-12-01");
		baby.setIsFemale(1);
		UrlConnect.addBaby(app, relation(baby, role));
		// UrlConnect.addBaby leaves the created relation, with the server-assigned baby id, in
		// ParameterConfig.relation, where this helper reads it back.
		return ParameterConfig.relation;
	}

	@Test
	public void addedBabyIsReadBackAndSavedWhole() throws BaseException {
		signUp();
		int id = addBaby("小米", "妈妈").getBaby().getId();
		// After the first baby, needInviting is 2, and the new baby becomes the user's default.
		assertEquals(2, ParameterConfig.needInviting);
		assertEquals(id, db.getUser().getDefaultBabyId());

		Relationship read = UrlConnect.getBaby(id);
		assertEquals("小米", read.getBaby().getNickname());
		assertEquals("2014-12-01", read.getBaby().getBirthday());
		assertEquals("妈妈", read.getRoleType());
		// The user who added the baby reads back with isCreater 1.
		assertEquals(1, read.getIsCreater());

		read.getBaby().setNickname("米粒");
		read.getBaby().setBirthday("2014-11-30");
		UrlConnect.updateBaby(read.getBaby());
		assertEquals("米粒", UrlConnect.getBaby(id).getBaby().getNickname());
		assertEquals("2014-11-30", UrlConnect.getBaby(id).getBaby().getBirthday());
	}

	@Test
	public void babiesAreListedAndTheDefaultSwitches() throws BaseException {
		signUp();
		int first = addBaby("大宝", "爸爸").getBaby().getId();
		addBaby("二宝", "爸爸");
		assertEquals(2, UrlConnect.getBabyList().size());

		// setDefaultBaby returns the timeline of the baby it switches to, which is empty here. It
		// also records the baby as the default in the local user.
		assertEquals(0, UrlConnect.setDefaultBaby(app, first, new Page()).getPage().getTotalCount());
		assertEquals(first, db.getUser().getDefaultBabyId());
		// Logging in again loads the default baby, not the one added last, into
		// ParameterConfig.relation.
		UrlConnect.loginWithInfo(app, db.getUser());
		assertEquals(first, ParameterConfig.relation.getBaby().getId());
	}

	@Test
	public void invitationCodeJoinsAnotherUserToTheFamily() throws BaseException {
		signUp();
		addBaby("豆豆", "妈妈");
		String code = UrlConnect.getInventCode();

		// signUp makes a second user current, so the code is redeemed by that user and not by the
		// baby's creator.
		User father = signUp();
		Baby baby = UrlConnect.sendInventCode(app, code);
		assertEquals("豆豆", baby.getNickname());
		Relationship relation = relation(baby, "爸爸");
		relation.setUser(new User(father.getId()));
		UrlConnect.setRelationship(app, relation);
		assertEquals(baby.getId(), db.getUser().getDefaultBabyId());
		// Both users now show in the friend list, and needInviting for the baby drops to 0.
		assertEquals(2, UrlConnect.getFriendList().size());
		assertEquals(0, UrlConnect.needInviting(baby.getId()));
	}

	@Test
	public void wrongInvitationCodeIsRefused() throws BaseException {
		signUp();
		assertFails("E015", () -> UrlConnect.sendInventCode(app, "abc"));
	}

	@Test
	public void babyOfSomeoneElseIsRefused() throws BaseException {
		signUp();
		Baby baby = addBaby("乐乐", "妈妈").getBaby();
		signUp();
		// The second signUp makes a user current who never joined the baby. Reading it, renaming
		// it and setting a relation without a code are all refused with the same code.
		assertFails("E023", () -> UrlConnect.getBaby(baby.getId()));
		assertFails("E023", () -> UrlConnect.updateBNickname(baby));
		assertFails("E023", () -> UrlConnect.setRelationship(app, relation(baby, "爸爸")));
	}
}
