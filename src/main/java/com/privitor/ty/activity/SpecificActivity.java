/*
 * Titles the screen with the topic's name, loads its program list by room id on a worker thread,
 * and then sets a SpecificAdapter over it on the UI thread. The field initializer creates mHandler
 * before onCreate starts the thread.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.privitor.ty.R;
import com.privitor.ty.adapter.SpecificAdapter;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.model.SubChannelData;
import com.privitor.ty.network.SpecificListResponse;
import com.privitor.ty.view.TitleView;

/**
 * 专题: the items of a special topic (the program under "data"), loaded by its room id.
 */
public class SpecificActivity extends Activity {
	private static final int LOAD_DONE = 1;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specific);
		final ProgramData data = (ProgramData) getIntent().getSerializableExtra("data");
		TitleView title = (TitleView) findViewById(R.id.specific_title);
		title.titleTv.setText(data.mProgramName);
		title.backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.specific_listview);
		new Thread() {
			public void run() {
				// The network call runs off the UI thread, and its result is posted as LOAD_DONE.
				Object list = SpecificListResponse.getProgramList("", "", 0, 20, data.getRoomId(), "", "");
				mHandler.sendMessage(mHandler.obtainMessage(LOAD_DONE, list));
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A null result leaves the list without an adapter.
			if (msg.what == LOAD_DONE && msg.obj != null) {
				mListView.setAdapter(new SpecificAdapter(SpecificActivity.this, ((SubChannelData) msg.obj).getProgramList()));
			}
		}
	};
}
