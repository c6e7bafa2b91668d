/*
 * Checks how GRespondParser turns raw server packages into reply objects, by building packages
 * byte by byte with pack and reading back the fields the reply classes fill. The header fixes
 * type, message id, sender and receiver. Unknown types fall back to a catch-all reply that keeps
 * the whole package. A body cut short keeps only the records that arrived whole, while a cut
 * required field gives no reply at all. Other tests feed the bytes of real requests through the
 * parser and push length and count bytes above 127.
 */
package com.dalretra.chatroom.protocol.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalretra.chatroom.protocol.message.request.GRequest_0x10000011_RoomLogin;
import com.dalretra.chatroom.protocol.message.request.GRequest_0x1000003E_ExpressionSend;
import com.dalretra.chatroom.protocol.message.respond.GRespondOthers;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000000E_GetRoomInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000010_GetUserInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000012_RoomLogin;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000016_RoomGetUserInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000018_RoomMsg;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000024_RoomGetVoteInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000003B_MsgClear;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000003E_ExpressionMsg;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules GRespondParser and the reply classes read server packages by. */
@RunWith(RobolectricTestRunner.class)
public class ParseRulesTest {

	/** A package: header with this type and message id, then the body bytes (ints as 4 bytes). */
	static byte[] pack(int type, int id, int... body) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The header is 22 bytes: type at offset 2, total length at 6, message id at 10, sender id
		// 5 at 14 and receiver id 10001 at 18; bytes 0 and 1 stay zero.
		byte[] h = new byte[22];
		MessageUtils.writeIntToBytes(type, h, 2);
		// The length counts the header too, at one byte per body value, so pack(t, id, 0, 0, 0, 0)
		// declares 26.
		MessageUtils.writeIntToBytes(22 + body.length, h, 6);
		MessageUtils.writeIntToBytes(id, h, 10);
		MessageUtils.writeIntToBytes(5, h, 14);
		MessageUtils.writeIntToBytes(10001, h, 18);
		b.write(h, 0, 22);
		// ByteArrayOutputStream.write(int) keeps only the low eight bits, so each body value
		// becomes one byte and a four-byte field is spelt out as four values, most significant
		// first (0, 0, 0, 2 reads as 2 below).
		for (int x : body) b.write(x);
		return b.toByteArray();
	}

	@Test
	public void headerGivesTypeSenderReceiverAndTheMessageIdReplyKeysUse() {
		GRespond r = GRespondParser.parseRespond(pack(0x10000018, 0x1234, 0, 0, 0, 0));
		assertTrue(r instanceof GRespond_0x10000018_RoomMsg);
		assertEquals(0x1234, r.getMessageID());
		// The reply names the request type it answers, 0x10000017, one below its own type; reply
		// keys pair it with the message id.
		assertEquals(0x10000017, r.getRequestMessageType());
		assertEquals(5, r.getSenderId());
		assertEquals(10001, r.getReceiverId());
	}

	@Test
	public void unknownTypeKeepsTheWholePackage() {
		byte[] p = pack(0x10000099, 3, 1, 2);
		GRespond r = GRespondParser.parseRespond(p);
		assertTrue(r instanceof GRespondOthers);
		assertEquals(0x10000099, r.getMessageType());
		assertEquals(3, r.getMessageID());
		// The catch-all keeps the header as well as the body, byte for byte.
		assertArrayEquals(p, ((GRespondOthers) r).getData());
	}

	@Test
	public void shortBodiesKeepWhatFits() {
		// login reply with the result only: no nickname, no anchors
		GRespond_0x10000012_RoomLogin login = (GRespond_0x10000012_RoomLogin) GRespondParser.parseRespond(pack(0x10000012, 1, 0, 0, 0, 0));
		// A body holding only the four-byte result leaves the nickname null rather than empty, and
		// the anchor list empty.
		assertNull(login.nickName);
		assertTrue(login.getAnchorData().isEmpty());
		// two anchors announced, one sent
		login = (GRespond_0x10000012_RoomLogin) GRespondParser.parseRespond(pack(0x10000012, 1, 0, 0, 0, 0, 1, 'n', 2, 0, 0, 0, 9, 1, 'x'));
		// After the result come a length byte and the nickname 'n', an anchor count of 2 and the
		// bytes of one anchor; parsing stops at the end of the data and keeps that one.
		assertEquals("n", login.nickName);
		assertEquals(1, login.getAnchorData().size());
		// three users announced, one whole and one cut short
		GRespond_0x10000016_RoomGetUserInfo users = (GRespond_0x10000016_RoomGetUserInfo) GRespondParser.parseRespond(
				pack(0x10000016, 1, 0, 0, 0, 0, 0, 3, 1, 20, 0, 0, 0, 7, 0, 1, 'a', 1, 20, 0, 0));
		// The count says 3, the first user record is complete and the second stops after four
		// bytes, so only the complete record is listed.
		assertEquals(1, users.userInfos.size());
		assertEquals("a", users.userInfos.get(0).nickName);
		// vote list: two announced, one sent; then one with the result alone
		GRespond_0x10000024_RoomGetVoteInfo votes = (GRespond_0x10000024_RoomGetVoteInfo) GRespondParser.parseRespond(
				pack(0x10000024, 1, 0, 0, 0, 0, 0, 2, 0, 0, 0, 4, 2, 'o', 'k', 0, 0));
		assertEquals("ok", votes.voteInfos.get(0).voteName);
		assertEquals(1, votes.voteInfos.size());
		// Body 0, 0, 0, 2 is the result alone, read as 2, with no vote count after it.
		votes = (GRespond_0x10000024_RoomGetVoteInfo) GRespondParser.parseRespond(pack(0x10000024, 1, 0, 0, 0, 2));
		assertEquals(2, votes.result);
		assertTrue(votes.voteInfos.isEmpty());
		// a clear-screen notice with no body still arrives; a cut result gives no reply at all
		assertTrue(GRespondParser.parseRespond(pack(0x1000003B, 0)) instanceof GRespond_0x1000003B_MsgClear);
		// Type 0x10000014 with a two-byte body cannot hold the four-byte result, so parseRespond
		// returns null.
		assertNull(GRespondParser.parseRespond(pack(0x10000014, 1, 0, 0)));
	}

	@Test
	public void expressionNoticeReadsTheSendersBody() {
		byte[] p = new GRequest_0x1000003E_ExpressionSend((byte) 2, "魔法", "s", "sk", "k", "花", "x", 7).getData();
		// Rewriting the type at offset 2 turns the request into an incoming type 0x10000042, which
		// the parser reads with the expression notice class; the Chinese strings check that the
		// text encoding survives both ways.
		MessageUtils.writeIntToBytes(0x10000042, p, 2);
		GRespond_0x1000003E_ExpressionMsg e = (GRespond_0x1000003E_ExpressionMsg) GRespondParser.parseRespond(p);
		assertEquals(2, e.type);
		assertEquals("魔法", e.typeName);
		assertEquals("花", e.name);
		assertEquals("x", e.script);
	}

	/** A length or count byte above 127 still counts up to 255. */
	@Test
	public void lengthAndCountBytesAreUnsigned() {
		String token = new String(new char[200]).replace('\0', 't');
		byte[] login = new GRequest_0x10000011_RoomLogin("a", null, 1, (byte) 0, token, "").getData();
		// 22 header bytes plus the body fields, among them one length byte and the 200 token
		// bytes: 232 in all.
		assertEquals(22 + 2 + 1 + 4 + 1 + 1 + 200 + 1, login.length);
		// Offset 30 = 22 + 2 + 1 + 4 + 1 holds the token's length byte; 200 is stored as the
		// signed byte -56 and masking gives 200 back.
		assertEquals(200, login[30] & 0xFF);
		// Six leading bytes, then 128 records of eight bytes; the count byte body[5] = 128 would
		// read as -128 if signed.
		int[] body = new int[6 + 128 * 8];
		body[5] = 128;
		// Byte 5 of record i is i, which comes back as that record's user id, so id 127 on the
		// last record proves all 128 were read.
		for (int i = 0; i < 128; i++) body[6 + i * 8 + 5] = i;
		GRespond_0x10000010_GetUserInfo users = (GRespond_0x10000010_GetUserInfo) GRespondParser.parseRespond(pack(0x10000010, 1, body));
		assertEquals(128, users.userInfos.size());
		assertEquals(127, users.userInfos.get(127).userId);
	}

	/** Rooms in the long form, with the three media addresses, follow one another. */
	@Test
	public void roomRecordsFollowOneAnother() {
		// One 31-byte room record: bytes 0 to 3 the room id 1, byte 4 a name length of 1, byte 5
		// the name; the rest stays zero, so the later fields are empty.
		int[] room = new int[31];
		room[3] = 1;
		room[4] = 1;
		room[5] = 'a';
		// Five leading bytes with the room count 2 at index 4, then two records back to back.
		int[] body = new int[5 + 2 * room.length];
		body[4] = 2;
		System.arraycopy(room, 0, body, 5, room.length);
		room[3] = 2;
		room[5] = 'b';
		System.arraycopy(room, 0, body, 5 + room.length, room.length);
		GRespond_0x1000000E_GetRoomInfo rooms = (GRespond_0x1000000E_GetRoomInfo) GRespondParser.parseRespond(pack(0x1000000E, 1, body));
		assertEquals(2, rooms.roomInfos.size());
		// The second room is read right only if the first record took exactly 31 bytes, its empty
		// trailing fields included.
		assertEquals(2, rooms.roomInfos.get(1).roomid);
		assertEquals("b", rooms.roomInfos.get(1).roomName);
	}
}
