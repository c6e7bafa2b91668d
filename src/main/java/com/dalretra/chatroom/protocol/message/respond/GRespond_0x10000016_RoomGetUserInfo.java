/*
 * Decodes the reply to a room user-list request: a 4-byte result code, a page byte, an entry count
 * and then that many user records. parse passes each record's start offset to UserInfo.parser and
 * moves forward by that record's length field, so the field must equal the bytes the parser
 * consumed. Reading stops at the first record that does not fit, keeping the records already read,
 * and parse still returns true.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.GProtocolManager;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

import java.util.ArrayList;

/**
 *获取用户信息
 */
public class GRespond_0x10000016_RoomGetUserInfo extends GRespond{

	/**
	 * Stays -1 until parse reads the code from the buffer.
	 */
	public int result = -1;

	public byte page;
	
	public short count;
	
	public ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
	
	public static class UserInfo
	{
		public byte sex;
		public byte age;
		public int userId;
		public byte regionLen;
		public String region;
		public byte nameLen;
		public String nickName;
		/**
		 * Bytes this record took, which parse adds to its offset to reach the next record; for
		 * regionLen 3 and nameLen 4 it is 1+1+4+1+3+1+4 = 15, or 16 when a userType byte was read.
		 */
		int length; // 占用的字节数
		/**
		 * 进行解析
		 */
		public static UserInfo parser(byte[] buffer, int offset){
			UserInfo back = new UserInfo();
			int index = offset;
			// Seven bytes cover sex, age, the 4-byte userId and the regionLen byte; any failed
			// check returns null, and the loop in parse then stops.
			if (!hasBytes(buffer, index, 1 + 1 + 4 + 1)) return null;
			back.sex = buffer[index++];
			GLog.v("GRespond", "UserInfo.parser:sex=" + back.sex);
			back.age = buffer[index++];
			GLog.v("GRespond", "UserInfo.parser:age=" + back.age);
			back.userId = MessageUtils.get4BytesToInt(buffer, index);
			index += 4;
			GLog.v("GRespond", "UserInfo.parser:userId=" + back.userId);
			back.regionLen = buffer[index++];
			// The +1 also reserves the nameLen byte read right after the region.
			if (back.regionLen < 0 || !hasBytes(buffer, index, back.regionLen + 1)) return null;
			back.region = MessageUtils.getStringFromBytes(buffer, index, back.regionLen);
			index += back.regionLen;
			GLog.v("GRespond", "UserInfo.parser:regionLen=" + back.regionLen + " region=" + back.region);
			back.nameLen = buffer[index++];
			// A negative nameLen fails hasBytes, so the record is dropped.
			if (!hasBytes(buffer, index, back.nameLen)) return null;
			back.nickName = MessageUtils.getStringFromBytes(buffer, index, back.nameLen);
			index += back.nameLen;
			GLog.v("GRespond", "UserInfo.parser:nameLen=" + back.nameLen + " nickName=" + back.nickName);
			// 协议版本为3003或3002时，最后还有一个字节的userType字段
			if((buffer.length > index) && ((GProtocolManager.getProtocolVer() == 3003)||(GProtocolManager.getProtocolVer() == 3002)))
			{
				// The extra +1 in length below matches this read; if no byte remains, userType
				// stays 0 and the shorter length is used.
				back.userType=buffer[index++];				
				back.length = 1+1+4+ 1+back.regionLen + 1+back.nameLen+1;	
			}else
				back.length = 1+1+4+ 1+back.regionLen + 1+back.nameLen;	
			GLog.v("GRespond", "UserInfo.parser:info.userType="+back.userType+" length:"+buffer.length+",position:"+index+",GProtocolManager.getProtocolVer():"+
			GProtocolManager.getProtocolVer());
			return back;
		}
		public int userType;
	}

	private static boolean hasBytes(byte[] buffer, int index, int len) {
		return len >= 0 && index >= 0 && index <= buffer.length - len;
	}
	
	@Override
	public int getRequestMessageType() {
		return CMD_ROOM_GET_USERINFO;
	}

	@Override
	protected boolean parse(byte[] buffer, int index) {
		GLog.v("GRespond", "---------------------");
		result = MessageUtils.get4BytesToInt(buffer, index);
		index += 4;
		setRespondCode(result);
		page = buffer[index++];
		count = buffer[index++];
		// count holds the unsigned value of the byte, so 0xFF reads as -1 and becomes 255.
		if(count < 0) count += 256;
		GLog.v("GRespond", "GRespond_0x10000016_RoomGetUserInfo.parse(): result=" + result
				+ "  page = " + page + " count=" + count);
		for(int i = 0; i < count; i++){
			// 循环解析UserInfo
			UserInfo userInfo = UserInfo.parser(buffer, index);
			if (userInfo != null) {
				userInfos.add(userInfo);
				index += userInfo.length;
			} else {
				break;
			}
		}
		
		return true;
	}

}
