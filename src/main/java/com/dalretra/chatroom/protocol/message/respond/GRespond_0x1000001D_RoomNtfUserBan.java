/*
 * Decodes a broadcast that a room user was banned: user ID, length-prefixed name, ban duration in
 * seconds and length-prefixed reason. Each part is checked with hasBytes before reading, and parse
 * returns false at the first field that does not fit, leaving the fields read before it set.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**
 * 房间禁言用户广播
 *
 */
public class GRespond_0x1000001D_RoomNtfUserBan extends GRespond {

	/**
	 * 被禁言用户的ID
	 */
	public int banUserid;
	
	/**
	 * 被禁言用户的名称长度
	 */
	public byte nameLen;
	
	/**
	 * 被禁言用户的名称
	 */
	public String nickName;
	
	/**
	 * 禁言的时长
	 */
	public int secs;
	
	/**
	 * 禁言的原因的长度
	 */
	public byte reasonLen;
	
	/**
	 * 禁言的原因
	 */
	public String reason;

	private static boolean hasBytes(byte[] buffer, int index, int len) {
		return len >= 0 && index >= 0 && index <= buffer.length - len;
	}

	@Override
	public int getRequestMessageType() {
		// Returns -1 rather than one of the CMD_ constants the reply classes return.
		return -1;
	}

	@Override
	protected boolean parse(byte[] buffer, int index) {
		GLog.v("GRespond", "---------------------");
		if (!hasBytes(buffer, index, 4 + 1)) return false;
		banUserid = MessageUtils.get4BytesToInt(buffer, index);
		index += 4;
		
		nameLen = buffer[index++];
		// The check also covers the 4-byte secs and the reasonLen byte after the name.
		if (nameLen < 0 || !hasBytes(buffer, index, nameLen + 4 + 1)) return false;
		nickName = MessageUtils.getStringFromBytes(buffer, index, nameLen);
		index += nameLen;
		
		secs = MessageUtils.get4BytesToInt(buffer, index);
		index += 4;
		
		reasonLen = buffer[index++];
		if (!hasBytes(buffer, index, reasonLen)) return false;
		reason = MessageUtils.getStringFromBytes(buffer, index, reasonLen);
		index += reasonLen;
		GLog.v("GRespond", "GRespond_0x1000001D_RoomNtfUserBan.parse(): banUserid = " + banUserid
				+ " nameLen=" + nameLen + " nickName=" + nickName + " secs=" + secs + " reasonLen=" + reasonLen 
				+ " reason=" + reason);
		return true;
	}

}
