/*
 * Decodes a marquee notification: a count byte, then that many entries, each holding a 2-byte text
 * length and text and, when bytes remain, a color, a link and a 4-byte loop count. parse passes
 * each entry's offset to Marquee.parser, moves ahead by the returned length and stops at the first
 * null.
 */
package com.dalretra.chatroom.protocol.message.respond;

import android.util.Log;

import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GRespond_0x1000002F_RoomNtfMarquee extends GRespond {
	public byte count;
	public ArrayList<Marquee> marquees = new ArrayList<Marquee>();

	public GRespond_0x1000002F_RoomNtfMarquee() {
		super();
	}

	@Override
	protected boolean parse(byte[] data, int position) {
		Log.d("GRespond", "---------------------");
		int pos = position;
		count = data[pos];
		pos = pos + 1;
		Log.d("GRespond", "==================================");
		Log.d("GRespond", "GRespond_0x1000002F_RoomNtfMarquee.parser:count=" + count);
		Marquee marquee;
		// count is signed, so a value of 128 or more reads as negative and no entry is parsed.
		for (int i = 0; i < count; i++) {
			marquee = Marquee.parser(data, pos);
			if (marquee != null) {
				marquees.add(marquee);
				pos = pos + marquee.length;
			} else {
				break;
			}
		}
		Log.d("GRespond", "marquees.size:"+marquees.size());

		return true;
	}

	@Override
	public int getRequestMessageType() {
		return -1;
	}

	public static class Marquee implements Serializable {
		private static final long serialVersionUID = 6357538787356009911L;
		private short wordLen;
		public String words;
		private byte colorLen = 1;
		public String color;

		private short hrefLen ;
		public String href = "http://www.marquee-site.example/";

		/**
		 * 此次播放的次数
		 */
		public int loopTimes = 2;

		/**
		 * 至此消息所占长度
		 */
		public int length;

		public Marquee() {

		}

		public static Marquee parser(byte[] data, int position) {
			Marquee marquee = new Marquee();
			int pos = position;
			// Two bytes are needed for the text length.
			if (!fits(data, pos, 0, 2)) {
				return null;
			}
			marquee.wordLen = MessageUtils.get2BytesToShort(data, pos);
			pos = pos + 2;

			// A negative wordLen from the 2-byte field fails this check.
			if (!fits(data, pos, marquee.wordLen, 0)) {
				return null;
			}
			marquee.words = MessageUtils.getStringFromBytes(data, pos, marquee.wordLen);
			pos = pos + marquee.wordLen;
			Log.d("GRespond", "GRespond_0x1000002F_RoomNtfMarquee.parser:wordLen=" + marquee.wordLen + " words="
					+ marquee.words);
			// 只有文字内容，没有颜色、链接和循环次数
			if(data.length < (pos+1)){
				// Here color stays null, while href and loopTimes keep their initial values. With
				// a wordLen of 10 the length is 2 + 10 + 4 + 2 = 18.
				marquee.length = 2+ marquee.wordLen + 4 + 2;
				return marquee;
			}
			marquee.colorLen = data[pos];
			pos = pos + 1;

			// colorLen stays a signed byte; the one extra byte checked is the link length that
			// follows.
			if (!fits(data, pos, marquee.colorLen, 1)) {
				return null;
			}
			marquee.color = MessageUtils.getStringFromBytes(data, pos, marquee.colorLen);
			pos = pos + marquee.colorLen;
			Log.d("GRespond", "GRespond_0x1000002F_RoomNtfMarquee.parser:colorLen=" + marquee.colorLen + " color="
					+ marquee.color);

			// The link length is widened to 0–255; for example, a raw -2 becomes 254.
			marquee.hrefLen = data[pos];
			pos = pos + 1;
			if(marquee.hrefLen<0){
				marquee.hrefLen = (short) (marquee.hrefLen+256);
			}
			// The 4 extra bytes cover loopTimes.
			if (!fits(data, pos, marquee.hrefLen, 4)) {
				return null;
			}
			marquee.href = MessageUtils.getStringFromBytes(data, pos, marquee.hrefLen);
			pos = pos + marquee.hrefLen;
			Log.d("GRespond", "GRespond_0x1000002F_RoomNtfMarquee.parser:hrefLen=" + marquee.hrefLen + " href="
					+ marquee.href);

			marquee.loopTimes = MessageUtils.get4BytesToInt(data, pos);
			Log.d("GRespond", "GRespond_0x1000002F_RoomNtfMarquee.parser:loopTimes=" + marquee.loopTimes);

			// Example: wordLen 10, colorLen 7 and hrefLen 20 give 2 + 10 + 1 + 7 + 1 + 20 + 4 =
			// 45, the bytes read for a full entry.
			marquee.length = 2 + marquee.wordLen + 1 + marquee.colorLen + 1 + marquee.hrefLen + 4;
			return marquee;
		}

		/**
		 * True when len bytes at pos plus next following bytes fit inside data.
		 */
		private static boolean fits(byte[] data, int pos, int len, int next) {
			return len >= 0 && pos >= 0 && pos <= data.length - len - next;
		}
	}
}
