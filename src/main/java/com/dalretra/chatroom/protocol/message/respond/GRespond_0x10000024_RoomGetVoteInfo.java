/*
 * Reads the reply to the room vote-info request: a 4-byte result code, then an optional page byte
 * and count byte, then count entries. Each entry is a 4-byte vote id, a name-length byte and that
 * many name bytes. VoteInfo.parser reads one entry and reports the bytes it took, so parse knows
 * where the next entry starts. Every read is checked by hasBytes first, so a short buffer ends
 * parsing early.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

import java.util.ArrayList;

/**
 * 获取房间投票信息: result, page, count, then count entries of vote id + name length + name.
 */
public class GRespond_0x10000024_RoomGetVoteInfo extends GRespond {

	public int result = -1;

	public byte page;

	public byte count;

	public ArrayList<VoteInfo> voteInfos = new ArrayList<VoteInfo>();

	public static class VoteInfo
	{
		public int voteid;
		public byte nameLen;
		public String voteName;
		/**
		 * Bytes the entry occupies, which parse adds to its index: a six-byte name gives 4 + 1 + 6
		 * = 11.
		 */
		public int length; // 占用的长度

		public static VoteInfo parser(byte[] buffer, int offset){
			VoteInfo back = new VoteInfo();
			int index = offset;
			if (!hasBytes(buffer, index, 4 + 1)) return null;
			back.voteid = MessageUtils.get4BytesToInt(buffer, index);
			index += 4;
			back.nameLen = buffer[index++];
			// A negative length byte also fails here, because hasBytes requires len >= 0.
			if (!hasBytes(buffer, index, back.nameLen)) return null;
			back.voteName = MessageUtils.getStringFromBytes(buffer, index, back.nameLen);
			back.length = 4 + 1 + back.nameLen;
			return back;
		}
	}

	private static boolean hasBytes(byte[] buffer, int index, int len) {
		// True when len bytes starting at index lie inside the buffer; the check is written as
		// index <= length - len so that index + len cannot overflow.
		return len >= 0 && index >= 0 && index <= buffer.length - len;
	}

	@Override
	public int getRequestMessageType() {
		return CMD_ROOM_GET_VOTEINFO;
	}

	@Override
	protected boolean parse(byte[] buffer, int index) {
		GLog.v("GRespond", "---------------------");
		if (!hasBytes(buffer, index, 4)) return false;
		result = MessageUtils.get4BytesToInt(buffer, index);
		index += 4;
		// The code is recorded before the optional part, so a reply that carries only the result
		// still reports it.
		setRespondCode(result);
		// page and count are optional, as in the gift list reply
		if (!hasBytes(buffer, index, 2)) return true;
		page = buffer[index++];
		count = buffer[index++];
		GLog.v("GRespond", "GRespond_0x10000024_RoomGetVoteInfo.parse(): result=" + result
				+ " page=" + page + " count=" + count);
		// count is a signed byte, so a value above 127 reads as negative and no entry is read. An
		// entry that does not fit stops the loop and keeps the entries already read.
		for(int i = 0; i < count; i++){
			VoteInfo voteInfo = VoteInfo.parser(buffer, index);
			if (voteInfo == null) break;
			voteInfos.add(voteInfo);
			index += voteInfo.length;
		}
		return true;
	}
}
