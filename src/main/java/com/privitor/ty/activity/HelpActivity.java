/*
 * Shows the help layout; the back button only finishes the activity.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.privitor.ty.R;

/**
 * 帮助: the help text (help_text).
 */
public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// Returns to the previous screen.
		findViewById(R.id.help_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
