/*
 * Redraws a drawable into a new ARGB bitmap of the given size and returns it as a BitmapDrawable.
 */
package com.lanrarel.qbaby.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtil {

	public static Drawable zoomDrawable(Drawable drawable, int w, int h, Resources res) {
		// A width or height below 1 is raised to 1, because a bitmap cannot be created with a zero
		// or negative size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds are saved and then restored, so the caller's drawable keeps its own layout
		// after being drawn at the new size.
		Rect old = drawable.copyBounds();
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		drawable.setBounds(old);
		return new BitmapDrawable(res, bitmap);
	}
}
