package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**
 * 房间聊天应答
 *
 */
public class GRespond_0x10000018_RoomMsg extends GRespond {
	public int result = -1;

	/**
	 * This is the answer to sending a room chat. It shares type CMD_ROOM_MSG with the room chat
	 * broadcast.
	 */
	@Override
	public int getRequestMessageType() {
		return CMD_ROOM_MSG;
	}

	@Override
	protected boolean parse(byte[] buffer, int index) {
		GLog.v("GRespond", "---------------------");
		// The body is a single 4-byte result, which is also handed to setRespondCode.
		result = MessageUtils.get4BytesToInt(buffer, index);
		index += 4;
		setRespondCode(result);
		GLog.v("GRespond", "GRespond_0x10000018_RoomMsg.parse(): result = " + result);
		return true;
	}

}
