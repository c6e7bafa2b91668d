/*
 * Encodes a vote request that sends one 4-byte vote id after the shared header to the given room.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**
 * 请求投票
 */
public class GRequest_0x1000002B_RoomVote extends GRequest {
    private int roomId;
    private int voteId;

    public GRequest_0x1000002B_RoomVote(int roomId,int voteId) {
        this.roomId = roomId;
        this.voteId = voteId;
        GLog.v("CharRoomProtocol", "roomId=" + roomId + " voteId = " + voteId);
    }
    @Override
    public byte[] getData() {
        byte[] data = new byte[length()];
        int start = 0;
        start = writeRequestHeader(data,start);
        // This is the only body field and nothing follows it, so start is left where it is.
        MessageUtils.writeIntToBytes(voteId,data,start);
        return data;
    }

    @Override
    public int getMessageType() {
        return CMD_ROOM_VOTE;
    }

    @Override
    public int getReceiverId() {
        return roomId;
    }

    @Override
    public short length() {
        // Must stay equal to the header size plus 4, since getData sizes its buffer from it.
        return (short)(26 );
    }
}
