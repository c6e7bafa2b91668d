package com.privitor.ty.tool;

import android.content.Context;

import com.privitor.ty.Constant;
import com.privitor.ty.myinterface.ITelcomSDKListener;

import telcom.sdk.TelcomSDK;

/**
 * The app's one door to the telecom account and subscription SDK: keeps the sign-in state and
 * hands each SDK result to the listener set last.
 */
public class TelcomSDKUtil {
	private static TelcomSDKUtil instance;
	public boolean isLogin = false;
	private ITelcomSDKListener mListener;
	private Context mContext;
	private String mUid = "";
	private boolean mIsAouthorize = false;

	/**
	 * The one instance; a non-null listener becomes the current one.
	 */
	public static synchronized TelcomSDKUtil getInstance(ITelcomSDKListener listener, Context context) {
		if (instance == null) {
			instance = new TelcomSDKUtil();
			// Only the application context is kept, so the singleton holds no activity alive.
			// Contexts passed on later calls are ignored.
			instance.mContext = context.getApplicationContext();
		}
		// A null listener keeps the current one. A new listener gets every later SDK result,
		// whichever screen started the call.
		if (listener != null) {
			instance.mListener = listener;
		}
		return instance;
	}

	public void setListener(ITelcomSDKListener listener) {
		mListener = listener;
	}

	public String getUid() {
		return mUid;
	}

	/**
	 * The product id comes from Constant, not from the SDK.
	 */
	public String getmProductid() {
		return Constant.productId;
	}

	public boolean isAouthorize() {
		return mIsAouthorize;
	}

	public void loading() {
		TelcomSDK.loading(mContext, new TelcomSDK.Callback() {
			public void onResult(int code, String message, String data) {
				// The listener gets the stored uid, not the SDK's data.
				mListener.onTelcomLoading(code, message, mUid);
			}
		});
	}

	public void login(Context context) {
		TelcomSDK.login(context, new TelcomSDK.Callback() {
			public void onResult(int code, String message, String data) {
				// Only code 1 signs in; other codes reach the listener with the state unchanged.
				if (code == 1) {
					isLogin = true;
					mUid = data;
				}
				mListener.onTelcomLogin(code, message, data);
			}
		});
	}

	/**
	 * Ends the telecom session: signed out, no uid.
	 */
	public void logout() {
		TelcomSDK.logout(mContext, new TelcomSDK.Callback() {
			public void onResult(int code, String message, String data) {
				// The session is cleared whatever code comes back.
				isLogin = false;
				mUid = "";
				mListener.onTelcomLogout(code, message);
			}
		});
	}

	/**
	 * Asks whether the signed-in account may watch the program under the product; code 0 when it
	 * may.
	 */
	public void authorize(String programId, String productId, String channelId) {
		// programId and channelId are not passed on; the SDK is asked per uid and product.
		TelcomSDK.authorize(mUid, productId, new TelcomSDK.Callback() {
			public void onResult(int code, String message, String data) {
				// Only code 0 grants, and a later failing answer takes back an earlier grant.
				mIsAouthorize = code == 0;
				mListener.onTelcomAuthorize(code, message);
			}
		});
	}

	/**
	 * Orders the product for the signed-in account; the listener gets the order's info to pay.
	 */
	public void subscribe(String productId) {
		TelcomSDK.subscribe(mUid, productId, new TelcomSDK.Callback() {
			public void onResult(int code, String message, String data) {
				mListener.onTelcomSubscribe(code, message, data);
			}
		});
	}
}
