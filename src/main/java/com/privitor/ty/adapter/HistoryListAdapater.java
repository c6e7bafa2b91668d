/*
 * Lists program history entries, each with an icon, a nick and an online count, and recycles rows
 * through a tag-held holder. The list is set only by the three-argument constructor. With the
 * one-argument constructor it stays null, and the adapter reports no rows.
 */
package com.privitor.ty.adapter;

import android.content.Context;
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
import com.privitor.ty.model.ProgramData;

import java.util.ArrayList;

public class HistoryListAdapater extends BaseAdapter {

	Context mContext;
	public ArrayList<ProgramData> mProgList;
	 
	public HistoryListAdapater(Context context) {
	  mContext = context;
	  mInflater = LayoutInflater.from(context);
	  
	}
	private LayoutInflater mInflater;
	ListView mlistView;
	
	public HistoryListAdapater(Context context,ArrayList<ProgramData> list,ListView listView) {
	  mlistView = listView;
	  mContext = context;
	  mInflater = LayoutInflater.from(context);
	  mProgList = list;
	}
	@Override
	public int getCount() {
		
		return mProgList !=null?mProgList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null rather than throwing.
		return position < mProgList.size() ? mProgList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	HoldeView mHoldeView;
	if(convertView == null){
		convertView = mInflater.inflate(R.layout.history_item, null);	
		mHoldeView = new HoldeView();
		mHoldeView.name = (TextView) convertView.findViewById(R.id.history_name_tv);
		mHoldeView.discription = (TextView) convertView.findViewById(R.id.history_discription_tv);
		mHoldeView.mImageView = (ImageView) convertView.findViewById(R.id.history_icon_iv);
		convertView.setTag(mHoldeView);
	} else {
		 mHoldeView = (HoldeView) convertView.getTag();
	}
	// Binding is skipped for an out-of-range position, so such a row keeps whatever a recycled
	// view last showed.
	if(mProgList.size() > position){
		ProgramData mProgramData=  mProgList.get(position);
		String photoUrl = mProgramData.mIconUrl;
		// Uses the raw mIconUrl field with the shared loader, and the default logo as placeholder.
		ImageUtils.setImage(mContext, photoUrl, mHoldeView.mImageView, ImageLoader.loader,R.drawable.player_logo_default);
		mHoldeView.name.setText(mProgramData.nick);
		mHoldeView.discription.setText(mProgramData.getOnlineNum() +" 人在线");
	}	
		return convertView;
	}
	
	private class HoldeView {
		public ImageView mImageView;
		public TextView name;
		public TextView discription;
	}

}
