/*
 * Builds a change-user-info request: after the 22-byte header come sex, age, then region and
 * nickname as length-prefixed strings. The constructor truncates both strings to
 * MAX_NickName_Length bytes and records their byte lengths. length() sums those lengths, and
 * getData uses them to step its offset.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/***
 * 用户修改个人信息
 *
 */
public class GRequest_0x10000009_UserChgUserInfo extends GRequest {
	/**
	 * Byte cap applied to both region and nickname; at 20, each length fits a signed byte.
	 */
	public static final int MAX_NickName_Length = 20;
	private byte sex;
	private byte age;
	private byte regionLen;
	private byte nameLen;

	private String region;
	private String nickName;

	public GRequest_0x10000009_UserChgUserInfo(byte sex, byte age,
			String region, String nickName) {
		this.sex = sex;
		this.age = age;
		this.region = region;
		this.nickName = nickName;

		if (region != null){
			// Truncate first, then measure, so regionLen reflects the bytes actually written.
			region = MessageUtils.limitStringToMaxByteLength(region, MAX_NickName_Length);
			this.region = region;
			regionLen = (byte)MessageUtils.getStringLength(region);
		}
		if(nickName != null){
			nickName = MessageUtils.limitStringToMaxByteLength(nickName, MAX_NickName_Length);
			this.nickName = nickName;
			nameLen = (byte)MessageUtils.getStringLength(nickName);
		}
		GLog.v("CharRoomProtocol", "sex=" + sex + " age=" + age + " region="
				+ region + " nickName=" + nickName + " regionLen=" + regionLen+ " nameLen=" + nameLen);
	}

	@Override
	public byte[] getData() {
		byte[] data = new byte[this.length()];

		int offset = 0;
		offset = writeRequestHeader(data, offset);

		data[offset++] = sex;
		data[offset++] = age;

		data[offset++] = regionLen;
		if (region != null) {
			MessageUtils.writeStringToBytes(region, data, offset);
			offset += regionLen;
		}

		// A null region still gets its zero length byte above, so the nickname length lands at the
		// very next byte.
		data[offset++] = nameLen;
		if (nickName != null)
			MessageUtils.writeStringToBytes(nickName, data, offset);

		return data;
	}

	@Override
	public int getMessageType() {
		return CMD_USER_CHG_USERINFO;
	}

	@Override
	public int getReceiverId() {
		return 0;
	}

	/**
	 * Example: a 6-byte region and a 9-byte nickname give 22+1+1+1+6+1+9 = 41.
	 */
	@Override
	public short length() {
		// 请求头22字节
		// char sex; //用户性别
		// char age; //用户年龄
		// char region_length; //用户所属地区长度
		// char[] region; //用户所属地区(字符串)
		// char nickname_length; //用户昵称长度
		// char[] nickname; //用户昵称(字符串)

		return (short) (22 + 1 + 1 + 1 + regionLen + 1 + nameLen);
	}

	
	


}
