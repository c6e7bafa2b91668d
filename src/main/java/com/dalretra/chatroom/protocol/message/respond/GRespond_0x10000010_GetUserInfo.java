/*
 * Decodes a paged user list reply: a 4-byte result, page and count bytes, then count user entries.
 * Each entry is decoded by GRespond_0x10000016_RoomGetUserInfo.UserInfo.parser and appended to
 * userInfos, with its length used to move to the next one.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

import java.util.ArrayList;

public class GRespond_0x10000010_GetUserInfo extends GRespond {
	public int result = -1; // 结果
	public byte page; // page总数
	public byte count; // 总个数
	public ArrayList<GRespond_0x10000016_RoomGetUserInfo.UserInfo> userInfos = new ArrayList<GRespond_0x10000016_RoomGetUserInfo.UserInfo>(); // 房间用户信息

	@Override
	public int getRequestMessageType() {
		return CMD_GET_USERINFO_ACK;
	}
	
	@Override
	protected boolean parse(byte[] data, int pos) {
		GLog.v(TAG, "---------------------");
		
		int position = pos;
		// 6 bytes cover result, page and count.
		if (!hasBytes(data, position, 6, 0)) {
			return false;
		}
		
		result = MessageUtils.get4BytesToInt(data, position);
		position += 4;
		setRespondCode(result);	
		
		page = data[position];
		position += 1;
		
		count = data[position];
		position += 1;		
		GLog.v(TAG, "GRespond_0x10000010_GetUserInfo.parse(): page = " + page + " count=" + count);
		
		// Masking reads count as 0 to 255, so a byte such as 0x90 gives 144 entries rather than a
		// negative count.
		for(int i = 0; i < (count & 0xFF); i++)
		{
			GRespond_0x10000016_RoomGetUserInfo.UserInfo userInfo = GRespond_0x10000016_RoomGetUserInfo.UserInfo.parser(data, position);
			// A null entry leaves position unchanged and is not added to the list.
			if(userInfo != null)
			{
				userInfos.add(userInfo);
				position += userInfo.length;
			}
		}
		return true;
	}

	private static boolean hasBytes(byte[] data, int position, int length, int following) {
		return length >= 0 && position >= 0 && length + following <= data.length - position;
	}
}
