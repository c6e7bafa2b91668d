package com.privitor.ty.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.model.ChannelData;
import com.privitor.ty.model.MainPageData;
import com.privitor.ty.network.WonLogonResponse;
import com.privitor.ty.view.LeftFragment;
import com.privitor.ty.view.ViewPageFragment;

/**
 * The app's start: the side menu (LeftFragment, four fifths of the width) under the centre
 * (ViewPageFragment), which slides aside to show the menu. On start it logs on with the saved
 * user id, fills the menu with the backend's channels and shows the first channel's programs.
 */
public class MainActivity extends FragmentActivity {
	private LeftFragment mLeftFragment;
	private View mCenter;
	/**
	 * Matches the opening position set in onCreate.
	 */
	private boolean mLeftShown = true;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constant.width = dm.widthPixels;
		Constant.height = dm.heightPixels;
		setContentView(R.layout.activity_main);
		mCenter = findViewById(R.id.frame_center);
		// The menu starts open, with the centre shifted by four fifths of the width using integer
		// division. For example, 481 px gives 481/5*4 = 384.
		mCenter.setTranslationX(Constant.width / 5 * 4);
		mLeftFragment = new LeftFragment();
		mLeftFragment.setContext(this);
		getSupportFragmentManager().beginTransaction().add(R.id.frame_left, mLeftFragment).commit();

		final String uid = getSharedPreferences("USERINFO", MODE_PRIVATE).getString("userid", "");
		new Thread() {
			@Override
			public void run() {
				// The logon runs off the UI thread. A null result is handled by firstChannel and
				// showMainPageData.
				final MainPageData data = WonLogonResponse.yxbLogon(uid);
				final ChannelData first = firstChannel(data);
				if (first != null) {
					// The first channel's programs load on this worker thread, before the UI is
					// updated.
					LeftFragment.loadPrograms(first);
				}
				// Fragments and views may only change on the UI thread, so the result is posted to
				// it.
				mHandler.post(new Runnable() {
					public void run() {
						showMainPageData(data, first);
					}
				});
			}
		}.start();
	}

	/** The first channel that has sub-channels, shown at start; null when there is none. */
	private static ChannelData firstChannel(MainPageData data) {
		if (data != null) {
			for (ChannelData channel : data.getChannelList()) {
				// Channels without sub-channels are skipped, because ViewPageFragment shows
				// sub-channels.
				if (channel.getSubChannelList().size() > 0) {
					return channel;
				}
			}
		}
		return null;
	}

	private void showMainPageData(MainPageData data, ChannelData first) {
		if (data == null) {
			return;
		}
		mLeftFragment.setData(data);
		for (ChannelData channel : data.getChannelList()) {
			mLeftFragment.AddChannel(channel);
		}
		mLeftFragment.initLocalChannel();
		if (first != null) {
			showChannel(first);
		}
	}

	/**
	 * Opens the side menu, or closes it when open.
	 */
	public void showLeft() {
		mLeftShown = !mLeftShown;
		mCenter.setTranslationX(mLeftShown ? Constant.width / 5 * 4 : 0);
	}

	/**
	 * Shows the channel's sub-channels, tabs and pages, in the centre.
	 */
	public void showChannel(ChannelData channel) {
		ViewPageFragment fragment = new ViewPageFragment();
		fragment.setContext(this);
		fragment.initSubChannel(channel);
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_center, fragment).commit();
	}
}
