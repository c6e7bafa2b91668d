/*
 * Decodes a room chat broadcast: a type byte, a length-prefixed message and, only when more bytes
 * follow, the sayer name, target name, an 8-byte send time shown as HH:mm:ss and a secret-message
 * flag byte. Each later field is read only if the name before it was non-empty and fit, so a short
 * broadcast leaves later fields null or zero. Exceptions are caught and printed; parse returns
 * true regardless, keeping fields set before the failure.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 房间聊天广播
 *
 */
public class GRespond_0x10000017_RoomMsgNtf extends GRespond {
	public byte type;
	public short sayerNameLen = 0;
	public String sayerName;
	public short toNameLen = 0;
	public String toName;
	public short messageLen;
	public String message;
	public byte SecretMsg;
	public String SeverDate;
	/**
	 * Combines the eight bytes at pos..pos+7, each masked to 0-255, and keeps only the low 32 bits
	 * as a non-negative long; the buffer must hold eight bytes from pos.
	 */
	public static long unsigned4BytesToInt(byte[] buf, int pos)
	{
	    int firstByte = (0x000000FF & buf[pos]);
	    int secondByte = (0x000000FF & buf[pos+1]);
	    int thirdByte = (0x000000FF & buf[pos+2]);
	    int fourthByte = (0x000000FF & buf[pos+3]);
	    int fiveByte = (0x000000FF & buf[pos+4]);
	    int sixByte = (0x000000FF & buf[pos+5]);
	    int sevenByte = (0x000000FF & buf[pos+6]);
	    int eightByte = (0x000000FF & buf[pos+7]);
	    pos+=4;
	    long back = ((long)(firstByte << 56 | secondByte << 48 | thirdByte << 40 
	    		| fourthByte << 32 | fiveByte << 24 | sixByte << 16 | sevenByte << 8 | eightByte))
	    		& 0xFFFFFFFFL;
	    return back;
	}
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// The string is a count of seconds turned into milliseconds; non-numeric text throws
		// NumberFormatException, and the time is formatted in the default time zone.
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));

		return re_StrTime;
	}
	@Override
	public int getRequestMessageType() {
		return CMD_ROOM_MSG;
	}

	@Override
	protected boolean parse(byte[] buffer, int index) {
		
		try
		{
			type = buffer[index++];
			messageLen = buffer[index++]; // 如果是单字节该值小于0，变成正值
			if(messageLen < 0) messageLen += 256;
			message = MessageUtils.getStringFromBytes(buffer, index, messageLen);
			index += messageLen;
			if (buffer.length > index) {
				sayerNameLen = buffer[index++];
				if(sayerNameLen < 0) sayerNameLen += 256;
				// A zero-length or overrunning sayer name skips every remaining field.
				if(sayerNameLen > 0 && sayerNameLen+index <= buffer.length){
					sayerName = MessageUtils.getStringFromBytes(buffer, index, sayerNameLen);
					index += sayerNameLen;
					toNameLen = buffer[index++];
					if(toNameLen < 0) toNameLen += 256;
					if(toNameLen > 0 && toNameLen+index <= buffer.length){
						toName = MessageUtils.getStringFromBytes(buffer,index, toNameLen);
						index += toNameLen;
						long datebyte=unsigned4BytesToInt(buffer,index);
						SeverDate =getStrTime(String.valueOf(datebyte));
						// The time field takes eight bytes, the same eight that
						// unsigned4BytesToInt reads.
						index+=8;
						SecretMsg=buffer[index];
					}
				}
			}
		}
		catch(Exception e){
			System.out.println(e.getMessage());
		}
		return true;
	}

}
