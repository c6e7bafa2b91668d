/*
 * Exposes static counters of bytes sent and received, as raw totals or as KB strings with two
 * decimal places.
 */
package com.android.customtools.net;

public class NetManager {
    static long totalOutDataSize;
    static long totalInDataSize;

    public static String getTotalNetDataSizeInString() {
        return netDataSizeToString(totalOutDataSize + totalInDataSize);
    }

    public static String getOutNetDataSizeInString() {
        return netDataSizeToString(totalOutDataSize);
    }

    public static String getInNetDataSizeInString() {
        return netDataSizeToString(totalInDataSize);
    }

    public static long getTotalNetDataSize() {
        return totalOutDataSize + totalInDataSize;
    }

    public static long getOutNetDataSize() {
        return totalOutDataSize;
    }

    public static long getInNetDataSize() {
        return totalInDataSize;
    }

    /** to keep 2 digits after decimal point **/
    private static String netDataSizeToString(long size) {
        // Treats 1000 bytes as 1 KB and truncates: 123456 gives digit 12345, then "123.45 KB";
        // 1050 gives ad 5, padded to "1.05 KB".
        long digit = size / 10;
        long bd = digit / 100l;
        long ad = digit % 100;
        return new StringBuilder().append(bd).append(".").append(ad >= 0 && ad < 10 ? "0" : "").append(ad).append(" KB").toString();
    }
}
