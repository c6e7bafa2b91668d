/*
 * Builds the room logout request: the body is empty, getData writes only the 22-byte header, and
 * roomId is supplied as receiver through getReceiverId.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;

/***
 * 房间用户登出请求
 *
 */
public class GRequest_0x10000013_RoomLogout extends GRequest{
	/**
	 * Used only as the receiver ID; it is not written into the body.
	 */
	private int roomId;//房间ID
	
	public GRequest_0x10000013_RoomLogout(int roomId) {
		this.roomId = roomId;
		GLog.v("CharRoomProtocol", "roomId = " + roomId);
	}

	@Override
	public byte[] getData() {
		byte[] data = new byte[this.length()];
		int offset = 0;
		offset = writeRequestHeader(data, offset);
		return data;
	}

	@Override
	public int getMessageType() {
		return CMD_ROOM_LOGOUT;
	}

	@Override
	public int getReceiverId() {
		return roomId;
	}

	@Override
	public short length() {
		// 只有请求头，22字节
		return (short)(22);
	}

}
