/*
 * Base class for outgoing protocol messages. Each instance takes a sequence id when constructed,
 * and subclasses supply the body bytes, message type, length and receiver. writeRequestHeader
 * builds the fixed header from these values and from the protocol version and user id held
 * statically by GProtocolManager.
 */
package com.dalretra.chatroom.protocol.message;

import android.util.Log;

import com.dalretra.chatroom.protocol.GProtocolManager;

public abstract class GRequest implements GMessage
{
	private static final String TAG = "GRequest";
	protected static final short HEADER_LENGTH = 22;
	protected static short messageID = 0;
	private short myMessageID;
		
	/**
	 * Every construction advances one static counter. After 32767 the short wraps negative and
	 * restarts at 1, so 0 and negatives are never produced. The request keeps the value it got.
	 */
	protected GRequest()
	{
		messageID++;
		if( messageID < 0 )
			messageID = 1;
		myMessageID = messageID;
	}
	
	public short getMessageID()
	{
		return myMessageID;
	}
	
	public abstract byte[] getData();
	
	public abstract int getMessageType();
	/**
	 * 对应的命令字节数
	 */
	public abstract short length();
	
	public short getProtocolVer()
	{
		Log.d(TAG, "getProtocolVer():"+GProtocolManager.getProtocolVer());
		return GProtocolManager.getProtocolVer();
	}
	
	public int getSenderId()
	{
		return GProtocolManager.getMyUserId();
	}
	
	public abstract int getReceiverId();
	
	/**
	 * Writes a 2-byte version, then five 4-byte ints: type, length, message id, sender and
	 * receiver, giving 2 + 5×4 = 22 bytes. buff must have room for startIndex + 22 bytes. The
	 * return value is the header length, not the end index.
	 */
	protected int writeRequestHeader( byte[] buff , int startIndex )
	{
		int p = startIndex;
		MessageUtils.writeShortToBytes( getProtocolVer() , buff , p    );
		p += 2;
		MessageUtils.writeIntToBytes( getMessageType() , buff , p    );
		p += 4;
		// length() returns a short, which is widened to a 4-byte int in the header.
		MessageUtils.writeIntToBytes( length() , buff , p    );
		p += 4;
		MessageUtils.writeIntToBytes( getMessageID() , buff , p    );
		p += 4;
		MessageUtils.writeIntToBytes( getSenderId() , buff , p    );
		p += 4;
		MessageUtils.writeIntToBytes( getReceiverId() , buff , p    );
		return HEADER_LENGTH;
	}
}
