/*
 * Looks up tags in the local database. One method searches two levels, the top-level tags and
 * their subtags; the other checks whether any local tags exist yet.
 */
package com.lanrarel.qbaby.util;

import android.content.Context;

import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.Tag;

public class TagUtil {

	/**
	 * 按id取本地标签（顶层标签及其子标签），没有时为null
	 */
	public static Tag getTag(Context context, int tagId) {
		DatabaseHelper db = new DatabaseHelper(context);
		for (Tag t : db.getSelfTags()) {
			if (t.getId() == tagId) {
				return t;
			}
			// Each parent's children are searched right after that parent, so the first match in
			// that order wins. Tags below the second level are never searched.
			for (Tag s : db.getSubTags(t.getId())) {
				if (s.getId() == tagId) {
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * 本地还没有标签时需要先从服务器获取
	 */
	public static boolean isGetTag(Context context) {
		return new DatabaseHelper(context).getSelfTags().isEmpty();
	}
}
