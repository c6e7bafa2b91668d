/*
 * Posts message 201 to the handler with a 20000 ms delay, then blocks its own thread until
 * notifyWait is called and removes any 201 still pending. So the handler gets the timeout only
 * when notifyWait comes later than the limit.
 */
package com.android.customtools.net;

import android.os.Handler;

import com.android.customtools.Log;

class ApnDataTimeOutRunnable implements Runnable {
    
    static int OPENDATA_WAIT_TIME_LIMIT=20000;
    Handler mhandler;
    Object mLock=new Object();
    boolean mNotified;
    ApnDataTimeOutRunnable(Handler hander) {
        mhandler=hander;
    }
    @Override
    public void run() {
        // 201 is the timeout message
        mhandler.sendMessageDelayed(mhandler.obtainMessage(201),OPENDATA_WAIT_TIME_LIMIT);
        synchronized(mLock) {
            try {
                // The loop checks mNotified, so a notifyWait that comes before the wait still lets
                // run finish.
                while (!mNotified) {
                    mLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i("apn","remove delay message..");
        mhandler.removeMessages(201);
    }
    void notifyWait() {
        synchronized(mLock) {
            mNotified=true;
            mLock.notifyAll();
        }
    }
    

}
