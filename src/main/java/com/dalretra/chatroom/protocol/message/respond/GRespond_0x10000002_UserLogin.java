/*
 * Decodes the reply to CMD_USER_LOGIN: a 4-byte result code, then a one-byte room count, then that
 * many room entries. Each entry is decoded by GRespond_0x1000000E_GetRoomInfo.parser and appended
 * to roomInfos in order, and its length moves the read position on to the next entry.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

import java.util.ArrayList;

public class GRespond_0x10000002_UserLogin extends GRespond {

	public int result = -1; // 登录结果
	public byte count; // 开通房间数
	public ArrayList<GRespond_0x1000000E_GetRoomInfo.RoomInfo> roomInfos = new ArrayList<GRespond_0x1000000E_GetRoomInfo.RoomInfo>(); // 房间信息

	@Override
	public int getRequestMessageType() {
		return CMD_USER_LOGIN;
	}
	
	@Override
	protected boolean parse(byte[] data, int pos) {
		GLog.v(TAG, "---------------------");
		int position = pos;
		// Needs 5 bytes, the 4-byte result plus the count byte.
		if (!hasBytes(data, position, 5, 0)) {
			return false;
		}
		
		result = MessageUtils.get4BytesToInt(data, position);
		position += 4;
		
		setRespondCode(result);		
		
		count = data[position];
		position += 1;
		
		GLog.v(TAG, "GRespond_0x10000002_UserLogin.parse(): result = " + result + " count=" + count);
		
		// RoomInfo is a non-static inner class, so parser needs an enclosing instance; this one
		// exists only for that call.
		GRespond_0x1000000E_GetRoomInfo getRoomInfo = new GRespond_0x1000000E_GetRoomInfo();
		
		// count is a signed byte, so a value above 127 reads as negative and no rooms are decoded.
		for(int i = 0; i < count; i++)
		{
			GRespond_0x1000000E_GetRoomInfo.RoomInfo roomInfo = getRoomInfo.parser(data, position);
			// A null entry leaves position where it was, and parse still returns true.
			if(roomInfo != null)
			{
				roomInfos.add(roomInfo);
				position += roomInfo.length;
			}
		}
		return true;
	}

	/**
	 * True when at least length + following bytes remain from position; a negative length fails.
	 */
	private static boolean hasBytes(byte[] data, int position, int length, int following) {
		return length >= 0 && position >= 0 && length + following <= data.length - position;
	}
}
