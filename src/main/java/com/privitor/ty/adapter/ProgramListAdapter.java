/*
 * Lists programs with their large icon and nick, and recycles rows through a tag-held ViewHolder.
 * Images come from the shared ImageLoader, with the default ads drawable as placeholder. The
 * inflater, the ListView and the data list can each be replaced after construction. The Context
 * used for image loading stays the one taken from the constructor's inflater.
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

public class ProgramListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<ProgramData> programDatas;
	private ListView listView;

	public ProgramListAdapter(ListView listView, LayoutInflater inflater,
			ArrayList<ProgramData> programDatas) {
		super();
		this.mInflater = inflater;
		this.programDatas = programDatas;
		context = inflater.getContext();
		this.listView = listView;
	}

	/**
	 * Only the inflater changes; context keeps the value taken in the constructor.
	 */
	public void setInflater(LayoutInflater inflater) {
		this.mInflater = inflater;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Only swaps the reference; notifyDataSetChanged is still needed after the list is replaced.
	 */
	public void setProgramDatas(ArrayList<ProgramData> programDatas) {
		this.programDatas = programDatas;
	}

	@Override
	public int getCount() {
		return programDatas == null ? 0 : programDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return programDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.program_list_item, null);
			holder.list_item_image = (ImageView) convertView
					.findViewById(R.id.list_item_image);
			holder.program_name = (TextView) convertView
					.findViewById(R.id.program_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ProgramData programData = (ProgramData) getItem(position);

		// A null entry leaves the row showing whatever it held before.
		if (programData != null) {
			holder.list_item_image.setTag("activity");
			holder.program_name.setText(programData.getNick());
			ImageUtils.setImage(context, programData.getBigIconUrl(),
					holder.list_item_image, ImageLoader.loader,
					R.drawable.default_ads);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView list_item_image;
		TextView program_name;
	}
}
