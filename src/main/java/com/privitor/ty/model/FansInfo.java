package com.privitor.ty.model;

import java.io.Serializable;

/**
 * One fan of an anchor: picture (a URL or a portrait number), nickname, account and follower count.
 */
public class FansInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String fansPic;
	public String fansNick;
	public String fansName;
	public String fansCount;
}
