/*
 * Collects unrelated static helpers for the app. They read device and app version strings, parse
 * integers with a default and map the codes "0" and "1" to a sex label. They also pick an avatar
 * drawable from a number, start a payment only after the secure payment plugin is present and up
 * to date, trim a number to its last eight characters and format a time as a date. They share no
 * state, so they can be called in any order.
 */
package com.privitor.ty.tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.privitor.ty.R;
import com.privitor.ty.alipay.MobileSecurePayHelper;
import com.privitor.ty.alipay.MobileSecurePayer;

import java.text.SimpleDateFormat;

public class Tools {

	private static final String TAG = "Tools";

	public static String getModelInfo() {
		// Gives "MANUFACTURER#MODEL", with the char '#' joined as text.
		return Build.MANUFACTURER + '#' + Build.MODEL;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Returns "" when the version name is missing or empty, and also when the package lookup
	 * throws, after the error is logged.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();

			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (null == versionName || versionName.length() <= 0) {

				return "";
			}
		} catch (Exception e) {
			whtLog.e(TAG, "Exception", e);
		}
		return versionName;
	}

	/**
	 * Any input that fails to parse, such as "12a" or null, gives default_val, so
	 * StringToInt("12a", -1) is -1.
	 */
	public static int StringToInt(String str, int default_val) {
		int result = default_val;
		try {
			result = Integer.parseInt(str);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * "0" gives 女 (female), "1" gives 男 (male), and anything else, null included, gives null.
	 */
	public static String number2sex(String number) {
		String sex = null;
		if (number != null) {
			if (number.equals("0")) {
				sex = "女";
			} else if (number.equals("1")) {
				sex = "男";
			}
		}
		return sex;

	}

	public static void setUserPhoto(String photo, ImageView iv) {
		// A non-numeric photo throws NumberFormatException. Codes 0 to 8 pick portrait_1 to
		// portrait_9, so "3" shows portrait_4, and any other number falls back to portrait_9.
		switch (Integer.parseInt(photo)) {
		case 0:
			iv.setImageResource(R.drawable.portrait_1);
			break;
		case 1:
			iv.setImageResource(R.drawable.portrait_2);
			break;
		case 2:
			iv.setImageResource(R.drawable.portrait_3);
			break;
		case 3:
			iv.setImageResource(R.drawable.portrait_4);
			break;
		case 4:
			iv.setImageResource(R.drawable.portrait_5);
			break;
		case 5:
			iv.setImageResource(R.drawable.portrait_6);
			break;
		case 6:
			iv.setImageResource(R.drawable.portrait_7);
			break;
		case 7:
			iv.setImageResource(R.drawable.portrait_8);
			break;
		case 8:
			iv.setImageResource(R.drawable.portrait_9);
			break;

		default:
			iv.setImageResource(R.drawable.portrait_9);
			break;

		}
	}

	public static void startMobileSecurePay(String infos, Handler handler,
			Context mContext, DialogInterface.OnCancelListener onCancelListener) {
		MobileSecurePayHelper mp = new MobileSecurePayHelper(mContext,
				onCancelListener);
		boolean flag = false;
		// A missing plugin starts its installation and ends the call without paying, so the caller
		// must start the payment again later.
		if (!mp.isMobile_spExist()) {
			mp.installMobile_sp();
			return;
		}
		else {
			flag = mp.updateMobile_sp();
			// pay only when the secure payment plugin needs no update
			if (!flag) {
				if (!TextUtils.isEmpty(infos)) {
					MobileSecurePayer msp = new MobileSecurePayer();
					// mContext is cast to Activity here, so a context that is not an Activity
					// throws ClassCastException.
					msp.pay(infos, handler, 1,
							(Activity) mContext);
				}
			}
		}
	}

	/**
	 * Keeps the last 8 characters, so "13812345678" becomes "12345678". Shorter input is returned
	 * unchanged, and null stays null.
	 */
	public static String get8number(String number) {
		String new_number = null;
		if (number != null) {
			int len = number.length();
			new_number = len > 8 ? number.substring(len - 8, len) : number;
		}
		return new_number;
	}
	public static String getDate_Zh_CN(long timeMillis) {
		   // Uses the default time zone, so 0 gives "1970-01-01" only in zones at or east of UTC.
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		   return sdf.format(timeMillis);
   }
}
