/*
 * Stores the selected type under ApnHelper.apnPreference_key in a preference file named by the
 * caller, defaulting to "internet", and queries Telephony.ApGroups for rows with visible=1,
 * returning one column as a string array.
 */
package com.android.customtools.net;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import oms.provider.Telephony;

class ApnGroupLoader {

    private static final String DEFAULT_APN_TYPE = "internet";

    static String getCurApType(Context context, String preferenceName) {
        SharedPreferences mPrefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mPrefs.getString(ApnHelper.apnPreference_key, DEFAULT_APN_TYPE);
    }

    static void setCurApType(String type, Context context, String preferenceName) {
        SharedPreferences mPrefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // commit writes synchronously, so a following getCurApType already sees the new type.
        mPrefs.edit().putString(ApnHelper.apnPreference_key, type).commit();
    }

    /**
     * Returns the visible group names in cursor order, or null when there are none.
     */
    static String[] loadApGroupNames(ContentResolver cr) {
        String[] projection = { "name" };
        String selection = "visible=1";
        Cursor cursor = cr.query(Telephony.ApGroups.CONTENT_URI, projection, selection, null, null);
        // The count sizes the array, and the do-while fills it in cursor order; a query with no
        // visible rows returns null and closes the cursor.
        int groupCount = cursor.getCount();
        if (groupCount > 0) {
            if (cursor.moveToFirst()) {
                String[] strs = new String[groupCount];
                int i = 0;
                do {
                    strs[i++] = cursor.getString(0);
                } while (cursor.moveToNext());
                cursor.close();
                return strs;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * Same flow as loadApGroupNames, but reads the type column.
     */
    static String[] loadApGroupTypes(ContentResolver cr) {
        String[] projection = { "type" };
        String selection = "visible=1";
        Cursor cursor = cr.query(Telephony.ApGroups.CONTENT_URI, projection, selection, null, null);
        int groupCount = cursor.getCount();
        if (groupCount > 0) {
            if (cursor.moveToFirst()) {
                String[] strs = new String[groupCount];
                int i = 0;
                do {
                    strs[i++] = cursor.getString(0);
                } while (cursor.moveToNext());
                cursor.close();
                return strs;
            }
        }
        cursor.close();
        return null;
    }
}
