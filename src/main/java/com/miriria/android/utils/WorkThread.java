package com.miriria.android.utils;

/**
 * A background thread for work kept off the UI thread; callers override run().
 */
public class WorkThread extends Thread {
}
