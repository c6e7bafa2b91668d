package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**
 * 房间清屏广播: the server tells the room to clear its messages; the body, when present, is the
 * 4-byte id of the user who cleared it.
 */
public class GRespond_0x1000003B_MsgClear extends GRespond {
	public int userid;

	@Override
	protected boolean parse(byte[] data, int position) {
		GLog.v("GRespond", "---------------------");
		// Fewer than 4 bytes from position fails the parse. Comparing against length - 4 keeps
		// position + 4 from overflowing.
		if (position < 0 || position > data.length - 4) return false;
		userid = MessageUtils.get4BytesToInt(data, position);
		GLog.v("GRespond", "GRespond_0x1000003B_MsgClear.parse(): userid = " + userid);
		return true;
	}

	@Override
	public int getRequestMessageType() {
		// Returns -1 because this broadcast answers no request type.
		return -1;
	}
}
