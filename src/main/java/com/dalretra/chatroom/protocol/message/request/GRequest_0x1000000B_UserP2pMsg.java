/*
 * Builds a one-to-one chat message addressed to desId, which getReceiverId reports. The body after
 * the 22-byte header is a type byte, a length byte and the message bytes. The constructor rejects
 * messages over 250 bytes.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/***
 * 用户P2P消息
 *
 */
public class GRequest_0x1000000B_UserP2pMsg extends GRequest {
	private byte messageLen;
	private int desId;
	private byte type;
	private String message;

	public GRequest_0x1000000B_UserP2pMsg(int desId, byte type, String message) {
		this.desId = desId;
		this.type = type;
		this.message = message;

		if (message != null) {
			int len = MessageUtils.getStringLength(message);
			if (len > 250)
				throw new java.lang.IllegalArgumentException(
						"聊天消息太长，超出最长250字节");
			// Lengths of 128 to 250 become negative bytes here; for example, 200 is stored as -56.
			// length() masks with 0xFF to recover 200, and the same raw byte is sent.
			messageLen = (byte) len;
		}

		GLog.v("CharRoomProtocol", "desId=" + desId + " type=" + type
				+ " message=" + message);
	}

	@Override
	public byte[] getData() {
		byte[] data = new byte[this.length()];

		int offset = 0;
		offset = writeRequestHeader(data, offset);
		data[offset++] = type;
		data[offset++] = messageLen;
		if (message != null)
			MessageUtils.writeStringToBytes(message, data, offset);
		return data;
	}

	@Override
	public int getMessageType() {
		return CMD_USER_P2P_MSG;
	}

	@Override
	public int getReceiverId() {
		return desId;
	}

	@Override
	public short length() {
		// 请求头22字节
		// char type;
		// char public_length; //消息长度
		// char* public; //消息
		// 长度字节按无符号计算，消息最长250字节
		return (short) (22 + 1 + 1 + (messageLen & 0xFF));
	}

}
