/*
 * Drives the baby screens end to end with the MoreTest helpers. Each test signs a user up or in,
 * starts a screen and works its views and dialogs, then opens each screen the previous one
 * started, and finally checks the shown text and what UrlConnect reports back. Screens that start
 * the next screen are joined with follow, and screens that return a result are joined with answer.
 * chooseDate, confirm and clickInDialog act on the latest dialog, so each must run right after the
 * click that opens it. The tests also read the stored user in db and the static fields of
 * ParameterConfig.
 */
package com.lanrarel.qbaby.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.jour.MainActivity;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.util.ParameterConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BabyScreensTest extends MoreTest {

	/**
	 * Sets the date on the date dialog opened last and confirms it. The month is zero-based, as in
	 * DatePickerDialog, so chooseDate(2015, 2, 8) is shown as 2015-03-08.
	 */
	private static void chooseDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		confirm(picker);
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main looper, so the screen has handled the choice
		// before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result the picker set back to the screen that started it for a result. */
	private static void answer(Activity caller, Activity picker) {
		ShadowActivity shadow = shadowOf(picker);
		// The picker must already have called finish, because its result code and intent are read
		// from its shadow.
		assertTrue(picker.isFinishing());
		// Takes the caller's pending start-for-result and hands the picker's result back with that
		// request. This needs one pending start for each call.
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, shadow.getResultCode(),
				shadow.getResultIntent());
	}

	@Test
	public void addABabyWithPortraitAndAnotherRelation() throws BaseException {
		signUp();
		BabyAddActivity add = start(BabyAddActivity.class);
		// Tapping the name opens an input dialog whose view is an EditText.
		click(add, R.baby.name);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("糖糖");
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		click(add, R.baby.birthday);
		chooseDate(2015, 2, 8);
		click(add, R.baby.sex);
		clickInDialog(R.id.sex2);
		click(add, R.baby.pic01);
		pickPicture(add);
		click(add, R.baby.btn);
		// Saving before a relation is chosen shows only this toast and leaves the screen open, so
		// the test goes on from the same screen.
		assertEquals("请选择您和宝贝的关系~", ShadowToast.getTextOfLatestToast());

		click(add, R.baby.relationRL);
		// r7 leads to BabyRelaitionActivity, r1 there leads to BabyOtherRelaitionActivity, and r2
		// there starts BabyRelaitionActivity again with that name.
		BabyCRelaitionActivity quick = follow(add, BabyCRelaitionActivity.class);
		click(quick, R.id.r7);
		BabyRelaitionActivity custom = follow(quick, BabyRelaitionActivity.class);
		click(custom, R.id.r1);
		BabyOtherRelaitionActivity other = follow(custom, BabyOtherRelaitionActivity.class);
		click(other, R.id.r2);
		custom = follow(other, BabyRelaitionActivity.class);
		assertEquals("舅舅", text(custom, R.id.name));
		click(custom, R.id.btn_ok);
		// BabyAddActivity is reopened from the relation screen's intent; the name and date entered
		// before are still shown, as the asserts below check.
		add = follow(custom, BabyAddActivity.class);
		assertEquals("糖糖", text(add, R.baby.name));
		assertEquals("2015-03-08", text(add, R.baby.birthday));
		assertEquals("舅舅", text(add, R.baby.relation));
		click(add, R.baby.btn);
		awaitToast("添加成功!");
		// add is reassigned above, so an effectively final copy is needed for the lambda.
		BabyAddActivity done = add;
		await(() -> done.isFinishing());
		assertEquals(MainActivity.class.getName(), next(add));

		// The new baby is found through the user's default baby id, which saving the baby sets.
		Relationship added = UrlConnect.getBaby(db.getUser().getDefaultBabyId());
		assertEquals("糖糖", added.getBaby().getNickname());
		assertEquals("2015-03-08", added.getBaby().getBirthday());
		assertEquals(1, added.getBaby().getIsFemale());
		// A name picked from the other-relations list is saved with role type "其他", and the name
		// itself is kept as the role name.
		assertEquals("其他", added.getRoleType());
		assertEquals("舅舅", added.getRoleName());
		assertEquals(1, added.getIsCreater());
		assertFalse(added.getBaby().getPortraitUrl().isEmpty());
		assertEquals(1, ParameterConfig.needInviting);
	}

	@Test
	public void joinABabyWithAnInvitationCode() throws BaseException {
		// The first user owns "小米" and takes an invitation code. The signUp below switches to a
		// new user, who joins with that code.
		Baby baby = signInWithBaby("妈妈");
		String code = UrlConnect.getInventCode();
		signUp();
		InventActivity invent = start(InventActivity.class);
		type(invent, R.ivt.code, code);
		click(invent, R.ivt.btn);
		// InventActivity closes itself once the code is accepted, and only then is the join screen
		// it started opened.
		await(() -> invent.isFinishing());
		BabyAddFriendActivity join = follow(invent, BabyAddFriendActivity.class);
		assertEquals("小米", text(join, R.baby.name));
		click(join, R.baby.relationRL);
		BabyRelaitionActivity relation = follow(join, BabyRelaitionActivity.class);
		click(relation, R.id.r1);
		BabyAllRelaitionActivity all = follow(relation, BabyAllRelaitionActivity.class);
		click(all, R.id.r2);
		// In this flow the relation screens return results instead of starting the next screen, so
		// answer is used rather than follow.
		answer(relation, all);
		assertEquals("爸爸", text(relation, R.id.r));
		click(relation, R.id.btn_ok);
		answer(join, relation);
		assertEquals("爸爸", text(join, R.baby.relation));
		click(join, R.baby.btn);
		awaitToast("添加成功!");
		assertEquals(MainActivity.class.getName(), next(join));
		// Joining makes the joined baby the new user's default.
		assertEquals(baby.getId(), db.getUser().getDefaultBabyId());
		assertEquals("爸爸", UrlConnect.getBaby(baby.getId()).getRoleType());
	}

	@Test
	public void inviteByCodeSmsAndShare() throws BaseException {
		signInWithBaby("妈妈");
		InventCodeActivity invite = start(InventCodeActivity.class, new Intent().putExtra("info", "邀请爸爸加入"));
		// The code loads in the background, so the test waits until it is shown before reading it.
		await(() -> !text(invite, R.ivt.code).isEmpty());
		String code = text(invite, R.ivt.code);
		assertEquals(UrlConnect.getInventCode(), code);
		assertEquals("邀请爸爸加入", text(invite, R.title_main.title));
		click(invite, R.ivt.msg);
		// The SMS button starts an ACTION_SENDTO intent whose sms_body contains the invitation
		// code.
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("小米成长；我想邀请爸爸加入。安装应用输入邀请码：" + code));
		click(invite, R.ivt.qq);
		assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());
		click(invite, R.ivt.weixin);
		// QQ failed with the toast above and WeChat shows one more toast, so two toasts have been
		// shown.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void switchTheCurrentBaby() throws BaseException {
		int first = signInWithBaby("妈妈").getId();
		Relationship second = new Relationship();
		second.setBaby(new Baby());
		second.getBaby().setNickname("二宝");
		second.setRoleType("妈妈");
		// A second baby is added straight through UrlConnect so that the list has two rows.
		UrlConnect.addBaby(app, second);
		BabyListActivity list = start(BabyListActivity.class);
		ListView listView = (ListView) list.findViewById(R.id.listView);
		await(() -> listView.getAdapter() != null);
		assertEquals(2, listView.getAdapter().getCount());
		// The test does not rely on row order. If item 0 holds the first baby it uses row 0,
		// otherwise row 1.
		int row = ((Relationship) listView.getItemAtPosition(0)).getBaby().getId() == first ? 0 : 1;
		View view = listView.getAdapter().getView(row, null, listView);
		assertEquals("小米", ((TextView) view.findViewById(R.item.text1)).getText().toString());
		listView.performItemClick(view, row, row);
		Intent main = shadowOf(list).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Clicking the row starts MainActivity with isSetDefault set to the chosen baby's id, and
		// it also updates ParameterConfig.relation.
		assertEquals(first, main.getIntExtra("isSetDefault", 0));
		assertEquals(first, ParameterConfig.relation.getBaby().getId());
	}

	@Test
	public void seeAndEditABabysProfile() throws BaseException {
		int id = signInWithBaby("妈妈").getId();
		BabyInfoActivity info = start(BabyInfoActivity.class, new Intent().putExtra("babyId", id));
		await(() -> "小米".equals(text(info, R.baby.name)));
		assertEquals("2014-12-01", text(info, R.baby.birthday));
		assertEquals("妈妈", text(info, R.baby.relation));
		((LinearLayout) info.findViewById(R.base.right_title)).getChildAt(0).performClick();
		BabyEditActivity edit = follow(info, BabyEditActivity.class);
		// Lets the editor finish loading before its fields are used.
		awaitTasks();
		assertEquals("小米", text(edit, R.baby.name));
		click(edit, R.baby.sex);
		clickInDialog(R.id.sex2);
		// Changing the sex saves at once and reports success with a toast.
		awaitToast("修改成功");
		click(edit, R.baby.birthday);
		// Month 10 is November, so the birthday becomes 2014-11-30, as asserted below.
		chooseDate(2014, 10, 30);
		awaitToast("修改成功");
		// Waits for the save tasks, so that the later toasts are not mixed up with these.
		awaitTasks();

		click(edit, R.baby.name);
		BabyMNicknameActivity nickname = follow(edit, BabyMNicknameActivity.class);
		type(nickname, R.user.nickname, "米粒");
		click(nickname, R.m.save_btn);
		awaitToast("修改成功");
		// After saving, the nickname screen starts a new editor that shows the new name.
		edit = follow(nickname, BabyEditActivity.class);
		assertEquals("米粒", text(edit, R.baby.name));
		assertEquals("2014-11-30", text(edit, R.baby.birthday));

		click(edit, R.baby.relationRL);
		BabyRelaitionActivity relation = follow(edit, BabyRelaitionActivity.class);
		click(relation, R.id.r1);
		BabyAllRelaitionActivity all = follow(relation, BabyAllRelaitionActivity.class);
		click(all, R.id.r2);
		// Here BabyAllRelaitionActivity starts BabyRelaitionActivity again instead of returning a
		// result, unlike in the join flow.
		relation = follow(all, BabyRelaitionActivity.class);
		click(relation, R.id.btn_ok);
		awaitToast("修改成功");
		edit = follow(relation, BabyEditActivity.class);
		assertEquals("爸爸", text(edit, R.baby.relation));

		// The server copy reflects each of the edits made above.
		Relationship saved = UrlConnect.getBaby(id);
		assertEquals("米粒", saved.getBaby().getNickname());
		assertEquals("2014-11-30", saved.getBaby().getBirthday());
		assertEquals(1, saved.getBaby().getIsFemale());
		assertEquals("爸爸", saved.getRoleType());
	}

	@Test
	public void familyScreenWithNoCurrentBabyClosesWithItsMessage() throws BaseException {
		signUp();
		// With no current relation, the family screen closes and shows a toast starting with
		// "数据未获取！".
		ParameterConfig.relation = null;
		BabyFriendsActivity friends = start(BabyFriendsActivity.class);
		await(friends::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("数据未获取！"));
	}

	@Test
	public void seeTheFamilyAndFriends() throws BaseException {
		signInWithBaby("妈妈");
		String code = UrlConnect.getInventCode();
		// Each pass signs up a new user and joins the first user's baby with a role. The last user
		// is "爷爷" and stays signed in, so the screen labels that user "我(爷爷)".
		for (String role : new String[] { "舅舅", "爷爷" }) {
			User user = signUp();
			Relationship r = new Relationship();
			r.setBaby(UrlConnect.sendInventCode(app, code));
			r.setUser(new User(user.getId()));
			BabyAddActivity.setRole(r, role);
			UrlConnect.setRelationship(app, r);
		}
		BabyFriendsActivity friends = start(BabyFriendsActivity.class);
		await(() -> "我(爷爷)".equals(text(friends, R.id.f01_tv)));
		// The mother's picture cover is hidden and the father's cover is shown. One friend row is
		// visible, its text starts with "n", and the add button is hidden.
		assertEquals(View.GONE, friends.findViewById(R.id.mo_pic_cover).getVisibility());
		assertEquals(View.VISIBLE, friends.findViewById(R.id.fa_pic_cover).getVisibility());
		assertEquals(View.VISIBLE, friends.findViewById(R.id.f1_ll).getVisibility());
		assertTrue(text(friends, R.id.f1_iv).startsWith("n"));
		assertEquals(View.GONE, friends.findViewById(R.id.f_add_btn).getVisibility());
	}
}
