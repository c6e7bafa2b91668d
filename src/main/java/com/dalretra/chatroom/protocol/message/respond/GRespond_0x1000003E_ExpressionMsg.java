/*
 * Decodes the body of an expression message into public fields: a one-byte type followed by six
 * strings. Each string is stored as a 4-byte length and then that many bytes. The strings are read
 * in a fixed order, with a cursor that moves past each one. Every field is logged as it is read,
 * and parsing always reports success.
 */
package com.dalretra.chatroom.protocol.message.respond;

import android.util.Log;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

public class GRespond_0x1000003E_ExpressionMsg extends GRespond {
    private static final String TAG = "GRespond_0x1000003E_ExpressionMsg";

    public int result = -1;
    public String typeName;
    public int type;
    public String seriesName;
    public String seriesKey;
    public String key;
    public String name;
    public String script;

    @Override
    public int getRequestMessageType() {
        return CMD_EXPRESSION_SEND;
    }

    @Override
    protected boolean parse(byte[] bytes, int position) {
        GLog.v("GRespond", "---------------------");
        // The type is a single byte widened to int, so wire values 0x80 to 0xFF arrive as negative
        // numbers.
        type = bytes[position];
        position += 1;
        // Every string uses the same pattern. With a length of 3 at offset p, the text occupies
        // p+4 to p+6 and the next length prefix starts at p+7. The order of the six reads
        // therefore has to match the order the fields were written.
        int len = MessageUtils.get4BytesToInt(bytes, position);
        position += 4;
        typeName = MessageUtils.getStringFromBytes(bytes, position, len);
        position += len;
        Log.d(TAG, "len:" + len + ",position:" + position + ",typeName:" + typeName);

        len = MessageUtils.get4BytesToInt(bytes, position);
        position += 4;
        seriesName = MessageUtils.getStringFromBytes(bytes, position, len);
        position += len;
        Log.d(TAG, "len:" + len + ",position:" + position + ",seriesName:" + seriesName);

        len = MessageUtils.get4BytesToInt(bytes, position);
        position += 4;
        seriesKey = MessageUtils.getStringFromBytes(bytes, position, len);
        position += len;
        Log.d(TAG, "len:" + len + ",position:" + position + ",seriesKey:" + seriesKey);

        len = MessageUtils.get4BytesToInt(bytes, position);
        position += 4;
        key = MessageUtils.getStringFromBytes(bytes, position, len);
        position += len;
        Log.d(TAG, "len:" + len + ",position:" + position + ",str:" + key);

        len = MessageUtils.get4BytesToInt(bytes, position);
        position += 4;
        name = MessageUtils.getStringFromBytes(bytes, position, len);
        position += len;
        Log.d(TAG, "len:" + len + ",position:" + position + ",name:" + name);

        len = MessageUtils.get4BytesToInt(bytes, position);
        position += 4;
        script = MessageUtils.getStringFromBytes(bytes, position, len);
        Log.d(TAG, "len:" + len + ",position:" + position + ",script:" + script);
        position += len;

        GLog.v("GRespond", "GRespond_0x1000003E_ExpressionMsg(): result = " + this.result);
        return true;
    }
}
