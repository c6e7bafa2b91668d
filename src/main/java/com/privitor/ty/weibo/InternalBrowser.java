/*
 * Opens the URL passed in the openurladd extra in a WebView and keeps a wait dialog up until
 * loading finishes. As each page starts, its address is checked against the callback address of
 * the binding whose flag is set: Renren, Sina or QQ. The first match is returned to the caller
 * with result code 101 and the full URL under weiboback, and the activity finishes. The back key
 * walks the page history and, at its start, clears all three binding flags before closing.
 */
package com.privitor.ty.weibo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privitor.ty.R;
import com.privitor.ty.view.TitleView;
import com.privitor.ty.view.WaittingDialog;
import com.privitor.ty.weibo.renren.Renren;
import com.privitor.ty.weibo.sina.Weibo;
import com.privitor.ty.weibo.tencent.Weiboqq;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InternalBrowser extends Activity {

	final String TAG = "InternalBrowser";

	private ImageView mIvPagePrev, mIvPageNext, mIvPageRrefresh, mIvPageQuit;
	private TitleView titleView;
	int stringIndex = 0;
	WebView mWebViewShowWeb;
	TextView mTextView, mTextViewT;
	/**
	 * Armed by the first exit call; any navigation or link load disarms it, so quitting takes two
	 * exit calls in a row.
	 */
	private boolean wantToquit = false;
	private String from;
	/***
	 * 是否已经取得返回的微博code
	 */
	private boolean HaveGetWeiboBind = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.wb_internalbrowser);
		findView();
		mWebViewShowWeb = (WebView) findViewById(R.id.WebView01);
		
		Log.i("********************","//////////////////////////////////////////////////////////////");
		// The dialog stays up until a page reaches full progress, a callback address is caught, or
		// the activity is destroyed.
		WaittingDialog.showDialog(this);
		
		setWebViewProperties();
		// Settings and clients are installed before the first load so that its progress and page
		// starts are seen.
		OpenExtraUrl();
	}
	

	public void findView() {
		titleView = (TitleView) findViewById(R.id.person_data_title);
		titleView.titleTv.setText(R.string.weibo_bangding);
		titleView.backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void OpenExtraUrl() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			String url = bundle.getString("openurladd");
			if (url != null) {
				// Only the scheme is lower-cased; the rest, query included, keeps its case.
				url = url.substring(0, url.indexOf(':') + 1).toLowerCase() + url.substring(url.indexOf(':') + 1);
				Log.i("IIIIIIII", "url=====" + url);
				mWebViewShowWeb.loadUrl(url);
				// Cleared on each load so that a callback for this load can be reported.
				HaveGetWeiboBind=false;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// WebView platform notifications are on only between onResume and onPause.
		WebView.enablePlatformNotifications();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WebView.disablePlatformNotifications();
	}

	public View getRootLayout() {
		return null;
	}

	public View getTitleView() {
		return null;
	}

	public void setWebViewProperties() {
		WebSettings ws = mWebViewShowWeb.getSettings();
		// JavaScript and script-opened windows are on; local file access is off.
		ws.setAllowFileAccess(false);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebViewShowWeb.requestFocus();
		mWebViewShowWeb.setWebChromeClient(new WebChromeClient(){

		     @Override
		    public void onProgressChanged(WebView view, int newProgress) {
		        super.onProgressChanged(view, newProgress);

		        // Dismissed only at full progress; a load that never completes leaves the dialog
		        // until a callback match or onDestroy.
		        if(newProgress==100){
		        	WaittingDialog.misssDialog();
		        	
		        }
		    }

		});
		mWebViewShowWeb.setWebViewClient(new WebViewClientUser());
	}

	private class WebViewClientUser extends WebViewClient {
		/**
		 * Every link loads in this same WebView, and returning true keeps the system from handling
		 * it; any navigation disarms the quit prompt.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			wantToquit = false;
			return true;
		}
	    @Override
	    public void onReceivedError(WebView view, int errorCode,
	            String description, String failingUrl) {
	        super.onReceivedError(view, errorCode, description, failingUrl);
	        Log.i(TAG,"onReceivedError errorCode="+errorCode+" ,failingUrl="+failingUrl);
	    }
	    
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i(InternalBrowser.class.getCanonicalName(), url);
			// callback address of the active binding, if any
			Pattern p = null;
			// Flags are checked in the order Renren, Sina, QQ, so if several are set only the
			// first applies. Renren's address must be followed by '#'; the others must be followed
			// by '/', '?', '#' or the end, so a longer host name does not match.
			if(Renren.RenrenWeibo)
			{
				p = Pattern.compile("^" + Pattern.quote("http://widget.renren.com/callback.html#"));
			}else if(Weibo.Weibosina){
				p = Pattern.compile("^" + Pattern.quote("http://d.appcallback.example") + "(?:[/?#]|$)");
			}
			else if(Weiboqq.bWeiboQQ){
				p = Pattern.compile("^" + Pattern.quote("http://www.appcallback.example") + "(?:[/?#]|$)");
			}
			 
			if(p!=null){
				Matcher m = p.matcher(url);
				 Log.d("BingAccount", "1onPageStarted url==="+url);
				 // With the '^' anchor, find() matches only at the start of the URL;
				 // HaveGetWeiboBind lets only the first match return a result, even if more pages
				 // start before finish takes effect.
				 if (m.find() && !HaveGetWeiboBind) {
					 WaittingDialog.misssDialog();
					 Intent intent = new Intent();
				    	Bundle extras = new Bundle();
				    	extras.putString("weiboback", url);
				    	intent.putExtras(extras);
				    	InternalBrowser.this.setResult(101, intent);
				    	HaveGetWeiboBind=true;
				    	Log.i("BingAccount", "2onPageStarted url==="+url);
				    	finish();
				}
			}
			
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first; only at its start does it clear every binding flag,
		// so a later InternalBrowser does not match this binding's callback, and then finishes.
		if (mWebViewShowWeb.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			mWebViewShowWeb.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Weibo.Weibosina) {
				Weibo.Weibosina = false;
			}
			if (Weiboqq.bWeiboQQ) {
				Weiboqq.bWeiboQQ = false;
			}
			if (Renren.RenrenWeibo) {

				Renren.RenrenWeibo = false;
			}
			InternalBrowser.this.finish();
		}
		// Returns false in every case except history navigation, even after finishing.
		return false;
	}
	
	/**
	 * Two-step quit: the first call shows the browserquit toast and arms wantToquit, and the next
	 * call finishes.
	 */
	public void exit(){

		
		if (wantToquit) {
			InternalBrowser.this.finish();

		} else {
			Toast.makeText(this, R.string.browserquit, Toast.LENGTH_SHORT)
				  .show();
			wantToquit = true;
		}
	}
	
	public void showExitAlert()
	{
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the static dialog in case no page reached full progress.
		WaittingDialog.misssDialog();
	}

	/**
	 * Each navigation listener clears wantToquit, so exit asks again after the user moves.
	 */
	private OnClickListener mPrevPageListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mWebViewShowWeb.goBack();
			wantToquit = false;

		}
	};

	private OnClickListener mNextPageListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mWebViewShowWeb.goForward();
			wantToquit = false;
		}
	};

	private OnClickListener mRrefreshListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mWebViewShowWeb.reload();
			wantToquit = false;
		}
	};

	private OnClickListener mBackListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Goes back in history when possible, otherwise closes; unlike onKeyDown, it leaves
			// the binding flags set.
			if (null != mWebViewShowWeb && mWebViewShowWeb.canGoBack()) {
				mWebViewShowWeb.goBack();
			} else {
				InternalBrowser.this.finish();
			}
		}
	};
}
