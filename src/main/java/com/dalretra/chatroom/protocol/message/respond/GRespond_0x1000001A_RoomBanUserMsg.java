/*
 * Decodes the reply to a ban-user request, whose body is a single 4-byte result code; parse stores
 * it in result, passes it to setRespondCode and returns true.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

public class GRespond_0x1000001A_RoomBanUserMsg extends GRespond{

	/**
	 * Stays -1 until parse runs.
	 */
	public int result = -1;

	/**
	 * CMD_ROOM_BAN_USER_MSG is 0x10000019, one below this class's own 0x1000001A.
	 */
	@Override
	public int getRequestMessageType() {
		return CMD_ROOM_BAN_USER_MSG;
	}

	@Override
	protected boolean parse(byte[] buffer, int index) {
		GLog.v("GRespond", "---------------------");
		// 应答消息体：int result
		result = MessageUtils.get4BytesToInt(buffer, index);
		index += 4;
		setRespondCode(result);
		GLog.v("GRespond", "GRespond_0x1000001A_RoomBanUserMsg.parse(): result = " + result);
		return true;
	}

}
