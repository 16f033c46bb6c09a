/*
 * Creates an audio folder under a base directory, and makes mini-kind thumbnails for video files.
 */
package com.lanrarel.qbaby.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;

public class MediaUtil {

	public static File getAudioPath(File baseDir) {
		File dir = new File(baseDir, "audio");
		// The result of mkdirs is not checked, because the folder may already exist and is
		// returned either way.
		dir.mkdirs();
		return dir;
	}

	public static Bitmap createVideoThumbnail(String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}
}
