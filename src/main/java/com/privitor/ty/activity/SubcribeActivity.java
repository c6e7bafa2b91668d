/*
 * Shows a program's icon, name, product id and term, and starts the order when the button is
 * clicked. The click sets this activity as the SDK listener and subscribes the product. On code 0,
 * onTelcomSubscribe passes the returned infos to Tools.startMobileSecurePay with mHandler, and the
 * pay result returns as an RQF_PAY message whose text decides the toast. The other SDK callbacks
 * do nothing.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privitor.ty.R;
import com.privitor.ty.alipay.AlixId;
import com.privitor.ty.model.OrderData;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.myinterface.ITelcomSDKListener;
import com.privitor.ty.tool.ImageDownloader;
import com.privitor.ty.tool.TelcomSDKUtil;
import com.privitor.ty.tool.Tools;
import com.privitor.ty.view.TitleView;

/**
 * 订购: the order terms of a VIP program (under "data"); ordering subscribes through the telecom
 * SDK and pays the order with Alipay.
 */
public class SubcribeActivity extends Activity implements ITelcomSDKListener {
	private TelcomSDKUtil mTelcomSDKUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_order);
		ProgramData data = (ProgramData) getIntent().getSerializableExtra("data");
		mTelcomSDKUtil = TelcomSDKUtil.getInstance(this, this);
		TitleView title = (TitleView) findViewById(R.id.order_title_top);
		title.titleTv.setText(R.string.order);
		title.backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		new ImageDownloader(this).download(data.getIconUrl(), (ImageView) findViewById(R.id.order_photo_iv));
		((TextView) findViewById(R.id.order_name_tv)).setText(data.mProgramName);
		((TextView) findViewById(R.id.order_style_tv)).setText(mTelcomSDKUtil.getmProductid());
		((TextView) findViewById(R.id.order_time_tv)).setText(R.string.end_of_this_mouth);
		findViewById(R.id.start_order).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is set again on each click before subscribe, so the result reaches
				// this activity.
				mTelcomSDKUtil.setListener(SubcribeActivity.this);
				mTelcomSDKUtil.subscribe(mTelcomSDKUtil.getmProductid());
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// obj is expected to be the pay result string; a result holding resultStatus={4000},
			// for example, shows Alipay_failed.
			if (msg.what == AlixId.RQF_PAY) {
				// resultStatus 9000 is a finished payment
				boolean paid = ((String) msg.obj).contains("resultStatus={9000}");
				Toast.makeText(SubcribeActivity.this, paid ? R.string.order_pass : R.string.Alipay_failed, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onTelcomSubscribe(int code, String desc, String infos) {
		// Any nonzero subscribe code ends the order with no message.
		if (code == 0) {
			Tools.startMobileSecurePay(infos, mHandler, this, null);
		}
	}

	@Override
	public void onTelcomAuthorize(int type, String obj) {
	}

	@Override
	public void onTelcomLogin(int type, String obj, String obj1) {
	}

	@Override
	public void onTelcomLogout(int errcode, String desc) {
	}

	@Override
	public void onTelcomModifypassword(int errcode, String desc) {
	}

	@Override
	public void onTelcomLoading(int status, String channelName, String programName) {
	}

	@Override
	public void onTelcomUnSubscribe(int errcode, String desc) {
	}

	@Override
	public void onTelcomQuerySubscribe(int errcode, String desc, OrderData data) {
	}
}
