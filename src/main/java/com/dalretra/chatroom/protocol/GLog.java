/*
 * Static logging front that forwards each verbose, debug, info, warning and error call, with or
 * without a throwable, to one installed logger. Until a logger is installed, or after null is
 * installed, every call is dropped without output.
 */
package com.dalretra.chatroom.protocol;

public class GLog
{
	private static GLogI glog;
	
	/**
	 * This is package-private, so code outside the package installs the logger through
	 * GProtocolManager.setDebugLogger.
	 */
	static void setLogger(GLogI gl)
	{
		glog = gl;
	}
	public static void v (String tag, String msg)
	{
		if (glog != null) glog.v(tag, msg);
	}
	public static void v (String tag, String msg, Throwable tr)
	{
		if (glog != null) glog.v(tag, msg, tr);
	}
	public static void d (String tag, String msg)
	{
		if (glog != null) glog.d(tag, msg);
	}
	public static void d (String tag, String msg, Throwable tr)
	{
		if (glog != null) glog.d(tag, msg, tr);
	}
	public static void i (String tag, String msg)
	{
		if (glog != null) glog.i(tag, msg);
	}
	public static void i (String tag, String msg, Throwable tr)
	{
		if (glog != null) glog.i(tag, msg, tr);
	}
	public static void w (String tag, String msg)
	{
		if (glog != null) glog.w(tag, msg);
	}
	public static void w (String tag, String msg, Throwable tr)
	{
		if (glog != null) glog.w(tag, msg, tr);
	}
	public static void e (String tag, String msg)
	{
		if (glog != null) glog.e(tag, msg);
	}
	public static void e (String tag, String msg, Throwable tr)
	{
		if (glog != null) glog.e(tag, msg, tr);
	}
	
}
