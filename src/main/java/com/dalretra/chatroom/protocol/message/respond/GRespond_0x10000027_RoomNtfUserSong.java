/*
 * Decodes a notification carrying a user id, a song id and a length-prefixed song name, read in
 * that order from the given offset.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

public class GRespond_0x10000027_RoomNtfUserSong extends GRespond {
	public int userid;
	public int songid;
	private byte nameLen;
	public String songName;

	public GRespond_0x10000027_RoomNtfUserSong() {
		super();
	}

	@Override
	protected boolean parse(byte[] data, int position) {
		GLog.v("GRespond", "---------------------");
		int pos = position;
		userid = MessageUtils.get4BytesToInt(data, pos);
		pos = pos + 4;

		songid = MessageUtils.get4BytesToInt(data, pos);
		pos = pos + 4;

		nameLen = data[pos];
		pos = pos + 1;

		// A negative length byte (raw value above 127) or a name that runs past the buffer ends
		// parsing here. songName stays null and no log line is written, but both ids are kept and
		// true is still returned.
		if (nameLen < 0 || pos + nameLen > data.length) {
			return true;
		}
		songName = MessageUtils.getStringFromBytes(data, pos, nameLen);

		GLog.v("GRespond", "GRespond_0x10000027_RoomNtfUserSong.parse(): userid = " + userid + " songid=" + songid
				+ " nameLen=" + nameLen + " songName=" + songName);

		return true;
	}

	@Override
	public int getRequestMessageType() {
		return -1;
	}
}
