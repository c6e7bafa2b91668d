/*
 * Drives GProtocolManager clients against an in-process ChatServer over loopback; start(0) returns
 * the port it bound, and stop after each test shuts it. Inbox collects both pushed notices, as the
 * connection's GProtocolListener, and per-request replies, as a GRespondListener; its next waits
 * up to 5 s per message for the first of a wanted class. The tests cover room login, notices that
 * reach only members of the room, room and private messages, heartbeats, the end of protocol
 * threads on close or server drop, and Config keeping a saved password.
 */
package com.dalretra.chatroom.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalretra.chatroom.model.Config;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.GRespondListener;
import com.dalretra.chatroom.protocol.message.request.GRequestHeart;
import com.dalretra.chatroom.protocol.message.request.GRequest_0x1000000B_UserP2pMsg;
import com.dalretra.chatroom.protocol.message.request.GRequest_0x10000011_RoomLogin;
import com.dalretra.chatroom.protocol.message.request.GRequest_0x10000015_RoomGetUserInfo;
import com.dalretra.chatroom.protocol.message.request.GRequest_0x10000017_RoomMsg;
import com.dalretra.chatroom.protocol.message.respond.GRespondHeart;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000000B_UserPspMsgNtf;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000000C_UserP2pMsg;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000012_RoomLogin;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000016_RoomGetUserInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000017_RoomMsgNtf;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000018_RoomMsg;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000001E_RoomNtfUserLogin;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.ChatServer;

/** Clients of the chat protocol on the chat server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own server, closed in stop.
	 */
	private final ChatServer server = new ChatServer();

	/** Collects what onReceive or onRespond hands over. */
	static class Inbox implements GProtocolListener, GRespondListener {
		final LinkedBlockingQueue<GRespond> got = new LinkedBlockingQueue<GRespond>();
		/**
		 * volatile because the test thread polls it while a protocol thread sets it.
		 */
		volatile boolean closed;
		public void onReceive(GRespond r) { got.add(r); }
		public void onRespond(GRespond r) { got.add(r); }
		public void onConnectionClosed() { closed = true; }

		<T> T next(Class<T> type) throws InterruptedException {
			// Messages of other classes are dropped as the loop passes them, so a later next
			// cannot find a notice an earlier call skipped.
			for (GRespond r; (r = got.poll(5, TimeUnit.SECONDS)) != null; )
				if (type.isInstance(r)) return type.cast(r);
			// fail throws, so the return below only satisfies Java's rule that the method return a
			// value.
			fail("no " + type.getSimpleName());
			return null;
		}
	}

	/**
	 * The login gets its own Inbox, so its reply is kept apart from the connection's pushed
	 * notices.
	 */
	static GRespond_0x10000012_RoomLogin login(GProtocolManager m, String name, int room) throws Exception {
		Inbox replies = new Inbox();
		m.sendMessage(new GRequest_0x10000011_RoomLogin(name, "pw", room, (byte) 0, "", ""), replies);
		return replies.next(GRespond_0x10000012_RoomLogin.class);
	}

	/**
	 * Only Thread subclasses declared under com.dalretra count, so the test's own plain threads
	 * never match.
	 */
	static boolean protocolThreadsAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getClass().getName().startsWith("com.dalretra")) return true;
		return false;
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void twoClientsChatInOneRoom() throws Exception {
		int port = server.start(0);
		Inbox a = new Inbox(), b = new Inbox(), c = new Inbox(), replies = new Inbox();
		GProtocolManager ma = GProtocolManager.open("127.0.0.1", port, a);
		GRespond_0x10000012_RoomLogin la = login(ma, "alice", 1001);
		assertEquals("alice", la.nickName);
		assertEquals("星光主播", la.getAnchorData().get(0).getAnchorName());
		GProtocolManager mb = GProtocolManager.open("127.0.0.1", port, b);
		// bob's own login reply carries his user id, compared later with the sender of his private
		// message.
		int bob = login(mb, "bob", 1001).getReceiverId();
		GProtocolManager mc = GProtocolManager.open("127.0.0.1", port, c);
		// carol logs on to room 8 so the end of the test can show room 1001 traffic never reaches
		// her.
		login(mc, "carol", 8);

		// alice is told bob came; bob finds alice among the room's users
		assertEquals("bob", a.next(GRespond_0x1000001E_RoomNtfUserLogin.class).nickName);
		mb.sendMessage(new GRequest_0x10000015_RoomGetUserInfo(1001, 0, (byte) 0, (byte) 0, (byte) 20), replies);
		GRespond_0x10000016_RoomGetUserInfo users = replies.next(GRespond_0x10000016_RoomGetUserInfo.class);
		// Two users means alice and bob only; carol, in room 8, is not listed, and alice comes
		// first.
		assertEquals(2, users.count);
		assertEquals("alice", users.userInfos.get(0).nickName);
		int alice = users.userInfos.get(0).userId;

		// replies is reused across requests; each next takes the oldest waiting reply of the
		// wanted class.
		ma.sendMessage(new GRequest_0x10000017_RoomMsg((byte) 0, "你好", 1001, (byte) 0, "alice", "bob"), replies);
		// Result 0 is the server's ack to alice; the text itself reaches bob as a separate notice.
		assertEquals(0, replies.next(GRespond_0x10000018_RoomMsg.class).result);
		GRespond_0x10000017_RoomMsgNtf said = b.next(GRespond_0x10000017_RoomMsgNtf.class);
		assertEquals("你好", said.message);
		assertEquals("alice", said.sayerName);

		// bob sends privately to the id alice has in the user list.
		mb.sendMessage(new GRequest_0x1000000B_UserP2pMsg(alice, (byte) 1, "悄悄"), replies);
		assertEquals(0, replies.next(GRespond_0x1000000C_UserP2pMsg.class).result);
		GRespond_0x1000000B_UserPspMsgNtf p2p = a.next(GRespond_0x1000000B_UserPspMsgNtf.class);
		assertEquals("悄悄", p2p.message);
		assertEquals(bob, p2p.getSenderId());

		ma.sendMessage(new GRequestHeart(), replies);
		assertEquals(0, replies.next(GRespondHeart.class).result);

		// acks went to the listeners only; carol, in room 8, heard nothing of room 1001
		assertTrue(a.got.isEmpty() && b.got.isEmpty());
		// Polls only 200 ms, not next's 5 s, since nothing is expected.
		assertNull(c.got.poll(200, TimeUnit.MILLISECONDS));

		ma.close();
		mb.close();
		mc.close();
		// Up to 50 checks 100 ms apart, 5 s in all, for the protocol threads to end after close.
		for (int i = 0; i < 50 && protocolThreadsAlive(); i++) Thread.sleep(100);
		assertTrue(!protocolThreadsAlive() && a.closed && b.closed);
	}

	@Test
	public void serverDropIsReported() throws Exception {
		Inbox a = new Inbox();
		// The listener must hear of the drop when the server stops, with no close from the client.
		GProtocolManager.open("127.0.0.1", server.start(0), a);
		server.stop();
		for (int i = 0; i < 50 && !a.closed; i++) Thread.sleep(100);
		assertTrue(a.closed);
		for (int i = 0; i < 50 && protocolThreadsAlive(); i++) Thread.sleep(100);
		assertTrue(!protocolThreadsAlive());
	}

	@Test
	public void requestsBuiltBeforeSendingKeepTheirIds() throws Exception {
		Inbox a = new Inbox(), first = new Inbox(), second = new Inbox();
		GProtocolManager m = GProtocolManager.open("127.0.0.1", server.start(0), a);
		login(m, "alice", 7);
		GRequest_0x10000017_RoomMsg one = new GRequest_0x10000017_RoomMsg((byte) 0, "1", 7, (byte) 0, "alice", "");
		GRequest_0x10000017_RoomMsg two = new GRequest_0x10000017_RoomMsg((byte) 0, "2", 7, (byte) 0, "alice", "");
		m.sendMessage(one, first);
		// Both requests were built before either was sent; each reply must still reach its own
		// Inbox, or one next fails after 5 s.
		m.sendMessage(two, second);
		first.next(GRespond_0x10000018_RoomMsg.class);
		second.next(GRespond_0x10000018_RoomMsg.class);
		m.close();
	}

	/** A password is kept with no account stored; an empty one leaves it. */
	@Test
	public void configKeepsThePassword() {
		// Each step uses a new Config, so the password must persist outside any one instance.
		new Config(RuntimeEnvironment.getApplication()).saveDefaultPassword("pw");
		new Config(RuntimeEnvironment.getApplication()).saveDefaultPassword("");
		assertEquals("pw", new Config(RuntimeEnvironment.getApplication()).getDefaultPassword());
	}
}
