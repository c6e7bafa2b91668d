/*
 * Holds one side-menu channel, filled by getDataFromNode from the children of a channel element.
 * Each subChannel child becomes a SubChannelData, read by that class's own getDataFromNode and
 * appended in document order. Parsed channels use the no-argument constructor, while the boolean
 * one marks an entry as local.
 */
package com.privitor.ty.model;

import com.privitor.ty.tool.YXBUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A channel of the side menu: id, name, icon index and its sub-channels. Local entries (my
 * favourites, my space, settings) are made in the app and have no sub-channels.
 */
public class ChannelData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mChannelId;
	private String mChannelName;
	private int mIconIndex;
	private boolean mIsLocal;
	/**
	 * Starts empty, so a local channel or one with no subChannel children gives an empty list
	 * rather than null.
	 */
	private ArrayList<SubChannelData> mSubChannelList = new ArrayList<SubChannelData>();

	public ChannelData() {
	}

	public ChannelData(boolean isLocal) {
		mIsLocal = isLocal;
	}

	public void getDataFromNode(Node node) {
		NodeList list = node.getChildNodes();
		// Names are matched ignoring case, and other children, text nodes included, are skipped. A
		// repeated scalar keeps its last value, while sub-channels accumulate.
		for (int i = 0; i < list.getLength(); i++) {
			Node item = list.item(i);
			String name = item.getNodeName();
			if (name.equalsIgnoreCase("channelId")) {
				mChannelId = YXBUtils.getNodeValue(item);
			} else if (name.equalsIgnoreCase("channelName")) {
				mChannelName = YXBUtils.getNodeValue(item);
			} else if (name.equalsIgnoreCase("iconIndex")) {
				// Text that is not a decimal int throws NumberFormatException out of this method,
				// leaving the fields read before it set.
				mIconIndex = Integer.parseInt(YXBUtils.getNodeValue(item));
			} else if (name.equalsIgnoreCase("subChannel")) {
				SubChannelData sub = new SubChannelData();
				sub.getDataFromNode(item);
				mSubChannelList.add(sub);
			}
		}
	}

	public String getChannelId() {
		return mChannelId;
	}

	public void setChannelId(String channelId) {
		mChannelId = channelId;
	}

	public String getChannelName() {
		return mChannelName;
	}

	public void setChannelName(String channelName) {
		mChannelName = channelName;
	}

	public int getIconIndex() {
		return mIconIndex;
	}

	public void setIconIndex(int iconIndex) {
		mIconIndex = iconIndex;
	}

	/**
	 * Returns the live list, so a caller's changes show up in this channel.
	 */
	public ArrayList<SubChannelData> getSubChannelList() {
		return mSubChannelList;
	}
}
