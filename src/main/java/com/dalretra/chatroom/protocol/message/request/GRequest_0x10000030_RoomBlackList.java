/*
 * Encodes a request for a room's blacklist. After the header it writes the user id and then the
 * room id, each as 4 bytes, and unlike the other room requests it is addressed to the user id.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**
 * 请求房主房间黑名单
 */
public class GRequest_0x10000030_RoomBlackList extends GRequest {
    private int userId;
    private int roomId;

    public GRequest_0x10000030_RoomBlackList(int userId,int roomId) {
        this.userId = userId;
        this.roomId = roomId;
        GLog.v("CharRoomProtocol", "userId = " + userId + " roomId=" + roomId);
    }
    @Override
    public byte[] getData() {
        byte[] data = new byte[length()];
        int start = 0;
        start = writeRequestHeader(data,start);
        MessageUtils.writeIntToBytes(userId,data,start);
        start += 4;
        MessageUtils.writeIntToBytes(roomId,data,start);
        return data;
    }

    @Override
    public int getMessageType() {
        return CMD_ROOM_BLACKLIST;
    }

    @Override
    public int getReceiverId() {
        // The user, not the room, is the receiver here, so the room id reaches the server only in
        // the body.
        return userId;
    }

    @Override
    public short length() {
        return (short)(30 );
    }
}
