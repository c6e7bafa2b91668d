/*
 * Fetches a paged program list from a fixed host path and turns the reply into a SubChannelData.
 * The request is an XML document built by hand and sent first through NetAccessHelper.doZipPost.
 * When that reply is too short or has no result element, the code maps Constant.URL_HOST to itself
 * in the shared Constant.hostVsIp map and posts again with doPost. Whatever reply is accepted goes
 * through buildXmlProgramList, and every failure ends in a null return.
 */
package com.privitor.ty.network;

import com.privitor.ty.Constant;
import com.privitor.ty.model.SubChannelData;
import com.privitor.ty.tool.NetAccessHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SpecificListResponse {
	public static Object getProgramList(String channel,String sub,int page,int pageSize,String roomId,String anchorName,String activeId) {
		
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append( "<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		stringBuffer.append( "<parmeter>");
		// String parameters go through escapeXml so that markup in a value cannot break the
		// request, while page and pageSize are written as plain numbers.
		stringBuffer.append( "<channel>"+escapeXml(channel)+"</channel>");
		stringBuffer.append("<sub>"+escapeXml(sub)+"</sub>");
		stringBuffer.append( "<page>"+page+"</page>");
		stringBuffer.append("<pageSize>"+pageSize+"</pageSize>");
		stringBuffer.append("<roomId>"+escapeXml(roomId)+"</roomId>");
		stringBuffer.append("<anchorName>"+escapeXml(anchorName)+"</anchorName>");
		stringBuffer.append("<activeId>"+escapeXml(activeId)+"</activeId>");
		// Every request sends a fixed type of 2.
		stringBuffer.append("<type>2</type>");
		stringBuffer.append( "</parmeter>");
		SubChannelData mSubChannelData = null;
		try {
			byte[] bts;
			String url = "http://" + Constant.URL_HOST + "/"
					+ Constant.YXB_GETPROGRAM_PATH;
			bts = NetAccessHelper.doZipPost(url, stringBuffer.toString());
			// A missing reply, or one under 5 bytes, counts as a failed call, so the host is
			// mapped to itself and the same body is posted again as UTF-8 through doPost.
			if(null == bts || bts.length<5)
			{
				Constant.hostVsIp.remove(Constant.URL_HOST);
				Constant.hostVsIp.put(Constant.URL_HOST, Constant.URL_HOST);
				bts = NetAccessHelper.doPost(Constant.URL_HOST, Constant.YXB_GETPROGRAM_PATH, stringBuffer.toString().getBytes("UTF-8"));
			}
			if (bts != null){
				String res = new String(bts, "UTF-8");
				// When Constant.printInf is set, the raw reply is written to a file for
				// inspection, and a failed write is only printed so that parsing goes ahead.
				if(Constant.printInf)
				{
					try {
						FileOutputStream fos=new FileOutputStream(new File("/sdcard/test_yxb.xml"));
						fos.write(bts);
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A reply without "<result>" gets one more doPost retry, and that second reply is
				// parsed only when it is longer than 200 bytes, so a 150-byte answer leaves the
				// result null.
				if(res.indexOf("<result>")!=-1){
					mSubChannelData = buildXmlProgramList(bts);
				}else{
					Constant.hostVsIp.remove(Constant.URL_HOST);
					Constant.hostVsIp.put(Constant.URL_HOST, Constant.URL_HOST);
					bts = NetAccessHelper.doPost(Constant.URL_HOST, Constant.YXB_GETPROGRAM_PATH, stringBuffer.toString().getBytes("UTF-8"));
					if(null != bts && bts.length > 200)
					mSubChannelData = buildXmlProgramList(bts);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when both attempts fail, when encoding fails or when parsing fails.
		return mSubChannelData;

	}

	// Escapes markup characters so a value cannot alter the request XML; null stays "null".
	private static String escapeXml(String value) {
		if (value == null)
			return String.valueOf(value);
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Parses the reply bytes into a DOM and passes the root element to
	 * SubChannelData.getProgramListFromNode to fill a new object, returning null on any parse
	 * error.
	 */
	public static SubChannelData buildXmlProgramList(byte[] xml) {
		SubChannelData data;
		DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();
		factory.setIgnoringElementContentWhitespace(true);
		try {
			// DOCTYPE declarations are rejected when the parser supports this feature, and a
			// parser without it still parses as usual.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support this feature
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			factory.setValidating(true);
			ByteArrayInputStream bais = new ByteArrayInputStream(xml);
			Document dom = builder.parse(bais);
			Element root = dom.getDocumentElement();
			data = new SubChannelData();
			data.getProgramListFromNode(root);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
