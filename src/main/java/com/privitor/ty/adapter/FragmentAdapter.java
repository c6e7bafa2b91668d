/*
 * Supplies pager pages from a fragment list set by setData, and the count is zero until that is
 * called.
 */
package com.privitor.ty.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the centre: one fragment per sub-channel.
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> mFragments;

	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * The list is held, not copied; after changing it the caller must call notifyDataSetChanged
	 * for the pager to see the new pages.
	 */
	public void setData(ArrayList<Fragment> fragments) {
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.size();
	}
}
