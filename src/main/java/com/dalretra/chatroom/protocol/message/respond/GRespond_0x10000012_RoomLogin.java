/*
 * Decodes the reply to CMD_ROOM_LOGIN: a 4-byte result passed to setRespondCode, then an optional
 * section. When at least two bytes follow the result, that section holds a length-prefixed
 * nickname, a count byte and that many anchors. Each anchor is a 4-byte id plus a length-prefixed
 * name, collected in mAnchorList.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

import java.util.ArrayList;

public class GRespond_0x10000012_RoomLogin extends GRespond {
	public int result = -1; // 登录结果
	public String nickName;
	public String sMSPort;
	public String sMSCmd;
	public String feeInfo;
	
	protected ArrayList<GRespond_0x10000012_AnchorData> mAnchorList = new ArrayList<GRespond_0x10000012_AnchorData>(); 

	@Override
	public int getRequestMessageType() {
		return CMD_ROOM_LOGIN;
	}
	
	@Override
	protected boolean parse(byte[] data, int pos) {
		GLog.v(TAG, "---------------------");
		
		int position = pos;
		
		result = MessageUtils.get4BytesToInt(data, position);
		position += 4;
		setRespondCode(result);
		
		GLog.v(TAG, "GRespond_0x10000012_RoomLogin.parse(): result = " + result+",data.length:"+data.length+",(position + 2):"+(position + 2));	
		// With fewer than two bytes after the result, the reply counts as result only, leaving
		// nickName null and the anchor list empty.
		if(data.length >= position + 2){
			// 昵称长度 + 昵称，主播数量，每个主播: id + 名称长度 + 名称
			int length = data[position];
			position += 1;
			// following 1 reserves the anchor count byte; a negative length byte fails here.
			if (!hasBytes(data, position, length, 1)) {
				return false;
			}
			nickName = MessageUtils.getStringFromBytes(data, position, length);
			position += length;		
			
			// A null string becomes empty, so nickName is non-null whenever this branch completes.
			if(nickName==null){
				nickName = "";
				GLog.v(TAG, "GRespond_0x10000012_RoomLogin.parse(): nickName = null");
			}else{
				GLog.v(TAG, "GRespond_0x10000012_RoomLogin.parse(): nickName = " + nickName);
			}
			
			int anchorCount = data[position];
			position += 1;
			// anchorCount is signed, so values above 127 give no anchors.
			for(int i = 0;i < anchorCount; i++){
				// A false return here or below keeps nickName and any anchors already added.
				if (!hasBytes(data, position, 5, 0)) {
					return false;
				}
				int anchorId = MessageUtils.get4BytesToInt(data, position);
				position += 4;
				int anchorNameLength = data[position];
				position += 1;
				if (!hasBytes(data, position, anchorNameLength, 0)) {
					return false;
				}
				String anchorName = MessageUtils.getStringFromBytes(data, position, anchorNameLength);
				position += anchorNameLength;
				GRespond_0x10000012_AnchorData item = new GRespond_0x10000012_AnchorData(anchorId,anchorName);
				mAnchorList.add(item);
			}
		}
		
		return true;
	}
	/**
	 * Returns the list object itself, so changes made by the caller show in this reply.
	 */
	public ArrayList<GRespond_0x10000012_AnchorData> getAnchorData(){
		return mAnchorList;
	}

	private static boolean hasBytes(byte[] data, int position, int length, int following) {
		return length >= 0 && position >= 0 && length + following <= data.length - position;
	}
}
