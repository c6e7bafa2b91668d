/*
 * Encodes a room song request that carries a single 4-byte song id after the shared header,
 * addressed to the room id.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**
 * 截取房间点歌信息
 */
public class GRequest_0x10000025_RoomSong extends GRequest {
    private int roomId;
    private int songId;

    public GRequest_0x10000025_RoomSong(int roomId,int songId) {
        this.roomId = roomId;
        this.songId = songId;
        GLog.v("CharRoomProtocol", "roomId=" + roomId + " songId = " + songId);
    }

    @Override
    public byte[] getData() {
        byte[] data = new byte[length()];
        int start = 0;
        start = writeRequestHeader(data,start);
        // The song id is the last field, so the offset is not advanced after it.
        MessageUtils.writeIntToBytes(songId,data,start);
        return data;
    }

    @Override
    public int getMessageType() {
        return CMD_ROOM_SONG;
    }

    @Override
    public int getReceiverId() {
        return roomId;
    }

    @Override
    public short length() {
        // 26 bytes: the header plus the 4-byte song id, and the buffer in getData is sized from
        // this.
        return (short)(26 );
    }
}
