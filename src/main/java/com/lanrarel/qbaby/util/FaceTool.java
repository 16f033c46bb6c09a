/*
 * Builds the data for the emoticon picker and turns an emoticon code into text that shows its
 * image. getFaceMap pairs each drawable in FACES with a code made from its index. getFaceSpanStr
 * wraps such a code in an ImageSpan, so the code text stays in the string while the image is drawn
 * in its place.
 */
package com.lanrarel.qbaby.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.lanrarel.qbaby.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 表情：图片为 R.drawable.fNNN，插入文本的代码为 "[facNNN"（BaseActivity.faceParser 按此解析）
 */
public class FaceTool {

	/**
	 * An entry's position in this array is the number in its code, so reordering or inserting
	 * entries changes which image an existing code shows.
	 */
	private static final int[] FACES = { R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003,
			R.drawable.f004, R.drawable.f005, R.drawable.f006, R.drawable.f007, R.drawable.f008, R.drawable.f009,
			R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013, R.drawable.f014, R.drawable.f015 };

	public static ArrayList<HashMap<String, Object>> getFaceMap() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < FACES.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Image", FACES[i]);
			// The index is padded to three digits, so 7 becomes "[fac007". No closing bracket is
			// added.
			map.put("Name", String.format("[fac%03d", i));
			list.add(map);
		}
		return list;
	}

	public static SpannableString getFaceSpanStr(Context context, int imageId, String name) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
		// When the resource cannot be decoded, the caller gets null rather than the plain code
		// text.
		if (bitmap == null) {
			return null;
		}
		SpannableString ss = new SpannableString(name);
		// The span covers the whole name, so the image replaces every character of the code on
		// screen.
		ss.setSpan(new ImageSpan(context, bitmap), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
}
