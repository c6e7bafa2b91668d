package com.privitor.ty.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.privitor.ty.activity.RoomActivity;
import com.privitor.ty.activity.SpecificActivity;
import com.privitor.ty.R;
import com.privitor.ty.adapter.MainDataAdapter;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.model.SubChannelData;

/**
 * A sub-channel page of layout type 1: its programs as a grid of tiles; a tile opens its room
 * (type 0) or special topic (type 1).
 */
public class PageFragment1 extends Fragment implements AdapterView.OnItemClickListener {
	private SubChannelData mSubChannelData;
	private String subChannelId;

	public void InitialSubChannelData(SubChannelData md, String cid) {
		mSubChannelData = md;
		subChannelId = cid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page1, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		MainDataAdapter adapter = new MainDataAdapter(inflater);
		if (mSubChannelData != null) {
			adapter.setProgramDatas(mSubChannelData.getProgramList());
		}
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProgramData data = mSubChannelData.getProgramList().get(position);
		Intent intent = new Intent(getActivity(), data.getProgramType() == 1 ? SpecificActivity.class : RoomActivity.class);
		intent.putExtra("data", data);
		startActivity(intent);
	}
}
