package com.privitor.ty.weibo.sina;

/**
 * Stand-in for the sina weibo SDK's sign-in, which can't be had here.
 */
public class Weibo {
	/** set while a binding to this provider is under way */
	public static boolean Weibosina = false;
}
