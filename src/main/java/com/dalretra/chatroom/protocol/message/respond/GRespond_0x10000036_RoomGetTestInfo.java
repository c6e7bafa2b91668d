/*
 * Decodes the reply to a test-info request: a 4-byte result code, a 4-byte test id, a port string
 * with a 1-byte length, and fee info with a 2-byte length. The result goes to setRespondCode
 * before any check, and the debug log lines run only when every field was read.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

public class GRespond_0x10000036_RoomGetTestInfo extends GRespond {
	public int result = -1;
	public int testId;
	private byte portLen;
	public String SMSPort;
	private short infoLen;
	public String feeInfo = "";

	public GRespond_0x10000036_RoomGetTestInfo() {
		super();
	}

	@Override
	protected boolean parse(byte[] data, int position) {
		GLog.v("GRespond", "---------------------");
		int pos = position;
		result = MessageUtils.get4BytesToInt(data, pos);
		pos = pos + 4;
		
		setRespondCode(result);
		
		testId =MessageUtils.get4BytesToInt(data, pos);
		pos = pos + 4;

		portLen = data[pos];
		pos = pos + 1;
		
		// The extra 2 bytes make sure the infoLen field after the port fits too. A negative
		// portLen (raw byte above 127) or a short buffer leaves SMSPort null and feeInfo empty.
		if (portLen < 0 || pos + portLen + 2 > data.length) {
			return true;
		}
		SMSPort = MessageUtils.getStringFromBytes(data, pos, portLen);
		pos = pos + portLen;

		infoLen = MessageUtils.get2BytesToShort(data, pos);
		pos = pos + 2;

		// A negative or overrunning infoLen leaves feeInfo at its empty-string default.
		if (infoLen < 0 || pos + infoLen > data.length) {
			return true;
		}
		feeInfo = MessageUtils.getStringFromBytes(data, pos, infoLen);
		pos = pos + infoLen;


		GLog.v("GRespond", "GRespond_0x10000036_RoomGetTestInfo(): result = " + result);
		GLog.v("GRespond", "GRespond_0x10000036_RoomGetTestInfo(): testId = " + testId);
		GLog.v("GRespond", "GRespond_0x10000036_RoomGetTestInfo(): portLen = " + portLen);
		GLog.v("GRespond", "GRespond_0x10000036_RoomGetTestInfo(): SMSPort = " + SMSPort);
		GLog.v("GRespond", "GRespond_0x10000036_RoomGetTestInfo(): infoLen = " + infoLen);
		GLog.v("GRespond", "GRespond_0x10000036_RoomGetTestInfo(): feeInfo = " + feeInfo);

		return true;
	}

	@Override
	public int getRequestMessageType() {
		return CMD_ROOM_GET_TESTINFO_ACK;
	}
}
