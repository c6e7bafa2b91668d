package com.privitor.ty.weibo.tencent;

/**
 * Stand-in for the tencent weibo SDK's sign-in, which can't be had here.
 */
public class Weiboqq {
	/** set while a binding to this provider is under way */
	public static boolean bWeiboQQ = false;
}
