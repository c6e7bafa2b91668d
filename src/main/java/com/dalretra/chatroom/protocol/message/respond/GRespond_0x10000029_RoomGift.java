/*
 * Decodes the reply to a gift request as one 4-byte result code at the given offset, stores it and
 * passes it to setRespondCode; nothing else is read, so the offset is not advanced.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

public class GRespond_0x10000029_RoomGift extends GRespond {
	public int result = -1;

	public GRespond_0x10000029_RoomGift() {
		super();
	}

	@Override
	protected boolean parse(byte[] data, int position) {
		GLog.v("GRespond", "---------------------");
		int pos = position;
		result = MessageUtils.get4BytesToInt(data, pos);

		setRespondCode(result);
		GLog.v("GRespond", "GRespond_0x10000029_RoomGift.parse(): result = " + result);

		return true;
	}

	@Override
	public int getRequestMessageType() {
		return CMD_ROOM_GIFT;
	}
}
