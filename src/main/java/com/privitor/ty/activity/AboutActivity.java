/*
 * Shows the app's name and version; the back button closes the screen.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privitor.ty.R;
import com.privitor.ty.tool.Tools;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Once the layout is set, TextOne shows the app name and, on a second line, the version
		// string resource filled with the installed version name.
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.TextOne)).setText(getString(R.string.app_name) + "\n"
				+ getString(R.string.version, Tools.getAppVersionName(this)));
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
