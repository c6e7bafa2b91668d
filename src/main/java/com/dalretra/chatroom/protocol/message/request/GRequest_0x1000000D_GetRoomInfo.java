/*
 * Builds a room-info query: getData writes the 22-byte header and then roomId as a 4-byte int
 * through MessageUtils.writeIntToBytes, giving the fixed 26 bytes that length() reports.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/***
 * 获取用户所在的房间信息
 *
 */
public class GRequest_0x1000000D_GetRoomInfo extends GRequest {

	private int roomId; // 房间ID，用户ID

	public GRequest_0x1000000D_GetRoomInfo(int roomId) {
		this.roomId = roomId;
		GLog.v("CharRoomProtocol", "roomId=" + roomId);
	}

	@Override
	public byte[] getData() {
		byte[] data = new byte[this.length()];
		int offset = 0;
		offset = writeRequestHeader(data, offset);
		MessageUtils.writeIntToBytes(roomId, data, offset);
		return data;
	}

	@Override
	public int getMessageType() {
		return CMD_GET_ROOMINFO;
	}

	@Override
	public int getReceiverId() {
		// The room ID doubles as the receiver ID, so it appears both in the body and in what
		// getReceiverId reports.
		return roomId;
	}

	@Override
	public short length() {
		// 请求头22字节

		// unsigned int room_id;//查询房间号
		return (short) (22 + 4);
	}

}
