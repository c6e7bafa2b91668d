/*
 * Reads a heartbeat acknowledgement. parse takes the 4-byte integer at the given offset into
 * result, which stays -1 until a parse runs, and reports CMD_USER_HEARTBEAT as the request it
 * answers.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

public class GRespondHeart extends GRespond{

	public int result = -1;

	@Override
	protected boolean parse(byte[] data, int position) {
		GLog.v(TAG, "---------------------");
		
		result = MessageUtils.get4BytesToInt(data, position);
		
		GLog.v(TAG, "GRespondHeart.parse(): result = " + result);
		
		return true;
	}

	@Override
	public int getRequestMessageType() {
		return CMD_USER_HEARTBEAT;
	}

	@Override
	public int getMessageType() {
		return CMD_USER_HEARTBEAT_ACK;
	}

	@Override
	public short getMessageID() {
		return -1;
	}
}
