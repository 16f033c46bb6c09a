package com.lanrarel.qbaby.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.util.ParameterConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the stand-in server and signs users up through UrlConnect, as the app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected Application app;
	protected DatabaseHelper db;

	public interface Request {
		void run() throws BaseException;
	}

	@Before
	public void startServer() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		db = new DatabaseHelper(app);
	}

	protected static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	protected User signUp() throws BaseException {
		User user = new User();
		user.setName(unique("u"));
		user.setPassword("secret1");
		user.setNickname(unique("n"));
		user.setArea(ParameterConfig.area);
		UrlConnect.register(app, user);
		return db.getUser();
	}

	protected static void assertFails(String code, Request request) {
		try {
			request.run();
			fail("expected " + code);
		} catch (BaseException e) {
			assertEquals(code, e.getMessageCode());
		}
	}
}
