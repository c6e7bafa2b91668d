/*
 * Converts between primitives and byte arrays in big-endian order, and provides the string helpers
 * used to build and read message frames; GRespondParser reads the reply header with the getters
 * here. Strings go through the shared STRING_ENCODING, with a fallback to the platform default
 * charset, and are located either by a terminating zero byte or by an explicit length.
 */
package com.dalretra.chatroom.protocol.message;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class MessageUtils {
	/**
	 * Public and not final, so reassigning it changes the encoding used by every string helper
	 * here at once.
	 */
	public static String STRING_ENCODING = "utf-8";

	/**
	 * 
	 * 把从data的m到第m+1个字节组成一个2字节的数转化为short
	 */
	public static short get2BytesToShort(byte[] data, int m) {
		// The 0xff masks are needed because Java bytes are signed. Bytes 0xFF, 0xFE give 0xFFFE,
		// which the cast turns into -2; without the mask the sign-extended low byte would
		// overwrite the high bits.
		short value = (short) (((data[m] & 0xff) << 8) | (data[m + 1] & 0xff));
		return value;
	}

	/**
	 * 把从data的m到第m+3个字节组成一个4字节的数转化为int
	 */
	public static int get4BytesToInt(byte[] data, int m) {
		// Only an empty array returns 0. Any other array too short for index m+3 throws
		// ArrayIndexOutOfBoundsException.
		if (data.length == 0) {
			return 0;
		}
		int value = ((data[m] & 0xff) << 24);
		value |= ((data[m + 1] & 0xff) << 16);
		value |= ((data[m + 2] & 0xff) << 8);
		value |= (data[m + 3] & 0xff);
		return value;
	}

	/**
	 * 把从data的m到第m+7个字节组成一个8字节的数转化为long
	 */
	public static long get8BytesToLong(byte[] data, int m) {
		// The 0xffL masks make the upper four bytes shift as longs, since an int shifted by 32 or
		// more would wrap. The lower four use int shifts below 24, which stay positive before
		// widening.
		long value = ((data[m] & 0xffL) << 56);
		value |= ((data[m + 1] & 0xffL) << 48);
		value |= ((data[m + 2] & 0xffL) << 40);
		value |= ((data[m + 3] & 0xffL) << 32);

		value |= ((data[m + 4] & 0xffL) << 24);
		value |= ((data[m + 5] & 0xff) << 16);
		value |= ((data[m + 6] & 0xff) << 8);
		value |= (data[m + 7] & 0xff);
		return value;
	}

	/**
	 * 将short转化为一个2个字节，再装入数组
	 * 
	 * @param num
	 *            short数
	 * @param bytes
	 *            包含num的数组
	 * @param cursor
	 *            num在bytes中占据2字节的起始位置
	 */
	public static void writeShortToBytes(short num, byte[] bytes, int cursor) {
		bytes[cursor] = (byte) ((num >> 8) & 0xFF);
		bytes[cursor + 1] = (byte) (num & 0xFF);
	}

	/**
	 * 将long转化为一个8个字节，再装入数组
	 * 
	 * @param num
	 *            long数
	 * @param bytes
	 *            包含num的数组
	 * @param cursor
	 *            num在bytes中占据8字节的起始位置
	 */
	public static void writeLongToBytes(long num, byte[] bytes, int cursor) {
		bytes[cursor] = (byte) ((num >> 56) & 0xFF);
		bytes[cursor + 1] = (byte) ((num >> 48) & 0xFF);
		bytes[cursor + 2] = (byte) ((num >> 40) & 0xFF);
		bytes[cursor + 3] = (byte) ((num >> 32) & 0xFF);
		bytes[cursor + 4] = (byte) ((num >> 24) & 0xFF);
		bytes[cursor + 5] = (byte) ((num >> 16) & 0xFF);
		bytes[cursor + 6] = (byte) ((num >> 8) & 0xFF);
		bytes[cursor + 7] = (byte) (num & 0xFF);
	}

	/**
	 * 将int转化为一个4个字节，再装入数组
	 * 
	 * @param num
	 *            int数
	 * @param bytes
	 *            包含num的数组
	 * @param cursor
	 *            num在bytes中占据4字节的起始位置
	 */
	public static void writeIntToBytes(int num, byte[] bytes, int cursor) {
		// Example: 0x01020304 becomes the bytes 01 02 03 04 from cursor onward, which
		// get4BytesToInt reads back as the same value.
		bytes[cursor] = (byte) ((num >> 24) & 0xFF);
		bytes[cursor + 1] = (byte) ((num >> 16) & 0xFF);
		bytes[cursor + 2] = (byte) ((num >> 8) & 0xFF);
		bytes[cursor + 3] = (byte) (num & 0xFF);
	}

	/**
	 * 从bytes的起始位置为cursor开始直到第一个字符串终止符，将它们作为一个字符串的数据部分进行截取
	 * 
	 * @param bytes
	 *            被截取的数组
	 * @param cursor
	 *            数组的起始位置
	 * @return 以终止符结尾的数组，请注意：返回数组的长度是字符串的长度+1
	 */
	public static byte[] getStringBytes(byte[] bytes, int cursor) {
		int end = cursor;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 寻找字符串的终止符
		while (end < bytes.length && bytes[end] != 0) {
			out.write(bytes[end]);
			end++;
		}
		// 添加字符串的终止符
		out.write(0);
		return out.toByteArray();
	}

	/**
	 * 从字符串数据部分，获得字符串
	 * 
	 * @param bytes
	 *            字符串的数据部分
	 * @return 字符串
	 */
	public static String getStringFromBytes(byte[] bytes) {
		String ret;
		try {
			// Decodes every byte it is given, so a trailing terminator like the one getStringBytes
			// adds becomes a character of the result.
			ret = new String(bytes, STRING_ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
			ret = new String(bytes);
		}
		return ret;
	}

	/**
	 * 将一个字符串写入到数组中
	 * 
	 * @param string
	 *            字符串
	 * @param array
	 *            写入到此数组
	 * @param cursor
	 *            数组的起始位置
	 * @return 字符串占据多少个字节（不包括字符串终止符）
	 */
	public static int writeStringToBytes(String string, byte[] array,
			final int cursor) {
		byte[] strBytes;
		try {
			strBytes = string.getBytes(STRING_ENCODING);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			strBytes = string.getBytes();
		}
		// Writes no terminating zero. The caller must reserve room for the encoded bytes and any
		// terminator, or arraycopy throws.
		System.arraycopy(strBytes, 0, array, cursor, strBytes.length);
		return strBytes.length;
	}

	/**
	 * 从数组中获得一个定长字符串
	 */
	public static String getStringFromBytes(byte[] data, int cursor, int len) {

		if (len == 0) {
			return "";
		}

		byte[] bytes = new byte[len];

		System.arraycopy(data, cursor, bytes, 0, len);

		return getStringFromBytes(bytes);
	}

	/**
	 * 获得字符串编码后的字节长度
	 */
	public static int getStringLength(String string) {
		int length = 0;
		try {
			length = (string == null) ? 0 : string
					.getBytes(STRING_ENCODING).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			length = string.getBytes().length;
		}
		return length;
	}

	/**
	 * 
	 * 大小超过max时,截取为max
	 * 
	 * 
	 */
	public static String limitStringToMaxByteLength(String str,
			int maxbyteLength) {

		int index = str.length() - 1;
		// Drops one character per pass and measures again until the encoded length fits. For
		// example, a 3-character string of 1, 1 and 3 UTF-8 bytes with a max of 4 loses its last
		// character and comes back as the first two; a null string throws at str.length().
		while (index >= 0 && getStringLength(str) > maxbyteLength) {
			str = str.substring(0, index--);
		}
		return str;
	}
}
