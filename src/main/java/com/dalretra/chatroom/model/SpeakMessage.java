/*
 * Holds one chat line for display: a byte type, the sender name, the text and an optional gift id.
 * A colour is chosen from the type during construction. The time starts as an empty string, and no
 * method here changes it.
 */
package com.dalretra.chatroom.model;

import android.graphics.Color;

public class SpeakMessage
{
	public static final byte MSG_TYPE_OTHRE = 0;
	public static final byte MSG_TYPE_SYSTEM = 1;
	public static final byte MSG_TYPE_HOST = 2;
	public static final byte MSG_TYPE_ME = 3;
	public static final byte MSG_TYPE_GIFT_ext = 4;
	public static final byte MSG_TYPE_56_USER = 5;

	public static final byte CMD_MAGIC_EXP_NTF=100;
	public static final byte MSG_TYPE_USER_IN_OUT = 127;
	public byte type = MSG_TYPE_OTHRE;
	public String userName;
	private String speakWords;
	private String time;
	private String giftId;
	public SpeakMessage( byte type, String UserName,
			String speakWords , String giftid)
	{
		this.type = type;
		// The colour is worked out once, here. If the public type field is changed later, the
		// colour stays the same unless initColor is called again.
		initColor( type );
		this.speakWords = speakWords;
		this.giftId = giftid;
		this.time = "";
		this.userName = UserName;
	}
	public SpeakMessage(byte type, String UserName,
			String speakWords)
	{
		this(type,UserName,speakWords, null);
	}

	private int color;
	public void initColor(byte type)
	{
		switch( type )
		{
		case MSG_TYPE_OTHRE:
			color = Color.BLACK;
			break;
		case MSG_TYPE_SYSTEM:
			color = 0xffff0000;
			break;
		case MSG_TYPE_HOST:
			color = 0xff652d8e;
			break;
		case MSG_TYPE_ME:
			color = 0xff37b14a;
			break;
		// The magic-expression code 100 uses the same colour as gifts. Types 0, 5 and 127, and any
		// value not listed, fall back to black.
		case CMD_MAGIC_EXP_NTF:
		case MSG_TYPE_GIFT_ext:
			color = 0xffea297b;
			break;
		case MSG_TYPE_56_USER:
			color = Color.BLACK;
			break;

		default:
			color = Color.BLACK;
			break;
		}
	}
	public byte getType()
	{
		return type;
	}
	public String getSpeakWords()
	{
		return speakWords;
	}
	public int getColor()
	{
		return color;
	}
	public String getTime()
	{
		return time;
	}
	public String getGiftId()
	{
		return giftId;
	}
}
