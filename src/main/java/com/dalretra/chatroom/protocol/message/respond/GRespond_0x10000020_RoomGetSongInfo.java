/*
 * Decodes the reply to a room song-list request: a 4-byte result code, then a port string, a CMS
 * string, a 4-byte fee code, a fee-info string with a 2-byte length, a page byte, a count byte and
 * that many song records. That block is parsed only when a byte follows the result code, so a
 * 4-byte body yields just result. A failed bounds check returns false, with result and earlier
 * fields kept.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *获取房间点歌信息通知
 */
public class GRespond_0x10000020_RoomGetSongInfo extends GRespond{

	private static final long serialVersionUID = -1354451199990424082L;

	public int result = -1;

	private byte portLen;
	
	public String sMSPort;

	private byte cmsLen;
	
	public String sMSCms;
	
	public int feeCode;
	
	private short infoLen;
	
	public String feeInfo;
	
	public byte page;
	
	public byte count;
	
	public ArrayList<SongInfo> songInfos = new ArrayList<SongInfo>();
	
	public static class SongInfo implements Serializable
	{
		private static final long serialVersionUID = 3291108684428523983L;

		/**
		 * 点歌的ID
		 */
		public int songid;
		
		/**
		 * 歌曲名长度
		 */
		public byte nameLen;
		
		/**
		 * 歌曲名
		 */
		public String songName;
		
		/**
		 * Bytes the record took, 4 + 1 + nameLen, so 12 for a 7-byte name; parse adds it to reach
		 * the next record.
		 */
		public int length; // 占用的长度
		/**
		 * 进行解析
		 */
		public static SongInfo parser(byte[] buffer, int offset){
			SongInfo back = new SongInfo();
			int index = offset;
			if (!hasBytes(buffer, index, 4 + 1)) return null;
			back.songid = MessageUtils.get4BytesToInt(buffer, index);
			index += 4;
			back.nameLen = buffer[index++];
			// A negative nameLen fails hasBytes and the record is dropped; the loop in parse then
			// stops.
			if (!hasBytes(buffer, index, back.nameLen)) return null;
			back.songName = MessageUtils.getStringFromBytes(buffer, index, back.nameLen);
			back.length = 4 + 1 + back.nameLen;
			GLog.v("GRespond", "GRespond_0x10000020_RoomGetSongInfo."
					+ "SongInfo.parse(): songid = " + back.songid+" nameLen=" + back.nameLen 
					+ " songName=" + back.songName);
			return back;
		}
	}
	
	private static boolean hasBytes(byte[] buffer, int index, int len) {
		return len >= 0 && index >= 0 && index <= buffer.length - len;
	}

	@Override
	public int getRequestMessageType() {
		return CMD_ROOM_GET_SONGINFO;
	}

	@Override
	protected boolean parse(byte[] buffer, int index) {
		GLog.v("GRespond", "---------------------");
		result = MessageUtils.get4BytesToInt(buffer, index);
		index += 4;
		setRespondCode(result);
		GLog.v("GRespond", "GRespond_0x10000020_RoomGetSongInfo.parse(): result = " + result);
		if(buffer.length >= index + 1)
		{
			portLen = buffer[index++];
			// The +1 reserves the cmsLen byte after the port string.
			if (portLen < 0 || !hasBytes(buffer, index, portLen + 1)) return false;
			sMSPort = MessageUtils.getStringFromBytes(buffer, index, portLen);
			index += portLen;
			GLog.v("GRespond", "GRespond_0x10000020_RoomGetSongInfo.parse():"
					+ "portLen=" + portLen + " sMSPort=" + sMSPort);
			cmsLen = buffer[index++];
			// The +4+2 reserves feeCode and the 2-byte infoLen after the CMS string.
			if (cmsLen < 0 || !hasBytes(buffer, index, cmsLen + 4 + 2)) return false;
			sMSCms = MessageUtils.getStringFromBytes(buffer, index, cmsLen);
			index += cmsLen;
			GLog.v("GRespond", "GRespond_0x10000020_RoomGetSongInfo.parse():"
					+ "cmsLen=" + cmsLen + " sMSCms=" + sMSCms);
			feeCode = MessageUtils.get4BytesToInt(buffer, index);
			index += 4;
			GLog.v("GRespond", "GRespond_0x10000020_RoomGetSongInfo.parse():"
					+ "feeCode=" + feeCode);
			infoLen = MessageUtils.get2BytesToShort(buffer, index);
			index += 2;
			// The +1+1 reserves the page and count bytes; the song records are checked by
			// SongInfo.parser.
			if (infoLen < 0 || !hasBytes(buffer, index, infoLen + 1 + 1)) return false;
			feeInfo = MessageUtils.getStringFromBytes(buffer, index, infoLen);
			index += infoLen;
			GLog.v("GRespond", "GRespond_0x10000020_RoomGetSongInfo.parse():"
					+ "infoLen=" + infoLen + " feeInfo=" + feeInfo);
			page = buffer[index++];
			count = buffer[index++];
			GLog.v("GRespond", "GRespond_0x10000020_RoomGetSongInfo.parse():"
					+ "page=" + page + " count=" + count);
			// Stops at the first song that does not fit, keeping the earlier ones, and parse still
			// returns true.
			for(int i = 0; i < count; i++){
				// 循环解析SongInfo
				SongInfo songInfo = SongInfo.parser(buffer, index);
				if (songInfo != null) {
					songInfos.add(songInfo);
					index += songInfo.length;
				} else {
					break;
				}
			}
		}
		return true;
	}

}
