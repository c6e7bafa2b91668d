/*
 * Decodes a gift notification: user id, chair id and gift id as 4-byte ints, then a
 * length-prefixed gift name and, only when bytes remain, a length-prefixed sayer name. A stage
 * that cannot be read ends parsing, leaving the later fields at their defaults, and parse returns
 * true in every case.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

public class GRespond_0x1000002A_RoomNtfUserGift extends GRespond {
	public int userid;
	public int chairid;
	public int giftid;
	private byte nameLen;
	public String giftName;
	
	public short sayerNameLen = 0;
	public String sayerName;

	public GRespond_0x1000002A_RoomNtfUserGift() {
		super();
	}

	@Override
	protected boolean parse(byte[] data, int position) {
		GLog.v("GRespond", "---------------------");
		int pos = position;
		userid = MessageUtils.get4BytesToInt(data, pos);
		pos = pos + 4;

		chairid = MessageUtils.get4BytesToInt(data, pos);
		pos = pos + 4;

		giftid = MessageUtils.get4BytesToInt(data, pos);
		pos = pos + 4;

		nameLen = data[pos];
		pos = pos + 1;

		// The gift name length is a signed byte, so a raw value above 127 ends parsing with
		// giftName null.
		if (nameLen < 0 || pos + nameLen > data.length) {
			return true;
		}
		giftName = MessageUtils.getStringFromBytes(data, pos, nameLen);
		pos = pos + nameLen;
		
		// 没有赠送者名称字段
		if (data.length<=pos) {
			GLog.v("GRespond", "GRespond_0x1000002A_RoomNtfUserGift.parse() no 56 sayer" + " data.length:"+data.length+",pos:"+pos
					+", userid = " + userid + " chairid=" + chairid
					+" nameLen=" + nameLen + " giftName=" + giftName);
			return true;
		}
		sayerNameLen = data[pos];
		pos = pos + 1;
		// Unlike nameLen, the sayer length is widened to 0–255; for example, a raw -1 becomes 255.
		if(sayerNameLen<0){
			sayerNameLen = (short) (sayerNameLen+256);
		}
		// A zero length or a name past the end leaves sayerName null, while sayerNameLen keeps the
		// value read.
		if(sayerNameLen<=0||(sayerNameLen+pos)>data.length){
			return true;
		}
		sayerName = MessageUtils.getStringFromBytes(data, pos, sayerNameLen);

		GLog.v("GRespond", "GRespond_0x1000002A_RoomNtfUserGift.parse(): have 56 user userid = " + userid + " chairid="
				+ chairid + " nameLen=" + nameLen + " giftName=" + giftName+",sayerName:"+sayerName);

		return true;
	}

	@Override
	public int getRequestMessageType() {
		return -1;
	}
}
