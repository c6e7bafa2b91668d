/*
 * Drives RoomActivity against the local chat server from StandIns, with Client as a second user in
 * the same room who speaks the raw protocol. The room's rows, user count, gift zone and favourite
 * button are read through its views, and Client's queue shows what reached the other side. Each
 * test starts the servers, points the app at the backend and saves the chat host; tearDown stops
 * the chat server so the room's and the clients' connections end. roomFromTheStart goes from
 * MainActivity through sign-in and the menu, while openRoom starts a room straight from the first
 * program.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.chatroom.model.Config;
import com.dalretra.chatroom.model.SpeakMessage;
import com.dalretra.chatroom.protocol.GProtocolListener;
import com.dalretra.chatroom.protocol.GProtocolManager;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.GRespondListener;
import com.dalretra.chatroom.protocol.message.request.GRequest_0x10000011_RoomLogin;
import com.dalretra.chatroom.protocol.message.request.GRequest_0x10000017_RoomMsg;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000017_RoomMsgNtf;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000022_RoomGetGiftInfo.GiftInfo;
import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.Wait;
import com.privitor.ty.adapter.GiftAdapter;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.model.SubChannelData;
import com.privitor.ty.network.ProgramListResponse;
import com.privitor.ty.tool.TelcomSDKUtil;
import com.privitor.ty.view.LeftFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StandIns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat room on the chat server stand-in, with a second (raw protocol) client in the room. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {
	static final String UID = "13800000001";

	/** A raw client logged into a room, collecting what it is told. */
	static class Client implements GProtocolListener, GRespondListener {
		/**
		 * Both pushed notices and replies to its own requests land here in arrival order.
		 */
		final LinkedBlockingQueue<GRespond> got = new LinkedBlockingQueue<GRespond>();
		/**
		 * Connects when the field is initialised, before the constructor sends the login; this
		 * object also hears the connection close.
		 */
		final GProtocolManager m = GProtocolManager.open("127.0.0.1", StandIns.chatPort, this);

		Client(int room) throws Exception {
			m.sendMessage(new GRequest_0x10000011_RoomLogin("bob", "pw", room, (byte) 0, "", ""), this);
		}
		public void onReceive(GRespond r) { got.add(r); }
		public void onRespond(GRespond r) { got.add(r); }
		public void onConnectionClosed() { }

		String nextSaid() throws InterruptedException {
			// Waits up to 5 s for each item and skips everything but room message notices; null
			// means 5 s passed with nothing new.
			for (GRespond r; (r = got.poll(5, TimeUnit.SECONDS)) != null; )
				if (r instanceof GRespond_0x10000017_RoomMsgNtf) return ((GRespond_0x10000017_RoomMsgNtf) r).message;
			return null;
		}
	}

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Constant.setUrlHost("127.0.0.1:" + StandIns.backendPort);
		// The chat host goes into Config; the port comes separately through Constant.chatPort.
		new Config(RuntimeEnvironment.getApplication()).savehost("127.0.0.1");
		// Zero, so roomFromTheStart can tell when the app has learned the chat server's port.
		Constant.chatPort = 0;
	}

	/** Signs out and drops every chat connection (the rooms' and the clients' threads end). */
	@After
	public void tearDown() {
		// Clearing isLogin on the shared facade keeps a sign-in from reaching the next test.
		TelcomSDKUtil.getInstance(null, RuntimeEnvironment.getApplication()).isLogin = false;
		StandIns.chat.stop();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The room list's rows as type|name:words. */
	static List<String> rows(Activity a) {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.chatroom_listview)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			SpeakMessage m = (SpeakMessage) adapter.getItem(i);
			// A row reads like "0|bob:你好": message type, speaker and words.
			rows.add(m.getType() + "|" + m.userName + ":" + m.getSpeakWords());
		}
		return rows;
	}

	static List<String> favourites() {
		List<String> rooms = new ArrayList<String>();
		for (ProgramData p : ((SubChannelData) ProgramListResponse.getProgramList("999002", "", 0, 20, "", "", "", UID)).getProgramList())
			rooms.add(p.getRoomId());
		return rooms;
	}

	@Test
	public void roomFromTheStart() throws Exception {
		// Stores the account the login reads.
		RuntimeEnvironment.getApplication().getSharedPreferences("telcom_sdk", 0).edit().putString("account", UID).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Startup fetches the chat port and the centre grid; both must be in place before a room
		// is entered.
		Wait.until(() -> Constant.chatPort == StandIns.chatPort && main.findViewById(R.id.gridview) != null);
		TelcomSDKUtil telcom = TelcomSDKUtil.getInstance(null, main);
		telcom.setListener((LeftFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_left));
		// Signs in as UID, whose messages the room later shows under the name 小明.
		telcom.login(main);
		((ListView) main.findViewById(R.id.scrollListView)).performItemClick(null, 0, 1); // 直播
		Wait.until(() -> ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount() > 0);
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0); // 星光夜话, room 1001
		// The room is built from the intent the grid click started.
		RoomActivity room = Robolectric.buildActivity(RoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Wait.until(() -> text(room, R.id.chatroom_usercount).equals("1 人在线"));
		assertEquals("星光主播", text(room, R.id.chatroom_anchorname));

		Client bob = new Client(1001);
		// bob's login raises the count to 2 and adds a join row.
		Wait.until(() -> text(room, R.id.chatroom_usercount).equals("2 人在线"));
		bob.m.sendMessage(new GRequest_0x10000017_RoomMsg((byte) 0, "你好", 1001, (byte) 0, "bob", ""), null);
		Wait.until(() -> rows(room).size() == 2);
		EditText input = (EditText) room.findViewById(R.id.chatroom_edit_input);
		input.setText("大家好");
		room.findViewById(R.id.chatroom_btn_send).performClick();
		// Sending clears the input at once.
		assertEquals("", input.getText().toString());
		assertEquals("大家好", bob.nextSaid());
		// Join and leave rows have type 127, bob's message 0 and the own message 3.
		assertEquals("[127|bob:进入了房间, 0|bob:你好, 3|小明:大家好]", rows(room).toString());

		bob.m.close();
		Wait.until(() -> text(room, R.id.chatroom_usercount).equals("1 人在线"));
		// bob's close shows as a leave row at index 3.
		assertEquals("127|bob:离开了房间", rows(room).get(3));
		((GridView) room.findViewById(R.id.chatroom_faceview)).performItemClick(null, 0, 0);
		Wait.until(() -> rows(room).size() == 5);
		// The face sent from the first face item is the fifth row and uses view type 1, the layout
		// of own rows.
		assertEquals(1, ((ListView) room.findViewById(R.id.chatroom_listview)).getAdapter().getItemViewType(4)); // own face, own row

		room.findViewById(R.id.chatroom_btn_gift).performClick();
		assertEquals(View.VISIBLE, room.findViewById(R.id.chatroom_giftzone).getVisibility());
		GiftAdapter gifts = (GiftAdapter) ((GridView) room.findViewById(R.id.chatroom_giftview)).getAdapter();
		Wait.until(() -> gifts.getCount() > 0);
		// Two categories; 普通 holds three gifts and is shown first, so getCount is 3.
		assertEquals(2, gifts.getCategoryCount());
		assertEquals("鲜花 掌声 蛋糕", gifts.getCategoryItem("普通", 0).giftName + " " + gifts.getCategoryItem("普通", 1).giftName
				+ " " + gifts.getCategoryItem("普通", 2).giftName);
		assertEquals(3, gifts.getCount());
		((ViewGroup) room.findViewById(R.id.chatroom_giftbtn_zone)).getChildAt(1).performClick(); // 豪华
		// The second category button switches the grid to 豪华, where 游艇 is at index 1.
		assertEquals("游艇", ((GiftInfo) gifts.getItem(1)).giftName);

		room.findViewById(R.id.chatroom_btn_favor).performClick();
		// The favourite button adds room 1001 on the backend, read back through favourites().
		Wait.until(() -> favourites().contains("1001"));

		room.onBackPressed();
		// Back first asks with the exit dialog; confirming it finishes the room.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(room.getString(R.string.exit_room_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(room::isFinishing);
	}

	/** Opens the room of the backend's first program straight, with the chat port the logon names. */
	static RoomActivity openRoom() {
		// No MainActivity runs here to learn the port, so it is set directly.
		Constant.chatPort = StandIns.chatPort;
		// Program 0 is room 1001, the room Client joins in the tests.
		ProgramData program = ((SubChannelData) ProgramListResponse.getProgramList("1", "11", 0, 20, "", "", "", "")).getProgramList().get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class).putExtra("data", program);
		RoomActivity room = Robolectric.buildActivity(RoomActivity.class, intent).setup().get();
		Wait.until(() -> text(room, R.id.chatroom_usercount).equals("1 人在线"));
		return room;
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		RoomActivity room = openRoom();
		Client bob = new Client(1001);
		Wait.until(() -> rows(room).size() == 1);
		// With the field empty, this click must add no row and send nothing.
		room.findViewById(R.id.chatroom_btn_send).performClick();
		((EditText) room.findViewById(R.id.chatroom_edit_input)).setText("x");
		room.findViewById(R.id.chatroom_btn_send).performClick();
		// bob's first message is x, so the empty click sent nothing before it.
		assertEquals("x", bob.nextSaid());
		// The join row and x.
		assertEquals(2, rows(room).size());
	}

	@Test
	public void droppedConnectionShowsRoomFailAndCloses() {
		RoomActivity room = openRoom();
		// Stopping the chat server drops the room's connection.
		StandIns.chat.stop();
		Wait.until(room::isFinishing);
		// The room shows room_fail as a toast while it closes.
		assertEquals(room.getString(R.string.room_fail), ShadowToast.getTextOfLatestToast());
	}
}
