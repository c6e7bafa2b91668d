/*
 * NetListener that receives the response bytes and the measured transfer time.
 */
package com.android.customtools.net;

public interface NetRawListener extends NetListener {
    public void onResult(byte[] data);

    public void setTransportUsedTime(long usedTime);
}
