/*
 * Builds the user logout request, which has no body: getData allocates the 22 header bytes from
 * length() and has writeRequestHeader fill them, with CMD_USER_LOGOUT as the message type and
 * receiver 0.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.message.GRequest;

/***
 * 用户登出请求
 *
 */
public class GRequest_0x10000003_UserLogout extends GRequest{

	@Override
	public byte[] getData() {
		byte[] data = new byte[this.length()];
		int offset = 0;
		offset = writeRequestHeader(data, offset);
		return data;
	}

	@Override
	public short length() {
		// 只有请求头，22字节
		return (short)(22);
	}

	@Override
	public int getMessageType() {
		return CMD_USER_LOGOUT;
	}

	@Override
	public int getReceiverId() {
		return 0;
	}
	

}
