/*
 * Declares the callbacks an implementer receives for authorization, login, loading, logout,
 * password change and subscribe, unsubscribe or subscription query results, each reported with an
 * integer code and a text.
 */
package com.privitor.ty.myinterface;

import com.privitor.ty.model.OrderData;

public interface ITelcomSDKListener {
	public void onTelcomAuthorize(int type, String obj);
	public void onTelcomLogin(int code, String message, String uid);
	public void onTelcomLogout(int errcode, String desc);
	public void onTelcomModifypassword(int errcode, String desc);
	public void onTelcomLoading(int code, String message, String uid);
	public void onTelcomSubscribe(int errcode, String desc, String channelid);
	public void onTelcomUnSubscribe(int errcode, String desc);
	public void onTelcomQuerySubscribe(int errcode, String desc, OrderData data);

}
