package com.privitor.ty.alipay;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for Alipay's secure-pay plugin helper, which can't be had here: the plugin counts as
 * installed and up to date.
 */
public class MobileSecurePayHelper {
	public MobileSecurePayHelper(Context context, DialogInterface.OnCancelListener onCancelListener) {
	}

	public boolean isMobile_spExist() {
		return true;
	}

	public void installMobile_sp() {
	}

	/** False: no update is needed. */
	public boolean updateMobile_sp() {
		return false;
	}
}
