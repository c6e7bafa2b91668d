package oms.provider;

import android.net.Uri;

/**
 * Stands in for the OPhone platform's telephony provider contract, which the Android SDK lacks:
 * only the address of its AP-group table (rows: name, type, visible). On a device the platform
 * serves it; a run registers a provider for authority "telephony" instead.
 */
public final class Telephony {
    public static final class ApGroups {
        public static final Uri CONTENT_URI = Uri.parse("content://telephony/apgroups");
    }
}
