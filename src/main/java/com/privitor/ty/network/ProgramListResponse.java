/*
 * Builds an XML parameter document from the sub-channel query fields, posts it to the program-list
 * path through NetAccessHelper.doBackendPost, and hands the reply bytes to
 * SpecificListResponse.buildXmlProgramList to parse.
 */
package com.privitor.ty.network;

import com.privitor.ty.Constant;
import com.privitor.ty.tool.NetAccessHelper;

/**
 * Fetches one page of a sub-channel's programs (and its adverts) from the backend.
 */
public class ProgramListResponse {

	/**
	 * A SubChannelData holding the page, or null when no usable reply came.
	 */
	public static Object getProgramList(String channel, String sub, int page, int pageSize, String roomId,
			String anchorName, String activeId, String userName) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		stringBuffer.append("<parmeter>");
		stringBuffer.append("<channel>" + channel + "</channel>");
		stringBuffer.append("<sub>" + sub + "</sub>");
		stringBuffer.append("<page>" + page + "</page>");
		stringBuffer.append("<pageSize>" + pageSize + "</pageSize>");
		stringBuffer.append("<roomId>" + roomId + "</roomId>");
		stringBuffer.append("<anchorName>" + anchorName + "</anchorName>");
		stringBuffer.append("<activeId>" + activeId + "</activeId>");
		stringBuffer.append("<userName>" + userName + "</userName>");
		// The type element is fixed at 1 for every call; no argument changes it.
		stringBuffer.append("<type>1</type>");
		stringBuffer.append("</parmeter>");
		// doBackendPost tries a gzip post first and then a plain one, so null here means the plain
		// retry failed as well.
		byte[] bts = NetAccessHelper.doBackendPost(Constant.YXB_GETPROGRAM_PATH, stringBuffer.toString());
		if (bts == null) {
			return null;
		}
		return SpecificListResponse.buildXmlProgramList(bts);
	}
}
