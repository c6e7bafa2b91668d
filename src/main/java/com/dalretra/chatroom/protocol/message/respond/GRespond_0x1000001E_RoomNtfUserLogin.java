/*
 * Decodes a broadcast that a user entered the room: sex, age, 4-byte user ID, a length-prefixed
 * region, a length-prefixed nickname and an optional trailing userType byte. parse checks each
 * part with hasBytes and returns false at the first that does not fit; fields read before that
 * stay set.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**
 * 服务器主动通知用户进入房间广播
 */
public class GRespond_0x1000001E_RoomNtfUserLogin extends GRespond {

	public byte sex;
	public byte age;
	public int userid;
	public String region;
	public String nickName;
	public int userType;

	private static boolean hasBytes(byte[] buffer, int index, int len) {
		return len >= 0 && index >= 0 && index <= buffer.length - len;
	}

	@Override
	public int getRequestMessageType() {
		return -1;
	}

	@Override
	protected boolean parse(byte[] buffer, int index) {
		GLog.v("GRespond", "---------------------");
		if (!hasBytes(buffer, index, 1 + 1 + 4 + 1)) return false;
		sex = buffer[index++];
		age = buffer[index++];
		userid = MessageUtils.get4BytesToInt(buffer, index);
		index += 4;
		
		// length is reused for both strings; the +1 on the region check reserves the nickname
		// length byte, and a negative nickname length fails its own check.
		int length = buffer[index++];
		if (length < 0 || !hasBytes(buffer, index, length + 1)) return false;
		region = MessageUtils.getStringFromBytes(buffer, index, length);
		index += length;
		
		length = buffer[index++];
		if (!hasBytes(buffer, index, length)) return false;
		nickName = MessageUtils.getStringFromBytes(buffer, index, length);
		index += length;
		GLog.v("GRespond", "GRespond_0x1000001E_RoomNtfUserLogin.parse() 1: userType = " + userType
				+ ",data.length:"+buffer.length+",position:"+index);
		// userType is read whenever a byte remains, with no protocol-version check; otherwise it
		// keeps its earlier value, 0 on a fresh object, which is also what the first log shows.
		if((buffer.length > index))
		{
			userType=buffer[index++];
		}
		GLog.v("GRespond", "GRespond_0x1000001E_RoomNtfUserLogin.parse(): userid = " + userid);
		GLog.v("GRespond", "GRespond_0x1000001E_RoomNtfUserLogin.parse(): sex = " + sex);
		GLog.v("GRespond", "GRespond_0x1000001E_RoomNtfUserLogin.parse(): age = " + age);
		GLog.v("GRespond", "GRespond_0x1000001E_RoomNtfUserLogin.parse(): region = " + region);
		GLog.v("GRespond", "GRespond_0x1000001E_RoomNtfUserLogin.parse(): nickName = " + nickName);
		GLog.v("GRespond", "GRespond_0x1000001E_RoomNtfUserLogin.parse() 2: userType = " + userType
				+ ",data.length:"+buffer.length+",position:"+index);
		return true;
	}

}
