/*
 * Exercises the favourites, history and shake screens reached from MainActivity's side menu,
 * against the local backend from StandIns. Each test starts those servers, points the app at them,
 * clears the process-wide telecom facade and waits for the menu. Helpers sign in through the login
 * button, tap a menu entry by channel id and start the screen it opens, and post favourite changes
 * straight to the backend so the screens can be checked against it. Rooms are compared by id
 * through the intent that a row or item click starts.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.Wait;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.model.SubChannelData;
import com.privitor.ty.network.ProgramListResponse;
import com.privitor.ty.tool.NetAccessHelper;
import com.privitor.ty.tool.TelcomSDKUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stub.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My favourites, history and shake, from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * The account the login uses and the favourites are kept under.
	 */
	static final String UID = "13800000001";
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// Sends all backend URLs to the local server's port.
		Constant.setUrlHost("127.0.0.1:" + StandIns.backendPort);
		// Also run before the activity is built, so a sign-in left by an earlier test in this
		// process is gone.
		signOut();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu fills from the backend on another thread; the test waits for the first entry.
		Wait.until(() -> ((ListView) main.findViewById(R.id.scrollListView)).getAdapter().getCount() > 0);
	}

	/** The telecom facade is one per process: no sign-in carries into another test. */
	@After
	public void signOut() throws Exception {
		Field f = TelcomSDKUtil.class.getDeclaredField("instance");
		f.setAccessible(true);
		// Sets the static field instance to null by reflection, so the facade kept from an earlier
		// test is dropped.
		f.set(null, null);
	}

	private void signIn() {
		// The stored account is what the login reads; commit writes at once, so it is in place
		// before the click.
		main.getSharedPreferences("telcom_sdk", Context.MODE_PRIVATE).edit().putString("account", UID).commit();
		main.findViewById(R.id.loginBtn).performClick();
		// Sign-in finishes asynchronously; a non-empty user name in the menu marks it done.
		Wait.until(() -> ((TextView) main.findViewById(R.id.user_info_name)).getText().length() > 0);
	}

	/** Taps the menu entry with the channel id and starts the screen it opens. */
	private <T extends Activity> ActivityController<T> openFromMenu(long channelId, Class<T> cls) {
		ListView menu = (ListView) main.findViewById(R.id.scrollListView);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Menu item ids are channel ids, for example 999002 for favourites.
			if (menu.getAdapter().getItemId(i) == channelId) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, channelId);
			}
		}
		// The click only records the intent; the screen is built from it here, and the controller
		// comes back not yet created, so callers choose how far to run its lifecycle.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent);
	}

	private static String favor(String roomId, int type) {
		// Posts the parameter XML, zipped, to the favourites URL and returns the reply as text;
		// the tests use type 1 to add the room and type 0 to remove it.
		return new String(NetAccessHelper.doZipPost(Constant.URL_FAVOR, "<parmeter><roomId>" + roomId
				+ "</roomId><userName>" + UID + "</userName><type>" + type + "</type></parmeter>"));
	}

	private static void assertOpensRoom(Activity from, String roomId) {
		Intent room = shadowOf(from).getNextStartedActivity();
		assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
		// The room screen receives the program as the serializable extra "data".
		assertEquals(roomId, ((ProgramData) room.getSerializableExtra("data")).mRoomId);
	}

	private static ArrayList<ProgramData> backendFavors() {
		// Channel 999002 with the user's id lists that user's favourites as the backend holds
		// them, independent of any screen.
		return ((SubChannelData) ProgramListResponse.getProgramList("999002", "", 0, 20, "", "", "", UID)).getProgramList();
	}

	private FavorListActivity openFavorsWith(String roomId) {
		signIn();
		// The favourite is added before the screen opens, so its first load shows exactly one row.
		favor(roomId, 1);
		final FavorListActivity favors = openFromMenu(999002, FavorListActivity.class).setup().get();
		Wait.until(() -> ((ListView) favors.findViewById(R.id.favor_list)).getAdapter().getCount() == 1);
		return favors;
	}

	private static void confirmDelete(FavorListActivity favors) {
		ListView list = (ListView) favors.findViewById(R.id.favor_list);
		// The row's iv image asks for removal and the dialog's confirm button sends it.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogconbtn).performClick();
	}

	@Test
	public void favouriteIsListedOpensItsRoomAndIsDeleted() {
		final FavorListActivity favors = openFavorsWith("1002");
		final ListView list = (ListView) favors.findViewById(R.id.favor_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("音乐小妹", ((TextView) row.findViewById(R.id.program_name)).getText().toString());
		list.performItemClick(row, 0, 0);
		assertOpensRoom(favors, "1002");

		confirmDelete(favors);
		Wait.until(() -> list.getAdapter().getCount() == 0);
		// The removal reached the backend, not only the list.
		assertTrue(backendFavors().isEmpty());
	}

	@Test
	public void refusedRemovalShowsToastAndKeepsRow() {
		final FavorListActivity favors = openFavorsWith("1001");
		// Removing the room directly first means the screen's own removal of its still-shown row
		// fails.
		assertTrue(favor("1001", 0).contains("<result>0</result>"));
		confirmDelete(favors);
		// The toast appears once the failed request returns, and the row stays.
		Wait.until(() -> "删除失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ((ListView) favors.findViewById(R.id.favor_list)).getAdapter().getCount());
	}

	@Test
	public void historyListsRoomsEnteredNewestFirst() {
		signIn();
		ArrayList<ProgramData> programs = ((SubChannelData) ProgramListResponse.getProgramList("1", "11", 0, 20, "", "", "", UID)).getProgramList();
		HistoryActivity.addHistory(main, UID, programs.get(0));
		HistoryActivity.addHistory(main, UID, programs.get(1));
		HistoryActivity.addHistory(main, "13900000002", programs.get(2));
		// Entry order for UID is program 0, 1, 0, plus another user's entry; re-entering program 0
		// moves it first without a second row and the other user's entry is left out, giving
		// [星光主播, 音乐小妹].
		HistoryActivity.addHistory(main, UID, programs.get(0));
		// Settings opens history like this once signed in
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, new Intent(main, HistoryActivity.class)).setup().get();
		ListView list = (ListView) history.findViewById(R.id.history_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.history_name_tv)).getText().toString());
		}
		assertEquals("[星光主播, 音乐小妹]", names.toString());
		// Index 1 is the older entry, program 1, so room 1002 opens.
		list.performItemClick(null, 1, 1);
		assertOpensRoom(history, "1002");
	}

	@Test
	public void shakeShowsLiveProgramThatOpensItsRoom() {
		// Only create() runs here, so the accelerometer can be added to the shadow SensorManager
		// before the rest of the lifecycle.
		ActivityController<ShakeActivity> c = openFromMenu(999003, ShakeActivity.class).create();
		final ShakeActivity shake = c.get();
		SensorManager sm = (SensorManager) shake.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		c.start().resume().visible();
		View image = shake.findViewById(R.id.shakeimage);
		// holding the phone still is no shake
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 1, 2, 9.8f }).build());
		assertNull(image.getAnimation());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 22, 3, 9.8f }).build());
		assertNotNull(image.getAnimation());
		final ListView list = (ListView) shake.findViewById(R.id.lovers);
		// The list is shown once the shake's program request returns.
		Wait.until(() -> list.getVisibility() == View.VISIBLE);
		ListAdapter adapter = list.getAdapter();
		ProgramData p = (ProgramData) adapter.getItem(0);
		assertTrue(p.mProgramType == 0 && !p.mIsVIP);
		View row = adapter.getView(0, null, list);
		assertEquals(p.nick, ((TextView) row.findViewById(R.id.history_name_tv)).getText().toString());
		row.performClick();
		assertOpensRoom(shake, p.mRoomId);
	}
}
