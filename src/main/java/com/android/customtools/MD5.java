package com.android.customtools;

import java.security.MessageDigest;

/**
 * MD5 digests, used to name downloaded files.
 */
public class MD5 {
    /** lower-case hex of the MD5 of the string's UTF-8 bytes **/
    public static String toMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // exactly two hex digits; for example, byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null str, returns null instead of throwing, so callers must
            // check for null.
            return null;
        }
    }
}
