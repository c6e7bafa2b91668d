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
	 * Maps a header messageType to its reply class. It is filled only in the static block and read
	 * on each parse.
	 */
	private static final HashMap<Integer, Class<? extends GRespond>> respondTypes = new HashMap<Integer, Class<? extends GRespond>>();

	static {
		registRespondType(0x10000006, GRespondHeart.class);
		registRespondType(0x10000004,
				GRespond_0x10000004_UserLogout.class);
		registRespondType(0x10000008,
				GRespond_0x10000008_UserChgPassword.class);
		registRespondType(0x1000000A,
				GRespond_0x1000000A_UserChgUserInfo.class);
		registRespondType(0x1000000B,
				GRespond_0x1000000B_UserPspMsgNtf.class);
		registRespondType(0x1000000C,
				GRespond_0x1000000C_UserP2pMsg.class);
		registRespondType(0x1000000E,
				GRespond_0x1000000E_GetRoomInfo.class);
		registRespondType(0x10000010,
				GRespond_0x10000010_GetUserInfo.class);
		registRespondType(0x10000012,
				GRespond_0x10000012_RoomLogin.class);
		registRespondType(0x10000014,
				GRespond_0x10000014_RoomLogout.class);
		registRespondType(0x10000016,
				GRespond_0x10000016_RoomGetUserInfo.class);
		registRespondType(0x10000017,
				GRespond_0x10000017_RoomMsgNtf.class);
		registRespondType(0x10000018,
				GRespond_0x10000018_RoomMsg.class);
		registRespondType(0x1000001A,
				GRespond_0x1000001A_RoomBanUserMsg.class);
		registRespondType(0x1000001C,
				GRespond_0x1000001C_RoomGetBanUser.class);
		registRespondType(0x1000001D,
				GRespond_0x1000001D_RoomNtfUserBan.class);
		registRespondType(0x1000001E,
				GRespond_0x1000001E_RoomNtfUserLogin.class);
		registRespondType(0x10000020,
				GRespond_0x10000020_RoomGetSongInfo.class);
		registRespondType(0x10000022,
				GRespond_0x10000022_RoomGetGiftInfo.class);
		registRespondType(0x10000024,
				GRespond_0x10000024_RoomGetVoteInfo.class);
		registRespondType(0x10000026,
				GRespond_0x10000026_RoomSong.class);
		registRespondType(0x10000027,
				GRespond_0x10000027_RoomNtfUserSong.class);
		registRespondType(0x10000029,
				GRespond_0x10000029_RoomGift.class);
		registRespondType(0x1000002A,
				GRespond_0x1000002A_RoomNtfUserGift.class);
		registRespondType(0x1000002C,
				GRespond_0x1000002C_RoomVote.class);
		registRespondType(0x1000002D,
				GRespond_0x1000002D_RoomNtfUserVote.class);
		registRespondType(0x1000002E,
				GRespond_0x1000002E_RoomNtfLogout.class);
		registRespondType(0x1000002F,
				GRespond_0x1000002F_RoomNtfMarquee.class);
		registRespondType(0x10000031,
				GRespond_0x10000031_RoomBlackList.class);
		registRespondType(0x10000034,
				GRespond_0x10000034_RoomNtfUserLogout.class);
		registRespondType(0x10000036,
				GRespond_0x10000036_RoomGetTestInfo.class);
		registRespondType(0x10000033,
				GRespond_0x10000033_RoomNtfAVinfo.class);
		registRespondType(0x1000003B,
				GRespond_0x1000003B_MsgClear.class);
		registRespondType(0x10000042,
				GRespond_0x1000003E_ExpressionMsg.class);
		registRespondType(0x10000040,
				GRespond_0x10000040_SystemNtf.class);
		registRespondType(0x10000053,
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
			protocolVer = MessageUtils.get2BytesToShort(respondBytes,
					dataOffect);
			dataOffect += 2;

			messageType = MessageUtils.get4BytesToInt(respondBytes, dataOffect);
			dataOffect += 4;
			// 跳过4字节长度, 读消息序列号
			int messageID = MessageUtils.get4BytesToInt(respondBytes, dataOffect + 4);
			dataOffect += 8;

			int senderId = MessageUtils.get4BytesToInt(respondBytes, dataOffect);
			dataOffect += 4;

			int receiverId = MessageUtils.get4BytesToInt(respondBytes,
					dataOffect);
			dataOffect += 4;

			// Only the first reply seen while the local id is 0 sets it; later replies leave it
			// alone. The server id is overwritten on every reply.
			if (GProtocolManager.getMyUserId() == 0)
				GProtocolManager.setMyUserId(receiverId);
			// Both ids are stored before the body is parsed, so they change even if parsing later
			// throws.
			GProtocolManager.setServerId(senderId);

			GLog.v(DEBUG_TAG, "parseRespond,messageType:" + messageType
					+ ", protocolVer = " + protocolVer + " senderId="
					+ senderId + " receiverId=" + receiverId);

			Class<? extends GRespond> respondC = respondTypes.get(messageType);

			if (respondC == null) {
				GLog.v(DEBUG_TAG,
						"get a 'MESSAGE_TYPE_other' respond, type = "
								+ NetUtils.intToHexString(messageType));
				// Unknown types still get an object so callers can see the header fields.
				retRespond = new GRespondOthers();
				retRespond.parse(respondBytes, dataOffect);
			} else {
				GLog.v(DEBUG_TAG,
						"get a 'MESSAGE_TYPE_has' respond, type = "
								+ NetUtils.intToHexString(messageType));
				// newInstance needs a reachable no-argument constructor in every registered class.
				// Otherwise the catch below returns null.
				retRespond = respondC.newInstance();
				retRespond.parse(respondBytes, dataOffect);
			}

			if (retRespond != null) {
				// These fields are set after parse(), so they overwrite anything a subclass
				// assigned while parsing.
				retRespond.setMessageType(messageType);
				retRespond.setSenderId(senderId);
				retRespond.setReceiverId(receiverId);
				retRespond.setMessageID((short) messageID);
			}

		} catch (Exception exp) {
			exp.printStackTrace();
			// Any failure, including a reflection error or a short array, is reported only through
			// the stack trace and a null result.
			retRespond = null;
		}
		return retRespond;
	}

	/**
	 * Not synchronized. Calls after class initialisation race with parseRespond reads on the plain
	 * HashMap.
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
