package com.privitor.ty.activity;

import android.app.Activity;
import android.os.Bundle;

import com.privitor.ty.R;

/**
 * 我的收藏
 */
public class FavorListActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favor_layout);
	}
}
