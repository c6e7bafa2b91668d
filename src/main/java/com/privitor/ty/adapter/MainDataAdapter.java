/*
 * Binds a list of ProgramData to grid cells showing each program's icon, nick and online count in
 * fake-bold text. The list is supplied through setProgramDatas and is null until then, which
 * getCount treats as empty. Icons load through the shared AsyncImageLoader, which getImageCache
 * exposes to callers.
 */
package com.privitor.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitor.ty.R;
import com.privitor.ty.image.AsyncImageLoader;
import com.privitor.ty.image.ImageLoader;
import com.privitor.ty.image.ImageUtils;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.view.LeftFragment;

import java.util.ArrayList;

public class MainDataAdapter extends BaseAdapter {
	public Context context;
	public LeftFragment leftFragment;
	public static final String URL = "http://203.0.113.7/app/login.do";
	int mcount  = 0;
	private LayoutInflater inflater;
	/**
	 * These text views are reassigned on every getView, so they always point at the last row
	 * drawn; they are only used inside that call.
	 */
	private TextView tv_main_smallText;
	private TextView tv_main_bigText;
	private ImageView iv_icon;
	private AsyncImageLoader imageLoader;
	private ArrayList<ProgramData> programDatas;

	public MainDataAdapter(final LayoutInflater inflater) {
		this.inflater = inflater;
		imageLoader = ImageLoader.loader;
	}

	@Override
	public int getCount() {
		return programDatas == null ? 0 : programDatas.size();
	}

	/**
	 * Only replaces the reference; notifyDataSetChanged is still needed for the grid to redraw.
	 */
	public void setProgramDatas(final ArrayList<ProgramData> programDatas) {
		this.programDatas = programDatas;
	}

	@Override
	public Object getItem(int position) {

		return programDatas.get(position);
	}

	public AsyncImageLoader getImageCache() {
		return imageLoader;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder carries nothing useful between binds: every call looks up the image and text
		// views again, for new and recycled cells alike.
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = inflater.inflate(R.layout.gridview_item, null);
			convertView.setTag(holderView);

		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.imageView = (ImageView) convertView
				.findViewById(R.id.iv_main_icon);
		tv_main_smallText = (TextView) convertView
				.findViewById(R.id.tv_main_smallText);
		tv_main_bigText = (TextView) convertView
				.findViewById(R.id.tv_main_bigText);

		// Each field is read by index straight from the list, so position must lie within it.
		String icon = programDatas.get(position).getIconUrl();
		String name = programDatas.get(position).getNick();
		String onlineNum = programDatas.get(position).getOnlineNum();
		convertView.getWidth();
		
		holderView.imageView.setTag("gridview");
		ImageUtils.setBitmap(inflater.getContext(), holderView.imageView, icon,
				R.drawable.player_logo_default, imageLoader, position);

		tv_main_bigText.setText(name);
		tv_main_smallText.setText(onlineNum);
		// setFakeBoldText draws a synthetic bold on each TextView's own Paint, so the effect stays
		// with a recycled cell; it is reapplied on every bind anyway.
		tv_main_bigText.getPaint().setFakeBoldText(true);
		tv_main_smallText.getPaint().setFakeBoldText(true);
		return convertView;
	}

	private static class HolderView {
		public ImageView imageView;

	}

}
