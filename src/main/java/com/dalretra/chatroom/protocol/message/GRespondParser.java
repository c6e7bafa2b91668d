/*
 * Turns a raw reply frame from the server into a typed GRespond. A static registry maps command
 * constants inherited through GMessage to GRespond subclasses and is filled once in the static
 * block. parseRespond reads the fixed header and records the local and server user ids in
 * GProtocolManager. It then looks the type up in the registry, creates the matching subclass (or
 * GRespondOthers when none is registered), lets it parse the body, and copies the header values
 * into it. Failures on the way yield null instead of an exception.
 */
package com.dalretra.chatroom.protocol.message;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.GProtocolManager;
import com.dalretra.chatroom.protocol.message.respond.GRespondHeart;
import com.dalretra.chatroom.protocol.message.respond.GRespondOthers;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000004_UserLogout;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000008_UserChgPassword;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000000A_UserChgUserInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000000B_UserPspMsgNtf;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000000C_UserP2pMsg;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000000E_GetRoomInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000010_GetUserInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000012_RoomLogin;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000014_RoomLogout;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000016_RoomGetUserInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000017_RoomMsgNtf;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000018_RoomMsg;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000001A_RoomBanUserMsg;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000001C_RoomGetBanUser;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000001D_RoomNtfUserBan;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000001E_RoomNtfUserLogin;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000020_RoomGetSongInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000022_RoomGetGiftInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000024_RoomGetVoteInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000026_RoomSong;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000027_RoomNtfUserSong;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000029_RoomGift;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000002A_RoomNtfUserGift;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000002C_RoomVote;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000002D_RoomNtfUserVote;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000002E_RoomNtfLogout;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000002F_RoomNtfMarquee;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000031_RoomBlackList;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000033_RoomNtfAVinfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000034_RoomNtfUserLogout;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000036_RoomGetTestInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000003B_MsgClear;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000003E_ExpressionMsg;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000040_SystemNtf;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000053_NtfUserBlackList;
import com.dalretra.chatroom.protocol.net.NetUtils;

import java.util.HashMap;

/**
 * 用于解析服务器返回消息
 * 
 * 将消息中的messageType与此类中registRespondType()注册的类型进行对比
 * 
 * 从而确定服务器返回消息的类型，再由发送者具体返回消息的类型进行分类处理
 * 
 */
public class GRespondParser implements GMessage {

	public static final String DEBUG_TAG = "GRparser";

	/**
	 * Keyed by message type. registRespondType rejects a second class for the same key, so each
	 * type maps to exactly one class.
	 */
	private static final HashMap<Integer, Class<? extends GRespond>> respondTypes = new HashMap<Integer, Class<? extends GRespond>>();

	static {
		// Registration order does not matter, but a duplicate key here would throw from
		// registRespondType and make initialization of GRespondParser itself fail.
		registRespondType(CMD_USER_HEARTBEAT_ACK, GRespondHeart.class);
		registRespondType(CMD_USER_LOGOUT_ACK,
				GRespond_0x10000004_UserLogout.class);
		registRespondType(CMD_USER_CHG_PASSWORD_ACK,
				GRespond_0x10000008_UserChgPassword.class);
		registRespondType(CMD_USER_CHG_USERINFO_ACK,
				GRespond_0x1000000A_UserChgUserInfo.class);
		registRespondType(CMD_USER_P2P_MSG,
				GRespond_0x1000000B_UserPspMsgNtf.class);
		registRespondType(CMD_USER_P2P_MSG_ACK,
				GRespond_0x1000000C_UserP2pMsg.class);
		registRespondType(CMD_GET_ROOMINFO_ACK,
				GRespond_0x1000000E_GetRoomInfo.class);
		registRespondType(CMD_GET_USERINFO_ACK,
				GRespond_0x10000010_GetUserInfo.class);
		registRespondType(CMD_ROOM_LOGIN_ACK,
				GRespond_0x10000012_RoomLogin.class);
		registRespondType(CMD_ROOM_LOGOUT_ACK,
				GRespond_0x10000014_RoomLogout.class);
		registRespondType(CMD_ROOM_GET_USERINFO_ACK,
				GRespond_0x10000016_RoomGetUserInfo.class);
		registRespondType(CMD_ROOM_MSG,
				GRespond_0x10000017_RoomMsgNtf.class);
		registRespondType(CMD_ROOM_MSG_ACK,
				GRespond_0x10000018_RoomMsg.class);
		registRespondType(CMD_ROOM_BAN_USER_MSG_ACK,
				GRespond_0x1000001A_RoomBanUserMsg.class);
		registRespondType(CMD_ROOM_GET_BAN_USER_ACK,
				GRespond_0x1000001C_RoomGetBanUser.class);
		registRespondType(CMD_ROOM_NTF_USER_BAN,
				GRespond_0x1000001D_RoomNtfUserBan.class);
		registRespondType(CMD_ROOM_NTF_USER_LOGIN,
				GRespond_0x1000001E_RoomNtfUserLogin.class);
		registRespondType(CMD_ROOM_GET_SONGINFO_ACK,
				GRespond_0x10000020_RoomGetSongInfo.class);
		registRespondType(CMD_ROOM_GET_GIFTINFO_ACK,
				GRespond_0x10000022_RoomGetGiftInfo.class);
		registRespondType(CMD_ROOM_GET_VOTEINFO_ACK,
				GRespond_0x10000024_RoomGetVoteInfo.class);
		registRespondType(CMD_ROOM_SONG_ACK,
				GRespond_0x10000026_RoomSong.class);
		registRespondType(CMD_ROOM_NTF_USER_SONG,
				GRespond_0x10000027_RoomNtfUserSong.class);
		registRespondType(CMD_ROOM_GIFT_ACK,
				GRespond_0x10000029_RoomGift.class);
		registRespondType(CMD_ROOM_NTF_USER_GIFT,
				GRespond_0x1000002A_RoomNtfUserGift.class);
		registRespondType(CMD_ROOM_VOTE_ACK,
				GRespond_0x1000002C_RoomVote.class);
		registRespondType(CMD_ROOM_NTF_USER_VOTE,
				GRespond_0x1000002D_RoomNtfUserVote.class);
		registRespondType(CMD_ROOM_NTF_LOGOUT,
				GRespond_0x1000002E_RoomNtfLogout.class);
		registRespondType(CMD_ROOM_NTF_MARQUEE,
				GRespond_0x1000002F_RoomNtfMarquee.class);
		registRespondType(CMD_ROOM_BLACKLIST_ACK,
				GRespond_0x10000031_RoomBlackList.class);
		registRespondType(CMD_ROOM_NTF_USER_LOGOUT,
				GRespond_0x10000034_RoomNtfUserLogout.class);
		registRespondType(CMD_ROOM_GET_TESTINFO_ACK,
				GRespond_0x10000036_RoomGetTestInfo.class);
		registRespondType(CMD_ROOM_NTF_AVINFO,
				GRespond_0x10000033_RoomNtfAVinfo.class);
		registRespondType(CMD_ROOM_MSG_CLEAR,
				GRespond_0x1000003B_MsgClear.class);
		registRespondType(CMD_MAGIC_EXP_NTF,
				GRespond_0x1000003E_ExpressionMsg.class);
		registRespondType(CMD_SYSTEM_NTF,
				GRespond_0x10000040_SystemNtf.class);
		registRespondType(CMD_ROOM_NTF_USER_BLACKLIST,
				GRespond_0x10000053_NtfUserBlackList.class);
	}

	/**
	 * 解析服务器应答消息
	 * 
	 * @param respondBytes
	 * 
	 * @return
	 */
	public static GRespond parseRespond(byte[] respondBytes) {

		// Null input returns null before any logging. Failures inside the try block below also end
		// in null, so callers see one signal for both cases.
		if (respondBytes == null) {
			return null;
		}

		GLog.d(DEBUG_TAG, "GRespondParser.parseRespond..");

		GRespond retRespond = null;

		// Header layout, all big-endian: 2-byte version, 4-byte type, 4-byte length (skipped),
		// 4-byte message id, 4-byte sender and 4-byte receiver. That is 22 bytes, so the body
		// starts at offset 22.
		int dataOffect = 0;
		int messageType = -1;
		short protocolVer = 0;
		try {
			// An array shorter than 2 bytes fails here. A 10-byte array gets past the version and
			// the type but fails at the message id, read at indices 10 to 13, and both cases end
			// in the catch with a null result.
			protocolVer = MessageUtils.get2BytesToShort(respondBytes,
					dataOffect);
			dataOffect += 2;

			messageType = MessageUtils.get4BytesToInt(respondBytes, dataOffect);
			dataOffect += 4;
			// 跳过4字节长度, 读消息序列号
			int messageID = MessageUtils.get4BytesToInt(respondBytes, dataOffect + 4);
			// Moves the cursor over both the length and the message id in one step, from 6 to 14,
			// because the id was read at dataOffect + 4 without moving it.
			dataOffect += 8;

			int senderId = MessageUtils.get4BytesToInt(respondBytes, dataOffect);
			dataOffect += 4;

			int receiverId = MessageUtils.get4BytesToInt(respondBytes,
					dataOffect);
			dataOffect += 4;

			// The first respond fixes the local user id while it is still 0, and later responds
			// leave it alone; the server id is overwritten on every respond. Both updates happen
			// before the type lookup, so they also take effect for unknown types and for responds
			// whose body then fails to parse.
			if (GProtocolManager.getMyUserId() == 0)
				GProtocolManager.setMyUserId(receiverId);
			GProtocolManager.setServerId(senderId);

			GLog.v(DEBUG_TAG, "parseRespond,messageType:" + messageType
					+ ", protocolVer = " + protocolVer + " senderId="
					+ senderId + " receiverId=" + receiverId);

			// The int type is boxed for the lookup; a miss means no class was registered for that
			// type.
			Class<? extends GRespond> respondC = respondTypes.get(messageType);

			if (respondC == null) {
				GLog.v(DEBUG_TAG,
						"get a 'MESSAGE_TYPE_other' respond, type = "
								+ NetUtils.intToHexString(messageType));
				// Unregistered types still produce an object, so callers get a respond that
				// carries the header fields instead of null.
				retRespond = new GRespondOthers();
				retRespond.parse(respondBytes, dataOffect);
			} else {
				GLog.v(DEBUG_TAG,
						"get a 'MESSAGE_TYPE_has' respond, type = "
								+ NetUtils.intToHexString(messageType));
				// Reflection needs an accessible no-argument constructor on each registered class.
				// If it is missing, the exception lands in the catch and the call returns null.
				retRespond = respondC.newInstance();
				retRespond.parse(respondBytes, dataOffect);
			}

			if (retRespond != null) {
				// Header values are applied after parse, so they replace anything a subclass's
				// parse wrote to these fields.
				retRespond.setMessageType(messageType);
				retRespond.setSenderId(senderId);
				retRespond.setReceiverId(receiverId);
				// Keeps only the low 16 bits of the 4-byte id. For example, 0x00010002 is stored
				// as 2 and 0x0000FFFF as -1.
				retRespond.setMessageID((short) messageID);
			}

		} catch (Exception exp) {
			// Catches everything, including bounds errors from a short frame and exceptions from a
			// subclass's parse. The stack trace is printed and the caller only sees null.
			exp.printStackTrace();
			retRespond = null;
		}
		return retRespond;
	}

	/**
	 * Public, so more types can be added after the static block. A duplicate type throws
	 * IllegalStateException and leaves the existing mapping in place.
	 */
	public static final void registRespondType(int messageType,
			Class<? extends GRespond> clazz) {
		if (respondTypes.containsKey(messageType)) {
			throw new IllegalStateException("messageType["
					+ NetUtils.intToHexString(messageType)
					+ "] is already existed!");
		}
		respondTypes.put(messageType, clazz);
	}
}
