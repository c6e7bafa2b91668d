/*
 * Holds one picture URL with its description and parses a list of them out of an XML node.
 * getDataFromNode walks the node's children, turns each personalPic element into a new
 * PersonalPic, and returns the list without using or changing this instance.
 */
package com.privitor.ty.model;

import android.util.Log;

import com.privitor.ty.tool.YXBUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PersonalPic implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "PersonalPic";
	private String picUrl;
	private String picDescription;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicDescription() {
		return picDescription;
	}

	public void setPicDescription(String picDescription) {
		this.picDescription = picDescription;
	}

	public PersonalPic() {
		super();
	}

	public PersonalPic(String picUrl, String picDescription) {
		super();
		this.picUrl = picUrl;
		this.picDescription = picDescription;
	}

	@Override
	public String toString() {
		return "PersonalPic [picUrl=" + picUrl + ", picDescription="
				+ picDescription + "]";
	}

	public ArrayList<PersonalPic> getDataFromNode(Node item) {
		ArrayList<PersonalPic> pictureSet = new ArrayList<PersonalPic>();
		PersonalPic mPersonalPic;
		NodeList Plist = item.getChildNodes();
		int length = Plist.getLength();
		for (int j = 0; j < length; j++) {
			Node node = Plist.item(j);
			String nodename = node.getNodeName();

			// This name match is case-sensitive, unlike the case-insensitive matches for picUrl
			// and picDescription below.
			if ("personalPic".equals(nodename)) {
				NodeList cchild = node.getChildNodes();
				if (cchild == null)
					continue;
				int csize = cchild.getLength();

				// Elements with no child nodes are skipped.
				if (csize <= 0)
					continue;
				
				mPersonalPic = new PersonalPic();

				for (int k = 0; k < csize; k++) {
					Node citem = cchild.item(k);
					nodename = citem.getNodeName();
					if (("#text".equals(nodename)) || ("#comment".equals(nodename))) {
						continue;
					}
					if ("picUrl".equalsIgnoreCase(nodename)) {
						mPersonalPic.picUrl = YXBUtils.getNodeValue(citem);
						continue;
					}

					if ("picDescription".equalsIgnoreCase(nodename)) {
						mPersonalPic.picDescription = YXBUtils
								.getNodeValue(citem);
						continue;
					}
				}
				// Each remaining element adds one entry in document order, even if it held only
				// whitespace and both fields stay null.
				pictureSet.add(mPersonalPic);
				Log.d(TAG, "picture Arraylist --"
						+ pictureSet.toArray().toString());
			}
		}
		return pictureSet;
	}// end getDataFromNode
}
