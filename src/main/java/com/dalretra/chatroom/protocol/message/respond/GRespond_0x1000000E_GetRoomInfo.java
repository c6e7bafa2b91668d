/*
 * Decodes a room list reply: a 4-byte result, a signed count byte and that many room entries.
 * parser reads one entry from a given offset into a RoomInfo. Before each length-prefixed string
 * it checks that the string and the fixed fields after it are present, and it records in
 * RoomInfo.length how many bytes it consumed, so the caller can step to the next entry. An entry
 * either ends after the HLS alias, when that is the buffer end, or carries three more
 * length-prefixed URLs. GRespond_0x10000002_UserLogin reuses parser for its own room list.
 */
package com.dalretra.chatroom.protocol.message.respond;

import android.util.Log;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GRespond_0x1000000E_GetRoomInfo extends GRespond {
	
	private static final String TAG = null;
	public int result = -1; // 登录结果
	public byte count; // 开通房间数
	/**
	 * parse appends to this list and never clears it.
	 */
	public ArrayList<RoomInfo> roomInfos = new ArrayList<RoomInfo>(); // 房间信息

	@Override
	public int getRequestMessageType() {
		return CMD_GET_ROOMINFO;
	}
	
	@Override
	protected boolean parse(byte[] data, int pos) {
		GLog.v("GRespond", "---------------------");
		int position = pos;
		// Needs the 4-byte result and the count byte.
		if (!hasBytes(data, position, 5, 0)) {
			return false;
		}
				
		result = MessageUtils.get4BytesToInt(data, position);
		position += 4;
		setRespondCode(result);		
		
		count = data[position];
		position += 1;
		
		GLog.v("GRespond", "GRespond_0x1000000E_GetRoomInfo.parse(): result = " + result + " count=" + count);
		
		// A null entry is skipped without moving position. A count above 127 reads as negative, so
		// the loop does not run.
		for(int i = 0; i < count; i++)
		{
			RoomInfo roomInfo = parser(data, position);
			if(roomInfo != null)
			{
				roomInfos.add(roomInfo);
				position += roomInfo.length;
			}
		}
		return true;
	}
	
	/**
	 * Returns null when a length byte is negative or the buffer is too short for the next string
	 * plus the fixed fields after it. Otherwise the returned RoomInfo has length set to the bytes
	 * it spans from pos.
	 */
	public RoomInfo parser(byte[] data, int pos) {
		int position = pos;
		RoomInfo roomInfo = new RoomInfo();
		// 5 bytes cover roomid and the name length byte.
		if (!hasBytes(data, position, 5, 0)) {
			return null;
		}
		
		roomInfo.roomid = MessageUtils.get4BytesToInt(data, position);
		position += 4;
		
		GLog.v("GRespond", "GRespond_0x1000000E_GetRoomInfo.RoomInfo.parse(): roomid = " + roomInfo.roomid);
		
		roomInfo.nameLen = data[position];
		position += 1;
		// following 1 reserves the ssUrl length byte that is read right after the name, so the
		// next data[position] stays in range.
		if (!hasBytes(data, position, roomInfo.nameLen, 1)) {
			return null;
		}
		
		roomInfo.roomName = MessageUtils.getStringFromBytes(data, position, roomInfo.nameLen);
		position += roomInfo.nameLen;
		
		GLog.v("GRespond", "GRespond_0x1000000E_GetRoomInfo.RoomInfo.parse(): nameLen = " + roomInfo.nameLen + " roomName=" + roomInfo.roomName);
		
		roomInfo.ssUrlLen = data[position];
		position += 1;
		if (!hasBytes(data, position, roomInfo.ssUrlLen, 1)) {
			return null;
		}
		
		roomInfo.ssUrl = MessageUtils.getStringFromBytes(data, position, roomInfo.ssUrlLen);
		position += roomInfo.ssUrlLen;
		
		GLog.v("GRespond", "GRespond_0x1000000E_GetRoomInfo.RoomInfo.parse(): ssUrlLen = " + roomInfo.ssUrlLen + " ssUrl=" + roomInfo.ssUrl);
		
		roomInfo.hLSSUrlLen = data[position];
		position += 1;
		if (!hasBytes(data, position, roomInfo.hLSSUrlLen, 1)) {
			return null;
		}
		
		roomInfo.hLSSUrl = MessageUtils.getStringFromBytes(data, position, roomInfo.hLSSUrlLen);
		position += roomInfo.hLSSUrlLen;
		
		GLog.v("GRespond", "GRespond_0x1000000E_GetRoomInfo.RoomInfo.parse(): hLSSUrlLen = " + roomInfo.hLSSUrlLen + " hLSSUrl=" + roomInfo.hLSSUrl);
		
		roomInfo.chatHostLen = data[position];
		position += 1;
		// following 5 covers the 4-byte chatPort and the url length byte that come after the host.
		if (!hasBytes(data, position, roomInfo.chatHostLen, 5)) {
			return null;
		}
		
		roomInfo.chatHost = MessageUtils.getStringFromBytes(data, position, roomInfo.chatHostLen);
		position += roomInfo.chatHostLen;
		
		roomInfo.chatPort = MessageUtils.get4BytesToInt(data, position);
		position += 4;
		
		GLog.v("GRespond", "GRespond_0x1000000E_GetRoomInfo.RoomInfo.parse(): chatHostLen = " + roomInfo.chatHostLen + " chatHost=" + roomInfo.chatHost
				+ " chatPort=" + roomInfo.chatPort);
		
		roomInfo.urlLen = data[position];
		position += 1;
		if (!hasBytes(data, position, roomInfo.urlLen, 1)) {
			return null;
		}
		
		roomInfo.bizWebUrl = MessageUtils.getStringFromBytes(data, position, roomInfo.urlLen);
		position += roomInfo.urlLen;
				
		GLog.v("GRespond", "GRespond_0x1000000E_GetRoomInfo.RoomInfo.parse(): urlLen = " + roomInfo.urlLen + " bizWebUrl=" + roomInfo.bizWebUrl);
		
		roomInfo.iconLen = data[position];
		position += 1;
		// following 7 covers maxPerson (4), islive, isvip and the ssHost length byte.
		if (!hasBytes(data, position, roomInfo.iconLen, 7)) {
			return null;
		}
		
		roomInfo.roomIcon = MessageUtils.getStringFromBytes(data, position, roomInfo.iconLen);
		position += roomInfo.iconLen;

		GLog.v("GRespond", "GRespond_0x1000000E_GetRoomInfo.RoomInfo.parse(): iconLen = " + roomInfo.iconLen + " roomIcon=" + roomInfo.roomIcon);
		
		roomInfo.maxPerson = MessageUtils.get4BytesToInt(data, position);
		position += 4;
		
		roomInfo.islive = data[position];
		position += 1;
		
		roomInfo.isvip = data[position];
		position += 1;		
		
		GLog.v("GRespond", "GRespond_0x1000000E_GetRoomInfo.RoomInfo.parse(): maxPerson = " + roomInfo.maxPerson + " islive=" + roomInfo.islive + " isvip=" + roomInfo.isvip);
		
		roomInfo.ssHostLen = data[position];
		position += 1;
		// following 5 covers pcSSPort (4) plus the alias length byte.
		if (!hasBytes(data, position, roomInfo.ssHostLen, 5)) {
			return null;
		}
		
		roomInfo.pcSSHost = MessageUtils.getStringFromBytes(data, position, roomInfo.ssHostLen);
		position += roomInfo.ssHostLen;
		
		GLog.v("GRespond", "GRespond_0x1000000E_GetRoomInfo.RoomInfo.parse(): ssHostLen = " + roomInfo.ssHostLen + " pcSSHost=" + roomInfo.pcSSHost);
		
		roomInfo.pcSSPort = MessageUtils.get4BytesToInt(data, position);
		position += 4;
		
		GLog.v("GRespond", "GRespond_0x1000000E_GetRoomInfo.RoomInfo.parse(): pcSSPort = " + roomInfo.pcSSPort);
		
		roomInfo.ssAliasLen = data[position];
		position += 1;
		if (!hasBytes(data, position, roomInfo.ssAliasLen, 1)) {
			return null;
		}
		
		roomInfo.pcSSAlias =  MessageUtils.getStringFromBytes(data, position, roomInfo.ssAliasLen);
		position += roomInfo.ssAliasLen;
		
		GLog.v("GRespond", "GRespond_0x1000000E_GetRoomInfo.RoomInfo.parse(): ssAliasLen = " + roomInfo.ssAliasLen + " pcSSAlias=" + roomInfo.pcSSAlias);
		
		roomInfo.hlSsAliasLen = data[position];
		position += 1;
		// following 0, because what comes next depends on whether any bytes remain.
		if (!hasBytes(data, position, roomInfo.hlSsAliasLen, 0)) {
			return null;
		}
		
		roomInfo.pcHLSSAlias =  MessageUtils.getStringFromBytes(data, position, roomInfo.hlSsAliasLen);
		position += roomInfo.hlSsAliasLen;
		Log.d(TAG, "GRespond_0x1000000E_GetRoomInfo.RoomInfo.parse() totalLen:" + data.length + ",pos:" + position);
		
		// The extended form is chosen whenever any byte follows the HLS alias, so the short form
		// applies only to an entry that ends exactly at the buffer end.
		if(data.length == position){
			// Fixed bytes add up to 24: roomid 4, eight length bytes, chatPort 4, pcSSPort 4,
			// maxPerson 4. The 3 are islive, isvip and the ssHost length byte, so all strings
			// empty gives 27, the bytes the parser advances.
			roomInfo.length = roomInfo.nameLen + 24 + roomInfo.ssUrlLen 
				+ roomInfo.hLSSUrlLen + roomInfo.chatHostLen 
				+ roomInfo.urlLen + roomInfo.iconLen + 3 + roomInfo.ssHostLen 
				+ roomInfo.ssAliasLen + roomInfo.hlSsAliasLen;
			
		}else{
			// 解析含有  rtspUrl,rtmpUrl,m3u8Url 的协议
			roomInfo.rtspUrlLen = data[position];
			position += 1;
			// The rtsp length byte was already known to exist because position was below
			// data.length; following 1 reserves the rtmp length byte.
			if (!hasBytes(data, position, roomInfo.rtspUrlLen, 1)) {
				return null;
			}
			
			roomInfo.rtspUrl = MessageUtils.getStringFromBytes(data, position, roomInfo.rtspUrlLen);
			position += roomInfo.rtspUrlLen;
			
			roomInfo.rtmpUrlLen = data[position];
			position += 1;
			if (!hasBytes(data, position, roomInfo.rtmpUrlLen, 1)) {
				return null;
			}
			
			roomInfo.rtmpUrl = MessageUtils.getStringFromBytes(data, position, roomInfo.rtmpUrlLen);
			position += roomInfo.rtmpUrlLen;
			
			roomInfo.m3u8UrlLen = data[position];
			position += 1;
			// following 0, because m3u8 is the last field of the entry.
			if (!hasBytes(data, position, roomInfo.m3u8UrlLen, 0)) {
				return null;
			}
			
			roomInfo.m3u8Url = MessageUtils.getStringFromBytes(data, position, roomInfo.m3u8UrlLen);
			position += roomInfo.m3u8UrlLen;
			
			GLog.v("GRespond", "GRespond_0x1000000E_GetRoomInfo.RoomInfo.parse(): hlSsAliasLen = " + roomInfo.hlSsAliasLen + " pcHLSSAlias=" + roomInfo.pcHLSSAlias+",rtspUrl:"+roomInfo.rtspUrl+",rtmpUrl:"+roomInfo.rtmpUrl + ",m3u8:" +roomInfo.m3u8Url);		
			
			// Example: nameLen 5 and every other string empty gives 5 + 24 + 3 + 3 = 35, which
			// equals position minus pos at this point.
			roomInfo.length = roomInfo.nameLen + 24 + roomInfo.ssUrlLen 
					+ roomInfo.hLSSUrlLen + roomInfo.chatHostLen 
					+ roomInfo.urlLen + roomInfo.iconLen + 3 + roomInfo.ssHostLen 
					+ roomInfo.ssAliasLen + roomInfo.hlSsAliasLen + roomInfo.rtspUrlLen + roomInfo.rtmpUrlLen + roomInfo.m3u8UrlLen + 3 ;//3 = rtspUrlLen、rtmpUrlLen、m3u8UrlLen 各占 1 字节
			
		}
		
		return roomInfo;
	}
	
	/**
	 * Rejects negative lengths and positions and requires length + following bytes left from
	 * position. Example: data.length 10, position 5, length 4, following 1 passes since 5 <= 5.
	 */
	private static boolean hasBytes(byte[] data, int position, int length, int following) {
		return length >= 0 && position >= 0 && length + following <= data.length - position;
	}
	
	/**
	 * One decoded room entry. Each byte field keeps a string's length prefix as read, and parser
	 * fills in length.
	 */
	public class RoomInfo implements Serializable{
		private static final long serialVersionUID = -7330700316876053145L;
		public int roomid; // 房间id
		public byte nameLen; // 房间名称长度
		public String roomName; // 房间名称
		public byte ssUrlLen; // ss地址长度
		public String ssUrl; // ss地址
		public byte hLSSUrlLen; // hls的ss地址长度
		public String hLSSUrl; // hls的ss地址
		public byte chatHostLen; // 聊天服务器ip地址长度
		public String chatHost; // 聊天服务器ip地址
		public int chatPort; // 聊天服务器端口
		public byte urlLen; // 业务web地址长度
		public String bizWebUrl; // 业务web地址
		public byte iconLen; // 房间icon地址长度
		public String roomIcon; // 房间icon地址
		public int maxPerson; // 最大人数
		public byte islive; // 是否在直播 0--未直播，1--直播中
		public byte isvip; // 是否收费房间 0--非收费，1--收费
		public byte ssHostLen; // 开通房间ss地址长度
		public String pcSSHost; // 开通房间对应的pc ss地址
		public int pcSSPort; // pc ss 的端口
		public byte ssAliasLen; // ss别名长度
		public String pcSSAlias; // 开通房间对应的pc ss的别名
		public byte hlSsAliasLen; // hls的ss别名长度
		public String pcHLSSAlias; // 开通房间对应的pc hls ss的别名
		/**
		 * These three URL pairs are set only when parser reads the extended form; otherwise they
		 * stay 0 and null.
		 */
		public byte rtspUrlLen;
		public String rtspUrl;   
		public byte rtmpUrlLen;
		public String rtmpUrl;   
		public byte m3u8UrlLen;
		public String m3u8Url;   
		/**
		 * Bytes this entry spans in the buffer, counting every length byte; 0 until parser sets
		 * it.
		 */
		public int length; // 自己算的长度
	}

}
