/*
 * Builds a change-password request whose body follows the 22-byte header as three length-prefixed
 * strings: account, old password, new password. The constructor measures each string with
 * MessageUtils.getStringLength, rejects over-long ones and caches the lengths. length() uses those
 * lengths to size the buffer and getData uses them to advance its offset, so both must agree on
 * field order.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/***
 * 用户修改密码
 *
 */
public class GRequest_0x10000007_UserChgPassword extends GRequest {
	/**
	 * Byte lengths of the three strings. Each stays 0 when its string is null, so a null field is
	 * sent as a zero length byte with no string bytes.
	 */
	private byte acctLen;
	private byte oldPassLen;
	private byte newPassLen;
	private String account;
	private String oldPassword;
	private String newPassword;

	public GRequest_0x10000007_UserChgPassword(String account,
			String oldPassword, String newPassword) {
		this.account = account;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;

		if (account != null) {
			int len = MessageUtils.getStringLength(account);
			// The limits of 21 and 32 keep each length within a signed byte, so the (byte) casts
			// below never wrap.
			if (len > 21)
				throw new java.lang.IllegalArgumentException("帐号长度不能超过21个字节");
			acctLen = (byte) len;
		}
		if (oldPassword != null) {
			int len = MessageUtils.getStringLength(oldPassword);
			if (len > 32)
				throw new java.lang.IllegalArgumentException("帐号旧密码不能超过32个字节");
			this.oldPassLen = (byte) len;
		}
		if (newPassword != null) {
			int len = MessageUtils.getStringLength(newPassword);
			if (len > 32)
				throw new java.lang.IllegalArgumentException("帐号新密码不能超过32个字节");
			newPassLen = (byte) len;
		}
		GLog.v("CharRoomProtocol", "account = " + account);
	}

	@Override
	public byte[] getData() {
		byte[] data = new byte[this.length()];

		int offset = 0;
		offset = writeRequestHeader(data, offset);

		data[offset++] = acctLen;
		if (account != null)
			MessageUtils.writeStringToBytes(account, data, offset);
		offset += acctLen;

		data[offset++] = oldPassLen;
		if (oldPassword != null)
			MessageUtils.writeStringToBytes(oldPassword, data, offset);
		offset += oldPassLen;

		// This is the last field, so the offset is not advanced after the new password.
		data[offset++] = newPassLen;
		if (newPassword != null)
			MessageUtils.writeStringToBytes(newPassword, data, offset);

		return data;
	}

	@Override
	public int getMessageType() {
		return CMD_USER_CHG_PASSWORD;
	}

	@Override
	public int getReceiverId() {
		return 0;
	}

	@Override
	public short length() {
		// 请求头22字节

		// char account_length;//用户账号长度
		// char[] account;//用户账号(字符串)
		// char oldpwd_length; //原密码长度
		// char[] oldpwd; //原密码
		// char newpwd_length; //新密码长度
		// char[] newpwd; //新密码

		return (short) (22 + 1 + acctLen + 1 + oldPassLen
				+ 1 + newPassLen);
	}
}
