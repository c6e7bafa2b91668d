/*
 * Decodes a notification laid out as a type byte, a one-byte length and that many bytes of text,
 * which are stored in type, messageLen and message.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

public class GRespond_0x1000000B_UserPspMsgNtf extends GRespond {

	public byte type;
	public byte messageLen;
	public String message;

	@Override
	public int getRequestMessageType() {
		return CMD_USER_P2P_MSG;
	}
	
	
	@Override
	protected boolean parse(byte[] data, int position) {
		GLog.v(TAG, "---------------------");
		
		// Both the type byte and the length byte must be present before either is read.
		if (!hasBytes(data, position, 2, 0)) {
			return false;
		}
		type = data[position];
		position += 1;
		
		messageLen = data[position];
		position += 1;
		// messageLen is signed, so a length byte above 127 is negative and fails here.
		if (!hasBytes(data, position, messageLen, 0)) {
			return false;
		}
		
		message = MessageUtils.getStringFromBytes(data, position, messageLen);
		
		GLog.v(TAG, "GRespond_0x1000000B_UserPspMsgNtf.parse(): type = " + type + " messageLen=" + messageLen + " message=" + message);

		return true;
	}

	/**
	 * Checks that length + following bytes remain from position.
	 */
	private static boolean hasBytes(byte[] data, int position, int length, int following) {
		return length >= 0 && position >= 0 && length + following <= data.length - position;
	}
}
