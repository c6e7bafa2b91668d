package com.privitor.ty.tool;

import android.util.Log;

/**
 * The app's logger: error lines go to the platform log.
 */
public class whtLog {
	public static void e(String tag, String msg) {
		// There is only the error level; both forms pass straight to android.util.Log.
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
