package com.android.customtools;

/**
 * The library's logger: lines go to the platform log.
 */
public class Log {
    /**
     * Each method hands the tag and message unchanged to android.util.Log at the same level.
     */
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
