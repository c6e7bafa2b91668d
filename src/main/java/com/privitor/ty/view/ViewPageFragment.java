/*
 * Builds a channel screen: a header row of tappable sub-channel labels above a pager whose pages
 * come from the channel's sub-channel list. Callers set the context, then pass the channel to
 * initSubChannel, which adds one label per sub-channel. onCreateView lays the labels out and calls
 * showSubChannel with initial true to build the pages; later label clicks call it again only to
 * switch pages. The labels, the highlight flag and the starting id are shared between these calls.
 * Swiping is blocked, so pages change only through code, and page selections go to one optional
 * listener.
 */
package com.privitor.ty.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.activity.MainActivity;
import com.privitor.ty.adapter.FragmentAdapter;
import com.privitor.ty.model.ChannelData;
import com.privitor.ty.model.SubChannelData;
import com.privitor.ty.tool.whtLog;

import java.util.ArrayList;

public class ViewPageFragment extends Fragment implements
		OnClickListener {
	private static final String TAG = "ViewPageFragment";
	/**
	 * Set once a label has been given the white highlight, so only one label gets it during setup:
	 * addSubChannel sets it for the first sub-channel marked highlighted, otherwise onCreateView
	 * sets it on the first label.
	 */
	private boolean isdohighcolor = false;
	/**
	 * Sub-channel id of the highlighted label; onCreateView opens the pager on its page, and it
	 * stays empty when there are no labels.
	 */
	private String initSubChannelId = "";
	private CustomViewPager mPager;
	/**
	 * Each label's tag holds its sub-channel id, which the click listener and onCreateView read
	 * back.
	 */
	protected ArrayList<TextView> mTitleList = new ArrayList<TextView>();// Tab页面列表
	View view;
	protected Context mContext;
	/**
	 * Index that the most recently added label took in mTitleList.
	 */
	protected int mHeightIdx;
	private Button showPage3, showRight;
	private ChannelData mChannelData;
	private FragmentAdapter mAdapter;

	LayoutInflater mInflater;

	/**
	 * Must be called before initSubChannel or addSubChannel, which build labels and read colours
	 * from this context.
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		RelativeLayout baseLayout = (RelativeLayout) inflater.inflate(
				R.layout.viewpage, null);
		RelativeLayout.LayoutParams mRLP = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Header height scales with screen width: at 800 it is 800 * 115 / 800 = 115. Label width
		// splits five sixths of the screen, dividing by the count before dividing by 6: with width
		// 800 and 4 labels, 4000 / 4 = 1000, then 1000 / 6 = 166. With no labels it divides by 1,
		// not 0.
		int height = Constant.width * 115 / 800;
		// 每个频道的宽度
		int width = Constant.width * 5 / (mTitleList.size() > 0 ? mTitleList.size() : 1) / 6;
		LinearLayout headLayout = (LinearLayout) baseLayout
				.findViewById(R.id.headLayout);
		mRLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				height);
		headLayout.setLayoutParams(mRLP);
		ImageView main_ear = (ImageView) baseLayout.findViewById(R.id.main_ear);
		main_ear.setOnClickListener(this);
		LinearLayout.LayoutParams lp;
		// Only labels added before the view is created are placed in the header; addSubChannel
		// only appends to the list.
		for (int i = 0; i < mTitleList.size(); i++) {
			TextView tv = mTitleList.get(i);
			lp = new LinearLayout.LayoutParams(width, height);
			tv.setBackgroundColor(0);
			// If addSubChannel highlighted nothing, the first label becomes the highlighted one
			// and its tag supplies the starting sub-channel id.
			if (!isdohighcolor) {
				tv.setTextColor(Color.WHITE);
				isdohighcolor = true;
				initSubChannelId = tv.getTag().toString();
			}
			tv.setLayoutParams(lp);
			tv.setTextSize(20);
			tv.setGravity(Gravity.CENTER);
			tv.setShadowLayer(1f, 1, 1, 0x00FFC7C4);
			headLayout.addView(tv);
		}
		Button showLeft = (Button) baseLayout.findViewById(R.id.showLeft);
		// The left button takes the remaining sixth of the width and is 5 pixels taller than the
		// header.
		lp = new LinearLayout.LayoutParams(Constant.width / 6, height + 5);
		lp.leftMargin = 0;
		showLeft.setLayoutParams(lp);
		view = baseLayout;
		mPager = (CustomViewPager) baseLayout.findViewById(R.id.pager);
		// swallow touches so pages can't be swiped
		mPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Only page selections are passed on, to myPageChangeListener when one is set; scroll
		// events are just logged.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				whtLog.e(TAG, "onPageSelected = " + index);
				if (myPageChangeListener != null) {
					myPageChangeListener.onPageSelected(index);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				whtLog.e(TAG, "onPageScrolled = " + position + "   " + positionOffset
						+ "    " + positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				whtLog.e(TAG, "onPageScrollStateChanged = " + state);
			}
		});

		// This button and the main_ear image both open the left menu; the cast requires the host
		// activity to be MainActivity.
		showLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).showLeft();
			}
		});
		// Pages are built here, once mPager exists, opening on the highlighted sub-channel.
		showSubChannel(initSubChannelId, true);
		return view;
	}
	
	/**
	 * The channel is stored even when it or its list is null; in that case no labels are added.
	 */
	public void initSubChannel(ChannelData channelData){
		mChannelData = channelData;
		if(mChannelData==null || mChannelData.getSubChannelList()==null){
			return;
		}
		ArrayList<SubChannelData> list = mChannelData.getSubChannelList();
		for(int i=0;i<list.size();i++){
			addSubChannel(list.get(i));
		}
	}
	
	public void addSubChannel(SubChannelData subChannelData){
		TextView textView = new TextView(mContext);
		textView.setText(subChannelData.getSubChannelName());
		
		// Only the first sub-channel flagged as highlighted gets white text and becomes the
		// starting id; all others get the channelselect colour.
		if(!isdohighcolor && subChannelData.getIsHighLight()){
			isdohighcolor = true;
			initSubChannelId = subChannelData.getSubChannelId();
			textView.setTextColor(Color.WHITE);
		}else{
			textView.setTextColor(mContext.getResources().getColor(R.color.channelselect));
		}
		textView.setTag(subChannelData.getSubChannelId());
		textView.setOnClickListener(mSubChannelLabelclickListener);
		mHeightIdx = mTitleList.size();
		mTitleList.add(textView);
		// updateUI reads mChannelData, so the channel must be set first, as initSubChannel does
		// before adding.
		updateUI();
	}
	/**
	 * Highlights the tapped label, resets every other label's colour and background, then moves to
	 * the tapped sub-channel's page without rebuilding pages.
	 */
	public View.OnClickListener mSubChannelLabelclickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Object subChannelId=v.getTag();
			Log.i(TAG,"click tag="+subChannelId);
			((TextView) v).setTextColor(Color.WHITE);
			for (int i = 0; i < mTitleList.size(); i++) {
				TextView tv=mTitleList.get(i);
				if(v!=tv){
					tv.setTextColor(mContext.getResources().getColor(R.color.channelselect));
					tv.setBackgroundColor(0);
				}
			}
			// Pages switch only when a channel is set and the tag is a String.
			if(mChannelData!=null && subChannelId instanceof String){
				showSubChannel((String)subChannelId,false);
			}
		}
	};
	
	/**
	 * Pages are built only when initial is true; later calls just move to the page of
	 * subChannelId. A sub-channel whose layout type is not 1, 2 or 3 has no page, so it is not
	 * counted. An unknown id moves to page 0.
	 */
	public void showSubChannel(String subChannelId,boolean initial){
		Log.i(TAG,"xx showSubChannel subChannelId="+subChannelId+",initial="+initial);
		if(mChannelData!=null){
			ArrayList<SubChannelData> list = mChannelData.getSubChannelList();
			ArrayList<Fragment> pagerItemList=new ArrayList<Fragment>();
			// viewPageShowIndex becomes the number of earlier sub-channels that have a page: with
			// layout types 1, 4, 2, the third sub-channel maps to page 1.
			int viewPageShowIndex=0;
			int pages=0;
			for(int i=0;i<list.size();i++){
				SubChannelData mSubChannelData = list.get(i);
				if(subChannelId.equals(mSubChannelData.getSubChannelId())){
					viewPageShowIndex=pages;
					Log.i(TAG,"showSubChannel ,index="+viewPageShowIndex+",name="+mSubChannelData.getSubChannelName());
				}
				if(initial && mSubChannelData.getLayoutType() == 1){
					Log.i(TAG,"xx showSubChannel 1");
					PageFragment1 page=new PageFragment1();
					Log.i(TAG,"xx showSubChannel 2");
					// Type 1 pages receive the requested sub-channel id; type 2 and 3 pages below
					// receive the channel id instead.
					page.InitialSubChannelData(mSubChannelData, subChannelId);
					Log.i(TAG,"xx showSubChannel 2a");
					pagerItemList.add(page);
					Log.i(TAG,"xx showSubChannel 3");
				}
				else if(initial && (mSubChannelData.getLayoutType() == 2 || mSubChannelData.getLayoutType() == 3)){
					Log.i(TAG,"xx showSubChannel 1");
					ListPageFragment page=new ListPageFragment();
					Log.i(TAG,"xx showSubChannel 2");
					page.InitialSubChannelData(mSubChannelData, mChannelData.getChannelId());
					Log.i(TAG,"xx showSubChannel 2a");
					pagerItemList.add(page);
					Log.i(TAG,"xx showSubChannel 3");
				}
				// Counted after the id check, so a match takes the number of pages before it.
				if(mSubChannelData.getLayoutType() >= 1 && mSubChannelData.getLayoutType() <= 3) pages++;
			}
			if(initial){
				// Each initial call builds a new adapter over the fragment's FragmentManager,
				// replacing the earlier pages.
				mAdapter = new FragmentAdapter(getFragmentManager());
				mAdapter.setData(pagerItemList);
				Log.i(TAG,"xx showSubChannel 4");
				
				mPager.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				Log.i(TAG,"xx showSubChannel 5");
			}
			mPager.setCurrentItem(viewPageShowIndex,true);
			// This log reads mAdapter, so a non-initial call relies on an earlier initial call
			// having created the adapter.
			Log.i(TAG,"xx showSubChannel 6,mPager.getChildCount()="+mPager.getChildCount()+",adpter count="+mAdapter.getCount());
			
		}
		
	}

	public void updateUI(){
		// Moves to the first sub-channel's page once the pager exists; before onCreateView it only
		// reads the list.
		if(mChannelData.getSubChannelList().size()>0&&mPager!=null){
			showSubChannel(mChannelData.getSubChannelList().get(0).getSubChannelId(),false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Replaces the adapter's pages with one subChannelFragment per sub-channel of the given
	 * channel, leaving mChannelData and the labels unchanged; the adapter must already exist.
	 */
	public void setChannel(ChannelData mChannel) {
		int subChannelCount=mChannel.getSubChannelList().size() ;
		mAdapter.setData(null);
		ArrayList<Fragment> pagerItemList=new ArrayList<Fragment>();
		for(int i=0;i<subChannelCount;i++){
			subChannelFragment page=new subChannelFragment();
			pagerItemList.add(page);
			
		}
		mAdapter.setData(pagerItemList);
	}

	public boolean isFirst() {
		return mPager.getCurrentItem() == 0 ? true : false;
	}

	/**
	 * The last page is at getCount() - 1, so with 3 pages this holds on page 2.
	 */
	public boolean isEnd() {
		return mPager.getCurrentItem() == (mAdapter.getCount() - 1) ? true
				: false;
	}

	/**
	 * Single receiver of page selections; each setter call replaces the previous one.
	 */
	private MyPageChangeListener myPageChangeListener;

	public interface MyPageChangeListener {
		public void onPageSelected(int position);
	}

	public void setMyPageChangeListener(MyPageChangeListener listener) {
		myPageChangeListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Views with id 1 or 2 jump the pager to page 0 or 1; main_ear opens the left menu.
		switch (v.getId()) {
		case 1:
			mPager.setCurrentItem(0);
			break;
		case 2:
			mPager.setCurrentItem(1);
			break;
		case R.id.main_ear:
			((MainActivity) getActivity()).showLeft();
			break;
		default:
			break;
		}
	}
}
