/*
 * Builds the heartbeat request, which is nothing but the 22-byte request header: getData allocates
 * length() bytes and fills them through writeRequestHeader. The overrides return fixed values:
 * zero for protocol version, sender and receiver, and -1 for the message ID.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.message.GRequest;

public class GRequestHeart extends GRequest {

	@Override
	public short length() {
		// 只有请求头，22字节
		return (short)(22);
	}

	
	public short getFuncNo() {
		return FUNC_NO_heart;
	}
	
	@Override
	public int getMessageType() {
		return CMD_USER_HEARTBEAT;
	}

	@Override
	public byte[] getData() {
		
		byte[] data = new byte[this.length()];
		
		int offset = 0;
		offset = writeRequestHeader(data,offset);
		
		return data;
	}




	@Override
	public short getProtocolVer() {
		return 0;
	}


	@Override
	public int getReceiverId() {
		return 0;
	}


	@Override
	public int getSenderId() {
		return 0;
	}

	
	@Override
	public short getMessageID() {
		return -1;
	}


}
