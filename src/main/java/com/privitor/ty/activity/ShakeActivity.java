/*
 * Plays a sound and an animation when the accelerometer reports a shake, then fetches one program
 * on a worker thread and shows it as the list's only row. The sensor listener is registered only
 * between onResume and onPause. isLoading blocks further shakes until mHandler receives the fetch
 * result.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.privitor.ty.R;
import com.privitor.ty.adapter.ShakeListAdapater;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.model.SubChannelData;
import com.privitor.ty.network.ProgramListResponse;
import com.privitor.ty.tool.TelcomSDKUtil;
import com.privitor.ty.view.TitleView;

import java.util.ArrayList;

/**
 * 摇一摇: a shake of the phone fetches a random live program from the backend (channel 999003)
 * and shows it in one row; the row opens its room.
 */
public class ShakeActivity extends Activity implements SensorEventListener {
	// acceleration (m/s²) on one axis that counts as a shake
	private static final int SHAKE_THRESHOLD = 17;
	private SensorManager mSensorManager;
	private SoundPool mSoundPool;
	private int mSoundId;
	private ListView mListView;
	private ArrayList<ProgramData> mList = new ArrayList<ProgramData>();
	private ShakeListAdapater mAdapter;
	/**
	 * Set on a shake and cleared in mHandler whatever the result, so a failed or empty fetch
	 * re-arms shaking.
	 */
	private boolean isLoading = false;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null or empty result keeps the current row, which stays hidden until the first
			// successful fetch.
			isLoading = false;
			SubChannelData data = (SubChannelData) msg.obj;
			if (data != null && data.getProgramList().size() > 0) {
				// Only the first program is kept, replacing any earlier one, so the list holds at
				// most one row.
				mList.clear();
				mList.add(data.getProgramList().get(0));
				mListView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity_layout);
		TitleView title = (TitleView) findViewById(R.id.shake_title_bar);
		title.titleTv.setText("摇一摇");
		title.backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.lovers);
		mAdapter = new ShakeListAdapater(this, mList, mListView);
		mListView.setAdapter(mAdapter);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// One stream at a time; the sound id from load is used by play on each shake.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mSoundId = mSoundPool.load(this, R.raw.shake, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so shakes are not read while the
		// activity is in the background.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the sound pool once the activity is destroyed.
		mSoundPool.release();
	}

	public void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		// A reading of 17 or more on any axis is a shake; (3, 9.8, 18) triggers on z, while (3,
		// 9.8, 5) is ignored.
		if (isLoading || (Math.abs(v[0]) < SHAKE_THRESHOLD && Math.abs(v[1]) < SHAKE_THRESHOLD
				&& Math.abs(v[2]) < SHAKE_THRESHOLD)) {
			return;
		}
		isLoading = true;
		findViewById(R.id.shakeimage).startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		mSoundPool.play(mSoundId, 1, 1, 0, 0, 1);
		final String uid = TelcomSDKUtil.getInstance(null, this).getUid();
		new Thread() {
			@Override
			public void run() {
				// The fetch runs on a worker thread, and its result, which may be null, goes to
				// mHandler with what 0.
				mHandler.obtainMessage(0, ProgramListResponse.getProgramList("999003", "", 0, 1, "", "", "", uid)).sendToTarget();
			}
		}.start();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
