/*
 * Feeds the charts list, where each row shows a program's icon, nick and formatted online count.
 * The icon loads through the loader taken from ImageLoader.loader. getImageCache hands that loader
 * out, so the owner can lock it or set its load range while the list scrolls. The list given to
 * the constructor or to setProgramDatas is held as the same object, not copied, and null gives no
 * rows.
 */
package com.privitor.ty.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privitor.ty.R;
import com.privitor.ty.image.AsyncImageLoader;
import com.privitor.ty.image.ImageLoader;
import com.privitor.ty.image.ImageUtils;
import com.privitor.ty.model.ProgramData;

import java.util.ArrayList;

/**
 * The charts list (layout type 2): icon, name and the count of people online, pictures loaded for
 * the visible rows (list positions, adverts included) through the shared loader.
 */
public class ChartsProgramListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ListView mListView;
	private ArrayList<ProgramData> programDatas;
	/**
	 * Same instance as ImageLoader.loader, which AdvListAdapter and ImageUtils.clearImgageCache
	 * also use, so locking or clearing it here affects them too.
	 */
	private AsyncImageLoader loader = ImageLoader.loader;

	public ChartsProgramListAdapter(ListView listView, LayoutInflater inflater, ArrayList<ProgramData> programDatas) {
		this.mInflater = inflater;
		this.mListView = listView;
		this.programDatas = programDatas;
	}

	public void setProgramDatas(ArrayList<ProgramData> programDatas) {
		this.programDatas = programDatas;
	}

	public AsyncImageLoader getImageCache() {
		return loader;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.charts_program_list_item, null);
		}
		ProgramData data = programDatas.get(position);
		// The position is shifted by the header count so it matches ListView positions. With one
		// header view, for example, row 0 is asked for as position 1, which is what the loader's
		// range is compared against. The online_count string is then used as a format pattern
		// whose one argument is the online number, kept as the String the backend sent.
		ImageUtils.setBitmap(mInflater.getContext(), (ImageView) convertView.findViewById(R.id.list_item_image),
				data.getIconUrl(), R.drawable.player_logo_default, loader, position + mListView.getHeaderViewsCount());
		((TextView) convertView.findViewById(R.id.program_name)).setText(data.getNick());
		((TextView) convertView.findViewById(R.id.program_mOnlineNum)).setText(
				String.format(mInflater.getContext().getString(R.string.online_count), data.getOnlineNum()));
		return convertView;
	}
}
