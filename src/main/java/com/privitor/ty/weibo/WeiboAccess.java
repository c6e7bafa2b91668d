/*
 * Holds a token, an openid and an expiry string, each null until assigned.
 */
package com.privitor.ty.weibo;

public class WeiboAccess {
	public String token = null;
	public String access_openid = null;
	public String expires_in = null;
}
