package com.privitor.ty.tool;

import android.content.Context;

import java.io.File;

/**
 * The pictures the image loaders keep on disk, one file per URL, under the app's cache directory.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public File getFile(String url) {
		// Naming each file by the URL's MD5 keeps slashes and query marks out of the name.
		return new File(cacheDir, YXBUtils.getMD5String(url));
	}

	public void clearCache() {
		// listFiles gives null for a missing or unreadable directory.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
