/*
 * Reads device and SIM identifiers and caches them in static fields. IMSI, IMEI and ICCID are
 * taken from TelephonyManager once, and a null reply is stored as "" so that the service is not
 * asked again. The UUID is held separately: generateUUID replaces it and getUUID returns the
 * latest value.
 */
package com.privitor.ty.tool;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

public class PhoneInfo {

	protected static String imsi;
	protected static String imei;
	/**
	 * Stays "" until generateUUID runs.
	 */
	protected static String uuid = "";
	protected static String iccid;

	public static String getIMSI(Context context) {
		// Unlike the other getters, this one checks the context before the cache, so a null
		// context returns "" even after the IMSI has been read.
		if (context == null) {
			return "";
		}
		if (imsi == null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
			if (imsi == null)
				imsi = "";
		}
		return imsi;
	}

	public static String getICCID(Context context) {
		if (iccid == null) {
			if (context == null) {
				return "";
			}
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			iccid = tm.getSimSerialNumber();
			Log.i("IMSI", "Current phone iccid =" + iccid);
			if (iccid == null)
				iccid = "";
		}
		return iccid;
	}

	public static String getIMEI(Context context) {
		if (imei == null) {
			if (context == null) {
				return "";
			}
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			if (imei == null)
				imei = "";
		}
		return imei;
	}

	/**
	 * Each call stores a fresh random UUID, replacing the value that getUUID returns.
	 */
	public static String generateUUID() {
		uuid = UUID.randomUUID().toString();
		return uuid;
	}

	public static String getUUID() {
		return uuid;
	}

	/**
	 * Not cached, so each call queries Settings.Secure again.
	 */
	public static String getAndroidId(Context context) {
		return (context == null) ? "" :
		Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getSDKVersion() {
		return Build.VERSION.SDK;
	}

}
