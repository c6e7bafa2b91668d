/*
 * Builds the side menu: a header showing either login and register buttons or the logged-in
 * profile, above a channel list filled through AddChannel and initLocalChannel. Network work runs
 * on plain threads and reports back through the static mHandler, which onCreateView creates and
 * which switches the header and applies profile edits afterwards. Clicking a channel with sub
 * channels loads its programs off the main thread and then hands it to MainActivity, while fixed
 * local ids open other screens or start login. A successful TelcomSDKUtil login leads to
 * registerLogin. setContext, and setData if the header should start logged in, must be called
 * before the view is created.
 */
package com.privitor.ty.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privitor.ty.App;
import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.activity.FavorListActivity;
import com.privitor.ty.activity.MainActivity;
import com.privitor.ty.activity.PersonDataActivity;
import com.privitor.ty.activity.SettingActivity;
import com.privitor.ty.activity.ShakeActivity;
import com.privitor.ty.adapter.ChannelListAdapter;
import com.privitor.ty.model.ChannelData;
import com.privitor.ty.model.MainPageData;
import com.privitor.ty.model.OrderData;
import com.privitor.ty.model.SubChannelData;
import com.privitor.ty.model.UserData;
import com.privitor.ty.myinterface.ITelcomSDKListener;
import com.privitor.ty.network.ProgramListResponse;
import com.privitor.ty.network.WonLogonResponse;
import com.privitor.ty.tool.TelcomSDKUtil;
import com.privitor.ty.tool.Tools;

import java.util.ArrayList;

public class LeftFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, ITelcomSDKListener {
	private final String TAG = "LeftMenu";
	ListView mChannelList;
	ChannelListAdapter mAdapter = new ChannelListAdapter();
	/**
	 * Created in onCreateView on the thread that builds the view, so messages are handled there;
	 * the threads in onItemClick and registerLogin post to it and need the view to exist first.
	 * Codes: 103 login with UserData, 104 failure, 105 start registerLogin, 909 logged-out header,
	 * 301 channel loaded, 401 to 406 profile edits read from the message Bundle.
	 */
	public static Handler mHandler = null;

	Context mContext;
	LayoutInflater mInflater;
	static int currentClickInt = 0;
	private TelcomSDKUtil mTelcomSDKUtil;
	View view ;
	MainPageData mMainPageData;
	UserData mUserData;
	ChannelData mChannelData;

	ImageView mImageView;
	TextView nameTv;
	TextView signTv;
	private LinearLayout baseLayout;
	/**
	 * Needed before onCreateView, where the context goes to TelcomSDKUtil.getInstance and is later
	 * used for toasts, dialogs and intents.
	 */
	public void setContext(Context mcontext) {
		mContext = mcontext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
			Bundle savedInstanceState) {
		mInflater = inflater;

		baseLayout = (LinearLayout) inflater.inflate(R.layout.page_left, null); 
		Log.v("LeftFragment", "width:"+Constant.width+" height:"+Constant.height);
		// Menu width is four fifths of the screen, dividing first: Constant.width 1080 gives
		// 1080/5*4 = 864, and widths not divisible by five round down.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constant.width/5*4, LinearLayout.LayoutParams.MATCH_PARENT);
		baseLayout.setLayoutParams(params);

		//未登录时显示的按钮
		RelativeLayout userinfoLayout = (RelativeLayout) baseLayout.findViewById(R.id.left_userinfo);
		//登录成功
		RelativeLayout userinfoLoginLayout = (RelativeLayout) baseLayout.findViewById(R.id.left_userinfo_login_rlyout);



		mTelcomSDKUtil = TelcomSDKUtil.getInstance(this, mContext);
		if(mMainPageData!=null){
			mUserData = mMainPageData.getmUserData();
		}
		// mUserData is only set when setData supplied a MainPageData before the view is created.
		if (mTelcomSDKUtil.isLogin && mUserData != null && (mUserData.userName !=null && mUserData.userName.length()>0)) {
			userinfoLayout.setVisibility(View.GONE);
			userinfoLoginLayout.setVisibility(View.VISIBLE);
			is_login(baseLayout,userinfoLoginLayout);	
		} else {
			not_login(baseLayout, userinfoLayout);
		}
		view = baseLayout;
		mAdapter.setInflater(inflater);
		mChannelList = (ListView)baseLayout.findViewById(R.id.scrollListView);
		mChannelList.setAdapter(mAdapter);
		mChannelList.setOnItemClickListener(this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				//登录成功了
				case 103:
					mUserData = ((UserData) msg.obj);
					// userName is read without a null check, so the UserData sent with 103 needs
					// one; an empty name falls back to the logged-out header.
					if (mUserData != null && mUserData.userName.length()>0) {

						baseLayout.findViewById(R.id.left_userinfo).setVisibility(View.GONE);
						baseLayout.findViewById(R.id.left_userinfo_login_rlyout).setVisibility(View.VISIBLE);

						is_login(baseLayout,(RelativeLayout) baseLayout.findViewById(R.id.left_userinfo_login_rlyout));

					} else {
						not_login(baseLayout, (RelativeLayout) baseLayout.findViewById(R.id.left_userinfo));
					}
					break;


				case 104:
					Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show();
					break;
					//登录账号
				case 105:
					registerLogin();
					break;
					//帐号注销
				case 909:
					baseLayout.findViewById(R.id.left_userinfo).setVisibility(View.VISIBLE);
					baseLayout.findViewById(R.id.left_userinfo_login_rlyout).setVisibility(View.GONE);
					not_login(baseLayout, (RelativeLayout) baseLayout.findViewById(R.id.left_userinfo));
					break;
					//显示频道列表
				case 301:
					// Clearing isClickShowDialog lets onItemClick accept the next channel click;
					// the casts need the host activity to be MainActivity.
					WaittingDialog.misssDialog();
					isClickShowDialog = false;
					((MainActivity)getActivity()).showLeft();
					((MainActivity)getActivity()).showChannel(mChannelData);
					break;
					//修改昵称
				case 401:
					// The name arrives as a Serializable in the Bundle; mUserData and
					// Constant.nickName change with the label, which needs is_login to have set
					// nameTv and mUserData.
					String name= (msg.getData().getSerializable("name").toString());
				nameTv.setText(name);
				mUserData.setNickName(name);
				Constant.nickName = name;
				break;

					//修改个性签名
				case 402:
					String sign= (msg.getData().getSerializable("sign").toString());
				signTv.setText(sign);
				mUserData.setSignature(sign);
				break;

					//修改头像
				case 403:
					// The string form of head_pic_number sets the photo, mUserData and
					// Constant.userIcon, the same three places is_login fills from userPic.
					int user_photo= (msg.getData().getInt("user_photo"));
				int head_pic_number= (msg.getData().getInt("head_pic_number"));
				Tools.setUserPhoto(String.valueOf(head_pic_number), mImageView);
				mUserData.setUserPic(String.valueOf(head_pic_number));
				Constant.userIcon =String.valueOf(head_pic_number);
				break;

					//修改性别
				case 404:
					int choiceWhich= (msg.getData().getInt("choiceWhich"));

				mUserData.setSex(String.valueOf(choiceWhich));
				break;

					//修改生日
				case 405:
					String birthdayStr= (msg.getData().getString("birthday"));

				mUserData.setBirthday(birthdayStr);
				break;

					//修改地区
				case 406:
					String area = (msg.getData().getString("area"));
				// area is "province city"
				mUserData.setProvince(area.substring(0, area.indexOf(' ')));
				// Example: "Guangdong Shenzhen" gives province "Guangdong" and city "Shenzhen";
				// only the first space splits, so later spaces stay in the city.
				mUserData.setCity(area.substring(area.indexOf(' ') + 1));
				break;}
			}
		};
		return view;
	}




	/**
	 * Sizes and fills the logged-in header from mUserData, which must be non-null, and copies the
	 * photo id and display name into Constant for other screens.
	 */
	private void is_login(LinearLayout baseLayout, RelativeLayout userinfoLoginLayout) {

		//背景
		LinearLayout.LayoutParams ralativeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Constant.height/3);
		userinfoLoginLayout.setLayoutParams(ralativeParams);

		//图片
		mImageView = (ImageView) baseLayout.findViewById(R.id.user_info_photo_iv);
		// For Constant.width 1080 the photo is 270 square with top margin 135, the name sits at
		// 135+270+13 = 418 and the signature at 216+270+22 = 508, keeping the signature below the
		// name.
		int  width = Constant.width/4;
		android.widget.RelativeLayout.LayoutParams mainLogoParam = new android.widget.RelativeLayout.LayoutParams(width, width);
		mainLogoParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mainLogoParam.topMargin = Constant.width/8;
		mImageView.setLayoutParams(mainLogoParam);

		//名字
		nameTv = (TextView) baseLayout.findViewById(R.id.user_info_name);
		android.widget.RelativeLayout.LayoutParams nameParam = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameParam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		nameParam.topMargin =  Constant.width/8+width+width/20;
		nameTv.setLayoutParams(nameParam);

		//签名
		signTv = (TextView) baseLayout.findViewById(R.id.user_info_sign);
		android.widget.RelativeLayout.LayoutParams signParam = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		signParam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		signParam.topMargin =  Constant.width/5+width+width/12;
		signTv.setLayoutParams(signParam);


		String userPic = mUserData.userPic;
		String nickName = mUserData.nickName;
		String signature = mUserData.signature;

		// The three views are looked up again inside userinfoLoginLayout, and these get the
		// content and the click listener.
		mImageView = (ImageView) userinfoLoginLayout.findViewById(R.id.user_info_photo_iv);
		Tools.setUserPhoto(userPic,mImageView);

		Constant.userIcon = userPic;

		mImageView.setOnClickListener(this);


		nameTv = (TextView) userinfoLoginLayout.findViewById(R.id.user_info_name);
		// A null nickname shows Tools.get8number of the user name, and that value also goes into
		// Constant.nickName.
		if (nickName == null) {
			String number = mUserData.userName;
			nameTv.setText(Tools.get8number(number));
			Constant.nickName = Tools.get8number(number);
		} else {
			nameTv.setText(nickName);
			Constant.nickName = nickName;
		}

		signTv = (TextView) userinfoLoginLayout.findViewById(R.id.user_info_sign);
		signTv.setText(signature);
	}



	/**
	 * Sizes the logged-out header and wires both buttons to onClick; it never changes visibility,
	 * so case 909 sets that before calling it.
	 */
	private void not_login(LinearLayout baseLayout, RelativeLayout userinfoLayout) {

		//背景
		LinearLayout.LayoutParams ralativeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Constant.height/3);
		userinfoLayout.setLayoutParams(ralativeParams);
		//标识
		ImageView mainLogo = (ImageView) baseLayout.findViewById(R.id.main_logoImageView);
		// The logo is a third of the screen wide at a 5:3 ratio: 1080 gives 360 by 216, centred in
		// the header.
		int  width = Constant.width/3;
		android.widget.RelativeLayout.LayoutParams mainLogoParam = new android.widget.RelativeLayout.LayoutParams(width,width/5*3);
		mainLogoParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mainLogoParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mainLogo.setLayoutParams(mainLogoParam);
		//登陆
		Button btnLogin = (Button) baseLayout.findViewById(R.id.loginBtn);
		// Both buttons are a quarter by an eighth of the screen width (270 by 135 at 1080);
		// register sits bottom right and login aligns to its bottom at the left, each inset by a
		// tenth.
		android.widget.RelativeLayout.LayoutParams btnLoginParam = new android.widget.RelativeLayout.LayoutParams(Constant.width/4,Constant.width/8);
		btnLoginParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		btnLoginParam.addRule(RelativeLayout.ALIGN_BASELINE, R.id.regBtn);
		btnLoginParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.regBtn);
		btnLoginParam.leftMargin =  Constant.width/10;
		btnLogin.setLayoutParams(btnLoginParam);

		btnLogin.setOnClickListener(this);
		//注册
		Button  btnReg = (Button)baseLayout.findViewById(R.id.regBtn);
		android.widget.RelativeLayout.LayoutParams btnRegParam = new android.widget.RelativeLayout.LayoutParams(Constant.width/4,Constant.width/8);
		btnRegParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		btnRegParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		btnRegParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		btnRegParam.rightMargin =  Constant.width/10;
		btnReg.setLayoutParams(btnRegParam);
		btnReg.setOnClickListener(this);
	}

	public void AddChannel(ChannelData data) {
		if (data != null) {
			mAdapter.AddData(data);
		}
	}

	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 
	}

	/**
	 * Their channel ids are the numbers onItemClick compares with the clicked item id.
	 */
	public void initLocalChannel() {
		ChannelData data = new ChannelData(true);
		data.setChannelName(App.getInstance().getString(R.string.local_channel_myfavor));
		data.setChannelId("999002");
		data.setIconIndex(4);
		AddChannel(data);
		data = new ChannelData(true);
		data.setChannelName(App.getInstance().getString(R.string.local_channel_myyxb));
		data.setChannelId("999001");
		data.setIconIndex(3);
		AddChannel(data);
		data = new ChannelData(true);
		data.setChannelName(App.getInstance().getString(R.string.local_channel_setting));
		data.setChannelId("999004");
		data.setIconIndex(6);
		AddChannel(data);
	}

	/**
	 * The click id is checked twice, independently: first as the id of a channel with sub
	 * channels, which starts loading, then against the fixed ids 999001 to 999004.
	 */
	@Override
	public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {

		Log.i(TAG, "xx onItemClick id=" + id);

		ChannelData channelData = getCurrentChannel(""+id);
		if(channelData!=null)
		{   //被单击的是普通频道，那么先取频道的所有的节目，再刷新
			// While a load is running, further clicks return here, which also skips the fixed id
			// checks below.
			if(isClickShowDialog)
				return;
			mChannelData = channelData;
			WaittingDialog.showDialog(mContext);
			isClickShowDialog = true;
			final ArrayList<SubChannelData> subChannelList = mChannelData.getSubChannelList();

			// Programs are fetched off the main thread; 301 is then posted whatever the sub
			// channel list holds, and the handler dismisses the dialog.
			new Thread(){
				@Override
				public void run() {
					loadPrograms(mChannelData);
					if(subChannelList!=null && subChannelList.size()>0)
					{
						mHandler.sendEmptyMessage(301);
					}
					else
					{
						mHandler.sendEmptyMessage(301);
					}

				}
			}.start();

		}

		if(parentView.getId()==R.id.scrollListView){
			if(id == 999001){

				// The fragment registers itself before login so onTelcomLogin gets the result;
				// when logged in, the profile screen opens with mUserData under request code 1.
				if(!mTelcomSDKUtil.isLogin) {
					//登陆视讯帮
					mTelcomSDKUtil.setListener(this);
					mTelcomSDKUtil.login(mContext);
				} else {
					//进入个人视讯界面
					Intent intent = new Intent(mContext, PersonDataActivity.class);
					intent.putExtra("mUserData",mUserData);
					startActivityForResult(intent,1);
				}
			} else if(id == 999002) {
				//我的收藏
				if(!mTelcomSDKUtil.isLogin) {
					//登陆视讯帮
					mTelcomSDKUtil.setListener(this);
					mTelcomSDKUtil.login(mContext);
				} else {
					Intent intent = new Intent(mContext, FavorListActivity.class);
					startActivity(intent);
				}
			} else if(id == 999003) {
				//摇一摇
				Intent intent = new Intent(mContext, ShakeActivity.class);
				startActivity(intent);
			} else if(id ==999004){
				Log.i("LeftFragment", "RoomClick");
				Intent intent = new Intent();
				intent.setClass(App.getInstance(), SettingActivity.class);
				startActivity(intent);
			}
		}
	}


	/**
	 * Runs network requests on the calling thread, so it is called from a background thread. Only
	 * sub channels whose IsLoadData() is false are requested; a null reply leaves that entry
	 * unchanged. Lists are set on the objects inside channelData, so the caller's channel carries
	 * them.
	 */
	public static void loadPrograms(ChannelData channelData) {
		ArrayList<SubChannelData> subChannelList = channelData.getSubChannelList();
		for(int i=0; i<subChannelList.size(); i++)
		{
			SubChannelData defaultData = subChannelList.get(i);
			if(!defaultData.IsLoadData())
			{
				//网络请求
				SubChannelData retData = (SubChannelData) ProgramListResponse.getProgramList(channelData.getChannelId(), subChannelList.get(i).getSubChannelId(), 0, 20,"","","","");
				if(retData!=null)
				{
					subChannelList.get(i).setProgramList(retData.getProgramList());
					subChannelList.get(i).setAdvList(retData.getAdvList());
				}
			}
		}
	}

	//通过ID取得CHANNEL
	private ChannelData getCurrentChannel(String id){

		// Linear scan returning the first match; channels with a null or empty sub channel list
		// are skipped, so a click on one of them yields null here.
		if(mAdapter!=null && mAdapter.getCount()>0)
		{
			for(int i=0; i<mAdapter.getCount(); i++ )
			{
				ChannelData mTemp =(ChannelData)mAdapter.getItem(i);
				if(mTemp!=null && mTemp.getSubChannelList()!=null && mTemp.getSubChannelList().size()>0)
				{
					if(id.equals(mTemp.getChannelId()))
					{
						Log.i(TAG, "xx getCurrentChannel ok!!");
						return mTemp;
					}
				}
			}
		}

		return null;
	}


	/**
	 * Login and register both start the SDK login with this fragment as listener; the photo opens
	 * the profile screen with request code 1, as 999001 does when logged in.
	 */
	@Override
	public void onClick(View v) {
		Log.i("LeftFragment", "xxx onClick v.getid="+v.getId());
		switch (v.getId()) {
		//登陆前的登陆按钮
		case R.id.loginBtn:
			//登陆视讯帮
			mTelcomSDKUtil.setListener(this);
			mTelcomSDKUtil.login(mContext);

			break;

			//登陆前的注册按钮
		case R.id.regBtn:
			//登陆视讯帮
			mTelcomSDKUtil.setListener(this);
			mTelcomSDKUtil.login(mContext);
			break;

		case R.id.user_info_photo_iv:
			//查看头像
			Intent intent = new Intent(mContext, PersonDataActivity.class);
			intent.putExtra("mUserData", mUserData);
			startActivityForResult(intent,1);
			break;

		}
	}



	@Override
	public void onTelcomLogout(int code, String message) {
	}

	/**
	 * Set by onItemClick when a channel load starts and cleared by message 301, both on the main
	 * thread.
	 */
	private boolean isClickShowDialog = false;


	/**
	 * Code 1 starts registerLogin; 0 shows the no-user message, and 314 or any other code the
	 * password message.
	 */
	@Override
	public void onTelcomLogin(int code, String message, String type) {

		switch (code) {
		case 0 :
			Toast.makeText(mContext, R.string.login_fail_nouser, Toast.LENGTH_SHORT).show();
			break;
		case 1 :
			registerLogin();
			//登录成功
			break;
		case 314 :
			Toast.makeText(mContext, R.string.login_fail_pass, Toast.LENGTH_SHORT).show();
			break;
		default :
			Toast.makeText(mContext, R.string.login_fail_pass, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void  onTelcomAuthorize(int code, String message){

	}

	@Override
	public void  onTelcomSubscribe(int code, String message, String AlipayId){

	}

	@Override
	public void  onTelcomUnSubscribe(int code, String message){

	}

	@Override
	public void  onTelcomQuerySubscribe(int code, String message, OrderData orderData){

	}

	@Override
	public void  onTelcomModifypassword(int code, String message){

	}

	@Override
	public void  onTelcomLoading(int code, String message, String uid){

	}


	/**
	 * Read only in onCreateView, so a later call changes the shown header only once the view is
	 * created again.
	 */
	public void setData(MainPageData  mMainPageData) {
		this.mMainPageData = mMainPageData;

	}

	//视讯帮登录注册，然后更新主页面
	private void registerLogin() {
		// Logs on with the SDK uid on a new thread, posting 103 with the UserData on success, or
		// 104 on a null reply or failed login.
		new Thread(new Runnable(){
			@Override
			public void run() {
				MainPageData data=null;
					data = WonLogonResponse.yxbLogon(mTelcomSDKUtil.getUid());
					if(data==null){
						mHandler.sendEmptyMessage(104);
					}else{
						if(data.getLoginData().ismIsLoginSuccess()){
							mUserData = data.getmUserData();
							Message message = mHandler.obtainMessage();
							message.obj = mUserData;
							message.what  = 103;
							mHandler.sendMessage(message);
						}else{
							Message message = mHandler.obtainMessage();
							message.what = 104;
							mHandler.sendMessage(message);
						}
						// Runs for any non-null reply, successful or not: a non-empty uid is saved
						// under "userid" in the private USERINFO preferences, and commit blocks
						// this background thread until written.
						String uid = mTelcomSDKUtil.getUid();
						if(uid!=null && !uid.equals("")){
							SharedPreferences preference = App.getInstance().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor  = preference.edit();
							editor.putString("userid", uid);
							editor.commit();
						}
					}
			}
		}).start();
	}

}
