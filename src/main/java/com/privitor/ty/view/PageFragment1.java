/*
 * Shows a sub-channel's programs in a grid and gates VIP tiles through the telecom SDK helper. A
 * click either opens the program at once or starts a chain of asynchronous SDK calls (loading,
 * then login, then authorize), whose callbacks arrive here because the fragment registers itself
 * as the helper's listener. mProgramData holds the clicked program across that chain, so each
 * callback acts on the last tile clicked. InitialSubChannelData must run before the view is
 * created for the grid to be filled.
 */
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
import com.privitor.ty.activity.SubcribeActivity;
import com.privitor.ty.R;
import com.privitor.ty.adapter.MainDataAdapter;
import com.privitor.ty.model.OrderData;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.model.SubChannelData;
import com.privitor.ty.myinterface.ITelcomSDKListener;
import com.privitor.ty.tool.TelcomSDKUtil;

/**
 * A sub-channel page of layout type 1: its programs as a grid of tiles; a tile opens its room
 * (type 0) or special topic (type 1), a VIP one only once signed in and authorized (else the
 * subscribe screen), as in ListPageFragment.
 */
public class PageFragment1 extends Fragment implements AdapterView.OnItemClickListener, ITelcomSDKListener {
	private SubChannelData mSubChannelData;
	private String subChannelId;
	private ProgramData mProgramData;
	private TelcomSDKUtil mTelcomSDKUtil;

	/**
	 * Call before onCreateView; without it the adapter is never given a program list.
	 */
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
		// position indexes the same list the adapter was given, so the tile and the program match.
		mProgramData = mSubChannelData.getProgramList().get(position);
		// Registering this fragment as the listener routes the SDK callbacks below to it; the
		// helper keeps only the last listener set.
		mTelcomSDKUtil = TelcomSDKUtil.getInstance(this, getActivity());
		// && binds tighter than ||: a free program always opens, a VIP one only when already
		// signed in and authorized; e.g. VIP, signed in, not authorized falls to the authorize
		// branch.
		if (!mProgramData.isVIP() || mTelcomSDKUtil.isLogin && mTelcomSDKUtil.isAouthorize()) {
			open(mProgramData.getProgramType() == 1 ? SpecificActivity.class : RoomActivity.class);
		} else if (mTelcomSDKUtil.isLogin) {
			mTelcomSDKUtil.authorize(mProgramData.getProgramId(), mTelcomSDKUtil.getmProductid(), null);
		} else {
			mTelcomSDKUtil.loading();
		}
	}

	private void open(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra("data", mProgramData);
		startActivity(intent);
	}

	/**
	 * Only code 0 from loading leads on to login; any other code ends the chain here.
	 */
	public void onTelcomLoading(int code, String err, String uid) {
		if (code == 0) {
			mTelcomSDKUtil.login(getActivity());
		}
	}

	/**
	 * Code 1 is the same success code on which TelcomSDKUtil.login sets isLogin and mUid, so
	 * authorization runs with the new uid.
	 */
	public void onTelcomLogin(int code, String err, String uid) {
		if (code == 1) {
			mTelcomSDKUtil.authorize(mProgramData.getProgramId(), mTelcomSDKUtil.getmProductid(), null);
		} else if (code == 0) {
			LeftFragment.mHandler.sendEmptyMessage(104);
		}
	}

	/**
	 * Any non-zero code sends the user to the subscribe screen; zero opens the program by its
	 * type, as the click path does.
	 */
	public void onTelcomAuthorize(int code, String desc) {
		open(code != 0 ? SubcribeActivity.class : mProgramData.getProgramType() == 1 ? SpecificActivity.class : RoomActivity.class);
		LeftFragment.mHandler.sendEmptyMessage(105);
	}

	public void onTelcomLogout(int code, String err) {
	}

	public void onTelcomModifypassword(int code, String err) {
	}

	public void onTelcomSubscribe(int code, String err, String infos) {
	}

	public void onTelcomUnSubscribe(int code, String err) {
	}

	public void onTelcomQuerySubscribe(int code, String err, OrderData data) {
	}
}
