package com.privitor.ty;

import android.app.Application;

/**
 * The application: holds the one instance that models and protocol classes reach through
 * getInstance(), and reads the backend host setting before any screen asks for it.
 */
public class App extends Application {
	private static App instance;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set first so that getInstance() is non-null for everything that runs after
		// onCreate.
		instance = this;
		// The built-in URL_HOST is used when no host is saved. setUrlHost also builds the derived
		// URL fields.
		Constant.setUrlHost(getSharedPreferences("settings", MODE_PRIVATE).getString("urlhost", Constant.URL_HOST));
	}
}
