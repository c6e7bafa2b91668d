/*
 * Holds one tab of a channel. getDataFromNode reads its identity and layout from the channel list.
 * getProgramListFromNode then adds one reply page at a time to the program and advert lists and
 * marks the tab loaded, so pages accumulate in arrival order. setProgramList replaces the programs
 * and also marks the tab loaded, and the getters return the live lists.
 */
package com.privitor.ty.model;

import com.privitor.ty.tool.YXBUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A sub-channel (one tab of a channel): its layout type (1 grid, 2 charts list, 3 list), its
 * programs and adverts as far as loaded, and whether the backend has more pages.
 */
public class SubChannelData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mSubChannelId;
	private String mSubChannelName;
	private int mLayoutType;
	private boolean mIsHighLight;
	private int mHasNext;
	/**
	 * Not null after construction; it only becomes null if a setter is handed null.
	 */
	private ArrayList<ProgramData> mProgramList = new ArrayList<ProgramData>();
	private ArrayList<ProgramData> mAdvList = new ArrayList<ProgramData>();
	/**
	 * False until a page is parsed or a program list is set, and read through IsLoadData.
	 */
	private boolean mIsLoadData;

	/**
	 * Reads the sub-channel's own fields from the channel list.
	 */
	public void getDataFromNode(Node node) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node item = list.item(i);
			String name = item.getNodeName();
			if (name.equalsIgnoreCase("subChannelId")) {
				mSubChannelId = YXBUtils.getNodeValue(item);
			} else if (name.equalsIgnoreCase("subChannelName")) {
				mSubChannelName = YXBUtils.getNodeValue(item);
			} else if (name.equalsIgnoreCase("layoutType")) {
				mLayoutType = Integer.parseInt(YXBUtils.getNodeValue(item));
			} else if (name.equalsIgnoreCase("isHighLight")) {
				mIsHighLight = "1".equals(YXBUtils.getNodeValue(item));
			}
		}
	}

	/**
	 * Reads one page of a program-list reply: hasNext, the adverts and the programs.
	 */
	public void getProgramListFromNode(Node root) {
		NodeList list = root.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node item = list.item(i);
			String name = item.getNodeName();
			if (name.equalsIgnoreCase("hasNext")) {
				// Holds the latest page's value. Text that is not an int throws
				// NumberFormatException before the loaded flag is set.
				mHasNext = Integer.parseInt(YXBUtils.getNodeValue(item));
			} else if (name.equalsIgnoreCase("advList")) {
				// Appends, so adverts from later pages join those from earlier ones.
				readPrograms(item, mAdvList);
			} else if (name.equalsIgnoreCase("programList")) {
				readPrograms(item, mProgramList);
			}
		}
		// Set even when the reply had none of the three children, so an empty reply still counts
		// as loaded.
		mIsLoadData = true;
	}

	private static void readPrograms(Node node, ArrayList<ProgramData> into) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			// Only children named program, in any case, become entries, each parsed by
			// ProgramData.getDataFromNode.
			if (list.item(i).getNodeName().equalsIgnoreCase("program")) {
				ProgramData data = new ProgramData();
				data.getDataFromNode(list.item(i));
				into.add(data);
			}
		}
	}

	public String getSubChannelId() {
		return mSubChannelId;
	}

	public String getSubChannelName() {
		return mSubChannelName;
	}

	public int getLayoutType() {
		return mLayoutType;
	}

	public boolean getIsHighLight() {
		return mIsHighLight;
	}

	public int getHasNext() {
		return mHasNext;
	}

	public boolean IsLoadData() {
		return mIsLoadData;
	}

	public ArrayList<ProgramData> getProgramList() {
		return mProgramList;
	}

	public void setProgramList(ArrayList<ProgramData> programList) {
		mProgramList = programList;
		// Replacing the programs counts as loaded, whereas setAdvList leaves the flag alone.
		mIsLoadData = true;
	}

	public ArrayList<ProgramData> getAdvList() {
		return mAdvList;
	}

	public void setAdvList(ArrayList<ProgramData> advList) {
		mAdvList = advList;
	}
}
