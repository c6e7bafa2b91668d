/*
 * Decodes a notification holding a single byte, info, kept as read and logged in binary. A
 * negative byte sign-extends, so it logs as 32 digits.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;

public class GRespond_0x10000033_RoomNtfAVinfo extends GRespond {
	public byte info;

	public GRespond_0x10000033_RoomNtfAVinfo() {
		super();
	}

	@Override
	protected boolean parse(byte[] data, int position) {
		GLog.v("GRespond", "---------------------");
		int pos = position;
		info = data[pos];
		pos = pos + 1;

		GLog.v("GRespond", "GRespond_0x10000033_RoomNtfAVinfo(): info = " + Integer.toBinaryString(info));

		return true;
	}

	@Override
	public int getRequestMessageType() {
		return -1;
	}
}
