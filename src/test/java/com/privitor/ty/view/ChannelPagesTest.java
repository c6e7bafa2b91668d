/*
 * Exercises the main screen's channel pages under Robolectric. setUp signs the telecom SDK out,
 * starts local servers, points Constant at the backend, and waits until the side menu has entries
 * and a pager exists. A channel opens by clicking a menu position and waiting for a new centre
 * fragment. Tab i is read as child i + 1 of headLayout, pages come from the FragmentAdapter, and
 * each page's list is lv_program. Pulls are touch sequences on the pull view. Item taps are judged
 * by the intent they start and the ProgramData it carries.
 */
package com.privitor.ty.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.Wait;
import com.privitor.ty.activity.MainActivity;
import com.privitor.ty.activity.RoomActivity;
import com.privitor.ty.activity.SpecificActivity;
import com.privitor.ty.activity.SubcribeActivity;
import com.privitor.ty.adapter.ChartsProgramListAdapter;
import com.privitor.ty.adapter.FragmentAdapter;
import com.privitor.ty.adapter.MainDataAdapter;
import com.privitor.ty.adapter.ProgramListAdapter;
import com.privitor.ty.model.ChannelData;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.model.SubChannelData;
import com.privitor.ty.tool.TelcomSDKUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StandIns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelPagesTest {
	private MainActivity activity;
	private ListView menu;

	/** The telecom sign-in is one per process: each test starts and ends signed out. */
	@After
	public void signOut() {
		TelcomSDKUtil.getInstance(null, RuntimeEnvironment.getApplication()).isLogin = false;
	}

	@Before
	public void setUp() throws Exception {
		// Clearing the flag here as well means a test starts signed out even if something before
		// it left isLogin set.
		signOut();
		StandIns.start();
		Constant.setUrlHost("127.0.0.1:" + StandIns.backendPort);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu = (ListView) activity.findViewById(R.id.scrollListView);
		// Waiting for both the menu entries and the pager means the first channel has rendered
		// before any test taps.
		Wait.until(() -> menu.getAdapter().getCount() > 0 && activity.findViewById(R.id.pager) != null);
	}

	private Fragment centre() {
		// open() tells that a channel has loaded when another fragment instance sits here.
		return activity.getSupportFragmentManager().findFragmentById(R.id.frame_center);
	}

	/** Taps the menu entry and waits for its channel in the centre. */
	private void open(int position) {
		final Fragment before = centre();
		menu.performItemClick(null, position, menu.getAdapter().getItemId(position));
		// The comparison is by identity, so this returns only once a different fragment replaces
		// the one seen before the tap.
		Wait.until(() -> centre() != before);
	}

	private TextView tab(int i) {
		// The first child of headLayout is skipped, so tab i is child i + 1.
		return (TextView) ((ViewGroup) centre().getView().findViewById(R.id.headLayout)).getChildAt(i + 1);
	}

	private CustomViewPager pager() {
		return (CustomViewPager) centre().getView().findViewById(R.id.pager);
	}

	private Fragment page(int i) {
		final Fragment page = ((FragmentAdapter) pager().getAdapter()).getItem(i);
		// The fragment's view may not exist yet when getItem returns, so this waits for it.
		Wait.until(() -> page.getView() != null);
		return page;
	}

	private static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.lv_program);
	}

	/** A finger on the pull view moving from one height to another. */
	private static void drag(Fragment page, int fromY, int toY) {
		View v = page.getView().findViewById(R.id.main_pull_refresh_view);
		// Sends down, a short move a sixth of the way, a move to the end, then up, 10 ms apart at
		// x 100. For example, 100→400 moves to 150 and then 400, and 300→0 moves to 250 and then
		// 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) / 6, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static void pullUp(Fragment page) {
		final ListView lv = list(page);
		// The drag must happen at the list's end, so this selects the last row and waits until it
		// is laid out as the last visible one.
		lv.setSelection(lv.getCount() - 1);
		Wait.until(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		drag(page, 300, 0);
	}

	private static void assertOpened(Class<?> cls, String nick, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertEquals(nick, ((ProgramData) intent.getSerializableExtra("data")).getNick());
	}

	/** A channel from the menu loads its lists behind the wait dialog; pages by layout; adverts turn. */
	@Test
	public void openChannelShowsPagesByLayoutAndTurningAdverts() {
		final Fragment start = centre();
		// Position 0 with id 1. The wait dialog must show right after the tap and be hidden once
		// the centre is replaced.
		menu.performItemClick(null, 0, 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Wait.until(() -> centre() != start);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the channel opens, the centre frame is back at x 0.
		assertEquals(0f, activity.findViewById(R.id.frame_center).getTranslationX(), 0f);
		assertEquals(3, pager().getAdapter().getCount());
		GridView grid = (GridView) page(0).getView().findViewById(R.id.gridview);
		assertTrue(grid.getAdapter() instanceof MainDataAdapter);
		assertEquals(4, grid.getAdapter().getCount());
		// Position 0 of the chart list is the advert header, so the wrapped adapter alone holds
		// the 20 programs.
		HeaderViewListAdapter charts = (HeaderViewListAdapter) list(page(1)).getAdapter();
		assertTrue(charts.getWrappedAdapter() instanceof ChartsProgramListAdapter);
		assertFalse(charts.isEnabled(0)); // the advert header is no program
		assertEquals(20, charts.getWrappedAdapter().getCount());
		assertTrue(((FragmentAdapter) pager().getAdapter()).getItem(2) instanceof ListPageFragment);

		View header = page(1).getView();
		ViewGroup dots = (ViewGroup) header.findViewById(R.id.adv_navi_la);
		TextView text = (TextView) header.findViewById(R.id.adv_text);
		final AdvGallery gallery = (AdvGallery) header.findViewById(R.id.my_adv_gallery);
		assertEquals(2, dots.getChildCount());
		assertEquals("新人主播招募", text.getText().toString());
		// The advert gallery turns to position 1 by itself; the caption and the selected dot must
		// follow it.
		Wait.until(() -> gallery.getSelectedItemPosition() == 1);
		assertEquals("春节活动", text.getText().toString());
		assertEquals(R.drawable.main_dot_select, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
	}

	/** The tapped tab turns white, the others grey, and the pager shows its page. */
	@Test
	public void tappedTabTurnsWhiteAndShowsItsPage() {
		open(0);
		tab(2).performClick();
		// Unselected tabs use the channelselect colour.
		int grey = activity.getResources().getColor(R.color.channelselect);
		assertEquals(Color.WHITE, tab(2).getCurrentTextColor());
		assertEquals(grey, tab(0).getCurrentTextColor());
		assertEquals(grey, tab(1).getCurrentTextColor());
		assertEquals(2, pager().getCurrentItem());
		ListView events = list(page(2));
		assertTrue(events.getAdapter() instanceof ProgramListAdapter);
		assertEquals("周末派对", ((ProgramData) events.getItemAtPosition(0)).getNick());
		tab(0).performClick();
		assertEquals(Color.WHITE, tab(0).getCurrentTextColor());
		assertEquals(grey, tab(2).getCurrentTextColor());
		assertEquals(0, pager().getCurrentItem());
	}

	/** Pulling down reloads page 0; pulling up at the end appends the next page. */
	@Test
	public void pullDownReloadsAndPullUpAppends() {
		open(0);
		final ListPageFragment charts = (ListPageFragment) page(1);
		final ArrayList<ProgramData> shown = charts.programDatas;
		// A reload replaces programDatas rather than refilling it, so a changed reference shows
		// the reload happened.
		drag(charts, 100, 400);
		Wait.until(() -> charts.programDatas != shown);
		assertEquals(20, charts.programDatas.size());
		final ListView lv = list(charts);
		pullUp(charts);
		// 1 header + 25 rows: the 20 of page 0 plus 5 appended. Position 21, the header plus 20,
		// is the 21st program.
		Wait.until(() -> lv.getCount() == 1 + 25);
		assertEquals("排行 第21名", ((ProgramData) lv.getItemAtPosition(21)).getNick());
	}

	/** Type 0 opens the room, type 1 the topic, with the program; back reloads the list. */
	@Test
	public void programOpensRoomOrTopicAndBackReloads() {
		open(0);
		tab(2).performClick();
		final ListPageFragment events = (ListPageFragment) page(2);
		ListView lv = list(events);
		ShadowActivity shadow = shadowOf(activity);
		lv.performItemClick(null, 0, 0);
		Intent room = shadow.getNextStartedActivityForResult().intent;
		assertOpened(RoomActivity.class, "周末派对", room);
		lv.performItemClick(null, 1, 1);
		assertOpened(SpecificActivity.class, "春节专题", shadow.getNextStartedActivityForResult().intent);
		// Type 2 is set on the shown data itself, and a tap must start nothing. The type is then
		// put back to 0.
		events.programDatas.get(0).mProgramType = 2;
		lv.performItemClick(null, 0, 0);
		assertNull(shadow.getNextStartedActivityForResult());
		events.programDatas.get(0).mProgramType = 0;
		final ArrayList<ProgramData> shown = events.programDatas;
		// A RESULT_OK from the room replaces the list behind the wait dialog, leaving 3 rows.
		shadow.receiveResult(room, Activity.RESULT_OK, null);
		Wait.until(() -> events.programDatas != shown && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, lv.getCount());
	}

	/** A VIP program, list or grid: sign-in first (refused without an account), then unpaid -> subscribe. */
	@Test
	public void vipProgramGoesThroughSignInToSubscribe() {
		open(0);
		ShadowActivity shadow = shadowOf(activity);
		GridView grid = (GridView) page(0).getView().findViewById(R.id.gridview);
		// Grid item 2 is VIP. With no account stored under telcom_sdk, sign-in fails with a toast
		// and nothing starts.
		grid.performItemClick(null, 2, 2);
		Wait.until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadow.getNextStartedActivity());
		activity.getSharedPreferences("telcom_sdk", 0).edit().putString("account", "13800000001").commit();
		// With an account stored, the same tap starts the subscribe screen straight away.
		grid.performItemClick(null, 2, 2);
		assertOpened(SubcribeActivity.class, "金牌主播", shadow.getNextStartedActivity());

		// isLogin is cleared so the list item goes through sign-in again, this time with the
		// stored account.
		TelcomSDKUtil.getInstance(null, activity).isLogin = false;
		tab(2).performClick();
		list(page(2)).performItemClick(null, 2, 2);
		Wait.until(() -> true);
		assertOpened(SubcribeActivity.class, "VIP 派对", shadow.getNextStartedActivity());
	}

	/** A tap during a load is ignored; no more pages -> toast; a loaded channel is kept, not reloaded or doubled. */
	@Test
	public void channelSwitchingAndLastPage() {
		final Fragment start = centre();
		menu.performItemClick(null, 0, 1);
		// The second tap comes while the first channel still loads and is ignored, so the first
		// channel's tabs appear.
		menu.performItemClick(null, 1, 2);
		Wait.until(() -> centre() != start);
		assertEquals("热门", tab(0).getText().toString());
		Fragment charts = page(1);
		pullUp(charts);
		Wait.until(() -> list(charts).getCount() == 1 + 25);
		// The second pull finds no further page: a toast shows and the count stays at 1 + 25.
		pullUp(charts);
		Wait.until(() -> activity.getString(R.string.anchor_no_more).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1 + 25, list(charts).getCount());

		ChannelData live = (ChannelData) menu.getAdapter().getItem(0);
		ArrayList<ProgramData> loaded = live.getSubChannelList().get(1).getProgramList();
		open(1);
		assertEquals("推荐", tab(0).getText().toString());
		open(0);
		// Switching away and back keeps the same program list instance in the menu's ChannelData.
		assertSame(loaded, live.getSubChannelList().get(1).getProgramList());
		final Fragment again = page(1);
		// The new charts page shows 1 + 20 rows, and pulling up appends to 25 again, so nothing is
		// doubled.
		assertEquals(1 + 20, list(again).getCount());
		pullUp(again);
		Wait.until(() -> list(again).getCount() == 1 + 25);
		assertEquals("排行 第21名", ((ProgramData) list(again).getItemAtPosition(21)).getNick());
	}

	/** A sub-channel with no page of its layout leaves the tabs after it on their own pages. */
	@Test
	public void tabAfterASubChannelWithoutPageShowsItsPage() throws Exception {
		SubChannelData odd = new SubChannelData();
		// A sub-channel with layoutType 4 is parsed from XML and put first in channel 0's list
		// before it opens.
		odd.getDataFromNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
				"<s><subChannelId>10</subChannelId><subChannelName>其他</subChannelName><layoutType>4</layoutType></s>".getBytes())).getDocumentElement());
		((ChannelData) menu.getAdapter().getItem(0)).getSubChannelList().add(0, odd);
		open(0);
		tab(2).performClick();
		// Tab 2 is now the channel's second original sub-channel. It must show pager item 1, so
		// the tab without a page takes no pager slot.
		assertEquals(1, pager().getCurrentItem());
	}
}
