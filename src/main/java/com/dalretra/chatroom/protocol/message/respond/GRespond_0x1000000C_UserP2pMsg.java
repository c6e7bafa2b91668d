/*
 * Decodes the reply to CMD_USER_P2P_MSG. A 4-byte integer at the offset is read into result, which
 * is -1 until then, and passed on to setRespondCode.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

public class GRespond_0x1000000C_UserP2pMsg extends GRespond {

	public int result = -1;

	@Override
	public int getRequestMessageType() {
		return CMD_USER_P2P_MSG;
	}

	@Override
	protected boolean parse(byte[] data, int pos) {
		GLog.v(TAG, "---------------------");
		
		int position = pos;
		
		result = MessageUtils.get4BytesToInt(data, position);
		setRespondCode(result);
		
		GLog.v(TAG, "GRespond_0x1000000C_UserP2pMsg.parse(): result = " + result);
		
		return true;
	}
}
