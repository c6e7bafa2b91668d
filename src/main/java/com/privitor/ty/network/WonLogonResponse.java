package com.privitor.ty.network;

import com.privitor.ty.Constant;
import com.privitor.ty.model.MainPageData;
import com.privitor.ty.tool.NetAccessHelper;
import com.privitor.ty.tool.Tools;

/**
 * Logs on to the backend with a user id ("" for a guest) and reads the main page data it answers:
 * the user, the channel list, the update offer.
 */
public class WonLogonResponse {

	/**
	 * The main page data, or null when no reply came.
	 */
	public static MainPageData yxbLogon(String uid) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		stringBuffer.append("<parmeter>");
		// & and < are the two characters that cannot stand raw in element text. A null uid goes
		// out as the empty guest name.
		stringBuffer.append("<userName>" + (uid == null ? "" : uid.replace("&", "&amp;").replace("<", "&lt;")) + "</userName>");
		stringBuffer.append("<platform>android</platform>");
		stringBuffer.append("<version>" + Constant.version + "</version>");
		stringBuffer.append("<osversion>" + Tools.getOSVersion() + "</osversion>");
		stringBuffer.append("</parmeter>");
		byte[] bts = NetAccessHelper.doBackendPost(Constant.YXB_LOGON_PATH, stringBuffer.toString());
		if (bts == null) {
			return null;
		}
		MainPageData data = new MainPageData();
		// Any exception while parsing answers null, just as no reply does, so callers have one
		// failure case to handle.
		try {
			data.getMainPageDataFromXML(new String(bts, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
		return data;
	}
}
