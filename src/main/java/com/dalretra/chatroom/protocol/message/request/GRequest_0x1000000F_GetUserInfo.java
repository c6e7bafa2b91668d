/*
 * Builds a paged lobby user query: after the 22-byte header come three single bytes (sex filter,
 * start page and page size), for a fixed 25 bytes.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;

/***
 * 获取大厅用户信息,分页取
 *
 */
public class GRequest_0x1000000F_GetUserInfo extends GRequest {

	private int receiveId;
	private byte sex;
	private byte page;// 查询数据的起始页
	private byte count;// 查询页内数据的个数

	public GRequest_0x1000000F_GetUserInfo(byte sex, byte page, byte count) {
		this.receiveId = receiveId;
		this.sex = sex;
		this.page = page;
		this.count = count;
		GLog.v("CharRoomProtocol", "sex=" + sex + " page=" + page + " count="
				+ count);
	}

	@Override
	public byte[] getData() {
		byte[] data = new byte[this.length()];
		int offset = 0;
		offset = writeRequestHeader(data, offset);
		// The field order here must match the sex, start, count order listed in length().
		data[offset++] = sex;
		data[offset++] = page;
		data[offset++] = count;
		return data;
	}

	@Override
	public int getMessageType() {
		return CMD_GET_USERINFO;
	}

	@Override
	public int getReceiverId() {
		// Lobby queries go to receiver 0 rather than to a room.
		return 0;
	}

	@Override
	public short length() {
		// 请求头22字节
		// char sex 用户性别
		// char start; 查询数据的起始页
		// char count; 查询页内数据的个数
		return (short) (22 + 1 + 1 + 1);
	}

}
