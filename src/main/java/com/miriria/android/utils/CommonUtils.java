package com.miriria.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

/**
 * Helpers shared by the framework's models.
 */
public class CommonUtils {
	private static final String TAG = "CommonUtils";
	//缩略图最长边
	private static final int THUMBNAIL_SIZE = 96;

	/**
	 * Loads the image at the URL and scales it so its longer side is at most THUMBNAIL_SIZE;
	 * null when it can't be loaded or decoded.
	 */
	public static Drawable loadThumbnailDrawableFromUrl(Context context, String url) {
		try {
			InputStream is = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if (bitmap == null) {
				return null;
			}
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			// The scale never goes above 1, so images are never enlarged. For example, 480x320
			// gets 96/480 = 0.2, giving 96x64, while 64x48 keeps scale 1.
			float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(w, h));
			// Math.max(1, ...) stops a very thin image from rounding a side down to 0, which
			// createScaledBitmap rejects.
			Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), true);
			return new BitmapDrawable(context.getResources(), thumb);
		} catch (Exception e) {
			Log.e(TAG, "loadThumbnailDrawableFromUrl() " + url + ": " + e);
			return null;
		}
	}
}
