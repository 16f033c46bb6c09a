/*
 * Tests UploadUtil's multipart uploads against the test server: files attached to a record, a
 * portrait for the user, and a file that does not exist. Each test sets a Done listener on the
 * shared UploadUtil instance and starts an upload with the session credentials plus fields for the
 * upload's purpose. It then blocks on the listener for the result code and reads the outcome back
 * through UrlConnect.
 */
package com.lanrarel.qbaby.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.JsonUtil;
import com.lanrarel.qbaby.url.ServerTest;
import com.lanrarel.qbaby.url.UrlConnect;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadUtilTest extends ServerTest {

	/**
	 * Keeps the result code from onUploadDone and counts the calls; the latch opens on the first
	 * call.
	 */
	static class Done implements UploadUtil.OnUploadProcessListener {
		final CountDownLatch latch = new CountDownLatch(1);
		/**
		 * Volatile because it is written on the upload's thread and read on the test thread.
		 */
		volatile int code;
		final AtomicInteger calls = new AtomicInteger();

		public void onUploadDone(int responseCode, String message) {
			code = responseCode;
			calls.incrementAndGet();
			latch.countDown();
		}

		public void onUploadProcess(int uploadSize) {
		}

		public void initUpload(int fileSize) {
		}

		/**
		 * Waits up to 20 seconds and requires exactly one done call at that point; a second call
		 * made before the check makes it fail.
		 */
		int await() throws InterruptedException {
			assertTrue(latch.await(20, TimeUnit.SECONDS));
			assertEquals(1, calls.get());
			return code;
		}
	}

	private Done listen() {
		Done done = new Done();
		// Set before uploadFile is called, since the UploadUtil instance is shared by every test.
		UploadUtil.getInstance().setOnUploadProcessListener(done);
		return done;
	}

	/**
	 * Writes 2048 zero bytes into the app's files directory, so the upload has content but no real
	 * image data.
	 */
	private ImageBean file(String name) throws Exception {
		File f = new File(app.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[2048]);
		out.close();
		ImageBean bean = new ImageBean();
		bean.setPath(f.getPath());
		return bean;
	}

	/**
	 * The session id and password for the current user, so they must be read after signUp.
	 */
	private static Map<String, String> auth() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserId", JsonUtil.getUserId() + "");
		params.put("UserPsd", JsonUtil.getUserPsd());
		return params;
	}

	@Test
	public void recordPhotosAndVoiceAreOnTheRecordReadBack() throws Exception {
		signUp();
		Relationship relation = new Relationship();
		relation.setBaby(new Baby());
		relation.getBaby().setNickname("小米");
		relation.getBaby().setBirthday("2014-12-01");
		relation.setRoleType("妈妈");
		UrlConnect.addBaby(app, relation);
		Jour jour = new Jour();
		jour.setType(5);
		jour.setTextDesp("散步");
		jour.setJourWhen("2015-03-05");
		jour.setBaby(new Baby());
		jour.getBaby().setId(ParameterConfig.relation.getBaby().getId());
		jour.setUser(new User(db.getUser().getId()));
		long jourId = UrlConnect.addJour(jour).getjId();

		ArrayList<ImageBean> files = new ArrayList<ImageBean>();
		files.add(file("p1.jpg"));
		files.add(file("p2.png"));
		// Two pictures and one amr file go in a single request. The record read back is expected
		// to hold the two pictures as photos and the amr as its media url.
		files.add(file("a_20150305101010.amr"));
		Map<String, String> params = auth();
		params.put("jourId", jourId + "");
		params.put("when", jour.getJourWhen());
		params.put("BId", jour.getBaby().getId() + "");
		Done done = listen();
		UploadUtil.getInstance().uploadFile(files, "pic", "https://www.app-server.example/mumu1/Upload", params);
		assertEquals(UploadUtil.UPLOAD_SUCCESS_CODE, done.await());

		Jour read = UrlConnect.getJour(jourId);
		assertEquals(2, read.getPhoto().size());
		assertTrue(read.getMediaUrl().endsWith(".amr"));
	}

	@Test
	public void portraitUploadIsOnTheUser() throws Exception {
		signUp();
		Map<String, String> params = auth();
		// usefor 1 marks a portrait upload without a record id. getUser then brings the new
		// portrait url into the local row.
		params.put("usefor", "1");
		Done done = listen();
		UploadUtil.getInstance().uploadFile(file("portrait.jpg").getPath(), "pic", "http://app.example/mumu1/Upload", params);
		assertEquals(UploadUtil.UPLOAD_SUCCESS_CODE, done.await());

		UrlConnect.getUser(app);
		assertTrue(db.getUser().getPortraitUrl().endsWith(".jpg"));
	}

	@Test
	public void uploadOfAMissingFileStillEnds() throws Exception {
		// No signUp and no credentials are sent. The file does not exist, and done must still
		// report UPLOAD_FILE_NOT_EXISTS_CODE exactly once.
		Done done = listen();
		UploadUtil.getInstance().uploadFile(new File(app.getFilesDir(), "gone.jpg").getPath(), "pic",
				"http://app.example/mumu1/Upload", new HashMap<String, String>());
		assertEquals(UploadUtil.UPLOAD_FILE_NOT_EXISTS_CODE, done.await());
	}
}
