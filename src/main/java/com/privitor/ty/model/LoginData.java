package com.privitor.ty.model;

import com.privitor.ty.Constant;
import com.privitor.ty.tool.YXBUtils;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The logon part of the main page data: whether the logon took, the chat server's port the
 * backend names (resource) and the product that VIP programs are charged to (charge).
 */
public class LoginData implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean mIsLoginSuccess;

	public void getLoginInfoFromNode(Node node) {
		String result = childValue(node, "result");
		// Only result 0 counts as success; a missing result is a failure.
		mIsLoginSuccess = "0".equals(result);
	}

	public void getResourceInfoFromNode(Node node) {
		String port = childValue(node, "chatPort");
		if (port != null) {
			// Sets the shared Constant.chatPort; a missing port keeps the old value, a non-numeric
			// one throws.
			Constant.chatPort = Integer.parseInt(port);
		}
	}

	public void getChargeInfoFromNode(Node node) {
		String productId = childValue(node, "productId");
		if (productId != null) {
			Constant.productId = productId;
		}
	}

	public boolean ismIsLoginSuccess() {
		return mIsLoginSuccess;
	}

	/**
	 * The first child with that name, ignoring case, or null.
	 */
	private static String childValue(Node node, String name) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeName().equalsIgnoreCase(name)) {
				return YXBUtils.getNodeValue(list.item(i));
			}
		}
		return null;
	}
}
