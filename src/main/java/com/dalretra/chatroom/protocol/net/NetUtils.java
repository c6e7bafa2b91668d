/*
 * Frames protocol messages over raw streams. Requests are written as the bytes from
 * GRequest.getData(). An incoming package is read by first taking a 10-byte prefix, whose int at
 * offset 6 gives the total package length, then reading the rest and joining the two parts.
 * readBytesFromInputStream may return short arrays, so callers compare lengths. Hex helpers format
 * bytes for logging, and temp-file helpers dump a request into a numbered file.
 */
package com.dalretra.chatroom.protocol.net;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.message.GMessage;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.MessageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NetUtils {
    public static final String DEBUG_TAG = "package";

    /**
     * headerLength = 2 + 4 + 4 + 4 + 4 + 4;
     */
    public static final int MESSAGE_headerLength = 22;

    /**
     *
     * <br>功能描述:发送一个请求
     *
     * @param os
     * @param message
     * @throws java.io.IOException
     */
    public static void sendMessageToServer(OutputStream os, GRequest message) throws IOException {
        // Null arguments raise the unchecked IllegalStateException, not the declared IOException.
        if (os == null) {
            throw new IllegalStateException("MessageUtils.sendMessageToServer(GMessage obj) outputstream is null");
        }
        if (message == null) {
            throw new IllegalStateException("MessageUtils.sendMessageToServer(GMessage obj) message is null");
        }
        writeMessageToOutputStream(os, message);
    }

    /**
     * <br>功能描述:把message写入outputstream
     *
     * @param os
     * @param message
     * @throws java.io.IOException
     */
    private static void writeMessageToOutputStream(OutputStream os, GRequest message) throws IOException {
        short length = message.length();
        // 0x10000005 类型的请求不打印
        if (message.getMessageType() != GMessage.CMD_USER_HEARTBEAT) {
            GLog.v(NetUtils.DEBUG_TAG, "out[" + length + "]: \t" + bytesToHexString(message.getData()));
        }
        // Nothing is written when length() is zero or negative.
        if (length > 0) {
            os.write(message.getData());
            os.flush();
        }
    }


    /**
     * <br>功能描述: 从InputStream读返回数据
     *
     * @param is
     * @return
     * @throws java.io.IOException
     */
    public static byte[] readOnePackageFromServer(InputStream is) throws IOException {
        if (is == null) {
            throw new IllegalStateException("MessageUtils.readOnePackageFromServer(InputStream is obj) inputStream is null");
        }
        // The 10-byte prefix holds the 2-byte protocol version, the 4-byte message type and the
        // 4-byte length at offset 6.
        byte[] head = readBytesFromInputStream(is, NetUtils.MESSAGE_headerLength - 12);
        int packgeLength = MessageUtils.get4BytesToInt(head, 6);
        byte[] packageBytes = null;
        if (packgeLength == 0) {
            return null;
        } else {
            try {
                // packgeLength counts the whole package, prefix included, so a value of 30 reads
                // 20 more bytes. A value of 10 or less asks for fewer than one byte, gets null
                // back and returns null, as does a value of 0.
                byte[] remainBytes = readBytesFromInputStream(is, packgeLength - (NetUtils.MESSAGE_headerLength - 12));
                // A short read, such as one cut off by end of stream, discards the package.
                if (remainBytes == null || remainBytes.length != packgeLength - (NetUtils.MESSAGE_headerLength - 12)) {
                    return null;
                }

                // The prefix and remainder are copied back to back, so offsets in the result match
                // the wire layout.
                packageBytes = new byte[packgeLength];
                System.arraycopy(head, 0, packageBytes, 0, NetUtils.MESSAGE_headerLength - 12);

                System.arraycopy(remainBytes, 0, packageBytes, NetUtils.MESSAGE_headerLength - 12, packgeLength - (NetUtils.MESSAGE_headerLength - 12));

                GLog.v(DEBUG_TAG, "in [" + packgeLength + "]: \t" + bytesToHexString(packageBytes));
            } catch (Throwable t) {
                packageBytes = null;
            }

        }

        return packageBytes;
    }

    /**
     *
     * <br>功能描述:从InputStream中读取指定长度的byte数组，每次最多读1024
     *
     * @param is
     * @param readLength
     * @return
     */
    public static byte[] readBytesFromInputStream(InputStream is, int readLength) {
        // Zero or negative lengths return null rather than an empty array.
        if (readLength < 1) {
            return null;
        }
        ByteArrayOutputStream bouttemp = new ByteArrayOutputStream();
        byte[] b = new byte[1024];

        int leftCount = readLength;
        // Each read asks for at most 1024 bytes, so 2500 bytes takes chunks of 1024, 1024 and 452.
        // If read() returns less than asked, the loop requests the remainder.
        int readCount = leftCount > 1024 ? 1024 : leftCount;
        int count;
        try {
            while (readCount > 0) {
                count = is.read(b, 0, readCount);
                if (count != -1) {
                    bouttemp.write(b, 0, count);
                } else {
                    // At end of stream the loop stops early, so the result can be shorter than
                    // readLength.
                    break;
                }
                leftCount -= count;
                readCount = leftCount > 1024 ? 1024 : leftCount;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bouttemp.toByteArray();
    }

    /**
     * <br>功能描述:把short值转换为16进制字符串
     *
     * @param i
     * @return
     */
    public static String shortToHexString(short i) {
        byte[] bytes = new byte[2];
        // The bytes are big-endian: 0x1234 becomes 0x12, 0x34 and the string "12 34 ".
        bytes[0] = (byte) ((i & 0xFFFF) >> 8);
        bytes[1] = (byte) ((i & 0xFFFF));
        return bytesToHexString(bytes);

    }

    /**
     * <br>功能描述:把int值转换为16进制字符串
     *
     * @param i
     * @return
     */
    public static String intToHexString(int i) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (i >> 24);
        bytes[1] = (byte) (i >> 16);
        bytes[2] = (byte) (i >> 8);
        bytes[3] = (byte) i;

        return bytesToHexString(bytes);

    }

    /**
     *
     * <br>功能描述:把byte数组转换成16进制字符串
     *
     * @param receiveBuffer
     * @return
     */
    public static String bytesToHexString(byte[] receiveBuffer) {
        StringBuffer sbTemp = new StringBuffer();
        for (int i = 0; i < receiveBuffer.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so -128 gives "ffffff80", which is
            // cut to "80". The value 5 gives "5", which is padded to "05". Each pair is followed
            // by a space.
            String sTemp = Integer.toHexString(receiveBuffer[i]);
            if (sTemp.length() < 2) {
                sTemp = "0" + sTemp;
            } else if (sTemp.length() > 2) {
                sTemp = sTemp.substring(sTemp.length() - 2, sTemp.length());
            }
            sbTemp.append(sTemp).append(' ');
        }
        return sbTemp.toString();
    }

    /**
     * <br>功能描述:write message to tmp file.
     *
     * @param message
     */
    private static void writeMessageToTempFile(GRequest message) {
        // Writes through the same path as a network send, so heartbeat logging and the zero-length
        // check still apply. A null stream skips the write.
        OutputStream os = getTempFileOutputStream();
        if (os != null) {
            try {
                writeMessageToOutputStream(os, message);
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private static long tempFileCount = 0;

    /**
     * <br>功能描述:获取tmp outputstream
     *
     * @return
     */
    private static OutputStream getTempFileOutputStream() {
        // The counter is incremented before the file is named, so the first file in a process is
        // named 1, the next 2, and so on.
        tempFileCount++;
        OutputStream os = null;
        File filedir = new File("/sdcard/VideoProtocol/");
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
        File file = new File("/sdcard/VideoProtocol/" + tempFileCount);
        try {
            // If the file cannot be created or opened, the error is printed and null is returned.
            file.createNewFile();
            os = new FileOutputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return os;
    }

}
