package com.privitor.ty.adapter;

import android.view.LayoutInflater;

import com.privitor.ty.model.ChannelData;
import com.privitor.ty.model.MainPageData;

/**
 * The side menu's channel list: MainPageData already adapts its channel list, this adds the
 * channels one by one.
 */
public class ChannelListAdapter extends MainPageData {
	private static final long serialVersionUID = 1L;
	protected transient LayoutInflater mInflater;

	public void setInflater(LayoutInflater inflater) {
		mInflater = inflater;
	}

	/**
	 * Appends to the inherited channel list with no duplicate check and refreshes the attached
	 * views at once.
	 */
	public void AddData(ChannelData data) {
		mChannelList.add(data);
		notifyDataSetChanged();
	}
}
