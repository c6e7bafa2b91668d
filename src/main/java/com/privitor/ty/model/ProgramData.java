/*
 * Holds one program parsed from a program element. getDataFromNode reads each child's text, then
 * stores it by the child's name, matched ignoring case. Flags are true only for the text 1, the
 * type is parsed as an int, and a messages child yields the texts of its message children. Fields
 * are public and are also read through the getters.
 */
package com.privitor.ty.model;

import com.privitor.ty.tool.YXBUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One program (a live room, type 0, or a special topic, type 1) as the backend lists it; also an
 * item of a topic, with its messages.
 */
public class ProgramData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mProgramId;
	public String mProgramName;
	public String mRoomId;
	public String nick;
	public String mIconUrl;
	public String mBigIconUrl;
	public String mOnlineNum;
	public int mProgramType;
	public boolean mIsVIP;
	public boolean mIsFavor;
	public String mDescription;
	/**
	 * Null unless a messages child was read; an empty messages element gives an empty list.
	 */
	public ArrayList<String> meslists;

	public void getDataFromNode(Node node) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node item = list.item(i);
			String name = item.getNodeName();
			// The text is read for every child before its name is matched, so children with other
			// names are read and then discarded.
			String value = YXBUtils.getNodeValue(item);
			if (name.equalsIgnoreCase("programId")) {
				mProgramId = value;
			} else if (name.equalsIgnoreCase("programName")) {
				mProgramName = value;
			} else if (name.equalsIgnoreCase("roomId")) {
				mRoomId = value;
			} else if (name.equalsIgnoreCase("nick")) {
				nick = value;
			} else if (name.equalsIgnoreCase("iconUrl")) {
				mIconUrl = value;
			} else if (name.equalsIgnoreCase("bigIconUrl")) {
				mBigIconUrl = value;
			} else if (name.equalsIgnoreCase("onlineNum")) {
				mOnlineNum = value;
			} else if (name.equalsIgnoreCase("programType")) {
				// Text that is not a decimal int throws NumberFormatException, leaving the fields
				// read before it set. Without a programType child the type stays 0.
				mProgramType = Integer.parseInt(value);
			} else if (name.equalsIgnoreCase("isVIP")) {
				// Only the exact text 1 counts, so values such as true or 01 read as false.
				mIsVIP = "1".equals(value);
			} else if (name.equalsIgnoreCase("isFavor")) {
				mIsFavor = "1".equals(value);
			} else if (name.equalsIgnoreCase("description")) {
				mDescription = value;
			} else if (name.equalsIgnoreCase("messages")) {
				// A second messages child replaces the list from the first instead of adding to
				// it.
				meslists = new ArrayList<String>();
				NodeList messages = item.getChildNodes();
				for (int j = 0; j < messages.getLength(); j++) {
					if (messages.item(j).getNodeName().equalsIgnoreCase("message")) {
						meslists.add(YXBUtils.getNodeValue(messages.item(j)));
					}
				}
			}
		}
	}

	public String getProgramId() {
		return mProgramId;
	}

	public int getProgramType() {
		return mProgramType;
	}

	public boolean isVIP() {
		return mIsVIP;
	}

	public String getRoomId() {
		return mRoomId;
	}

	public String getNick() {
		return nick;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public String getBigIconUrl() {
		return mBigIconUrl;
	}

	public String getOnlineNum() {
		return mOnlineNum;
	}

	public String getDescription() {
		return mDescription;
	}
}
