package com.privitor.ty.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.privitor.ty.tool.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads pictures off the UI thread: from memory, else from the disk cache, else from their URL
 * (kept in the disk cache). While a list scrolls it is locked; on unlock it loads only the rows
 * of the range last set.
 */
public class AsyncImageLoader {
	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String url);
	}

	/**
	 * Soft references let the VM drop pictures under memory pressure; a cleared entry counts as
	 * absent and is loaded again.
	 */
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Object lock = new Object();
	private boolean locked;
	private int firstLoad = 0;
	/**
	 * Until a range is set, every position is loaded.
	 */
	private int lastLoad = Integer.MAX_VALUE;

	/**
	 * The bitmap at once when held in memory; else null, and the callback gets it on the UI thread
	 * once loaded. A position outside the load range set while locked is not loaded.
	 */
	public Bitmap loadBitmap(final Context context, final int position, final String url, final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(url);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// Each miss starts its own thread, so two requests for one URL both load it.
		new Thread() {
			@Override
			public void run() {
				synchronized (lock) {
					// Waits while a scrolling list holds the loader; an interrupt drops the
					// request with no callback.
					while (locked) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					// Checked after waking, so the range set when scrolling stops decides; a
					// negative position is never skipped.
					if (position >= 0 && (position < firstLoad || position > lastLoad)) {
						return;
					}
				}
				final Bitmap bitmap = load(context, url);
				// A failed load gets no callback, so the view keeps its placeholder.
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(url, new SoftReference<Bitmap>(bitmap));
					}
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(bitmap, url);
						}
					});
				}
			}
		}.start();
		return null;
	}

	private static Bitmap load(Context context, String url) {
		File file = new FileCache(context).getFile(url);
		try {
			// An existing cache file is decoded without downloading again.
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// 15 s each for connecting and for reading.
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				InputStream is = conn.getInputStream();
				FileOutputStream os = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				for (int n; (n = is.read(buf)) > 0;) {
					os.write(buf, 0, n);
				}
				os.close();
				is.close();
			}
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			// Removes a partial download so the next request fetches it afresh.
			file.delete();
			return null;
		}
	}

	/**
	 * Inclusive bounds, applied to requests still waiting and to later ones.
	 */
	public void setLoadRange(int first, int last) {
		synchronized (lock) {
			firstLoad = first;
			lastLoad = last;
		}
	}

	public void lock() {
		synchronized (lock) {
			locked = true;
		}
	}

	public void unlock() {
		synchronized (lock) {
			locked = false;
			lock.notifyAll();
		}
	}

	public void clearCache() {
		synchronized (imageCache) {
			imageCache.clear();
		}
	}
}
