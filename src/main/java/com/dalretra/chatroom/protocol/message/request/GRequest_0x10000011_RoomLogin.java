/*
 * Builds the room login request. The constructor measures account, token and expand, replaces the
 * password with YXBUtils.getMD5String of it, and caches every byte length. getData then lays out,
 * after the 22-byte header, the account, password, a 4-byte room number, grade, token and expand,
 * each string preceded by its length byte. Adding or moving a field means changing the
 * constructor, getData and length() together.
 */
package com.dalretra.chatroom.protocol.message.request;

import android.util.Log;

import com.privitor.ty.tool.YXBUtils;
import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

/***
 * 用户登录请求
 *
 */
public class GRequest_0x10000011_RoomLogin extends GRequest {
    private String account; //用户账号(字符串)
    private byte accLen; //用户账号长度
    private String password; //用户密码(字符串)
    private byte passLen; //用户密码长度
    private int roomId; //房间号码
    private byte grade;
	private byte tokenLen;
    private byte expandLen;

    private String token;
    private String expand;

    private static final String TAG = "GRequest_0x10000011_RoomLogin";
    public GRequest_0x10000011_RoomLogin(String accountStr, String passwordStr, int roomId,byte grade, String token, String expand) {
        Log.d(TAG, "login account:" + accountStr);
        account = accountStr;
        this.token = token;
        this.expand = expand;
        accLen = (byte)MessageUtils.getStringLength(account);
        tokenLen = (byte) MessageUtils.getStringLength(token);
        expandLen = (byte) MessageUtils.getStringLength(expand);

        // A null password leaves password null and passLen 0, so a zero length byte is sent with
        // no password bytes.
        if(passwordStr != null) {
            password = YXBUtils.getMD5String(passwordStr);
        }
        if(password != null)passLen = (byte)MessageUtils.getStringLength(password);
        this.roomId = roomId;
        this.grade = grade;
        GLog.v("CharRoomProtocol", "accountStr = " + accountStr + "  roomId="+
                		roomId +" grade=" + grade+",token:"+token);
    }

	@Override
	public byte[] getData() {
		byte[] data = new byte[this.length()];
		
		int offset = 0;
		offset = writeRequestHeader(data,offset);
        data[offset++] = accLen;

        if(account != null){
        	MessageUtils.writeStringToBytes(account, data, offset);
        	// Masking with 0xFF treats the length byte as unsigned, so an account of 128 to 255
        	// bytes, stored as a negative byte, still advances the offset by its real size.
        	offset += accLen & 0xFF;
        }
        data[offset++] = passLen;
        if(password != null){
        	MessageUtils.writeStringToBytes(password, data, offset);
        	offset += passLen;
        }
        
        // The room number always occupies 4 bytes and is written even when the strings before it
        // are empty.
        MessageUtils.writeIntToBytes(roomId, data, offset);
        offset += 4;
		
        data[offset++] = grade;
        
        data[offset++] = tokenLen;

        if(token !=null){
            MessageUtils.writeStringToBytes(token, data, offset);
            offset += tokenLen & 0xFF;
        }

        data[offset++] = expandLen;

        // Expand is the last field, so the offset is not advanced afterwards.
        if(expand != null)
        {
            MessageUtils.writeStringToBytes(expand, data, offset);
            GLog.v("CharRoomProtocol", "expand = " + expand+",len:"+expandLen);
        }
        
        
        return data;
	}

	@Override
	public int getMessageType() {
		return CMD_ROOM_LOGIN;
	}

	@Override
	public int getReceiverId() {
		return roomId;
	}

	/**
	 * Example: a 5-byte account, a 10-byte password result, an 8-byte token and an empty expand
	 * give 22+1+5+1+10+4+1+1+8+1+0 = 54.
	 */
	@Override
	public short length() {
		// 请求头22字节

        //char account_length; //用户账号长度
		//char[] account; //用户账号(字符串)
		//char pwd_length; //用户密码长度
		//char[] password; //用户密码(字符串)
		//unsigned int room_id; //房间号码
		//char grade;
		//char token_length;
		//char[] token;
		//char expand_length;
		//char[] expand;

        return (short) (22+1+(accLen & 0xFF) + 1+passLen+4+1+1+(tokenLen & 0xFF)+1+(expandLen & 0xFF));
	}

}
