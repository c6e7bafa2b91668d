/*
 * Encodes a request that sends an expression to a room. The constructor stores the type byte and
 * six strings and measures each non-null string with getStringLength. length() adds those
 * measurements to the fixed parts, and getData writes the header, the type byte, then for each
 * string a 4-byte length followed by its bytes. The measured lengths are shared state: getData
 * uses them both for the length fields and to advance its offset, so they must match what
 * writeStringToBytes writes.
 */
package com.dalretra.chatroom.protocol.message.request;

import android.util.Log;

import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**
 * 用户发表情命令请求
 */
public class GRequest_0x1000003E_ExpressionSend extends GRequest {
    public static final int MAX_NickName_Length = 20;

    public GRequest_0x1000003E_ExpressionSend(byte type, String typeName, String seriesName, String seriesKey
            , String key, String name, String script, int roomId) {
        this.type = type;
        this.typeName = typeName;
        this.seriesName = seriesName;
        this.seriesKey = seriesKey;
        this.key = key;
        this.name = name;
        this.script = script;
        this.roomId = roomId;

        Log.d(TAG, "GRequest_0x1000003E_ExpressionSend() type:" + type + ",typeName:" + typeName + "," +
                "seriesName:" + seriesName + ",seriesKey:" + seriesKey + ",key:" + key + ",name:" + name +
                ",script:" + script + ",roomId:" + roomId);

        // A null string leaves its length at 0, so it is encoded as a zero length with no bytes,
        // and length() counts nothing for it.
        if(typeName!=null) {
            typeNameLen = MessageUtils.getStringLength(typeName);
            Log.d(TAG, "GRequest_0x1000003E_ExpressionSend() typeNameLen:" + typeNameLen);
        }
        if(seriesKey!=null) {
            seriesKeyLen = MessageUtils.getStringLength(seriesKey);
            Log.d(TAG, "GRequest_0x1000003E_ExpressionSend() seriesKeyLen:" + seriesKeyLen);
        }
        if(name!=null) {
            nameLen = MessageUtils.getStringLength(name);
            Log.d(TAG, "GRequest_0x1000003E_ExpressionSend() nameLen:" + nameLen);
        }
        if(script!=null) {
            scriptLen = MessageUtils.getStringLength(script);
            Log.d(TAG, "GRequest_0x1000003E_ExpressionSend() scriptLen:" + scriptLen);
        }
        if(seriesName!=null) {
            seriesNameLen = MessageUtils.getStringLength(seriesName);
            Log.d(TAG, "GRequest_0x1000003E_ExpressionSend() seriesNameLen:" + seriesNameLen);
        }
        if(key!=null) {
            keyLen = MessageUtils.getStringLength(key);
            Log.d(TAG, "GRequest_0x1000003E_ExpressionSend() keyLen:" + keyLen);
        }

    }

    @Override
    public byte[] getData() {
        Log.d(TAG, "getData() total length:" + this.length());
        byte[] data = new byte[length()];
        // len only captures writeStringToBytes's return value for logging; the offset advances by
        // the lengths measured in the constructor.
        int start = 0, len;
        start = writeRequestHeader(data, start);
        data[start++] = type;
        // Each string is preceded by its length as a 4-byte int, written even when the string is
        // null.
        MessageUtils.writeIntToBytes(typeNameLen,data,start);
        start+=4;
        // The wire order is typeName, seriesName, seriesKey, key, name, script, which differs from
        // the constructor's measuring order; only this order shapes the bytes.
        if (typeName != null) {
            len = MessageUtils.writeStringToBytes(typeName, data, start);
            start += typeNameLen;
            Log.d(TAG, "len:" + len + ",typeNameLen:" + typeNameLen);
        }
        MessageUtils.writeIntToBytes(seriesNameLen,data,start);
        start+=4;
        if (seriesName != null) {
            len = MessageUtils.writeStringToBytes(seriesName, data, start);
            start += seriesNameLen;
            Log.d(TAG, "len:" + len + ",seriesNameLen:" + seriesNameLen);
        }
        MessageUtils.writeIntToBytes(seriesKeyLen,data,start);
        start+=4;
        if (seriesKey != null) {
            len = MessageUtils.writeStringToBytes(seriesKey, data, start);
            start += seriesKeyLen;
            Log.d(TAG, "len:" + len + ",seriesKeyLen:" + seriesKeyLen);
        }
        MessageUtils.writeIntToBytes(keyLen,data,start);
        start+=4;
        if (key != null) {
            len = MessageUtils.writeStringToBytes(key, data, start);
            start += keyLen;
            Log.d(TAG, "len:" + len + ",keyLen:" + keyLen);
        }
        MessageUtils.writeIntToBytes(nameLen,data,start);
        start+=4;
        if (name != null) {
            len = MessageUtils.writeStringToBytes(name, data, start);
            start += nameLen;
            Log.d(TAG, "len:" + len + ",nameLen:" + nameLen);
        }
        MessageUtils.writeIntToBytes(scriptLen,data,start);
        start+=4;
        // script is last, so start is not advanced after writing it.
        if (script != null) {
            len = MessageUtils.writeStringToBytes(script, data, start);
            Log.d(TAG, "len:" + len + ",scriptLen:" + scriptLen);
        }
        return data;
    }

    @Override
    public int getMessageType() {
        return CMD_EXPRESSION_SEND;
    }

    @Override
    public int getReceiverId() {
        return roomId;
    }

    @Override
    public short length() {
        // Each of the six strings adds 4 bytes for its length prefix plus its measured length; for
        // example, a 6-byte typeName with the other five null gives 27 + 24 + 6 = 57.
        short len= (short) (27 + 4 + typeNameLen + 4 + seriesNameLen+ 4+ seriesKeyLen+ 4+ keyLen+ 4+ nameLen+ 4+ scriptLen);
        Log.d(TAG, "GRequest_0x1000003E_ExpressionSend.length() len:" + len);
        return len;
    }

    private static final String TAG = "GRequest_0x1000003E_ExpressionSend";
    private int roomId;
    private byte type;  // 表情类型
    /**
     * Each length field stays 0 when its string is null, and both getData and length() read these
     * values.
     */
    private int typeNameLen;  // 表情类型名称长度
    private String typeName;  // 表情类型名称
    private int seriesNameLen;  // 表情系列名称长度
    private String seriesName;  // 表情系列名称
    private int seriesKeyLen;  // 表情系列关键字长度
    private String seriesKey;  // 表情系列关键字
    private int keyLen;  // 表情关键字长度
    private String key;  // 表情关键字
    private int nameLen;  // 表情名称长度
    private String name;  // 表情名称
    private int scriptLen;  // 表情脚本长度
    private String script;  // 表情脚本
}
