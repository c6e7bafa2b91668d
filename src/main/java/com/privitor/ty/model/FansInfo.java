/*
 * Holds one fan, read by getDataFromNode from the children of a fan element. The four names are
 * matched ignoring case, and any field absent from the element stays null. All values stay
 * strings, the follower count included.
 */
package com.privitor.ty.model;

import com.privitor.ty.tool.YXBUtils;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One fan of an anchor: picture (a URL or a portrait number), nickname, account and follower count.
 */
public class FansInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String fansPic;
	public String fansNick;
	public String fansName;
	public String fansCount;

	/**
	 * Children with other names are skipped, and a repeated name keeps its last value.
	 */
	public void getDataFromNode(Node node) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node item = list.item(i);
			String name = item.getNodeName();
			if (name.equalsIgnoreCase("fansPic")) {
				fansPic = YXBUtils.getNodeValue(item);
			} else if (name.equalsIgnoreCase("fansNick")) {
				fansNick = YXBUtils.getNodeValue(item);
			} else if (name.equalsIgnoreCase("fansName")) {
				fansName = YXBUtils.getNodeValue(item);
			} else if (name.equalsIgnoreCase("fansCount")) {
				fansCount = YXBUtils.getNodeValue(item);
			}
		}
	}
}
