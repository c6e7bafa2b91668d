/*
 * Loads the user's favourites on a worker thread and hands the result to a Handler on the main
 * thread, which makes every change to the list. The adapter deletes an entry by sending the same
 * Handler message 0 with the removed program. Each message ends by refreshing the adapter, so the
 * list and the view stay in step.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privitor.ty.R;
import com.privitor.ty.adapter.FavorListAdapter;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.model.SubChannelData;
import com.privitor.ty.network.ProgramListResponse;
import com.privitor.ty.tool.TelcomSDKUtil;

import java.util.ArrayList;

/**
 * 我的收藏: the signed-in user's favourites from the backend; a row opens its room, the delete
 * icon removes it.
 */
public class FavorListActivity extends Activity {
	private ArrayList<ProgramData> mList = new ArrayList<ProgramData>();
	private FavorListAdapter mAdapter;

	// 0: the adapter removed msg.obj on the backend; 1: the list loaded
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Removes the program the adapter sent as msg.obj.
				mList.remove(msg.obj);
				break;
			case 1:
				mList.addAll(((SubChannelData) msg.obj).getProgramList());
				break;
			}
			// Runs for both codes, so the rows match the list after any change.
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favor_layout);
		findViewById(R.id.favor_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.favor_list);
		mAdapter = new FavorListAdapter(this, mList, mHandler);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's program is passed as a serializable extra under "data".
				Intent intent = new Intent(FavorListActivity.this, RoomActivity.class);
				intent.putExtra("data", mList.get(position));
				startActivity(intent);
			}
		});
		// Read on the UI thread and made final so the worker thread can use it.
		final String uid = TelcomSDKUtil.getInstance(null, this).getUid();
		new Thread() {
			@Override
			public void run() {
				Object data = ProgramListResponse.getProgramList("999002", "", 0, 20, "", "", "", uid);
				// If the load fails nothing is posted and the list stays empty.
				if (data != null) {
					mHandler.obtainMessage(1, data).sendToTarget();
				}
			}
		}.start();
	}
}
