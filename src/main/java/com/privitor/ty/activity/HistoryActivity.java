package com.privitor.ty.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.privitor.ty.R;
import com.privitor.ty.model.ProgramData;

/**
 * 历史记录
 */
public class HistoryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
	}

	/** Placeholder: records a room the user entered (J13); the history's own branch writes it. */
	public static void addHistory(Context context, String uid, ProgramData data) {
	}
}
