/*
 * Builds the request that mutes a user in a room for a number of seconds. The constructor caches
 * the nickname and reason byte lengths, rejecting reasons over 250 bytes. After the 22-byte
 * header, getData writes the banned user ID, the length-prefixed nickname, the duration as a
 * 4-byte int and the length-prefixed reason. The room ID travels only as the receiver.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/***
 * 房间普通用户禁止发言
 *
 */
public class GRequest_0x10000019_RoomBanUserMsg extends GRequest {

	private int roomId;
	private int banUserId; // 被禁止的用户ID
	private byte nameLen;

	private String nickName;

	private int seconds; // 时长(单位秒)
	private byte reasonLen;
	private String reason;

	public GRequest_0x10000019_RoomBanUserMsg(int roomId, int banUserId,
			String nickName, int secs, String reason) {
		this.roomId = roomId;
		this.banUserId = banUserId;
		this.nickName = nickName;
		this.reason = reason;

		nameLen = (byte) MessageUtils.getStringLength(nickName);

		seconds = secs;
		if (reason != null) {
			int len = MessageUtils.getStringLength(reason);
			if (len > 250)
				throw new IllegalArgumentException("禁言原因长于250字节)");
			// Reasons of 128 to 250 bytes become negative here; for example, 250 is stored as -6.
			// length() masks with 0xFF to read it back as 250 when sizing the buffer.
			reasonLen = (byte) len;

		}

		GLog.v("CharRoomProtocol", "roomId=" + roomId + " banUserId="
				+ banUserId + " nickName=" + nickName + " nameLen=" + nameLen+ " secs=" + secs
				+ " reason=" + reason);
	}

	@Override
	public byte[] getData() {
		byte[] data = new byte[this.length()];

		int offset = 0;
		offset = writeRequestHeader(data, offset);
		MessageUtils.writeIntToBytes(banUserId, data, offset);
		offset += 4;

		data[offset++] = nameLen;
		if (nickName != null) {
			MessageUtils.writeStringToBytes(nickName, data, offset);
			// The offset skips the nickname bytes only when a nickname was actually written.
			offset += nameLen;
		}

		MessageUtils.writeIntToBytes(seconds, data, offset);
		offset += 4;

		data[offset++] = reasonLen;
		if (reason != null)
			MessageUtils.writeStringToBytes(reason, data, offset);
		
		return data;
	}

	@Override
	public int getMessageType() {
		return CMD_ROOM_BAN_USER_MSG;
	}

	@Override
	public int getReceiverId() {
		return roomId;
	}

	@Override
	public short length() {
		// 请求头22字节

		// unsigned int uid; //受影响用户号码
		// char nickname_length; //用户昵称长度
		// char* nickname; //用户昵称(字符串)
		// unsigned int time; //被修改的时长
		// char pulic_length; //消息长度
		// char* public; //消息
		// 原因长度字节按无符号计算，最长250字节

		return (short) (22 + 4 + 1 + nameLen + 4 + 1 + (reasonLen & 0xFF));
	}

}
