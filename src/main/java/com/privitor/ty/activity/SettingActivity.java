/*
 * Runs the settings screen. It sizes the header from the screen width and sends each tapped entry
 * to another screen or action; it also handles the update check and the login result. The update
 * check crosses threads: a tap shows the wait dialog and starts a worker that calls
 * postCheckUpdate. That method fills the shared updatedata field and then calls checkUpdate, whose
 * message is handled on the main thread by mHandler. The history entry needs a logged-in user;
 * otherwise it starts the SDK login, and the outcome comes back through onTelcomLogin.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.image.ImageUtils;
import com.privitor.ty.model.OrderData;
import com.privitor.ty.model.UpdateData;
import com.privitor.ty.myinterface.ITelcomSDKListener;
import com.privitor.ty.tool.FileCache;
import com.privitor.ty.tool.NetAccessHelper;
import com.privitor.ty.tool.TelcomSDKUtil;
import com.privitor.ty.tool.Tools;
import com.privitor.ty.view.LeftFragment;
import com.privitor.ty.view.WaittingDialog;

import java.io.UnsupportedEncodingException;

/**
 * "设置"界面
 */
public class SettingActivity extends Activity implements View.OnClickListener, ITelcomSDKListener{
    private static final int DIALOG_CHECKUPDATE = 0;
    //没有更新
    protected static final int UPDATE_NONE = 6;
    //检查到最新版本,强制更新
    protected static final int UPDATE_FORCE = 2;
    //检查到最新版本，弹出提示更新消息
    protected static final int UPDATE_PROMPT = 1;
    //弹出更新消息
    protected static final int UPDATE_MSG = 3;
	private Context context;
	private TelcomSDKUtil mTelcomSDKUtil;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        context = this;
        LinearLayout baseLayout = (LinearLayout)findViewById(R.id.setting_zone);
        // The header height keeps a 115:800 ratio to the screen width, using integer division; for
        // a width of 720 it is 720 * 115 / 800 = 103, with the .5 dropped.
        int titleHeight = (Constant.width * 115) / 800;
        // 设置head高度
        RelativeLayout headLayout = (RelativeLayout)baseLayout.findViewById(R.id.headLayout);
        LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(Constant.width, titleHeight);
        headLayout.setLayoutParams(relativeParams);

        TextView backBtn = (TextView) baseLayout.findViewById(R.id.setting_back);
        // The back button is a sixth of the width and as tall as the header: 120 by 103 on a
        // 720-wide screen. The zero margins pin it to the top left.
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(Constant.width/6, titleHeight);
        headParams.leftMargin = 0;
        headParams.topMargin = 0;
        backBtn.setLayoutParams(headParams);
        
        TextView imagViewBtn = (TextView)baseLayout.findViewById(R.id.setting_imagView);
        // The title spans the full width at the same height; with no layout rules both views start
        // at the top left, so they overlap.
        RelativeLayout.LayoutParams headtitle = new RelativeLayout.LayoutParams(Constant.width, titleHeight);
        imagViewBtn.setLayoutParams(headtitle);
        
		backBtn.setOnClickListener(this);
		findViewById(R.id.setting_weibo).setOnClickListener(this);
		findViewById(R.id.setting_history).setOnClickListener(this);
		findViewById(R.id.setting_cleantemp).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.setting_checkupdate).setOnClickListener(this);
		findViewById(R.id.setting_help).setOnClickListener(this);
		// Both arguments are this activity, which implements ITelcomSDKListener, so the onTelcom
		// methods of this class are where SDK results can arrive.
		mTelcomSDKUtil = TelcomSDKUtil.getInstance(this, this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			this.finish();
			break;
		case R.id.setting_weibo:
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, WeiboActivity.class);
			startActivity(intent);
			
			break;
		case R.id.setting_history:
			String uid = mTelcomSDKUtil.getUid();
			// Calling equals on the literal keeps a null uid from throwing. History opens only
			// when the SDK flag isLogin is set and the uid is not exactly empty.
			if (mTelcomSDKUtil.isLogin && !"".equals(uid)) {
				Intent intentHistory = new Intent();
				intentHistory.setClass(SettingActivity.this, HistoryActivity.class);
				startActivity(intentHistory);
			} else {
				// A successful login does not open history by itself: onTelcomLogin only notifies
				// LeftFragment, so the user taps the entry again.
				mTelcomSDKUtil.login(SettingActivity.this);
			}
			break;
		case R.id.setting_cleantemp:
			
			// The disk cache is cleared first, then the in-memory image cache; the toast is shown
			// as soon as both calls return.
			FileCache cache = new FileCache(this);
			cache.clearCache();
			
			ImageUtils.clearImgageCache();
			
			Toast.makeText(SettingActivity.this, R.string.clean_cache, Toast.LENGTH_SHORT).show();
			break;
		case R.id.setting_checkupdate:
			
			// The wait dialog is shown here on the main thread and dismissed from postCheckUpdate
			// once the requests return.
			WaittingDialog.showDialog(SettingActivity.this); 
			
			// The request runs on its own thread because Android rejects network access on the
			// main thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					postCheckUpdate();	
				}
			}).start();
			
			break;
		case R.id.setting_about:
			Intent aboutInent = new Intent();
			aboutInent.setClass(SettingActivity.this, AboutActivity.class);
			startActivity(aboutInent);
			break;
		case R.id.setting_help:
			Intent helpIntent = new Intent();
			helpIntent.setClass(SettingActivity.this, HelpActivity.class);
			startActivity(helpIntent);
			break;
		default:
			break;
		}
	}
	
	
/**
 * A new UpdateData replaces this on every check, written by the worker thread and read later by
 * mHandler on the main thread when the result message arrives.
 */
private UpdateData updatedata = null;
	
	/**
	 * Sends the client platform, version, OS version and model as an XML body, first with
	 * doZipPost to the full URL. If that yields null or fewer than five bytes, it sends again with
	 * doPost, passing host and path separately. Any response that arrives is parsed into
	 * updatedata, and any exception is swallowed. checkUpdate runs in every case, so updatedata
	 * then holds only what the fresh UpdateData and any parsing gave it.
	 */
	private void postCheckUpdate(){
		
		updatedata = new UpdateData();
		
		
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		stringBuffer.append("<parmeter>");
		stringBuffer.append("<platform>android</platform>");
		stringBuffer.append("<version>" + Constant.version + "</version>");
		stringBuffer.append("<osversion>" + Tools.getOSVersion() + "</osversion>");
		stringBuffer.append("<mode>" + Tools.getModelInfo() + "</mode>");
		stringBuffer.append("</parmeter>");
		

			byte[] bts;
			try {
				String url = "http://" + Constant.URL_HOST + "/wbsc/checkUpdate";
				bts = NetAccessHelper.doZipPost(url, stringBuffer.toString());
				
				// 压缩请求失败时，重置主机映射后改用普通请求重试
				if (bts == null || bts.length < 5) {
					
					Constant.hostVsIp.remove(Constant.URL_HOST);
					Constant.hostVsIp.put(Constant.URL_HOST, Constant.URL_HOST);
					
					bts = NetAccessHelper.doPost(Constant.URL_HOST, "wbsc/checkUpdate", stringBuffer.toString().getBytes("UTF-8"));
				}
				
				// Reached only when neither request threw; the dialog closes before parsing
				// starts.
				WaittingDialog.misssDialog();
				

				if(bts != null){
					updatedata.buildXmlUpdateData(bts);
				}
				
			} catch (UnsupportedEncodingException e1) {
			} catch (Exception e) {
			}
		// Outside the try block, so a failed check still produces a message.
		checkUpdate();
		
	}
	
	/**
	 * 处理检查到软件更新消息
	 * */
	private void checkUpdate(){
		
		// A new Message has what set to 0, and no case below changes it for an update type outside
		// 0 to 3; mHandler has no case for 0, so such a result shows nothing.
		Message message = new Message();
		// Update type 0 becomes UPDATE_NONE (6), while types 1, 2 and 3 keep the same number as
		// UPDATE_PROMPT, UPDATE_FORCE and UPDATE_MSG. The 200 ms delayed send hands the message
		// from the worker thread to mHandler.
		switch (updatedata.getUpdateType()) {
		case 0:
			message.what = UPDATE_NONE;
			break;
		case 1:
			message.what = UPDATE_PROMPT;
			break;
		case 2:
			message.what = UPDATE_FORCE;
			break;
		case 3:
			message.what = UPDATE_MSG;
			break;
		}
		//传送到Handler中进行处理
		mHandler.sendMessageDelayed(message, 200);
	}
	
	//处理线程消息Handler
	private Handler mHandler = new Handler(){
		// The handler is created in a field initializer, so it is bound to the main thread's
		// looper and may touch views.
		public void handleMessage(android.os.Message msg) {
			// a screen left during the check shows no answer
			if (isFinishing()) return;
			switch (msg.what) {
			case UPDATE_PROMPT:
			case UPDATE_FORCE:
			case UPDATE_MSG:
				// All three update codes go to the same dialog method; msg.what tells it which
				// kind to show, and mHandler is passed along.
				updatedata.ShowPromptDialog(msg.what,SettingActivity.this,updatedata,mHandler);
				break;
			case UPDATE_NONE:
				//没有更新
				showNoNeedUpdateDealog();
				break;

			}
		};
		
	};
	
	/**
	 * show() comes before setContentView because an AlertDialog installs its own content when
	 * shown; setting the window's layout afterwards replaces that content with yxbdialog.
	 */
	private void showNoNeedUpdateDealog() {
		AlertDialog dlg = new AlertDialog.Builder(SettingActivity.this).create();
		
		dlg.setCanceledOnTouchOutside(false);
    	dlg.show();
    	Window window = dlg.getWindow();
    	
    	
		    window.setContentView(R.layout.yxbdialog);
	        
	        TextView dtitle = (TextView) window.findViewById(R.id.dialogtitle);
	        TextView dmessage = (TextView) window.findViewById(R.id.dialogmessage);
	        TextView ok = (TextView) window.findViewById(R.id.dialogconbtn);
	        TextView cancel = (TextView) window.findViewById(R.id.dialogcancelbtn);
	        TextView line  = (TextView) window.findViewById(R.id.updateline);
		                
		    dtitle.setText(getString(R.string.update_tips));
	        dmessage.setText(getString(R.string.noneedupdate));
		
		    ok.setText(getString(R.string.confirm_OK));	
		    cancel.setText(getString(R.string.confirm_cancel));
		    // The cancel button and divider are hidden, so the dialog offers only the OK button,
		    // which just closes it.
		    cancel.setVisibility(View.GONE);
		    line.setVisibility(View.GONE);
		    ok.setOnClickListener( new View.OnClickListener() 
	        {
	          
				@Override
				public void onClick(View view) 
				{
					dlg.cancel();
				}
	        });
	}

	@Override
	public void onTelcomAuthorize(int code, String message) {
		
	}

	@Override
	public void onTelcomLoading(int code, String message, String uid) {
		
	}

	@Override
	public void onTelcomLogin(int code, String msg, String usertype) {
		// Code 0 and code 314 get different toasts, and any other unlisted code reuses the 314
		// toast. Code 1 sends message 105 to LeftFragment's static handler.
		switch (code) {
		case 0:
			Toast.makeText(context, R.string.login_fail_nouser, Toast.LENGTH_SHORT).show();
			break;
		case 1:
		{
			// obtainMessage takes a pooled Message already targeted at that handler.
			Message mes = LeftFragment.mHandler.obtainMessage();
			mes.what = 105;
			LeftFragment.mHandler.sendMessage(mes);
			break;
		}
		case 314:
			Toast.makeText(context, R.string.login_fail_pass, Toast.LENGTH_SHORT).show();
			break;
			
		default:
			Toast.makeText(context, R.string.login_fail_pass, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onTelcomLogout(int code, String message) {
		
	}

	@Override
	public void onTelcomModifypassword(int code, String message) {
		
	}

	@Override
	public void onTelcomQuerySubscribe(int code, String message, OrderData orderData) {
		
	}

	@Override
	public void onTelcomSubscribe(int code, String message, String infos) {
		
	}

	@Override
	public void onTelcomUnSubscribe(int code, String message) {
		
	}
}
