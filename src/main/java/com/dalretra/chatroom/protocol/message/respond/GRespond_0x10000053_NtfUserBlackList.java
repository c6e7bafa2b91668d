/*
 * Decodes a blacklist notification body as three consecutive 4-byte ints: the operating user, the
 * affected user and the room, twelve bytes in all. It logs the values and always reports success.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/**<p/>
 * <br>功能描述: 用户被列入黑名单通知
 * <p/>
 */
public class GRespond_0x10000053_NtfUserBlackList extends GRespond {
    private static final String TAG = "GRespond_0x10000053_NtfUserBlackList";

    public int opuserId;
    public int userId;
    public int roomId;

    @Override
    public int getRequestMessageType() {
        return CMD_ROOM_NTF_USER_BLACKLIST;
    }

    @Override
    protected boolean parse(byte[] bytes, int position) {
        GLog.v("GRespond", "---------------------");
        // The field order fixes the offsets: opuserId at position, userId at position+4 and roomId
        // at position+8.
        opuserId = MessageUtils.get4BytesToInt(bytes, position);
        position += 4;
        userId = MessageUtils.get4BytesToInt(bytes, position);
        position += 4;

        roomId = MessageUtils.get4BytesToInt(bytes, position);
        position += 4;

        GLog.v("GRespond", "GRespond_0x10000053_NtfUserBlackList(): opuserId = " + this.opuserId + ",userId:" + userId + ",roomId:" + roomId);
        return true;
    }
}
