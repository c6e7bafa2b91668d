/*
 * Holds static network state for the app. init stores the context and OS flag, then checkApn: when
 * Wi-Fi is connected it marks no proxy, otherwise it reads the preferred APN's proxy and port from
 * the telephony carriers provider into isProxy, proxyHost and proxyPort. The preference file name
 * and key can be changed before the type getters and setters use them. openOphoneDataConnection
 * returns false when the Android flag is set, and otherwise runs ApnOpenDataConnectionTask and
 * reports its static flag.
 */
package com.android.customtools.net;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.android.customtools.Log;

public class ApnHelper {

    /**
     * ApnGroupLoader reads apnPreference_key directly, so changes made by these setters apply to
     * every later getCurApType and setCurApType call.
     */
    static String apnPreference_name = "settings";
    static String apnPreference_key = "apn";
    public static void setApnPreferenceName(String name) {
        apnPreference_name = name; 
    }
    public static void setApnPreferenceKey(String key) {
        apnPreference_key = key;
    }
    public static final String DEFAULT_APN_TYPE = "internet";
    /**
     * Set true only by checkApn when the preferred APN has a proxy, and set false by
     * checkIsWifiConnected.
     */
    static boolean isProxy;
    static String proxyHost;
    static int proxyPort;
    public static final String LOG_TAG = "apn";
    static boolean isWifiConnected;

    static boolean ifIsAndroidOS;
    static Context contextInstance;
    static String[][] constantHttpHeader;
    /**
     * Must be called before openOphoneDataConnection, which builds its task from contextInstance.
     */
    public static void init(Context c, boolean ifisAndroidOS) {
        contextInstance = c;
        ifIsAndroidOS = ifisAndroidOS;
        checkApn(c);
    }
    /**
     * @param headers form: {{"headerName1","header1Value"},{"headerName2","header2Value"}}
     */
    public static void setConstantHttpHeader(String[][] headers) {
        constantHttpHeader = headers;
    }
    public static String getCurApType(Context context) {
        return ApnGroupLoader.getCurApType(context, apnPreference_name);
    }

    public static void setCurApType(String type, Context context) {
        ApnGroupLoader.setCurApType(type, context, apnPreference_name);
    }

    public static String[] loadApGroupNames(ContentResolver cr) {
        return ApnGroupLoader.loadApGroupNames(cr);
    }

    public static String[] loadApGroupTypes(ContentResolver cr) {
        return ApnGroupLoader.loadApGroupTypes(cr);
    }

    static void checkApn(Context context) {
        if (checkIsWifiConnected(context)) {
            Log.i(LOG_TAG, "Wifi is connected");
            return;
        }
        Log.d(LOG_TAG, "checkApn()");
        Uri uri = Uri.parse("content://telephony/carriers/preferapn");
        String proxy = null;
        int port = 0;
        Cursor mCursor = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            String strPort;
            mCursor = resolver.query(uri, new String[] { "proxy", "port" }, null, null, null);
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    proxy = mCursor.getString(0);
                    strPort = mCursor.getString(1);
                    Log.d(LOG_TAG, "chat socket proxy:" + proxy + ",port:" + strPort);
                    // A non-numeric port throws NumberFormatException; the catch below swallows
                    // it, so the proxy fields keep their earlier values.
                    if (strPort != null && strPort.length() > 0) {
                        port = Integer.valueOf(strPort);
                    }
                }
            }
            if (!TextUtils.isEmpty(proxy)) {
                // A missing or non-positive port defaults to 80: a row with a proxy host and an
                // empty port gives proxyPort 80.
                if (port <= 0) {
                    port = 80;
                }
                isProxy = true;
                proxyHost = proxy;
                proxyPort = port;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * Returns true only when the Wi-Fi state is CONNECTED; isWifiConnected is only ever set to
     * true here.
     */
    static boolean checkIsWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            Log.i(LOG_TAG, "Wifi is connected");
            isWifiConnected = true;
            isProxy = false;
            return true;
        }
        return false;
    }

    static boolean openOphoneDataConnection() {
        if (ifIsAndroidOS) {
            return false;
        }
        // Exceptions from connect are swallowed, so the result is just whatever
        // ApnOpenDataConnectionTask.mConnectionOpened holds afterward.
        ApnOpenDataConnectionTask odcTask = new ApnOpenDataConnectionTask(contextInstance);
        try {
            odcTask.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ApnOpenDataConnectionTask.mConnectionOpened;
    }
}
