/*
 * Checks what MainActivity shows on start against the local backend from StandIns: the side menu
 * holds the backend's channels followed by local entries with fixed ids, and the centre shows the
 * first channel's tabs and its program grid. Loading runs off the main thread, so the test waits
 * until the menu has entries and the grid exists.
 */
package com.privitor.ty.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.Wait;
import com.privitor.ty.model.ChannelData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StandIns;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Constant.setUrlHost("127.0.0.1:" + StandIns.backendPort);
	}

	/** The menu lists the backend's channels and the local entries; the centre the first channel's tabs and programs. */
	@Test
	public void startListsChannelsAndShowsFirstChannel() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView menu = (ListView) activity.findViewById(R.id.scrollListView);
		Wait.until(() -> menu.getAdapter().getCount() > 0 && activity.findViewById(R.id.gridview) != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			names.add(((ChannelData) menu.getAdapter().getItem(i)).getChannelName() + "/" + menu.getAdapter().getItemId(i));
		}
		// Backend channels keep their ids 1 and 2; the local entries use ids from 999001 up.
		assertEquals("[直播/1, 节目/2, 摇一摇/999003, 我的收藏/999002, 我的空间/999001, 设置/999004]", names.toString());
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.headLayout);
		List<String> tabNames = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View v = tabs.getChildAt(i);
			// Only TextViews carrying a tag are counted as tab labels; other children of the head
			// layout are skipped.
			if (v instanceof TextView && v.getTag() != null) {
				tabNames.add(((TextView) v).getText().toString());
			}
		}
		assertEquals("[热门, 排行, 活动]", tabNames.toString());
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// The grid holds the four programs the backend has for the first channel.
		assertEquals(4, grid.getAdapter().getCount());
	}
}
