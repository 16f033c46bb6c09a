/*
 * Downloads an image by relative path into a photo folder, under /sdcard when it exists and is
 * writable and under /51qbaby otherwise, and returns an empty-bundle message. Any error becomes a
 * BaseException, so RemoteExecution reports failure.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class GetPictureRemoteTask extends BaseRemoteTask {
	private String strPath;
	public GetPictureRemoteTask(BaseActivity activity,String path) {
		super(activity);
		this.strPath = "http://www.photo-host.example:81/images/" +path;
	}

	@Override
	public Message execTask() throws BaseException {
		try {
			URL myURL = new URL(strPath);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			File myFile;
			boolean sdcard = false;
			File sdcardDir = new File("/sdcard");
			if(sdcardDir.exists()&&sdcardDir.canWrite())
			{
				sdcard = true;
			}
			String newpath = getFileName(strPath);
			if(sdcard)
			{
				File appDir = new File("/sdcard/51qbaby");
				// mkdir creates one level only, so the app folder is made before the photo folder
				// inside it.
				if (!appDir.exists()) {
					appDir.mkdir();
				}
				File photoDir = new File("/sdcard/51qbaby/photo");
				if (!photoDir.exists()) {
					photoDir.mkdir();
				}
				// getFileName keeps the leading slash, so an image path ending a/b.jpg is saved as
				// /sdcard/51qbaby/photo/b.jpg.
				newpath = "/sdcard/51qbaby/photo"+newpath;
			}
			else
			{
				File appDir = new File("/51qbaby");
				if (!appDir.exists()) {
					appDir.mkdir();
				}
				File photoDir = new File("/51qbaby/photo");
				if (!photoDir.exists()) {
					photoDir.mkdir();
				}
				newpath = "/51qbaby/photo"+newpath;
			}
			myFile = new File(newpath);
			FileOutputStream fos = new FileOutputStream(myFile);
			byte buf[] = new byte[128];
			// Copies in 128-byte chunks until read returns zero or less, which covers the
			// end-of-stream value -1.
			do {
				int numread = is.read(buf);
				if (numread <= 0) {
					break;
				}
				fos.write(buf, 0, numread);
			} while (true);
			is.close();
			fos.close();
			Message message = handler.obtainMessage();
			Bundle dataBundle = new Bundle();
			message.setData(dataBundle);
			return message;
		} catch (Exception e) {
			e.printStackTrace();
			throw new BaseException("E999");
		}
	}

	private BaseException BaseException(String string) {
		return null;
	}
	
	private String getFileName(String strFileName)
	{
		// Returns the text from the last slash on, slash included; the base URL contains slashes,
		// so one is always found.
		return strFileName.substring(strFileName.lastIndexOf("/"));
	}
}
