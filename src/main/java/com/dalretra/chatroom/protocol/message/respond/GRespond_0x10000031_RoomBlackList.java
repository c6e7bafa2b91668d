/*
 * Decodes the reply to a blacklist request as three consecutive 4-byte ints: result code, user id
 * and room id. The offset is advanced after the first two only, since the room id is the last
 * field read.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

public class GRespond_0x10000031_RoomBlackList extends GRespond {
	public int result = -1;
	public int userId;
	public int roomId;

	public GRespond_0x10000031_RoomBlackList() {
		super();
	}

	@Override
	protected boolean parse(byte[] data, int position) {
		GLog.v("GRespond", "---------------------");
		int pos = position;
		result = MessageUtils.get4BytesToInt(data, pos);
		pos = pos + 4;

		userId = MessageUtils.get4BytesToInt(data, pos);
		pos = pos + 4;

		roomId = MessageUtils.get4BytesToInt(data, pos);

		GLog.v("GRespond", "GRespond_0x10000031_RoomBlackList.parser:result=" + result + " userid=" + userId + " roomid="
				+ roomId);

		return true;
	}

	@Override
	public int getRequestMessageType() {
		return CMD_ROOM_BLACKLIST;
	}
}
