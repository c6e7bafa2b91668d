/*
 * Binds ProgramData entries to history_item rows, each showing an icon, the nick and an online
 * count, and opens RoomActivity with the tapped entry. getView inflates a row once, caches its
 * three child views in a HoldeView tag, and refills them from the list on every call. The click
 * listener captures the row's entry, so the room screen receives it serialized in the intent
 * extras under "data".
 */
package com.privitor.ty.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privitor.ty.App;
import com.privitor.ty.R;
import com.privitor.ty.activity.RoomActivity;
import com.privitor.ty.image.ImageLoader;
import com.privitor.ty.image.ImageUtils;
import com.privitor.ty.model.ProgramData;

import java.util.ArrayList;

public class ShakeListAdapater extends BaseAdapter {

	/**
	 * Per-row cache of looked-up child views, stored as the row's tag so a recycled row skips
	 * findViewById.
	 */
	private class HoldeView {
		public TextView name;
		public TextView discription;
		public ImageView mImageView;
	}

	Context mContext;
	ArrayList<ProgramData> mProgList;
	ListView mlistView; // ListView控件的引用

	private LayoutInflater mInflater; // 加载布局管理器，用来加载显示用布局文件

	/**
	 * Keeps the caller's list by reference, so getView reads whatever the list holds at bind time.
	 */
	public ShakeListAdapater(Context context, ArrayList<ProgramData> progList,
			ListView listView) { // 构造函数
		mlistView = listView;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mProgList = progList;
	}

	public ShakeListAdapater(Context context) {
		mContext = context;
	}

	public int getCount() {
		return 1;
	}

	public Object getItem(int position) {
		// Positions past the end of the list yield null instead of throwing.
		return position < mProgList.size() ? mProgList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		HoldeView mHoldeView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.history_item, null);
			mHoldeView = new HoldeView();
			mHoldeView.name = (TextView) convertView
					.findViewById(R.id.history_name_tv);
			mHoldeView.discription = (TextView) convertView
					.findViewById(R.id.history_discription_tv);
			mHoldeView.mImageView = (ImageView) convertView
					.findViewById(R.id.history_icon_iv);
			convertView.setTag(mHoldeView);
		} else {
			mHoldeView = (HoldeView) convertView.getTag();
		}

		// Only positions backed by an entry are filled and given a click listener; a recycled row
		// for any other position is returned as it was.
		if (mProgList.size() > position) {
			final ProgramData programdata = mProgList
					.get(position);
			
			String photoUrl=programdata.mIconUrl;
			// Loads the icon through the shared AsyncImageLoader, with player_logo_default passed
			// as the default image.
			ImageUtils.setImage(mContext, photoUrl, mHoldeView.mImageView, ImageLoader.loader,R.drawable.player_logo_default);

			mHoldeView.name.setText(programdata.nick);
			// Shows the count followed by the online suffix, e.g. 12 gives "12 人在线".
			mHoldeView.discription.setText(programdata.getOnlineNum() + " 人在线");

			// 设置子布局监听器，点击条目进入对应的房间
			convertView.setOnClickListener(new View.OnClickListener() {

				// The intent targets RoomActivity through the application context but is started
				// from mContext, and the entry travels as a Serializable under key "data".
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(App.getInstance(), RoomActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", programdata);
					intent.putExtras(bundle);
					mContext.startActivity(intent);

				}

			});
		}
		return convertView;
	}

}
