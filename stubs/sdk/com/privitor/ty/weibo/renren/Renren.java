package com.privitor.ty.weibo.renren;

/**
 * Stand-in for the renren weibo SDK's sign-in, which can't be had here.
 */
public class Renren {
	/** set while a binding to this provider is under way */
	public static boolean RenrenWeibo = false;
}
