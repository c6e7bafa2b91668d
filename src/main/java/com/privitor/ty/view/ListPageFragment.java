/*
 * Shows one sub-channel's programs in a pull-to-refresh ListView, with an auto-rotating
 * advertisement gallery as the list header when the channel has ads. InitialSubChannelData must
 * supply the data before onCreateView, which binds it to one of two adapters. Pull-down and
 * load-more fetch pages on worker threads and hand the results to mHandler, which replaces or
 * appends programDatas on the main thread and pushes it into the adapter. Clicks on the list or
 * the gallery pick a ProgramData; VIP items pass through TelcomSDKUtil login and authorize
 * callbacks before a screen opens, and other items open at once. TimerAdvPic posts the next
 * gallery position every 5 seconds; it is stopped in onPause and restarted in onResume.
 */
package com.privitor.ty.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.activity.RoomActivity;
import com.privitor.ty.activity.SpecificActivity;
import com.privitor.ty.activity.SubcribeActivity;
import com.privitor.ty.adapter.AdvListAdapter;
import com.privitor.ty.adapter.ChartsProgramListAdapter;
import com.privitor.ty.adapter.ProgramListAdapter;
import com.privitor.ty.model.OrderData;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.model.SubChannelData;
import com.privitor.ty.myinterface.ITelcomSDKListener;
import com.privitor.ty.network.ProgramListResponse;
import com.privitor.ty.tool.TelcomSDKUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One fragment instance handles refresh events, item clicks from both the ListView and the ad
 * gallery, SDK callbacks and list scrolling.
 */
public class ListPageFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener, ITelcomSDKListener,AbsListView.OnScrollListener {

	private final String TAG = "ListPageFragment";
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Index of the gallery item now shown. Ticks on mHandler set it, a header refresh resets it to
	 * 0, and the timer reads it to pick the next position.
	 */
	private int nAdvposition = 0;
	private ListView mListView;
	private AdvGallery advGallery;
	private AdvListAdapter advListAdapter;
	private ProgramListAdapter mProgramListAdapter;
	private ChartsProgramListAdapter mChartsProgramListAdapter;

	/**
	 * 广告图片适配器数据
	 */
	private ArrayList<ProgramData> advList;
	/**
	 * 广告图片滚动Layout模块
	 */
	private RelativeLayout la_adv;
	/**
	 * 当前频道Id
	 */
	private String subChannelId;
	/**
	 * 做定时器用于分类页面滚动图片
	 */
	private TimerAdvPic timerAdvPic;

	private SubChannelData mSubChannelData;

	/**
	 * Backs whichever adapter exists. It starts as a copy of the sub-channel's program list,
	 * load-more appends to it, and a refresh or a reload replaces it.
	 */
	public ArrayList<ProgramData> programDatas;

	private PullToRefreshView mPullToRefreshView;
	/**
	 * 1 means the server reported more pages; any other value makes a footer pull show a toast
	 * instead of fetching.
	 */
	private int hasNext = 1;
	/**
	 * Page index the next footer pull requests. It advances only when a page returns rows, and a
	 * header refresh sets it back to 1.
	 */
	private int page = 1;

	private TelcomSDKUtil mTelcomSDKUtil;
	/**
	 * Marks screens opened through startActivity(ProgramData), so onActivityResult reloads the
	 * list only for those.
	 */
	private final int requestCode = 1;
	/**
	 * The last clicked item, kept because the login and authorize callbacks arrive later and act
	 * on it.
	 */
	private ProgramData mProgramData = null;

	/**
	 * Must be called before onCreateView, since setSubChannelData reads these fields. The refresh
	 * threads also call mSubChannelData.getSubChannelId().
	 */
	public void InitialSubChannelData(SubChannelData md, String cid) {
		mSubChannelData = md;
		subChannelId = cid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Log.i(TAG, "xxx ListPageFragment onCreateView ");
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.popular_activities, null);
		context = getActivity();
		mTelcomSDKUtil = TelcomSDKUtil.getInstance(this, getActivity());
		mListView = (ListView) view.findViewById(R.id.lv_program);
		mListView.setOnItemClickListener(this);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		timerAdvPic = new TimerAdvPic();
		// Must come after inflater, mListView and timerAdvPic are set, because showAdvLayout
		// inflates the ad header and stops and starts the timer.
		setSubChannelData();
		
		// Held weakly, so this static link does not keep the fragment alive after it is gone.
		Constant.mListPageFragment = new WeakReference<ListPageFragment>(this);
		return view;
	}

	/**
	 * 频道传过来的数据
	 */
	private void setSubChannelData() {

		if (mSubChannelData != null) {
			advList = mSubChannelData.getAdvList();
			// Copied only when still null, so a recreated view keeps the rows loaded earlier, and
			// appending never touches the sub-channel's own list.
			if (programDatas == null) programDatas = new ArrayList<ProgramData>(mSubChannelData.getProgramList());
			showAdvLayout();
			if (advList != null && advList.size() > 0) {
				ListAdapter mListAdapter = mListView.getAdapter();
				// A freshly inflated ListView has no adapter, so the ad header is added once,
				// before setAdapter below.
				if (mListAdapter == null || (mListAdapter.isEmpty() && mListAdapter.getCount() == 0)) {
					mListView.addHeaderView(la_adv, null, false);
				}
			}
			// Layout type 2 selects the charts adapter and registers the scroll listener.
			// onScrollStateChanged uses only that adapter.
			if (mSubChannelData.getLayoutType() == 2) {
				mChartsProgramListAdapter = new ChartsProgramListAdapter(mListView, inflater, programDatas);
				mListView.setAdapter(mChartsProgramListAdapter);
				mListView.setOnScrollListener(this);
			} else {
				mProgramListAdapter = new ProgramListAdapter(mListView, inflater, programDatas);
				mListView.setAdapter(mProgramListAdapter);
			}
			mListView.invalidate();

		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		if (hasNext == 1) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs off the main thread and asks for 20 rows of the current page. Even a
					// null result is posted, so the handler still ends the footer spinner.
					SubChannelData subChannelData = (SubChannelData) ProgramListResponse.getProgramList(subChannelId,
							mSubChannelData.getSubChannelId(), page, 20, "", "", "", "");

					Message message = mHandler.obtainMessage();
					message.obj = subChannelData;
					message.what = PAGE__SCROLL_DATA;
					mHandler.sendMessage(message);

				}
			}).start();

		} else {
			Toast.makeText(context, getString(R.string.anchor_no_more), Toast.LENGTH_LONG).show();
			// There is nothing to fetch, so the footer spinner is closed 500 ms after the toast.
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, 500);
		}
	}

	/**
	 * 下拉刷新命令
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// A header refresh always asks for page 0, whatever hasNext says.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SubChannelData subChannelData = (SubChannelData) ProgramListResponse.getProgramList(subChannelId,
						mSubChannelData.getSubChannelId(), 0, 20, "", "", "", "");
				Message message = mHandler.obtainMessage();
				message.obj = subChannelData;
				message.what = PAGE__UP_DATA;
				mHandler.sendMessage(message);

			}
		}).start();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Created when the fragment is constructed, so handleMessage runs on that thread. All changes
	 * to lists and adapters happen here.
	 */
	private  Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case PAGE__SCROLL_DATA:
				SubChannelData subChannelData = (SubChannelData) msg.obj;
				// Completed before the null check, so a failed request still ends the spinner.
				mPullToRefreshView.onFooterRefreshComplete();
				if (subChannelData != null) {
					hasNext = subChannelData.getHasNext();
					ArrayList<ProgramData> mProgramDatas = subChannelData.getProgramList();
					if (mProgramDatas != null && mProgramDatas.size() > 0) {
						// Example: the first load-more asks for page 1; if it returns 20 rows,
						// page becomes 2. An empty page leaves page unchanged and only updates
						// hasNext.
						page++;
						// New rows are appended to this page's own copy of the list and then handed again
						// to whichever adapter exists. At most one adapter is created per data set.
						programDatas.addAll(mProgramDatas);
						if (mProgramListAdapter != null) {
							mProgramListAdapter.setProgramDatas(programDatas);
							mProgramListAdapter.notifyDataSetChanged();
						}
						if (mChartsProgramListAdapter != null) {
							mChartsProgramListAdapter.setProgramDatas(programDatas);
							mChartsProgramListAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case PAGE__UP_DATA:
				SubChannelData channelData = (SubChannelData) msg.obj;
				mPullToRefreshView.onHeaderRefreshComplete();
				if (channelData != null) {
					if (channelData.getProgramList() != null && channelData.getProgramList().size() > 0) {
						// The server list is used as is, so later load-more pages are appended to
						// it.
						programDatas = channelData.getProgramList();

						if (mProgramListAdapter != null) {
							mProgramListAdapter.setProgramDatas(programDatas);
							mProgramListAdapter.notifyDataSetChanged();
						}
						if (mChartsProgramListAdapter != null) {
							mChartsProgramListAdapter.setProgramDatas(programDatas);
							mChartsProgramListAdapter.notifyDataSetChanged();
						}
					}
					if (channelData.getAdvList() != null && channelData.getAdvList().size() > 0) {
						// Reset before showAdvLayout, which selects nAdvposition in the refreshed
						// gallery.
						nAdvposition = 0;
						advList = channelData.getAdvList();
						showAdvLayout();
					}
					hasNext = channelData.getHasNext();
					// Page 0 is loaded now, so the next footer pull asks for page 1.
					page = 1;

				}
				break;
			case ADV_GALLERY_IMAGE:

				// Sent by the timer thread. The size check ignores a position beyond an ad list
				// that has shrunk.
				nAdvposition = msg.getData().getInt("pos");
				if (advList.size() > nAdvposition) {
					advGallery.setSelection(nAdvposition);
				}
				break;
			// Result of the reload started by message 99. A null obj keeps the current list but
			// still rebinds it and dismisses the dialog.
			case 98:
				if (msg.obj != null) programDatas = (ArrayList<ProgramData>) msg.obj;
				if (mSubChannelData.getLayoutType() == 2) {
					mChartsProgramListAdapter.setProgramDatas(programDatas);
					mChartsProgramListAdapter.notifyDataSetChanged();
				} else {
					mProgramListAdapter.setProgramDatas(programDatas);
					mProgramListAdapter.notifyDataSetChanged();
				}
				WaittingDialog.misssDialog();
				break;
			// Posted by onActivityResult. Shows the waiting dialog and fetches page 0 on a worker
			// thread.
			case 99:
				WaittingDialog.showDialog(context);
				new Thread() {
					public void run() {
						SubChannelData subChannelData = (SubChannelData) ProgramListResponse.getProgramList(subChannelId,
								mSubChannelData.getSubChannelId(), 0, 20, "", "", "", "");
						// the list is swapped on the main thread, by message 98
						mHandler.obtainMessage(98, subChannelData == null ? null : subChannelData.getProgramList()).sendToTarget();
					}
				}.start();
				break;
			// Posted by onTelcomLoading on success. The outcome of login arrives in onTelcomLogin.
			case TelcomSDK_LOADING:
				mTelcomSDKUtil.setListener(ListPageFragment.this);
				mTelcomSDKUtil.login(getActivity());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Message codes for mHandler; 98 and 99 are used as literals.
	 */
	private static final int  PAGE__SCROLL_DATA = 101;
	private static final int PAGE__UP_DATA = 102;
	private static final int ADV_GALLERY_IMAGE = 100;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent instanceof ListView) {
			// Any header here is the ad header at position 0, so rows shift by one: position 3
			// maps to programDatas index 2.
			if (((ListView) parent).getHeaderViewsCount() > 0) {
				mProgramData = programDatas.get(position - 1);
			} else {
				mProgramData = programDatas.get(position);
				Log.e(TAG, "nAdvposition = " + nAdvposition + "   position = " + position);
			}
		} else if (parent instanceof AdvGallery) {
			// Gallery positions index advList directly.
			mProgramData = advList.get(position);
			Log.e(TAG, "nAdvposition = " + nAdvposition);
		}
		// A logged-in but unauthorized user gets authorize, answered in onTelcomAuthorize. An
		// authorized user opens the screen directly. Otherwise loading starts a chain:
		// onTelcomLoading, then TelcomSDK_LOADING, then login, then onTelcomLogin code 1, then
		// authorize.
		if (mProgramData.isVIP()) {
			mTelcomSDKUtil.setListener(this);
			if (mTelcomSDKUtil.isLogin && !mTelcomSDKUtil.isAouthorize()) {

				mTelcomSDKUtil.authorize(mProgramData.getProgramId(), mTelcomSDKUtil.getmProductid(), null);

			} else if (mTelcomSDKUtil.isLogin && mTelcomSDKUtil.isAouthorize()) {
				startActivity(mProgramData);
			} else {
				mTelcomSDKUtil.loading();
			}
		} else {
			startActivity(mProgramData);
		}

	}

	/**
	 * 按节目类型跳转到专题或房间页面
	 */
	@SuppressWarnings("rawtypes")
	private void startActivity(ProgramData md) {
		// Only program types 0 (room) and 1 (special topic) map to a screen. Any other type opens
		// nothing.
		Class cls = null;
		if(md.getProgramType() == 1){
			cls = SpecificActivity.class;
		}else if(md.getProgramType() == 0){
			cls = RoomActivity.class;
		}
		if (cls == null) return;
		Intent intent = new Intent();
		intent.setClass(context, cls);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", md);
		intent.putExtras(bundle);
		// Started for a result, so returning from the screen triggers a list reload.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is ignored, so any return from these screens reloads the list.
		if (requestCode == this.requestCode) {
			mHandler.sendEmptyMessage(99);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置广告数据
	 */
	private void showAdvLayout() {
		 // Stopped first so no timer tick selects a position while the gallery data changes; it is
		 // restarted further down.
		 timerAdvPic.stopTimer();
		if (la_adv == null) {
			la_adv = (RelativeLayout) inflater.inflate(R.layout.adv_layout, null);
		}
		
		final LinearLayout adv_navi_la = (LinearLayout) la_adv.findViewById(R.id.adv_navi_la);
		// Matches the dot count to advList. With 5 dots and 3 ads, 2 views from index 3 are
		// removed; with 2 dots and 4 ads, 2 dots are added.
		if (adv_navi_la.getChildCount() > advList.size()) {
			adv_navi_la.removeViews(advList.size(), adv_navi_la.getChildCount() - advList.size());
		} else if (adv_navi_la.getChildCount() < advList.size()) {
			for (int i = advList.size() - adv_navi_la.getChildCount(); i > 0; i--) {

				ImageView imageView = new ImageView(getActivity());
				imageView.setImageResource(R.drawable.btn_login_down);
				adv_navi_la.addView(imageView);
			}
		}
		advGallery = (AdvGallery) la_adv.findViewById(R.id.my_adv_gallery);
		// The first call creates and attaches the adapter. Later calls reuse it and restore the
		// selected position.
		if (advListAdapter == null) {
			advListAdapter = new AdvListAdapter(getActivity());
			advListAdapter.setmAvdList(advList);
			advGallery.setAdapter(advListAdapter);
		} else {
			advListAdapter.setmAvdList(advList);
			advListAdapter.notifyDataSetChanged();
			advGallery.setSelection(nAdvposition);
		}
		advGallery.setOnItemClickListener(this);
		timerAdvPic.startTimer();
		// Sets the caption and highlights the matching dot. It reads the advList field at callback
		// time, so a replaced list is used.
		advGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				TextView textView = (TextView) la_adv.findViewById(R.id.adv_text);
				textView.setText(advList.get(position).getNick());

				for (int i = 0; i < adv_navi_la.getChildCount(); i++) {
					if (i == position) {
						((ImageView) adv_navi_la.getChildAt(i)).setImageResource(R.drawable.main_dot_select);
					} else {
						((ImageView) adv_navi_la.getChildAt(i)).setImageResource(R.drawable.main_dot_defult);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}


	/**
	 * 更新本地列表中对应房间的收藏状态
	 * 
	 * @param programId 房间Id
	 * @param b 是否收藏
	 * @return 是否找到对应房间
	 */
	public boolean updateFavor(String programId, boolean b) {
		// Matches getRoomId against programId. advList is searched first, and each search stops at
		// the first match, so an item present in both lists is updated only in advList.
		boolean res = false;
		if (advList != null && advList.size() > 0) {
			for (ProgramData md : advList) {
				if (md.getRoomId() != null && md.getRoomId().equals(programId)) {
					md.mIsFavor = b;
					res = true;
					break;
				}
			}
		}
		if (!res && programDatas != null && programDatas.size() > 0) {
			for (ProgramData md : programDatas) {
				if (md.getRoomId() != null && md.getRoomId().equals(programId)) {
					md.mIsFavor = b;
					res = true;
					break;
				}
			}
		}
		return res;
	}

	@Override
	public void onTelcomLogin(int code, String err, String errcode) {
		// Code 0 posts message 104 to LeftFragment's handler. Code 1 authorizes the pending
		// mProgramData. Other codes do nothing.
		switch (code) {
		case 0:

			Message fmes = LeftFragment.mHandler.obtainMessage();
			fmes.what = 104;
			LeftFragment.mHandler.sendMessage(fmes);
			break;
		case 1:
			mTelcomSDKUtil.setListener(this);
			mTelcomSDKUtil.authorize(mProgramData.getProgramId(), mTelcomSDKUtil.getmProductid(), null);
			break;
		}

	}

	@Override
	public void onTelcomSubscribe(int code, String err, String infos) {

	}

	@Override
	public void onTelcomQuerySubscribe(int code, String err, OrderData data) {

	}

	@Override
	public void onTelcomLogout(int code, String err) {

	}

	@Override
	public void onTelcomModifypassword(int code, String err) {

	}

	@Override
	public void onTelcomLoading(int code, String err, String uid) {
		Log.e(TAG, "onTelcomLoading");
		if (code == 0) {
			// Deferred through mHandler, so login is called on the handler's thread.
			mHandler.sendEmptyMessage(TelcomSDK_LOADING);
		}
	}
    private static final int TelcomSDK_LOADING = 200;
	@Override
	public void onTelcomAuthorize(int code, final String desc) {
		// Code 0 opens the screen by program type through the activity without a result, so the
		// list is not reloaded afterwards. A non-zero code opens SubcribeActivity. Code 0 with any
		// other type opens nothing. Message 105 is posted in every case.
		if (code == 0 && mProgramData.getProgramType() == 1) {

			Intent intent = new Intent();
			intent.setClass(getActivity(), SpecificActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", mProgramData);
			intent.putExtras(bundle);
			 getActivity().startActivity(intent);

		} else if(code == 0 && mProgramData.getProgramType() == 0) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), RoomActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", mProgramData);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);

		}else if(code != 0){
			Intent intent = new Intent();
			intent.setClass(getActivity(), SubcribeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", mProgramData);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}

		Message mes = LeftFragment.mHandler.obtainMessage();
		mes.what = 105;
		LeftFragment.mHandler.sendMessage(mes);
	}

	@Override
	public void onTelcomUnSubscribe(int code, String err) {

	}

	
	/**
	 * The instance in timerAdvPic only controls the timer: startTimer creates a second TimerAdvPic
	 * that is actually scheduled. A TimerTask can be scheduled once and a cancelled Timer cannot
	 * be reused, so each start needs a new pair.
	 */
	class TimerAdvPic extends TimerTask{
		private Timer timer = null;
		private TimerAdvPic times = null;
		public TimerAdvPic(){
			timer = new Timer(false);
		}
		public void startTimer(){
			if(times == null){
				times = new TimerAdvPic();
				times.start();
			}
		}
		public void start(){
			// First tick after 5 s, then every 5 s, on the Timer's own thread. run only posts a
			// message.
			timer.schedule(this, 5000, 5000);
		}
		public void stopTimer(){
			if(times != null){
				times.timer.cancel();
				times = null;
			}
		}
		
		int gallerypisition = 0;
	
		@Override
		public void run() {
			// Example with 3 ads: the positions go 1, 2, then wrap to 0, because the wrap happens
			// once gallerypisition reaches size - 1. A null advList always yields 0.
			if (advList != null	&& gallerypisition < advList.size() - 1) {
					gallerypisition = nAdvposition + 1;
				} else {
					gallerypisition = 0;
				}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("pos", gallerypisition);
			msg.setData(bundle);
			msg.what = ADV_GALLERY_IMAGE;
			mHandler.sendMessage(msg);
			
		}
	};
	

	@Override
	public void onPause() {
		Log.e(TAG, "onPause");
		// Stops ticks while the fragment is not shown.
		timerAdvPic.stopTimer();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Stopped before starting, because startTimer does nothing while a task exists. This
		// leaves exactly one fresh task running.
		timerAdvPic.stopTimer();
		timerAdvPic.startTimer();
		Log.e(TAG, "onResume");
		super.onResume();
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
			}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Registered only for layout type 2, where mChartsProgramListAdapter exists. The image
		// cache is locked while the list moves and unlocked when it is idle, with the load range
		// set to the visible rows.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mChartsProgramListAdapter.getImageCache().setLoadRange(mListView.getFirstVisiblePosition(), mListView.getLastVisiblePosition());
			mChartsProgramListAdapter.getImageCache().unlock();
			break;
			
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mChartsProgramListAdapter.getImageCache().lock();
			break;
			
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mChartsProgramListAdapter.getImageCache().lock();
			break;
			
		default:
			break;
		}
	}
}
