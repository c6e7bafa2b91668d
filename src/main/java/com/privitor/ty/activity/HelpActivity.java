package com.privitor.ty.activity;

import android.app.Activity;
import android.os.Bundle;

import com.privitor.ty.R;

/**
 * 帮助
 */
public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
