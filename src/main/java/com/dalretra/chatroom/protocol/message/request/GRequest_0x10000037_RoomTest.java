/*
 * Encodes a room test message. The constructor trims the text to a byte limit and caches its
 * encoded length, and getData writes the header, the test id, a one-byte length and then the text,
 * sized by length().
 */
package com.dalretra.chatroom.protocol.message.request;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**
 * 发送游戏类型的信息
 */
public class GRequest_0x10000037_RoomTest extends GRequest {
    private int roomId;
    private int testId;
    private String message;
    private int length;
    private static final int MAX_LENGTH = 60;

    public GRequest_0x10000037_RoomTest(int roomId, int testId, String message) {
        this.roomId = roomId;
        this.testId = testId;
        length = MessageUtils.getStringLength(message);
        // Drops one trailing character at a time until getStringLength reports at most 60; a text
        // measuring 65 keeps losing characters until it measures 60 or less, which keeps the value
        // within the single length byte written in getData.
        while (length > MAX_LENGTH) {
            message = message.substring(0, message.length() - 1);
            length = MessageUtils.getStringLength(message);
        }
        this.message = message;

        GLog.v("CharRoomProtocol", "roomId=" + roomId + " message = " + message);
    }

    @Override
    public byte[] getData() {
        byte[] data = new byte[length()];
        int start = 0;
        start = writeRequestHeader(data, start);
        MessageUtils.writeIntToBytes(testId, data, start);
        start += 4;
        data[start++] = (byte) length;
        MessageUtils.writeStringToBytes(message, data, start);
        return data;
    }

    @Override
    public int getMessageType() {
        return CMD_ROOM_TEST;
    }

    @Override
    public int getReceiverId() {
        return roomId;
    }

    @Override
    public short length() {
        return (short) (30 + length);
    }
}
