/*
 * Encodes a header-only request for a room's test information; there is no body, so the room id is
 * sent only as the receiver id.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;

/**
 * 请求游戏类型的信息
 */
public class GRequest_0x10000035_ROOM_GET_TESTINFO extends GRequest {
    private int roomId;

    public GRequest_0x10000035_ROOM_GET_TESTINFO(int roomId) {
        this.roomId = roomId;
        GLog.v("CharRoomProtocol", "roomId = " + roomId);
    }

    @Override
    public byte[] getData() {
        byte[] data = new byte[length()];
        // The returned offset is not needed because nothing is written after the header.
        writeRequestHeader(data, 0);
        return data;
    }

    @Override
    public int getMessageType() {
        return CMD_ROOM_GET_TESTINFO;
    }

    @Override
    public int getReceiverId() {
        return roomId;
    }

    @Override
    public short length() {
        return (short) 22;
    }
}
