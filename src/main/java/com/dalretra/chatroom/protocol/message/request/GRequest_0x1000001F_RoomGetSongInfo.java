/*
 * Builds a paged query for song requests in a room, with the same layout as the muted-user query:
 * a 22-byte header, songId as a 4-byte int, a start page byte and a page size byte, 28 bytes in
 * total.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/***
 * 获取房间中点歌信息
 *
 */
public class GRequest_0x1000001F_RoomGetSongInfo extends GRequest {

	private int roomId;
	private int songId; //歌曲id
	private byte page; // 查询数据的起始页
	private byte count; // 查询页内数据的个数

	public GRequest_0x1000001F_RoomGetSongInfo(int roomId, int songId,
			byte page, byte count) {
		this.roomId = roomId;
		this.songId = songId;
		this.page = page;
		this.count = count;
		GLog.v("CharRoomProtocol", "roomId=" + roomId + " songId = " + songId
				+ " page=" + page + " count=" + count);
	}

	@Override
	public byte[] getData() {
		byte[] data = new byte[this.length()];
		
		int offset = 0;
		offset = writeRequestHeader(data, offset);
		// songId goes right after the header; page and count follow it in that order, matching
		// length().
		MessageUtils.writeIntToBytes(songId, data, offset);
		offset += 4;
		data[offset++] = page;
		data[offset++] = count;
		return data;
	}

	@Override
	public int getMessageType() {
		return CMD_ROOM_GET_SONGINFO;
	}

	@Override
	public int getReceiverId() {
		// The room ID is sent only as the receiver, never in the body.
		return roomId;
	}

	@Override
	public short length() {
		// 请求头22字节
		// unsigned int songid
		// char start; 查询数据的起始页
		// char count; 查询页内数据的个数

		return (short) (22 + 4 + 1 + 1);
	}


}
