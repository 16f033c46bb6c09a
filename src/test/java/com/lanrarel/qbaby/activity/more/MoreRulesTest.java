/*
 * Checks what the More screens refuse: an empty or unknown invitation code, registration input
 * that fails its checks, unbinding the only login binding, and the More tab while signed out. Each
 * test asserts the toast shown, and that no next screen was started or no user was stored.
 */
package com.lanrarel.qbaby.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MoreRulesTest extends MoreTest {

	@Test
	public void aWrongInvitationCodeIsRefused() throws BaseException {
		signUp();
		InventActivity invent = start(InventActivity.class);
		click(invent, R.ivt.btn);
		// An empty code is refused on the spot, so the toast can be read at once.
		assertEquals("邀请码格式不正确，请检查", ShadowToast.getTextOfLatestToast());
		type(invent, R.ivt.code, "000000");
		click(invent, R.ivt.btn);
		// A well-formed but unknown code is refused only after an answer arrives, so this toast is
		// awaited.
		awaitToast("验证出错，原因：邀请码不正确或已经失效");
		assertNull(shadowOf(invent).getNextStartedActivity());
	}

	@Test
	public void registrationChecksNameAndPasswordFirst() {
		RegisterActivity reg = start(RegisterActivity.class);
		// Each row holds a username, a password and the expected toast; when both are empty the
		// two messages are joined.
		String[][] cases = { { "", "", "请输入用户名，请输入密码" }, { "ab", "secret1", "用户名须为4-20位字母、数字或下划线" },
				{ "user_1", "12345", "密码须为6-16位" } };
		for (String[] c : cases) {
			type(reg, R.rgt.username, c[0]);
			type(reg, R.rgt.pwd, c[1]);
			click(reg, R.rgt.btn);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(reg).getNextStartedActivity());
		// A refused registration starts no screen and stores no user.
		assertNull(db.getUser());
	}

	@Test
	public void theOnlyBindingCannotBeUnbound() throws BaseException {
		User qqOnly = new User();
		// The user has only a QQ id, which makes QQ the only binding.
		qqOnly.setQqId(unique("qq"));
		qqOnly.setNickname(unique("n"));
		UrlConnect.register(app, qqOnly);
		UrlConnect.loginQqWithInfo(app, qqOnly);
		UserAccountActivity account = start(UserAccountActivity.class);
		TextView qq = (TextView) account.findViewById(R.id.qq_name);
		qq.performClick();
		// chose1 in the dialog asks to unbind.
		clickInDialog(R.id.chose1);
		awaitToast("唯一绑定账户，不能解绑定");
		// The label keeps its unbind text because nothing was unbound.
		assertEquals(qqOnly.getNickname() + " 解绑定", qq.getText().toString());
		// Reloads the user from the server to show that the QQ id is still bound.
		UrlConnect.getUser(app);
		assertEquals(qqOnly.getQqId(), db.getUser().getQqId());
	}

	@Test
	public void signedOutMoreTabOffersSignInAndOpensScores() {
		MoreActivity more = start(MoreActivity.class);
		LinearLayout right = (LinearLayout) more.findViewById(R.base.right_title);
		// While signed out, the right title button is visible and opens LoginActivity.
		assertEquals(View.VISIBLE, right.getChildAt(0).getVisibility());
		right.getChildAt(0).performClick();
		assertEquals(LoginActivity.class.getName(), next(more));
		click(more, R.more.myscores);
		// The scores screen shows an empty name when no user is signed in.
		assertEquals("", text(follow(more, ScoresActivity.class), R.user.name));
	}
}
