/*
 * Decodes the reply to CMD_ROOM_LOGOUT. It reads the first 4 bytes at the offset into result,
 * which stays -1 until then, and passes the same value to setRespondCode.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

public class GRespond_0x10000014_RoomLogout extends GRespond {

	public int result = -1;
	
	@Override
	public int getRequestMessageType() {
		return CMD_ROOM_LOGOUT;
	}

	@Override
	protected boolean parse(byte[] data, int pos) {
		GLog.v(TAG, "---------------------");
		
		int position = pos;
		
		result = MessageUtils.get4BytesToInt(data, position);
		setRespondCode(result);
		
		GLog.v(TAG, "GRespond_0x10000014_RoomLogout.parse(): result = " + result);
		
		
		return true;
	}
}
