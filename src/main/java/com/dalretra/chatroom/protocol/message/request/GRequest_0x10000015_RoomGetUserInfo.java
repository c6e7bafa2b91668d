/*
 * Builds a paged query for other users inside a room. The room ID travels only as the receiver
 * from getReceiverId. The body after the 22-byte header holds userId as a 4-byte int, followed by
 * sex, start page and page size bytes, for 29 bytes in all.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/***
 * 在房间中获取其他用户信息
 *
 */
public class GRequest_0x10000015_RoomGetUserInfo extends GRequest {

	private int roomId;
	private int userId;
	private byte sex;
	private byte page; // 查询数据的起始页
	private byte count; // 查询页内数据的个数

	public GRequest_0x10000015_RoomGetUserInfo(int roomId, int userId,
			byte sex, byte page, byte count) {
		this.roomId = roomId;
		this.userId = userId;
		this.sex = sex;
		this.page = page;
		this.count = count;
		GLog.v("CharRoomProtocol", "roomId=" + roomId + " userId = " + userId
				+ " sex=" + sex + " page=" + page + " count=" + count);
	}

	@Override
	public byte[] getData() {
		byte[] data = new byte[this.length()];
		int offset = 0;
		offset = writeRequestHeader(data, offset);
		// The offset is a local int, so after writeIntToBytes it is stepped past the 4 bytes by
		// hand before the single-byte fields.
		MessageUtils.writeIntToBytes(userId, data, offset);
		offset += 4;
		data[offset++] = sex;
		data[offset++] = page;
		data[offset++] = count;
		return data;
	}

	@Override
	public int getMessageType() {
		return CMD_ROOM_GET_USERINFO;
	}

	@Override
	public int getReceiverId() {
		return roomId;
	}

	@Override
	public short length() {
		// 请求头22字节
		// int uid 用户ID
		// char sex 用户性别
		// char start; 查询数据的起始页
		// char count; 查询页内数据的个数
		return (short) (22 + 4 + 1 + 1 + 1);
	}

}
