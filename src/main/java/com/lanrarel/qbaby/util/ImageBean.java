/*
 * Serializable holder for the path of a selected local file and an uploaded flag. UploadUtil reads
 * only the path.
 */
package com.lanrarel.qbaby.util;

import java.io.Serializable;

/**
 * 选中的本地图片（或录音）文件
 */
public class ImageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	private boolean uploaded;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isUploaded() {
		return uploaded;
	}
}
