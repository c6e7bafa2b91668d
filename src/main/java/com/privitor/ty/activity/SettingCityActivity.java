/*
 * Lets the user pick a city within one province and saves the choice to the server. The caller's
 * intent chooses the province: the "number" extra picks which of 34 prebuilt string-array adapters
 * fills the list, and "province" gives its name. A tap builds "province city" into area, and a
 * worker thread sends province and city through UserData. The outcome is posted as code 0, 1 or 2
 * to handler on the main thread. Only code 1 returns the area to the caller, tells LeftFragment
 * and closes the screen; the others show a toast and keep the list open.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.model.UserData;
import com.privitor.ty.view.LeftFragment;
import com.privitor.ty.view.TitleView;

public class SettingCityActivity extends Activity{
	private static final String TAG = "SettingCityActivity";
	private ListView city_listView;
	private TitleView titleView;
	
	/**
	 * One adapter per province array, numbered 0 to 33, so the suffix matches the "number" extra
	 * read in initView.
	 */
	private ArrayAdapter<String> city_adapter0,city_adapter1,city_adapter2,city_adapter3,city_adapter4,city_adapter5,city_adapter6;
	private ArrayAdapter<String> city_adapter7,city_adapter8,city_adapter9,city_adapter10,city_adapter11,city_adapter12,city_adapter13;
	private ArrayAdapter<String> city_adapter14,city_adapter15,city_adapter16,city_adapter17,city_adapter18,city_adapter19,city_adapter20;
	private ArrayAdapter<String> city_adapter21,city_adapter22,city_adapter23,city_adapter24,city_adapter25,city_adapter26,city_adapter27;
	private ArrayAdapter<String> city_adapter28,city_adapter29,city_adapter30,city_adapter31,city_adapter32,city_adapter33;
	/**
	 * Read from the intent extra, then joined with city into area; for example, province "X" and
	 * city "Y" give "X Y".
	 */
	private String province;
	private String city;
	private String area;
   

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_info_area_city_layout);
		// Created before initView attaches the item listener, whose worker threads fill and send
		// this object.
		userData = new UserData();
		initView();
		setListeners();
	}

	private void initView() {
		titleView = (TitleView)findViewById(R.id.setting_city_layout_title);
		// The title text is set in code, not taken from the layout.
		titleView.titleTv.setText("选择地区");
		
		city_listView = (ListView) findViewById(R.id.city_spinner);
	
		// Every adapter uses the same row layout and shows each string in city_textview. All 34
		// are built on every create; only the one picked by the switch below is attached.
		city_adapter0 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.beijin_province_item));
		city_adapter1 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.shanghai_province_item));
		city_adapter2 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.tianjin_province_item));
		city_adapter3 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.chongqing_province_item));
		city_adapter4 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.heibei_province_item));
		city_adapter5 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.shanxi1_province_item));
		city_adapter6 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.liaoning_province_item));
		city_adapter7 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.jilin_province_item));
		city_adapter8 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.heilongjiang_province_item));
		city_adapter9 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.jiangsu_province_item));
		city_adapter10 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.zhejiang_province_item));
		city_adapter11 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.anhui_province_item));
		city_adapter12 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.fujian_province_item));
		city_adapter13 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.jiangxi_province_item));
		city_adapter14 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.shandong_province_item));
		city_adapter15 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.henan_province_item));
		city_adapter16 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.hubei_province_item));
		city_adapter17 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.hunan_province_item));
		city_adapter18 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.guangdong_province_item));
		city_adapter19 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.hainan_province_item));
		city_adapter20 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.sichuan_province_item));
		city_adapter21 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.guizhou_province_item));
		city_adapter22 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.yunnan_province_item));
		city_adapter23 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.shanxi2_province_item));
		city_adapter24 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.gansu_province_item));
		city_adapter25 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.qinghai_province_item));
		city_adapter26 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.taiwan_province_item));
		city_adapter27 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.guangxi_province_item));
		city_adapter28 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.ningxia_province_item));
		city_adapter29 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.neimenggu_province_item));
		city_adapter30 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.xizang_province_item));
		city_adapter31 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.xinjiang_province_item));
		city_adapter32 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.hongkong_province_item));
		city_adapter33 = new ArrayAdapter<String>(this,R.layout.setting_info_area_city_item_layout,
				R.id.city_textview,this.getResources().getStringArray(R.array.aomen_province_item));
		
		Intent intent = getIntent();
		// A missing "number" extra defaults to 0, which shows adapter0's beijin_province_item
		// list.
		int number = intent.getIntExtra("number", 0);
		
		province = intent.getStringExtra("province");
		
		// A number outside 0 to 33 reaches default and sets no adapter, so the list stays empty
		// and no item can be tapped.
		switch(number){
		case 0:
			city_listView.setAdapter(city_adapter0);
			break;
		case 1:
			city_listView.setAdapter(city_adapter1);
			break;
		case 2:
			city_listView.setAdapter(city_adapter2);
			break;
		case 3:
			city_listView.setAdapter(city_adapter3);
			break;
		case 4:
			city_listView.setAdapter(city_adapter4);
			break;
		case 5:
			city_listView.setAdapter(city_adapter5);
			break;
		case 6:
			city_listView.setAdapter(city_adapter6);
			break;
		case 7:
			city_listView.setAdapter(city_adapter7);
			break;
		case 8:
			city_listView.setAdapter(city_adapter8);
			break;
		case 9:
			city_listView.setAdapter(city_adapter9);
			break;
		case 10:
			city_listView.setAdapter(city_adapter10);
			break;
		case 11:
			city_listView.setAdapter(city_adapter11);
			break;
		case 12:
			city_listView.setAdapter(city_adapter12);
			break;
		case 13:
			city_listView.setAdapter(city_adapter13);
			break;
		case 14:
			city_listView.setAdapter(city_adapter14);
			break;
		case 15:
			city_listView.setAdapter(city_adapter15);
			break;
		case 16:
			city_listView.setAdapter(city_adapter16);
			break;
		case 17:
			city_listView.setAdapter(city_adapter17);
			break;
		case 18:
			city_listView.setAdapter(city_adapter18);
			break;
		case 19:
			city_listView.setAdapter(city_adapter19);
			break;
		case 20:
			city_listView.setAdapter(city_adapter20);
			break;
		case 21:
			city_listView.setAdapter(city_adapter21);
			break;
		case 22:
			city_listView.setAdapter(city_adapter22);
			break;
		case 23:
			city_listView.setAdapter(city_adapter23);
			break;
		case 24:
			city_listView.setAdapter(city_adapter24);
			break;
		case 25:
			city_listView.setAdapter(city_adapter25);
			break;
		case 26:
			city_listView.setAdapter(city_adapter26);
			break;
		case 27:
			city_listView.setAdapter(city_adapter27);
			break;
		case 28:
			city_listView.setAdapter(city_adapter28);
			break;
		case 29:
			city_listView.setAdapter(city_adapter29);
			break;
		case 30:
			city_listView.setAdapter(city_adapter30);
			break;
		case 31:
			city_listView.setAdapter(city_adapter31);
			break;
		case 32:
			city_listView.setAdapter(city_adapter32);
			break;
		case 33:
			city_listView.setAdapter(city_adapter33);
			break;
		default:
			break;
			
		}
				
		city_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getItem returns an Object, so concatenating with the empty string turns it into
				// the city String.
				city =""+ parent.getAdapter().getItem(position);
				// Set here on the main thread before the worker starts, so handler later reads the
				// area of the most recent tap.
				area = province+" "+city;
				
				// The request runs off the main thread, and each tap starts a new thread.
				new Thread(){
					public void run(){
						// setParamCity receives the same userData after these two setters run, so
						// the request body is built from the tapped province and city.
						userData.setProvince(province);
						userData.setCity(city);
						
						StringBuffer buffer_personData = userData.setParamCity(userData);
						// A null response posts code 0; otherwise getPersonDataFromXML decides
						// between code 1 when it returns true and code 2 when it returns false.
						String response = userData.send(Constant.URL_PERSON_DATA,buffer_personData);
						if(response != null){
							boolean result = userData.getPersonDataFromXML(response);
							if(result){
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(2);
							}
						}else{
							handler.sendEmptyMessage(0);
						}
						
					}
				}.start();
									
			}
			
		});

	}

	/**
	 * Package-private and not final; set in onCreate and used by the threads that the item
	 * listener starts.
	 */
	UserData userData;
	/**
	 * Built as a field at construction on the main thread, so its messages run there and can show
	 * toasts and finish the activity.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(SettingCityActivity.this, "网路异常，请检查网络！", 200).show();
				break;
			case 1:
				// Result code 1, with extras "msg" holding the area and "type" set to 3, goes to
				// the caller if it started this screen for a result.
				Intent intent = new Intent();
				intent.putExtra("msg", area);
				intent.putExtra("type", 3);
				SettingCityActivity.this.setResult(1, intent);
				// 通知侧边栏更新地区
				Message mes = LeftFragment.mHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("area", area);
				mes.setData(bundle);
				// The same area goes under the bundle key "area" with code 406 to LeftFragment's
				// static handler.
				mes.what = 406;
				LeftFragment.mHandler.sendMessage(mes);
				// The screen closes only on success; codes 0 and 2 leave the list open for another
				// tap.
				finish();
				break;
			case 2:
				Toast.makeText(SettingCityActivity.this, "服务器超时，请重试 ！", 200).show();
				break;
			}
		};
	};

	/**
	 * A back tap calls no setResult, so the screen ends with RESULT_CANCELED and no data for the
	 * caller.
	 */
	private void setListeners() {
		
		// 标题返回按钮事件
		titleView.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
