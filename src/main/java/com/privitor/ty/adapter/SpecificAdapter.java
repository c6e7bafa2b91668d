/*
 * Fills specific_item rows from a list of ProgramData, showing the icon, nick, description and the
 * entry's message list joined into one line. Row views are cached in a Holder tag and refreshed on
 * each getView, and icons are fetched through one ImageDownloader created per adapter.
 */
package com.privitor.ty.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.tool.ImageDownloader;
import com.privitor.ty.tool.YXBUtils;

import java.util.ArrayList;

public class SpecificAdapter extends BaseAdapter {

	Context context;
	ArrayList<ProgramData> data;


	ImageDownloader imageDownloader;

	/**
	 * context must be an Activity, because getView casts it to one to reach its layout inflater.
	 */
	public SpecificAdapter(Context context,
			ArrayList<ProgramData>  programs) {
		super();
		this.context = context;
		this.data = programs;
		this.imageDownloader = new ImageDownloader(context);

	}

	public int getCount() {
		// Row count follows the list size, so the programs list passed in must not be null.
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.specific_item, null);
			holder = new Holder();
			holder.photo = (ImageView) convertView
					.findViewById(R.id.specific_item_imageview);
			holder.title = (TextView) convertView
					.findViewById(R.id.specific_item_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.specific_item_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.specific_item_time);
			holder.comment1 = (TextView) convertView
					.findViewById(R.id.specific_item_comment);

			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		ProgramData programdata = data.get(position);
		String headPic = programdata.getIconUrl();
		String title_name = programdata.getNick();
		String content = programdata.getDescription();

		// A null icon URL skips the download for this row.
		if (headPic != null) {
			imageDownloader.download(headPic, holder.photo);
		}
		holder.title.setText(title_name);
		holder.content.setText(content);
		// Messages are joined with five spaces after each one, so ["hi", "ok"] becomes "hi     ok
		// " before it is formatted against Constant.mFaceList.
		String commons="";
		ArrayList<String> lists=programdata.meslists;
		if(lists!=null){
			for(String string:lists){
				commons=commons+string+"     ";
			}
			holder.comment1.setText(YXBUtils.getFormatedString(context,Constant.mFaceList, commons));
			holder.comment1.setVisibility(View.VISIBLE);
		}else{
			holder.comment1.setVisibility(View.GONE);
		}
			
		return convertView;
	}
}
