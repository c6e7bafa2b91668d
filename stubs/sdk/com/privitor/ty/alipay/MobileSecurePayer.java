package com.privitor.ty.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for Alipay's secure payer, which can't be had here: every payment answers unpaid, as
 * message `what` on the handler with a result string whose resultStatus is 4000 (failed).
 */
public class MobileSecurePayer {
	public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
		handler.sendMessage(handler.obtainMessage(what, "resultStatus={4000};memo={unpaid};result={}"));
		return true;
	}
}
