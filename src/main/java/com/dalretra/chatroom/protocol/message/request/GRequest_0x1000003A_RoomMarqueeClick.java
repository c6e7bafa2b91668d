/*
 * Encodes a marquee click request: a text, stored as url, is trimmed to a byte limit and sent to
 * the room id after the header and a one-byte length.
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**
 *首页点击请求.
 */
public class GRequest_0x1000003A_RoomMarqueeClick extends GRequest {
    private int roomId;
    private String url;
    private int length;
    private static final int MAX_LENGTH = 100;

    public GRequest_0x1000003A_RoomMarqueeClick(int roomId, String message) {
        this.roomId = roomId;
        length = MessageUtils.getStringLength(message);
        // Trims trailing characters until the measured length is at most 100, which also keeps it
        // within the single byte written before the text.
        while (length > MAX_LENGTH) {
            message = message.substring(0, message.length() - 1);
            length = MessageUtils.getStringLength(message);
        }
        this.url = message;

        GLog.v("CharRoomProtocol", "roomId=" + roomId + " message = " + message);
    }

    @Override
    public byte[] getData() {
        byte[] data = new byte[length()];
        int start = 0;
        start = writeRequestHeader(data, start);
        data[start++] = (byte) length;
        MessageUtils.writeStringToBytes(url, data, start);
        return data;
    }

    @Override
    public int getMessageType() {
        return CMD_ROOM_CLICK_MARQUEE;
    }

    @Override
    public int getReceiverId() {
        return roomId;
    }

    @Override
    public short length() {
        // The size follows the trimmed length, so the buffer always matches the text that getData
        // writes.
        return (short) (26 + length);
    }
}
