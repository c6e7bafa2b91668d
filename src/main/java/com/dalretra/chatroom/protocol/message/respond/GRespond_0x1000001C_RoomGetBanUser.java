/*
 * Decodes the reply to a request for a room's banned users: a 4-byte result code, a page byte, a
 * count byte and that many banned-user records. parse feeds each record's start offset to
 * BanUserInfo.parser and advances by the record's length, stopping at the first record that does
 * not fit while keeping those already read, and returns true in every case.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

import java.util.ArrayList;

/**
 *获取禁言用户信息
 */
public class GRespond_0x1000001C_RoomGetBanUser extends GRespond{

	public int result = -1;

	public byte page;
	
	public byte count;
	
	public ArrayList<BanUserInfo> banUserInfos = new ArrayList<BanUserInfo>();
	public static class BanUserInfo
	{
		/**
		 * 禁言操作者的ID
		 */
		public int operUserid;
		
		/**
		 * 禁言操作的时间
		 */
		public int operTime;
		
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
		
		/**
		 * Bytes the record took, used by parse to reach the next one; with nameLen 5 and reasonLen
		 * 10 it is 4+4+4+1+5+4+1+10 = 33.
		 */
		public int length; // 长度
		/**
		 * 进行解析
		 */
		public static BanUserInfo parser(byte[] buffer, int offset){
			BanUserInfo back = new BanUserInfo();
			int index = offset;
			// Thirteen bytes cover the three 4-byte ints and the nameLen byte.
			if (!hasBytes(buffer, index, 4 + 4 + 4 + 1)) return null;
			back.operUserid = MessageUtils.get4BytesToInt(buffer, index);
			index += 4;
			GLog.v("GRespond", "GRespond_0x1000001C_RoomGetBanUser.BanUserInfo.parse(): operUserid = " + back.operUserid);
			back.operTime = MessageUtils.get4BytesToInt(buffer, index);
			index += 4;
			GLog.v("GRespond", "GRespond_0x1000001C_RoomGetBanUser.BanUserInfo.parse(): operTime = " + back.operTime);
			back.banUserid = MessageUtils.get4BytesToInt(buffer, index);
			index += 4;
			GLog.v("GRespond", "GRespond_0x1000001C_RoomGetBanUser.BanUserInfo.parse(): banUserid = " + back.banUserid);
			back.nameLen = buffer[index++];
			// The check also reserves the 4-byte secs and the reasonLen byte after the name, so
			// those reads need no further check.
			if (back.nameLen < 0 || !hasBytes(buffer, index, back.nameLen + 4 + 1)) return null;
			back.nickName = MessageUtils.getStringFromBytes(buffer, index, back.nameLen);
			index += back.nameLen;
			GLog.v("GRespond", "GRespond_0x1000001C_RoomGetBanUser.BanUserInfo.parse(): "
					+ "nameLen = " + back.nameLen + " nickName=" + back.nickName);
			back.secs = MessageUtils.get4BytesToInt(buffer, index);
			index += 4;
			GLog.v("GRespond", "GRespond_0x1000001C_RoomGetBanUser.BanUserInfo.parse(): secs = " + back.secs);
			back.reasonLen = buffer[index++];
			// A negative reasonLen fails hasBytes, so the record is dropped.
			if (!hasBytes(buffer, index, back.reasonLen)) return null;
			back.reason = MessageUtils.getStringFromBytes(buffer, index, back.reasonLen);
			index += back.reasonLen;
			GLog.v("GRespond", "GRespond_0x1000001C_RoomGetBanUser.BanUserInfo.parse(): "
					+ "reasonLen = " + back.reasonLen + " reason=" + back.reason);
			back.length = 4+4+4+
			1 + back.nameLen + 4 + 1 + back.reasonLen;
			return back;
		}
	}
	
	/**
	 * True when len bytes from index lie inside buffer; a negative len or index gives false, and
	 * comparing with buffer.length - len avoids forming index + len.
	 */
	private static boolean hasBytes(byte[] buffer, int index, int len) {
		return len >= 0 && index >= 0 && index <= buffer.length - len;
	}

	@Override
	public int getRequestMessageType() {
		return CMD_ROOM_GET_BAN_USER;
	}

	@Override
	protected boolean parse(byte[] buffer, int index) {
		GLog.v("GRespond", "---------------------");
		result = MessageUtils.get4BytesToInt(buffer, index);
		index += 4;
		setRespondCode(result);
		page = buffer[index++];
		// count stays a signed byte, so the loop runs at most 127 times.
		count = buffer[index++];
		GLog.v("GRespond", "GRespond_0x1000001C_RoomGetBanUser.parse(): result = " + result
				+ " page=" + page + " count=" + count);
		for(int i = 0; i < count; i++){
			// 循环解析BanUserInfo
			BanUserInfo banUserInfo = BanUserInfo.parser(buffer, index);
			if (banUserInfo != null) {
				banUserInfos.add(banUserInfo);
				index += banUserInfo.length;
			} else {
				break;
			}
		}
		return true;
	}

}
