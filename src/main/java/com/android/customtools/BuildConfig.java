package com.android.customtools;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
