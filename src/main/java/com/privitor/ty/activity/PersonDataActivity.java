package com.privitor.ty.activity;

import android.app.Activity;
import android.os.Bundle;

import com.privitor.ty.R;

/**
 * 个人资料
 */
public class PersonDataActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_data_activity_layout);
	}
}
