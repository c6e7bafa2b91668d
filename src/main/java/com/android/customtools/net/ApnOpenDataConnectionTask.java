package com.android.customtools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.android.customtools.Log;

/**
 * Waits for the mobile data connection on OPhone: checks ConnectivityManager every
 * CHECK_INTERVAL ms until the mobile network is connected or ApnDataTimeOutRunnable's
 * message 201 arrives; the outcome is left in mConnectionOpened.
 */
class ApnOpenDataConnectionTask {
    /**
     * This field is static, so every instance shares it, and it holds the result of the last
     * connect().
     */
    static boolean mConnectionOpened;
    private static final int MSG_CHECK = 200;
    private static final int CHECK_INTERVAL = 500;
    private ConnectivityManager mConnectivity;
    private ApnDataTimeOutRunnable mTimeOut;

    ApnOpenDataConnectionTask(Context context) {
        mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** blocks the calling thread until connected or timed out **/
    void connect() {
        // If the network is already connected, connect() returns at once, without starting a
        // thread or a timeout.
        mConnectionOpened = isMobileConnected();
        if (mConnectionOpened) {
            return;
        }
        HandlerThread thread = new HandlerThread(ApnHelper.LOG_TAG);
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // While the network is down, this checks again every CHECK_INTERVAL ms. A
                // connected check, or any other message such as the timeout's, wakes the caller;
                // on timeout, the last check's false stays.
                if (msg.what == MSG_CHECK && !(mConnectionOpened = isMobileConnected())) {
                    sendEmptyMessageDelayed(MSG_CHECK, CHECK_INTERVAL);
                    return;
                }
                mTimeOut.notifyWait();
            }
        };
        // mTimeOut must be set before the first check is sent, because handleMessage calls
        // mTimeOut.notifyWait().
        mTimeOut = new ApnDataTimeOutRunnable(handler);
        handler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_INTERVAL);
        // posts 201 and waits here until notified
        mTimeOut.run();
        // Quitting the looper ends the thread and drops any checks still pending.
        thread.quit();
        Log.i(ApnHelper.LOG_TAG, "mobile data connection opened:" + mConnectionOpened);
    }

    private boolean isMobileConnected() {
        NetworkInfo info = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }
}
