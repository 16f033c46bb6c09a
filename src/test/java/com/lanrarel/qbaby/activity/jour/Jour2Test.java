package com.lanrarel.qbaby.activity.jour;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.ServerTest;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.util.ParameterConfig;

import java.util.function.BooleanSupplier;

/** A signed-in user with a baby and records, added through UrlConnect as the app does. */
public abstract class Jour2Test extends ServerTest {

	protected Baby signInWithBaby(String role) throws BaseException {
		signUp();
		UrlConnect.loginWithInfo(app, db.getUser());
		Baby baby = new Baby();
		baby.setNickname("小米");
		baby.setBirthday("2014-12-01");
		Relationship relation = new Relationship();
		relation.setBaby(baby);
		relation.setRoleType(role);
		relation.setIsParent(1);
		UrlConnect.addBaby(app, relation);
		return ParameterConfig.relation.getBaby();
	}

	protected long addJour(Baby baby, int type, String text, String when) throws BaseException {
		Jour jour = new Jour();
		jour.setType(type);
		jour.setTextDesp(text);
		jour.setJourWhen(when);
		jour.setBaby(baby);
		jour.setUser(db.getUser());
		return UrlConnect.addJour(jour).getjId();
	}

	protected static void clickTitle(Activity screen) {
		((LinearLayout) screen.findViewById(R.base.right_title)).getChildAt(0).performClick();
	}

	protected static Intent started(Activity screen) {
		Intent[] started = new Intent[1];
		await(() -> started[0] != null || (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return started[0];
	}

	protected static void await(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}
}
