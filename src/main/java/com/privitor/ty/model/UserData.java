/*
 * Holds the signed-in user's profile and builds the XML that changes it on the backend. setParam
 * or setParamCity wraps one or two escaped fields in a parmeter root after the uid from
 * TelcomSDKUtil. send posts the request through NetAccessHelper.doZipPost and decodes the reply as
 * UTF-8, and getPersonDataFromXML reads the reply's result. The setters change only this local
 * copy.
 */
package com.privitor.ty.model;

import com.privitor.ty.App;
import com.privitor.ty.tool.NetAccessHelper;
import com.privitor.ty.tool.TelcomSDKUtil;
import com.privitor.ty.tool.YXBUtils;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The signed-in user's own data, as the logon reply gives it, and the requests that change it on
 * the backend.
 */
public class UserData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userName;
	public String nickName;
	public String signature;
	public String userPic;
	public String sex;
	public String birthday;
	public String province;
	public String city;

	/**
	 * Returns a new UserData filled from the "userInfor" element.
	 */
	public UserData getDataFromNode(Node node) {
		// Fills a fresh object rather than this one, so the receiver is left unchanged and fields
		// absent from the element stay null.
		UserData data = new UserData();
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node item = list.item(i);
			String name = item.getNodeName();
			String value = YXBUtils.getNodeValue(item);
			if (name.equalsIgnoreCase("userName")) {
				data.userName = value;
			} else if (name.equalsIgnoreCase("nickName")) {
				data.nickName = value;
			} else if (name.equalsIgnoreCase("signature")) {
				data.signature = value;
			} else if (name.equalsIgnoreCase("userPic")) {
				data.userPic = value;
			} else if (name.equalsIgnoreCase("sex")) {
				data.sex = value;
			} else if (name.equalsIgnoreCase("birthday")) {
				data.birthday = value;
			} else if (name.equalsIgnoreCase("province")) {
				data.province = value;
			} else if (name.equalsIgnoreCase("city")) {
				data.city = value;
			}
		}
		return data;
	}

	/**
	 * The request that saves the region of the signed-in user.
	 */
	public StringBuffer setParamCity(UserData data) {
		// For province A&B and city C the fields become <province>A&amp;B</province><city>C</city>
		// inside the request.
		return param("<province>" + escapeXml(data.province) + "</province><city>" + escapeXml(data.city) + "</city>");
	}

	/**
	 * The request that saves one field of the signed-in user (nickName, signature, userPic, sex,
	 * birthday).
	 */
	public StringBuffer setParam(String field, String value) {
		// Only the value is escaped, and field is used as the tag name as given. For example,
		// setParam("nickName", "a<b") gives <nickName>a&lt;b</nickName>.
		return param("<" + field + ">" + escapeXml(value) + "</" + field + ">");
	}

	protected StringBuffer param(String fields) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><parmeter>");
		// The userName sent is the uid TelcomSDKUtil reports for the app instance, escaped like
		// the fields, not this object's userName field.
		buffer.append("<userName>" + escapeXml(TelcomSDKUtil.getInstance(null, App.getInstance()).getUid()) + "</userName>");
		buffer.append(fields);
		buffer.append("</parmeter>");
		return buffer;
	}

	private static String escapeXml(String value) {
		// Ampersands are replaced first, so the & inside the later entities is not escaped again:
		// < becomes &lt;, not &amp;lt;. String.valueOf writes a null value as the text null.
		// Quotes are left as they are, which element text allows.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Posts the request; the reply's text, or null when the network failed.
	 */
	public String send(String url, StringBuffer request) {
		byte[] bts = NetAccessHelper.doZipPost(url, request.toString());
		try {
			// UTF-8 is always supported, so the catch only satisfies the checked
			// UnsupportedEncodingException.
			return bts == null ? null : new String(bts, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True when the backend took the change (result 0).
	 */
	public boolean getPersonDataFromXML(String xml) {
		try {
			// A null reply throws NullPointerException and malformed XML throws a parse exception,
			// and both are caught, giving false.
			Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
			NodeList list = root.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				// Only the first result child is checked. Any value other than 0, or no result
				// child at all, gives false.
				if (list.item(i).getNodeName().equalsIgnoreCase("result")) {
					return "0".equals(YXBUtils.getNodeValue(list.item(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
