/*
 * Sends one or more local files together with text fields as a single multipart POST on a new
 * background thread, and reports progress and the final result through an OnUploadProcessListener.
 * uploadFile turns its arguments into a list of paths. start checks that every file exists. post
 * then writes the text parts, the file parts and the closing boundary, and reads the reply when
 * the status is 200. The singleton keeps one listener, which each upload copies when it starts,
 * and every callback runs on the upload thread rather than the UI thread.
 */
package com.lanrarel.qbaby.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 以 multipart/form-data POST 上传文件到调用者给的地址，在自己的线程里执行。
 * 每次上传恰好回调一次 onUploadDone，失败也一样。
 */
public class UploadUtil {

	/**
	 * Result codes passed to onUploadDone.
	 */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static final String LINE_END = "\r\n";
	/**
	 * Shared instance, created lazily inside the synchronized getInstance.
	 */
	private static UploadUtil uploadUtil;
	/**
	 * Must be set before uploadFile is called, because start reads it once and calls it without a
	 * null check.
	 */
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public void uploadFile(ArrayList<ImageBean> files, String fileKey, String requestURL, Map<String, String> params) {
		List<String> list = new ArrayList<String>();
		// Only each bean's path is used.
		for (ImageBean bean : files) {
			list.add(bean.getPath());
		}
		start(list, fileKey, requestURL, params);
	}

	public void uploadFile(String filePath, String fileKey, String requestURL, Map<String, String> params) {
		List<String> list = new ArrayList<String>();
		list.add(filePath);
		start(list, fileKey, requestURL, params);
	}

	private void start(final List<String> paths, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			public void run() {
				// Starts as the server error code. Only a non-null reply from post upgrades it to
				// success, so an exception or a non-200 status both end as a server error.
				int code = UPLOAD_SERVER_ERROR_CODE;
				String message = "上传失败";
				try {
					List<File> files = new ArrayList<File>();
					// Every path is checked even after one is missing, so the message names the
					// last missing file. If any file is missing, nothing is sent.
					for (String path : paths) {
						File f = new File(path);
						files.add(f);
						if (!f.isFile()) {
							code = UPLOAD_FILE_NOT_EXISTS_CODE;
							message = "文件不存在：" + f.getPath();
						}
					}
					if (code != UPLOAD_FILE_NOT_EXISTS_CODE) {
						String reply = post(listener, files, fileKey, requestURL, params);
						if (reply != null) {
							code = UPLOAD_SUCCESS_CODE;
							message = reply;
						}
					}
				} catch (Exception e) {
					// An exception leaves the code as it was and puts the exception text in the
					// message.
					message = "上传失败：" + e.getMessage();
				}
				listener.onUploadDone(code, message);
			}
		}).start();
	}

	/**
	 * @return 服务器返回的内容，响应码不是200时为null
	 */
	private String post(OnUploadProcessListener listener, List<File> files, String fileKey, String requestURL,
			Map<String, String> params) throws Exception {
		// A random UUID as the boundary makes a clash with the file contents very unlikely.
		String boundary = UUID.randomUUID().toString();
		// The file lengths are summed in bytes and passed to initUpload before the connection
		// opens, so progress has a total to compare against.
		int total = 0;
		for (File f : files) {
			total += f.length();
		}
		listener.initUpload(total);
		HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		// Chunked streaming sends the body as it is written instead of buffering it all in memory,
		// so no Content-Length has to be known in advance.
		conn.setChunkedStreamingMode(8192);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The text parts go before the files. Each is a boundary line, then headers, a blank
			// line and the value.
			for (Map.Entry<String, String> e : params.entrySet()) {
				out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + e.getKey()
						+ "\"" + LINE_END + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
						+ e.getValue() + LINE_END).getBytes("UTF-8"));
			}
			int sent = 0;
			byte[] buf = new byte[8192];
			for (File f : files) {
				// Every file is sent under the same field name, fileKey, with its own file name.
				out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + fileKey
						+ "\"; filename=\"" + f.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream in = new FileInputStream(f);
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						sent += n;
						// Reports a running total across all files, not per file, so with
						// unchanged files it ends at the total given to initUpload.
						listener.onUploadProcess(sent);
					}
				} finally {
					// Closed in finally, so a failed write does not leave the file open.
					in.close();
				}
				// Each part's data must end with CRLF before the next boundary line.
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The closing boundary carries a trailing "--", which marks the end of the multipart
			// body.
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();
			// Any status other than 200, including other 2xx codes, counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The whole reply is buffered and decoded as UTF-8, reusing the upload buffer.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on every exit, including the null return and exceptions.
			conn.disconnect();
		}
	}

	/**
	 * initUpload and onUploadProcess fire only when every file exists and sending begins. All
	 * three callbacks run on the upload thread.
	 */
	public interface OnUploadProcessListener {
		/** 上传结束，成功或失败都只回调一次 */
		void onUploadDone(int responseCode, String message);

		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 开始上传前的总字节数 */
		void initUpload(int fileSize);
	}
}
