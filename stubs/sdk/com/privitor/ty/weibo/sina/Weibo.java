package com.privitor.ty.weibo.sina;

import com.privitor.ty.Constant;

import java.net.URLEncoder;

/**
 * Stand-in for the sina weibo SDK's sign-in, which can't be had here. Its sign-in page is the backend
 * stand-in's /weibo/authorize, which grants at once and forwards to the callback address.
 */
public class Weibo {
	/** set while a binding to this provider is under way */
	public static boolean Weibosina = false;

	/** the provider's sign-in page for this app */
	public static String getAuthorizeUrl() {
		return "http://" + Constant.URL_HOST + "/weibo/authorize?provider=sina&redirect_uri="
				+ URLEncoder.encode("http://d.appcallback.example/");
	}
}
