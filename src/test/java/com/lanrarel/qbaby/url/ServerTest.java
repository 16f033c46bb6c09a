/*
 * Base for the tests that talk to the server. Before each test it starts StubServer, grants the
 * permissions the app checks, and opens a DatabaseHelper on the Robolectric application. The
 * helpers create users and babies through the same UrlConnect calls the app makes, so the session
 * kept by JsonUtil, the local user row and ParameterConfig change as they would in the app, and
 * the user from the latest signUp is the current one.
 */
package com.lanrarel.qbaby.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.util.ParameterConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server, signs users up and adds babies through UrlConnect as the app does, waits for tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected Application app;
	protected DatabaseHelper db;

	/**
	 * Like Runnable but allowed to throw BaseException, so a UrlConnect call can be handed to
	 * assertFails as a lambda.
	 */
	public interface Request {
		void run() throws BaseException;
	}

	@Before
	public void startServer() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// Granted on the Robolectric shadow of the application, so the app's own permission checks
		// pass.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		db = new DatabaseHelper(app);
	}

	/**
	 * Appends System.nanoTime in base 36, so names made one after another differ, and so do names
	 * from separate runs.
	 */
	protected static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	protected User signUp() throws BaseException {
		User user = new User();
		user.setName(unique("u"));
		user.setPassword("secret1");
		user.setNickname(unique("n"));
		// Takes whatever area ParameterConfig holds at that moment, which an earlier call may have
		// changed.
		user.setArea(ParameterConfig.area);
		UrlConnect.register(app, user);
		// register stores the new user and starts a session, so the local row read here already
		// has the server-assigned id.
		return db.getUser();
	}

	/** A signed-in user with a baby in the given role, which becomes the default baby. */
	protected Baby signInWithBaby(String role) throws BaseException {
		signUp();
		// Logs in again with the stored user before the baby is added.
		UrlConnect.loginWithInfo(app, db.getUser());
		Baby baby = new Baby();
		baby.setNickname("小米");
		baby.setBirthday("2014-12-01");
		Relationship relation = new Relationship();
		relation.setBaby(baby);
		relation.setRoleType(role);
		relation.setRoleName(role);
		relation.setIsFamily(1);
		relation.setIsParent(1);
		UrlConnect.addBaby(app, relation);
		return ParameterConfig.relation.getBaby();
	}

	/** Lets the main looper run until done holds, as remote tasks answer from their threads; 20 s at most. */
	protected static void await(BooleanSupplier done) {
		boolean met = false;
		// done is checked before each pause, and met keeps the last result. A condition that is
		// already true returns without idling or sleeping, and at the deadline the assertion fails
		// on the last false result.
		for (long end = System.currentTimeMillis() + 20000; !(met = done.getAsBoolean())
				&& System.currentTimeMillis() < end;) {
			// Runs the queued main-looper tasks, which is where answers posted from other threads
			// are delivered, then sleeps 20 ms before checking again.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue(met);
	}

	/**
	 * The addresses the app connects to while {@code during} runs; a connection to an address that starts with
	 * {@code down} fails, as with no network.
	 */
	protected static List<URI> connections(String down, Runnable during) {
		// A copy-on-write list, since select may be called from several connection threads at
		// once.
		List<URI> asked = new CopyOnWriteArrayList<>();
		ProxySelector normal = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				asked.add(uri);
				// A URI starting with down is sent to a proxy on an unresolved host, so the
				// connection fails. Every other URI goes direct, and with down null nothing is cut
				// off and the addresses are only recorded.
				return Collections.singletonList(down != null && uri.toString().startsWith(down)
						? new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("offline.invalid", 8080)) : Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			during.run();
		} finally {
			// The previous selector is restored even when during throws, so later tests connect
			// normally.
			ProxySelector.setDefault(normal);
		}
		return asked;
	}

	protected static void assertFails(String code, Request request) {
		try {
			request.run();
			// fail throws AssertionError, not BaseException, so it escapes the catch and the test
			// fails when the request succeeds.
			fail("expected " + code);
		} catch (BaseException e) {
			assertEquals(code, e.getMessageCode());
		}
	}
}
