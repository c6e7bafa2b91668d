package telcom.sdk;

import android.content.Context;

import java.util.HashSet;

/**
 * Stand-in for the telecom account and subscription SDK, which can't be had here; compiled with
 * the app as its jar would be. Sign-in signs in the account named by the setting
 * (prefs "telcom_sdk"/"account") and refuses when none is set. Every purchase check answers
 * unpaid; subscribing only creates an order still to be paid; only a test's own call to setPaid
 * makes a product paid for an account.
 */
public class TelcomSDK {
	public static final int RESULT_OK = 0;
	public static final int RESULT_UNPAID = 1;
	private static final HashSet<String> paid = new HashSet<String>();
	private static int orders;

	public interface Callback {
		void onResult(int code, String message, String data);
	}

	/** Readies the SDK: code 0. */
	public static void loading(Context context, Callback callback) {
		callback.onResult(RESULT_OK, "ready", null);
	}

	/** Code 1 with the account as data, or 0 (no such user) when no account is set. */
	public static void login(Context context, Callback callback) {
		String account = context.getSharedPreferences("telcom_sdk", Context.MODE_PRIVATE).getString("account", "");
		if (account.length() == 0) {
			callback.onResult(0, "no user", null);
		} else {
			callback.onResult(1, "ok", account);
		}
	}

	public static void logout(Context context, Callback callback) {
		callback.onResult(RESULT_OK, "ok", null);
	}

	/** Code 0 when the account has paid for the product, else RESULT_UNPAID. */
	public static void authorize(String account, String productId, Callback callback) {
		if (paid.contains(account + "|" + productId)) {
			callback.onResult(RESULT_OK, "authorized", null);
		} else {
			callback.onResult(RESULT_UNPAID, "unpaid", null);
		}
	}

	/** Creates an order of the product for the account, unpaid, and answers its info for Alipay (code 0). */
	public static void subscribe(String account, String productId, Callback callback) {
		orders++;
		callback.onResult(RESULT_OK, "order created", "out_trade_no=\"" + orders + "\"&subject=\"" + productId
				+ "\"&buyer=\"" + account + "\"");
	}

	/** For tests only. */
	public static void setPaid(String account, String productId) {
		paid.add(account + "|" + productId);
	}
}
