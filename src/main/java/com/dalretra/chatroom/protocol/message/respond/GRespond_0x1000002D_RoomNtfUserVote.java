/*
 * Decodes a vote notification carrying a user id, a vote id and a length-prefixed vote string,
 * read in that order from the given offset.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

public class GRespond_0x1000002D_RoomNtfUserVote extends GRespond {
	public int userId;
	public int voteId;
	public byte voteLen;
	public String vote;

	public GRespond_0x1000002D_RoomNtfUserVote() {
		super();
	}

	@Override
	protected boolean parse(byte[] data, int position) {
		GLog.v("GRespond", "---------------------");
		int pos = position;
		userId = MessageUtils.get4BytesToInt(data, pos);
		pos = pos + 4;

		voteId = MessageUtils.get4BytesToInt(data, pos);
		pos = pos + 4;

		voteLen = data[pos];
		pos = pos + 1;

		// A negative voteLen (raw byte above 127) or a string that runs past the buffer ends
		// parsing here. vote stays null and no log line is written, but both ids are kept and true
		// is returned.
		if (voteLen < 0 || pos + voteLen > data.length) {
			return true;
		}
		vote = MessageUtils.getStringFromBytes(data, pos, voteLen);

		GLog.v("GRespond", "GRespond_0x1000002D_RoomNtfUserVote.parse(): userId = " + userId + " voteId=" + voteId
				+ " voteLen=" + voteLen + " vote=" + vote);

		return true;
	}

	@Override
	public int getRequestMessageType() {
		return -1;
	}
}
