package com.privitor.ty.activity;

import android.app.Activity;
import android.os.Bundle;

import com.privitor.ty.R;

/**
 * 历史记录
 */
public class HistoryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
	}
}
