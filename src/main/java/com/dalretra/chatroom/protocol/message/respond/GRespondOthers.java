/*
 * Catch-all reply that keeps the received buffer as-is and reports -1 instead of a request
 * constant.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.message.GRespond;

public class GRespondOthers extends GRespond {

	private byte[] data;

	@Override
	protected boolean parse(byte[] data, int pos) {
		this.data = data;
		return true;
	}
	
	public byte[] getData() {
		return data;
	}

	@Override
	public int getRequestMessageType() {
		return -1;
	}
}
