/*
 * Decodes a notification carrying only a 4-byte user id at the given offset. It makes no
 * setRespondCode call, and getRequestMessageType returns -1, not a request command constant.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

public class GRespond_0x10000034_RoomNtfUserLogout extends GRespond {
	public int userid;

	public GRespond_0x10000034_RoomNtfUserLogout() {
		super();
	}

	@Override
	protected boolean parse(byte[] data, int position) {
		GLog.v("GRespond", "---------------------");
		int pos = position;
		userid = MessageUtils.get4BytesToInt(data, pos);
		pos = pos + 4;

		GLog.v("GRespond", "GRespond_0x10000034_RoomNtfUserLogout.parse(): userid = " + userid);

		return true;
	}

	@Override
	public int getRequestMessageType() {
		return -1;
	}
}
