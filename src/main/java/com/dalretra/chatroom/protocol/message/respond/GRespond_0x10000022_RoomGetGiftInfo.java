/*
 * Decodes the server's reply to a gift-list request: a 4-byte result code, then optionally a page
 * byte, a count byte and that many variable-length gift records. parse reads the header and hands
 * each record's offset to GiftInfo.parser. That call returns the record, or null when a declared
 * length overruns the buffer. parse then advances by the record's computed length so the next call
 * starts on the following record. Parsing stops at the first null, so giftInfos holds only the
 * records read before it, and get searches that list by gift id.
 */
package com.dalretra.chatroom.protocol.message.respond;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.MessageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class GRespond_0x10000022_RoomGetGiftInfo extends GRespond {
	private static final long serialVersionUID = -8694228728548600732L;
	/**
	 * Stays -1 until parse reads the result code.
	 */
	public int result = -1;
	public byte page; // 当前页码
	public byte count; // 记录数，即有多少礼物
	public ArrayList<GiftInfo> giftInfos = new ArrayList<GiftInfo>(); // 礼物展示和计费信息。每条信息长度可变

	public GRespond_0x10000022_RoomGetGiftInfo() {
		super();
	}

	@Override
	protected boolean parse(byte[] data, int position) {
		GLog.v("GRespond", "---------------------");
		int pos = position;
		result = MessageUtils.get4BytesToInt(data, pos);
		pos = pos + 4;
		// The code goes to the base class before any length check, so a reply with no gift data
		// still reports its result.
		setRespondCode(result);
		GLog.v("GRespond", "GRespond_0x10000022_RoomGetGiftInfo.parse(): result = " + result + ",len:" + data.length);

		// A reply with only the 4-byte result and no page and count bytes counts as complete.
		if (data.length < pos + 2) {
			return true;
		} else {
			this.page = data[pos]; // 当前页码
			pos = pos + 1;

			this.count = data[pos]; // 记录数，即有多少礼物
			pos = pos + 1;
			
			GLog.v("GRespond", "GRespond_0x10000022_RoomGetGiftInfo.parse(): page=" + page + " count=" + count);

			GiftInfo info;
			// count is a signed byte, so a value of 128 or more arrives negative and no record is
			// read. A count larger than the records present ends at the first null from
			// GiftInfo.parser.
			for (int i = 0; i < this.count; i++) {
				info = GiftInfo.parser(data, pos);
				if (info != null) {
					giftInfos.add(info);
					// Stepping by info.length works only while that value equals the bytes parser
					// consumed; a mismatch would misalign every later record.
					pos = pos + info.length;
				} else {
					break;
				}
			}
		}
		return true;
	}

	@Override
	public int getRequestMessageType() {
		return CMD_ROOM_GET_GIFTINFO;
	}

	/**
	 * 根据礼物id返回礼物图标路径，找不到时返回null
	 */
	public String get(int key) {
		// Linear scan in list order, so with duplicate ids the first parsed record wins.
		if (giftInfos != null) {
			for (GiftInfo value : giftInfos) {
				if (key == value.giftid) {
					return value.giftIcon;
				}
			}
		}
		return null;
	}

	/**
	 * One gift record; parser fills the fields it reads from the buffer, and the rest keep their
	 * defaults.
	 */
	public static class GiftInfo implements Serializable {
		private static final long serialVersionUID = 9007347760479681124L;
		public int giftid; // 礼物id 4
		private byte nameLen; // 礼物名称长度 1
		public String giftName; // 礼物名 礼物名称长度
		private short iconLen; // 显示图片路径的名称长度 1
		public String giftIcon; // 显示图片路径的名称 显示图片路径的名称长度
		public int giftFeeCodeLen; // 礼物计费代码长度 2
		public String giftFeeCode; // 礼物计费代码
		public int giftTipsLen; // 礼物提示的长度 2
		public String giftTips; // 礼物提示
		private short infoLen; // 礼物计费信息的长度 2
		public String feeInfo; // 礼物计费信息 礼物计费信息的长度
		private short cmsLen; // 计费短信内容的长度
		public String sMSCms; // 计费短信内容
		private byte portLen; // 计费短信端口号的长度
		public String sMSPort; // 计费短信端口号
		public short bigIconLen; // 大图片路径的名称长度 1
		public String bigIcon; // 显示大图片路径的名称
		public int giftType = 0; // 礼物类型 1
		public short giftTypeNameLen; // 礼物类型名称长度 1
		public String giftTypeName; // 礼物类型名称

		public int feeCode;
		public int giftProductNameLen; // 礼物产品名称长度
		public String giftProductName; // 礼物产品名称
		public int giftInfoLen; // 提示信息长度
		public String giftFeeInfo; // 提示信息

		/**
		 * Total byte size of this record in the buffer, which the caller uses to step to the next
		 * record.
		 */
		private int length;

		public GiftInfo() {

		}

		/**
		 * Reads fields in buffer order. Before each string it calls fits with the string's length
		 * plus the size of the field that follows, so each read, including that next length field,
		 * lies inside data. Returns null at the first failed check.
		 */
		public static GiftInfo parser(byte[] data, int position) {
			GiftInfo info = new GiftInfo();
			int pos = position;
			// Room for the 4-byte id plus the 1-byte name length.
			if (!fits(data, pos, 0, 5)) {
				return null;
			}

			info.giftid = MessageUtils.get4BytesToInt(data, pos);
			pos = pos + 4;
			GLog.v("GRespond", "GRespond_0x10000022_RoomGetGiftInfo.GiftInfo.parse():giftid=" + info.giftid);

			// nameLen stays a signed byte; a raw value above 127 reads as negative, and the next
			// fits check rejects it.
			info.nameLen = data[pos];
			pos = pos + 1;
			GLog.v("GRespond", "GRespond_0x10000022_RoomGetGiftInfo.GiftInfo.parse():nameLen=" + info.nameLen);

			if (!fits(data, pos, info.nameLen, 1)) {
				return null;
			}
			info.giftName = MessageUtils.getStringFromBytes(data, pos, info.nameLen);
			pos = pos + info.nameLen;
			GLog.v("GRespond", "GRespond_0x10000022_RoomGetGiftInfo.GiftInfo.parse():giftName=" + info.giftName);
			// The icon length byte is widened to 0–255; for example, a raw -56 becomes 200.
			info.iconLen = data[pos];
			pos = pos + 1;
			if (info.iconLen < 0) {
				info.iconLen = (short) (info.iconLen + 0x100);
			}
			if (!fits(data, pos, info.iconLen, 2)) {
				return null;
			}
			info.giftIcon = MessageUtils.getStringFromBytes(data, pos, info.iconLen);
			pos = pos + info.iconLen;

			GLog.v("GRespond", "GRespond_0x10000022_RoomGetGiftInfo.GiftInfo.parse():iconLen=" + info.iconLen + " giftIcon="
					+ info.giftIcon);

			// The 2-byte lengths from here on are not widened; a negative value makes fits return
			// false.
			info.giftFeeCodeLen = MessageUtils.get2BytesToShort(data, pos);
			pos = pos + 2;

			GLog.v("GRespond", "GRespond_0x10000022_RoomGetGiftInfo.GiftInfo.parse():ProductIdLen=" + info.giftFeeCodeLen);

			if (!fits(data, pos, info.giftFeeCodeLen, 2)) {
				return null;
			}
			info.giftFeeCode = MessageUtils.getStringFromBytes(data, pos, info.giftFeeCodeLen);
			pos = pos + info.giftFeeCodeLen;
			GLog.v("GRespond", "GRespond_0x10000022_RoomGetGiftInfo.GiftInfo.parse():giftProductIdLen=" + info.giftFeeCode);

			info.giftTipsLen = MessageUtils.get2BytesToShort(data, pos);
			pos = pos + 2;
			if (!fits(data, pos, info.giftTipsLen, 2)) {
				return null;
			}
			info.giftTips = MessageUtils.getStringFromBytes(data, pos, info.giftTipsLen);
			pos = pos + info.giftTipsLen;
			GLog.v("GRespond", "GRespond_0x10000022_RoomGetGiftInfo.GiftInfo.parse():giftTips=" + info.giftTips);

			info.infoLen = MessageUtils.get2BytesToShort(data, pos);
			pos = pos + 2;
			GLog.v("GRespond", "GRespond_0x10000022_RoomGetGiftInfo.GiftInfo.parse():infoLen=" + info.infoLen);
			if (!fits(data, pos, info.infoLen, 1)) {
				return null;
			}
			info.feeInfo = MessageUtils.getStringFromBytes(data, pos, info.infoLen);
			pos = pos + info.infoLen;
			GLog.v("GRespond", "GRespond_0x10000022_RoomGetGiftInfo.GiftInfo.parse():feeInfo=" + info.feeInfo + ",(position + 1):"+(pos+1)+",data.length:"+data.length);

			info.bigIconLen = data[pos];
			pos = pos + 1;
			if (info.bigIconLen < 0) {
				info.bigIconLen = (short) (info.bigIconLen + 0x100);
			}			
			if (!fits(data, pos, info.bigIconLen, 2)) {
				return null;
			}
			info.bigIcon = MessageUtils.getStringFromBytes(data, pos, info.bigIconLen);
			pos = pos + info.bigIconLen;
			GLog.v("GRespond", "GRespond_0x10000022_RoomGetGiftInfo.GiftInfo.parse():bigIconLen=" + info.bigIconLen
					+ " bigIcon=" + info.bigIcon);

			// giftType and the type-name length byte are the 2 extra bytes checked after the big
			// icon.
			info.giftType = data[pos];
			pos = pos + 1;

			info.giftTypeNameLen = data[pos];
			pos = pos + 1;
			if (info.giftTypeNameLen < 0) {
				info.giftTypeNameLen = (short) (info.giftTypeNameLen + 0x100);
			}			
			// The type name is the last field, so no following bytes need room.
			if (!fits(data, pos, info.giftTypeNameLen, 0)) {
				return null;
			}
			info.giftTypeName = MessageUtils.getStringFromBytes(data, pos, info.giftTypeNameLen);
			pos = pos + info.giftTypeNameLen;

			// 15 = 固定长度字段：id(4)+各长度字段(1+1+2+2+2+1+1)+类型(1)
			info.length = 15 + info.nameLen + info.iconLen + info.giftFeeCodeLen + info.infoLen //
					+ info.giftTipsLen//
					+ info.bigIconLen + info.giftTypeNameLen;

			// The length above must equal pos - position. Example: name 6, icon 20, fee code 8,
			// tips 10, fee info 12, big icon 30 and type name 4 give 15 + 90 = 105 bytes.
			return info;
		}

		/**
		 * True when len bytes at pos, followed by next more bytes, all lie inside data. Example:
		 * data.length 10, pos 3, len 5, next 2 gives 3 <= 10 - 5 - 2 = 3, so true; len 6 would
		 * fail.
		 */
		private static boolean fits(byte[] data, int pos, int len, int next) {
			return len >= 0 && pos >= 0 && pos <= data.length - len - next;
		}
	}
}
