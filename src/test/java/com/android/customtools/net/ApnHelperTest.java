/*
 * Tests ApnHelper's proxy setup, access-point type preference and AP group lookup, plus the
 * time-out runnable and NetManager's traffic counters, under Robolectric. A small in-memory SQLite
 * ContentProvider registered for the telephony authority answers the carrier queries, with the
 * URI's last path segment naming the table. setUp resets ApnHelper's static proxy fields before
 * each test, since statics would otherwise carry over from the test run before.
 */
package com.android.customtools.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

import oms.provider.Telephony;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ApnHelperTest {
    /**
     * Its last segment selects the provider's preferapn table.
     */
    static final Uri PREFERAPN = Uri.parse("content://telephony/carriers/preferapn");

    /** The platform's telephony provider: one table per last path segment (preferapn, apgroups). */
    public static class TelephonyProvider extends ContentProvider {
        SQLiteDatabase db;
        public boolean onCreate() {
            // create(null) gives an in-memory database, and setUp registers a fresh provider each
            // test, so rows never carry over.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table preferapn (proxy text, port text)");
            db.execSQL("create table apgroups (name text, type text, visible integer)");
            return true;
        }
        public Cursor query(Uri uri, String[] cols, String where, String[] args, String order) {
            // where, args and order pass through unchanged, so any filter the caller gives runs in
            // SQL.
            return db.query(uri.getLastPathSegment(), cols, where, args, null, null, order);
        }
        public Uri insert(Uri uri, ContentValues values) {
            db.insert(uri.getLastPathSegment(), null, values);
            return uri;
        }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues v, String where, String[] args) { return 0; }
    }

    Context context = RuntimeEnvironment.getApplication();
    ContentResolver resolver = context.getContentResolver();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
        ApnHelper.isProxy = false;
        ApnHelper.proxyHost = null;
    }

    void preferApn(String proxy, String port) {
        ContentValues row = new ContentValues();
        row.put("proxy", proxy);
        row.put("port", port);
        resolver.insert(PREFERAPN, row);
    }

    void apGroup(String name, String type, int visible) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("type", type);
        row.put("visible", visible);
        resolver.insert(Telephony.ApGroups.CONTENT_URI, row);
    }

    @Test
    public void initReadsPreferredApnProxy() {
        preferApn("127.0.0.1", "8080");
        ApnHelper.init(context, true);
        assertTrue(ApnHelper.isProxy);
        assertEquals("127.0.0.1:8080", ApnHelper.proxyHost + ":" + ApnHelper.proxyPort);
    }

    /** Wi-Fi needs no proxy; a proxy without a port goes through 80. */
    @Test
    public void wifiAndPortRules() {
        // The empty port string is what drives the 80 default checked next.
        preferApn("127.0.0.1", "");
        ApnHelper.init(context, true);
        assertEquals(80, ApnHelper.proxyPort);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes the next init drop the proxy while the same preferapn
        // row is still present.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        ApnHelper.init(context, true);
        assertFalse(ApnHelper.isProxy);
    }

    @Test
    public void apTypePreference() {
        // With nothing stored, the type reads as internet.
        assertEquals("internet", ApnHelper.getCurApType(context));
        ApnHelper.setCurApType("wap", context);
        assertEquals("wap", ApnHelper.getCurApType(context));
        // The choice is kept under key apn in the settings preferences, so it outlives any one
        // call.
        assertEquals("wap", context.getSharedPreferences("settings", 0).getString("apn", null));
    }

    /** Only visible groups, names and types matching by index; none gives null. */
    @Test
    public void apGroupNamesAndTypes() {
        // An empty table gives null rather than an empty array.
        assertNull(ApnHelper.loadApGroupNames(resolver));
        apGroup("CMNET", "internet", 1);
        // MMS has visible 0 and is left out, so the arrays line up: index 0 is CMNET with
        // internet, index 1 is CMWAP with wap.
        apGroup("MMS", "mms", 0);
        apGroup("CMWAP", "wap", 1);
        assertEquals("[CMNET, CMWAP]", Arrays.toString(ApnHelper.loadApGroupNames(resolver)));
        assertEquals("[internet, wap]", Arrays.toString(ApnHelper.loadApGroupTypes(resolver)));
    }

    /** The connection check may tell the time-out it is done before the time-out waits. */
    @Test
    public void timeOutEndsWhenNotifiedBeforeItWaits() throws InterruptedException {
        ApnDataTimeOutRunnable timeOut = new ApnDataTimeOutRunnable(new Handler(Looper.getMainLooper()));
        // notifyWait comes before the thread starts, so the run must not block on a notify already
        // given.
        timeOut.notifyWait();
        Thread thread = new Thread(timeOut);
        // Daemon, with a join bounded at 2 s, so a hung run fails the test without keeping the JVM
        // alive.
        thread.setDaemon(true);
        thread.start();
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void netManagerCountersFormat() {
        // 1050 bytes read 1.05 KB and 56789 read 56.78 KB, so a KB here is 1000 bytes and the
        // second decimal is cut, not rounded; the total 57839 likewise reads 57.83.
        NetManager.totalOutDataSize = 1050;
        NetManager.totalInDataSize = 56789;
        assertEquals("1.05 KB", NetManager.getOutNetDataSizeInString());
        assertEquals("56.78 KB", NetManager.getInNetDataSizeInString());
        assertEquals("57.83 KB", NetManager.getTotalNetDataSizeInString());
    }
}
