/*
 * Feeds a Gallery with a list of PersonalPic entries, one 120x120 ImageView per picture loaded
 * through ImageUtils with a default logo. The selected position also has its picture loaded into
 * the ImageSwitcher passed to the constructor and gets a highlight background. setSelectItem
 * changes the selection and asks for a redraw, and getView applies the result.
 */
package com.privitor.ty.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.privitor.ty.R;
import com.privitor.ty.image.ImageLoader;
import com.privitor.ty.image.ImageUtils;
import com.privitor.ty.model.PersonalPic;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {
	/**
	 * Starts at 0, so the first picture is the selected one until setSelectItem is called.
	 */
	private int selectItem;
	ArrayList<PersonalPic> personalPicList;
	private ImageDownloader imageDownloader;
	Context mContext;
	ImageSwitcher is;

	public MyAdapter(Context context, ArrayList<PersonalPic> personalPicList,
			ImageSwitcher is) {
		this.personalPicList = personalPicList;
		this.mContext = context;
		imageDownloader = new ImageDownloader(context);
		this.is = is;
	}

	@Override
	public int getCount() {
		return personalPicList.size();
	}

	@Override
	public Object getItem(int position) {
		return personalPicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids change when the list is reordered.
		return position;
	}

	public void setSelectItem(int selectItem) {
		// The adapter refreshes only when the selection really changes, so repeating the same
		// index costs no redraw.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView gets this position's image and highlight too.
		if (convertView == null) {
			convertView = new ImageView(mContext);
			convertView.setLayoutParams(new Gallery.LayoutParams(120, 120));
		}
		String imageUrl = personalPicList.get(position).getPicUrl();
		ImageUtils.setImage(mContext, imageUrl, convertView,
				ImageLoader.loader, R.drawable.player_logo_default);
		// The image switcher shows whichever picture is currently drawn at the selected position.
		if (selectItem == position) {
			ImageUtils.setImage(mContext, imageUrl, is, ImageLoader.loader,
					0);
			convertView.setBackgroundResource(R.drawable.anchor_space_photo_select);
		} else {
			// Resource 0 removes the background, so a view that was highlighted before loses the
			// highlight.
			convertView.setBackgroundResource(0);
		}
		return convertView;
	}
}
