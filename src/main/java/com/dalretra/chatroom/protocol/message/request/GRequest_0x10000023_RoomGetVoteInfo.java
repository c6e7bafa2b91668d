/*
 * Encodes a request for one page of vote information in a room, laid out like the gift-info
 * request: the header, a 4-byte vote id, then one byte each for page and count, sent to the room
 * id.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**
 * 请求获取投票信息
 */
public class GRequest_0x10000023_RoomGetVoteInfo extends GRequest {
    private int roomId;
    /**
     * These three fields are public, so a caller can change them after construction and getData
     * will encode the new values.
     */
    public int voteId;
    public byte page;
    public byte count;

    public GRequest_0x10000023_RoomGetVoteInfo(int roomId,int voteId,byte page,byte count) {
        this.roomId = roomId;
        this.voteId = voteId;
        this.page = page;
        this.count = count;
        GLog.v("CharRoomProtocol", "roomId=" + roomId + " voteId = " + voteId +  " page=" + page + " count=" + count);
    }
    @Override
    public byte[] getData() {
        byte[] data = new byte[length()];
        int start = 0;
        start = writeRequestHeader(data,start);
        MessageUtils.writeIntToBytes(voteId,data,start);
        start += 4;
        data[start++] = page;
        data[start++] = count;
        return data;
    }

    @Override
    public int getMessageType() {
        return CMD_ROOM_GET_VOTEINFO;
    }

    @Override
    public int getReceiverId() {
        return roomId;
    }

    @Override
    public short length() {
        // Fixed size covering the header plus 6 body bytes; it must track any change to the body
        // layout.
        return (short)(28 );
    }
}
