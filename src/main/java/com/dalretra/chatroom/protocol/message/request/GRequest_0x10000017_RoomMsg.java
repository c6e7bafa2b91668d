/*
 * Builds a room chat message. The constructor truncates message, sender name and receiver name to
 * MAX_bytes_length bytes and records their byte lengths. After the 22-byte header, getData writes
 * a type byte, the three strings each preceded by a one-byte length, an 8-byte send time and a
 * secret-message flag. length() must sum the same fields for the buffer to fit.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/***
 * 房间消息
 *
 */
public class GRequest_0x10000017_RoomMsg extends GRequest {
	// 每次原始消息写入包的最大字节数
	public static final int MAX_bytes_length = 250;

	/**
	 * Kept as short so lengths up to 250 stay positive in length(); only their low byte goes on
	 * the wire.
	 */
	private short messageLen;
	private short fromnameLen;
	private short toNameLen;

	private int mReceiverId;
	private byte type;
	private byte SecretMsg;
	private String message;
	private String toName;  
	private String fromName;
	private String SayerName; 
	/**
	 * Width of the time field written by writeLongToBytes.
	 */
	private int msgTimeLen = 8;
	


	public GRequest_0x10000017_RoomMsg(byte type, String message,int receiverId,byte secretmsg,String fromName,String toName) {
		this.mReceiverId = receiverId;
		this.type = type;
		this.SecretMsg = secretmsg;
		this.message = message;
		this.fromName = fromName;
		this.toName = toName;
		
		if (message != null) {
			message = MessageUtils.limitStringToMaxByteLength(message, MAX_bytes_length);
			this.message = message;
			messageLen = (short) MessageUtils.getStringLength(message);
		}
		
		if(fromName != null){
			fromName = MessageUtils.limitStringToMaxByteLength(fromName, MAX_bytes_length);
			this.fromName = fromName;
			fromnameLen = (short)MessageUtils.getStringLength(fromName);
		}
		
		if(toName != null){
			toName = MessageUtils.limitStringToMaxByteLength(toName, MAX_bytes_length);
			this.toName = toName;
			toNameLen = (short)MessageUtils.getStringLength(toName);
		}

		GLog.v("CharRoomProtocol", 
				"type = " + type + " messageLen=" + messageLen + " message=" + message+",SayerNameLen:"+fromnameLen);
	}

	@Override
	public byte[] getData() {
		byte[] data = new byte[this.length()];
		int offset = 0;
		offset = writeRequestHeader(data, offset);
		data[offset++] = type;
		// 写入消息
		data[offset++] = (byte)messageLen;
		if(message != null){
			MessageUtils.writeStringToBytes(message, data, offset);
		}
		
		//写入发送者名字
		offset += MessageUtils.getStringLength(message);
		data[offset++] = (byte)fromnameLen;
		if(fromName != null){
			MessageUtils.writeStringToBytes(fromName, data, offset);
		}
		
		//写入接收者名字
		offset += MessageUtils.getStringLength(fromName);
		data[offset++] = (byte)toNameLen;
		if(toName != null){
			MessageUtils.writeStringToBytes(toName, data, offset);
		}
		//写入发送消息时间
		offset += MessageUtils.getStringLength(toName);
		// The timestamp is read when getData runs, not when the request is built, so calling
		// getData twice yields different bytes.
		MessageUtils.writeLongToBytes(System.currentTimeMillis(), data, offset);
		offset += 8;
		
		//写入是否为悄悄话
		data[offset++] = SecretMsg;

		GLog.v("CharRoomProtocol", "getData() msgTime long:"+System.currentTimeMillis()+",int:"+(int)System.currentTimeMillis());

		return data;
	}

	@Override
	public int getMessageType() {
		return CMD_ROOM_MSG;
	}

	@Override
	public int getReceiverId() {
		return mReceiverId;
	}

	/**
	 * The 2 covers the type byte and the message length byte. Example: a 4-byte message, 3-byte
	 * sender and 5-byte receiver give 22+2+4+1+3+1+5+8+1 = 47.
	 */
	@Override
	public short length() {
		// 请求头22字节
		// char type;
		// char public_length; //消息长度
		// char* public; //消息
		// char fromname_length; //发送者名称长度
		// char* fromname; //发送者名称
		// char toname_length; //接收者名称长度
		// char* toname; //接收者名称
		// long time; //发送消息时间
		// char secret; //是否为悄悄话
		
		return (short)(22+2+(messageLen)+1+fromnameLen+1+toNameLen+msgTimeLen+1);
	}

}
