/*
 * Holds one anchor's id and name as built by the room login reply; both are set only in the
 * constructor.
 */
package com.dalretra.chatroom.protocol.message.respond;

public class GRespond_0x10000012_AnchorData {
	// anchor id
	protected int mAnchorId;
	// record the anchor name
	protected String mAnchorName;
	
	public GRespond_0x10000012_AnchorData(int id, String name){
		mAnchorId = id;
		mAnchorName = name;
	}

	public int getAnchorId(){
		return mAnchorId;
	}
	
	public String getAnchorName(){
		return mAnchorName;
	}
}
