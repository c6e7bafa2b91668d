/*
 * Feeds an adapter view with one row per advert, each row a single image showing the advert's big
 * icon. The picture goes through ImageUtils and the shared ImageLoader.loader, with default_ads
 * shown until it arrives. The list comes from setmAvdList, and a null list gives zero rows.
 */
package com.privitor.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privitor.ty.R;
import com.privitor.ty.image.ImageLoader;
import com.privitor.ty.image.ImageUtils;
import com.privitor.ty.model.ProgramData;

import java.util.ArrayList;

/**
 * The adverts of a sub-channel, one big picture each.
 */
public class AdvListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ProgramData> mAvdList;

	public AdvListAdapter(Context context) {
		mContext = context;
	}

	public void setmAvdList(ArrayList<ProgramData> avdList) {
		mAvdList = avdList;
	}

	@Override
	public int getCount() {
		return mAvdList == null ? 0 : mAvdList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAvdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a null convertView inflates adv_item; a recycled row is reused as it is. The
			// layout is inflated with no parent, so it is not attached here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adv_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.adv_image_item);
		// No list position is passed, so ImageUtils hands the loader -1, and the load range never
		// skips a negative position.
		ImageUtils.setImage(mContext, mAvdList.get(position).getBigIconUrl(), image, ImageLoader.loader, R.drawable.default_ads);
		return convertView;
	}
}
