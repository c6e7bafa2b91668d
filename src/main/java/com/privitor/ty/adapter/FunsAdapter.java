/*
 * Shows a list of fans, each row with a photo, a display name and a follower count, and reuses
 * recycled rows through a tag-held view holder. The photo is loaded by the shared remote image
 * loader when its URL contains "http"; otherwise Tools.setUserPhoto handles it. The name falls
 * back to Tools.get8number of the fan's name when the nick is missing.
 */
package com.privitor.ty.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privitor.ty.R;
import com.privitor.ty.image.ImageLoader;
import com.privitor.ty.image.ImageUtils;
import com.privitor.ty.model.FansInfo;
import com.privitor.ty.tool.Tools;

import java.util.ArrayList;

public class FunsAdapter extends BaseAdapter {

	Activity activity;
	private ListView listView;
	ArrayList<FansInfo> fansList;
	
	 
	public FunsAdapter(Activity activity,ArrayList<FansInfo> fansList,ListView listView) {
		this.activity = activity;
		this.listView = listView;
		this.fansList = fansList;
		this.mInflater = LayoutInflater.from(activity);
	}
	private LayoutInflater mInflater;

	@Override
	public int getCount() {
		return fansList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return position >= getCount() ? null : fansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The item is read before the row is inflated or reused, so position must lie within
		// fansList.
		FansInfo mFansInfo = fansList.get(position);

		HoldeView mHoldeView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.charts_program_list_item,
					null);
			mHoldeView = new HoldeView();
			mHoldeView.mImageView = (ImageView) convertView.findViewById(R.id.list_item_image);
			mHoldeView.funsNameTv = (TextView) convertView.findViewById(R.id.program_name);
			mHoldeView.funsAttentTv = (TextView)convertView.findViewById(R.id.program_mOnlineNum);
			convertView.setTag(mHoldeView);
		} else {
			mHoldeView = (HoldeView) convertView.getTag();
		}

		/** 
		 *  设置图片
		 */
		String url = mFansInfo.fansPic;
		// Any value containing "http" anywhere goes to the image loader, with the default logo as
		// placeholder; anything else is passed to Tools.setUserPhoto.
		if(url.contains("http")){
			ImageUtils.setImage(activity, url, mHoldeView.mImageView , ImageLoader.loader, R.drawable.player_logo_default);
		}else{
			Tools.setUserPhoto(url, mHoldeView.mImageView);
		}
		// A null nick and an empty nick both count as missing.
		if(mFansInfo.fansNick == null || mFansInfo.fansNick.equals("")){
			mHoldeView.funsNameTv.setText(Tools.get8number(mFansInfo.fansName));
		}else {
			mHoldeView.funsNameTv.setText(mFansInfo.fansNick);
		}
		mHoldeView.funsAttentTv.setText(mFansInfo.fansCount+"人关注");
		return convertView;
	}
	
		private class HoldeView {
			public ImageView mImageView;
			public TextView funsNameTv;
			public TextView funsAttentTv;

		}
}
