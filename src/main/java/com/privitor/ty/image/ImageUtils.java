/*
 * Puts a URL's picture into an ImageView or ImageSwitcher. The placeholder resource goes in first.
 * The loader then either returns a bitmap held in memory at once, or calls back later on the UI
 * thread. A weak map from each view to its last requested URL lets a late callback be dropped when
 * a recycled view has since been asked for another picture.
 */
package com.privitor.ty.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Puts pictures from URLs into views through an AsyncImageLoader, a placeholder showing until the
 * picture arrives; a recycled view gets only the picture it asked for last.
 */
public class ImageUtils {
	/**
	 * Weak keys let views that are gone drop out without explicit removal; each access is guarded
	 * by the map's own monitor.
	 */
	private static final Map<View, String> wanted = new WeakHashMap<View, String>();

	public static void setImage(Context context, String url, View view, AsyncImageLoader loader, int defaultRes) {
		show(context, view, url, defaultRes, loader, -1);
	}

	public static void setBitmap(Context context, ImageView view, String url, int defaultRes, AsyncImageLoader loader, int position) {
		show(context, view, url, defaultRes, loader, position);
	}

	private static void show(final Context context, final View view, String url, int defaultRes, AsyncImageLoader loader, int position) {
		synchronized (wanted) {
			// Recorded before loading, so an older request's callback finds a different URL. If a
			// row view asks for a and then b, a's callback sees b and does nothing.
			wanted.put(view, url);
		}
		// Zero means no placeholder, so the view keeps its previous picture until the new one
		// lands.
		if (defaultRes != 0) {
			put(context, view, null, defaultRes);
		}
		// A null or empty URL leaves only the placeholder. The view's entry now holds that URL, so
		// any pending callback for its old picture is dropped.
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap bitmap = loader.loadBitmap(context, position, url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap bitmap, String url) {
				synchronized (wanted) {
					if (!url.equals(wanted.get(view))) {
						return;
					}
				}
				put(context, view, bitmap, 0);
			}
		});
		// A memory hit is shown at once; in that case loadBitmap starts no thread and the callback
		// never runs.
		if (bitmap != null) {
			put(context, view, bitmap, 0);
		}
	}

	private static void put(Context context, View view, Bitmap bitmap, int res) {
		if (view instanceof ImageSwitcher) {
			ImageSwitcher is = (ImageSwitcher) view;
			if (bitmap != null) {
				// An ImageSwitcher takes a Drawable, so the bitmap is wrapped with the context's
				// resources. Views that are neither kind are left unchanged.
				is.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
			} else {
				is.setImageResource(res);
			}
		} else if (view instanceof ImageView) {
			if (bitmap != null) {
				((ImageView) view).setImageBitmap(bitmap);
			} else {
				((ImageView) view).setImageResource(res);
			}
		}
	}

	/**
	 * Drops the pictures held in memory.
	 */
	public static void clearImgageCache() {
		ImageLoader.loader.clearCache();
	}
}
