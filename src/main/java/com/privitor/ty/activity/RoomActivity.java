package com.privitor.ty.activity;

import android.app.Activity;
import android.os.Bundle;

import com.privitor.ty.R;

/**
 * 房间
 */
public class RoomActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroom_view);
	}
}
