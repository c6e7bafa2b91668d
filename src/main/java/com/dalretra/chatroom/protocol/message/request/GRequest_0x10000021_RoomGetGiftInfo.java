/*
 * Encodes a request for one page of gift information in a room. The constructor keeps the ids and
 * paging values, and getData writes the shared header, then the gift id, page and count, addressed
 * to the room id.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**
 * 请求截取更新礼物信息
 */
public class GRequest_0x10000021_RoomGetGiftInfo extends GRequest {
    private int roomId;
    private int giftid;
    private byte page;
    private byte count;

    public GRequest_0x10000021_RoomGetGiftInfo(int roomId, int giftid, byte page, byte count) {
        this.roomId = roomId;
        this.giftid = giftid;
        this.page = page;
        this.count = count;
        GLog.v("CharRoomProtocol", "roomId=" + roomId + " giftid = " + giftid + " page=" + page + " count=" + count);
    }

    @Override
    public byte[] getData() {
        byte[] data = new byte[length()];
        int start = 0;
        // The header call returns the offset just past the header, so the body fields begin there.
        start = writeRequestHeader(data, start);
        MessageUtils.writeIntToBytes(giftid, data, start);
        start += 4;
        data[start++] = page;
        data[start++] = count;
        return data;
    }

    @Override
    public int getMessageType() {
        return CMD_ROOM_GET_GIFTINFO;
    }

    @Override
    public int getReceiverId() {
        return roomId;
    }

    @Override
    public short length() {
        // Fixed size: 6 body bytes (the 4-byte gift id, page and count) follow the header, and
        // getData allocates its buffer from this value.
        return (short) (28);
    }
}
