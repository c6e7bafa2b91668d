/*
 * Decodes a system notification (a 4-byte type, a length-prefixed content string and an optional
 * trailing int) and can re-encode it as a marquee message. change2Marquee sizes its buffer with
 * length(), then fills a 22-byte header through writeRequestHeader, which stamps the marquee
 * message type and that same length(). It then appends the content, a fixed three-character
 * string, the url with a one-byte length prefix and a closing int. contentLen is shared between
 * parsing and re-encoding, so parse must run before change2Marquee.
 */
package com.dalretra.chatroom.protocol.message.respond;

import android.util.Log;

import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**<p/>
 * <br>功能描述: 系统消息,可转换为跑马灯消息
 * <p/>
 */
public class GRespond_0x10000040_SystemNtf extends GRespond {
    private static final String TAG = "GRespond_0x10000040_SystemNtf";

    /**
     * Sum of the header fields written in writeRequestHeader: 2 + 4 + 4 + 4 + 4 + 4 = 22.
     */
    protected static final short HEADER_LENGTH = 22;

    public int result = -1;
    public int type;
    public String content;
    public String url = "http://www.marquee.example/";
    private int contentLen = 0;

    @Override
    public int getRequestMessageType() {
        return CMD_SYSTEM_NTF;
    }

    @Override
    protected boolean parse(byte[] bytes, int position) {
        type = MessageUtils.get4BytesToInt(bytes, position);
        position += 4;
        contentLen = MessageUtils.get4BytesToInt(bytes, position);
        position += 4;
        content = MessageUtils.getStringFromBytes(bytes, position, contentLen);
        position += contentLen;

        // openw 为可选字段,只在剩余数据足够时读取
        int openw=0;
        // openw is read only when four more bytes exist. It is logged but not stored, and position
        // is not moved past it.
        if(bytes.length >= position + 4) {
            openw = MessageUtils.get4BytesToInt(bytes, position);
        }
        Log.i(TAG, "contentLen2:" + contentLen + ",type:" + type + ",openw:" + openw + ",position:" + position + ",content:" + content+"||");
        return true;
    }
    public short length() {
        // The 25 covers the 22-byte header, the type byte and the 2-byte content length. Then come
        // the content, the 0x3 byte, three characters, the url length byte, the url and a 4-byte
        // int. With contentLen 10 and a 20-character url: 10+25+1+3+1+20+4 = 64. The sum is
        // narrowed to short, so it is meaningful only up to 32767.
        short len = (short)(contentLen+25+1+3+1+url.length() + 4);
        Log.d(TAG , "GRespond_0x10000040_SystemNtf.length() len:" + len);
        return len;
    }
    public byte[] change2Marquee(){

        Log.i(TAG, "getData() total length:" + length());
        byte[] bytes = new byte[length()];

        int position = 0;
        position = writeRequestHeader(bytes, position);



        bytes[position++] =1;//type
        MessageUtils.writeShortToBytes((short) contentLen, bytes, position);
        position += 2;

        if (content != null) {
            int len = MessageUtils.writeStringToBytes(content, bytes, position);
            position += contentLen;
            Log.i(TAG, "len:" + len + ",contentLen:" + contentLen + ",content:" + content);
        }

        bytes[position++] =0x3;

        MessageUtils.writeStringToBytes("fff", bytes, position);
        position += 3;
        bytes[position++] =(byte)url.length();
        MessageUtils.writeStringToBytes(url, bytes, position);
        position += url.length();

        MessageUtils.writeIntToBytes(3, bytes, position);
        position += 4;
        return bytes;
    }



    protected int writeRequestHeader(byte[] bytes, int position) {
        // 协议头长22
        // protocolVer 2
        MessageUtils.writeShortToBytes(getProtocolVer(),
                bytes, position);
        position += 2;
        // messageType 4
        MessageUtils.writeIntToBytes(CMD_ROOM_NTF_MARQUEE, bytes, position);
        // datelen 4
        position += 4;
        MessageUtils.writeIntToBytes(length(), bytes, position);
        position += 4;
        // messageid 4
        MessageUtils.writeIntToBytes(
                getMessageID(), bytes, position);
        position += 4;
        // senderId 4
        MessageUtils.writeIntToBytes(getSenderId(), bytes, position);
        position += 4;
        // recipientId 4
        MessageUtils.writeIntToBytes(
                getReceiverId(), bytes, position);
        position += 4;
        return HEADER_LENGTH;
    }
    @Override
    public int getMessageType() {
        return CMD_SYSTEM_NTF;
    }
}
