/*
 * Shows the UserData passed under "mUserData" and lets each row change one field. Every editor
 * ends in save, which sends the new value to the server on a worker thread. On success, saved runs
 * on the main thread: it stores the value in mUserData, redraws with showData, closes the open
 * dialog and sends the side menu a message with the field's code, 401 to 405. Failures reach
 * handler as 0 or 2 and show a toast. The region goes through SettingCityActivity instead and
 * comes back in onActivityResult.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.model.UserData;
import com.privitor.ty.tool.TelcomSDKUtil;
import com.privitor.ty.tool.Tools;
import com.privitor.ty.view.LeftFragment;
import com.privitor.ty.view.TitleView;

/**
 * 个人资料: the signed-in user's portrait, name, sex, birthday, region and signature. Each row
 * changes its value, saves it to the server and tells the side menu; log out ends the session.
 */
public class PersonDataActivity extends Activity implements View.OnClickListener {
	private UserData mUserData;
	private ImageView headIv;
	private TextView nameTv, sexTv, birthdayTv, localTv, signTv;
	/**
	 * The open dialog. saved dismisses it, so each editor stores its dialog here before showing
	 * it.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_data_activity_layout);
		mUserData = (UserData) getIntent().getSerializableExtra("mUserData");
		TitleView titleView = (TitleView) findViewById(R.id.person_data_title);
		titleView.titleTv.setText("个人资料");
		titleView.backBtn.setOnClickListener(this);
		headIv = (ImageView) findViewById(R.id.person_data_headpic_imageview);
		nameTv = (TextView) findViewById(R.id.person_data_name_textview);
		sexTv = (TextView) findViewById(R.id.person_data_sex_textview);
		birthdayTv = (TextView) findViewById(R.id.person_data_brithdray_textview);
		localTv = (TextView) findViewById(R.id.person_data_local_textview);
		signTv = (TextView) findViewById(R.id.person_data_sign_textview);
		int[] rows = { R.id.person_data_headpic_layout, R.id.person_data_name_layout, R.id.person_data_sex_layout,
				R.id.person_data_brithday_layout, R.id.person_data_local_layout, R.id.person_data_sign_layout,
				R.id.person_data_log_out_btn };
		// All rows share onClick, which tells them apart by view id.
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
		showData();
	}

	private void showData() {
		Tools.setUserPhoto(mUserData.userPic, headIv);
		// With no nickname, the name row shows the user name passed through get8number.
		nameTv.setText(mUserData.nickName == null ? Tools.get8number(mUserData.userName) : mUserData.nickName);
		sexTv.setText(Tools.number2sex(mUserData.sex));
		birthdayTv.setText(mUserData.birthday);
		// Shows province and city separated by a space, or nothing when no province is set.
		localTv.setText(mUserData.province == null ? null : mUserData.province + " " + mUserData.city);
		signTv.setText(mUserData.signature);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.person_data_headpic_layout:
			showHeadPicDialog();
			break;
		case R.id.person_data_name_layout:
			// Arguments are the layout, title, current value, server field name, message code, and
			// the key for the side menu.
			showEditDialog(R.layout.changename_activity_layout, "修改昵称", mUserData.nickName, "nickName", 401, "name");
			break;
		case R.id.person_data_sign_layout:
			showEditDialog(R.layout.changesign_activity_layout, "修改签名", mUserData.signature, "signature", 402, "sign");
			break;
		case R.id.person_data_sex_layout:
			// The checked item comes from the stored sex code. Tapping an item saves its index as
			// the new code under message 404.
			mDialog = new AlertDialog.Builder(this).setTitle("性别").setSingleChoiceItems(R.array.sex, Tools.StringToInt(mUserData.sex, -1),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							save("sex", String.valueOf(which), 404, "choiceWhich");
						}
					}).show();
			break;
		case R.id.person_data_brithday_layout:
			// An unset birthday opens the picker on 1990-01-01, and a stored one must read
			// year-month-day. The month is made zero-based for the picker, and onDateSet adds 1
			// back: picking 7 May 2000 gives month 4 and saves "2000-05-07".
			String[] date = (mUserData.birthday == null || mUserData.birthday.length() == 0 ? "1990-01-01" : mUserData.birthday).split("-");
			mDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					save("birthday", String.format("%04d-%02d-%02d", year, month + 1, day), 405, "birthday");
				}
			}, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
			mDialog.show();
			break;
		case R.id.person_data_local_layout:
			showProvinceDialog();
			break;
		case R.id.person_data_log_out_btn:
			// Ends the session and sends the side menu message 909 before closing.
			TelcomSDKUtil.getInstance(null, this).logout();
			LeftFragment.mHandler.sendEmptyMessage(909);
			finish();
			break;
		}
	}

	/** The name or signature screen: an empty name is refused. */
	private void showEditDialog(int layout, String title, String text, final String field, final int what, final String key) {
		mDialog = new Dialog(this);
		mDialog.setTitle(title);
		mDialog.setContentView(layout);
		// Both layouts use the same ids for the text field and the save button, so one method
		// serves both.
		final EditText edit = (EditText) mDialog.findViewById(R.id.name_edittext);
		edit.setText(text);
		mDialog.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String value = edit.getText().toString().trim();
				// Only the name (401) must be non-empty; a blank signature is saved as "".
				if (what == 401 && value.length() == 0) {
					Toast.makeText(PersonDataActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				} else {
					save(field, value, what, key);
				}
			}
		});
		mDialog.show();
	}

	/** Portraits 1-9, saved as 0-8. */
	private void showHeadPicDialog() {
		mDialog = new Dialog(this);
		mDialog.setTitle(R.string.setting_head_pic);
		mDialog.setContentView(R.layout.setting_head_pic_activity_layout);
		GridView gv = (GridView) mDialog.findViewById(R.id.head_pic_gv);
		gv.setAdapter(new BaseAdapter() {
			public int getCount() {
				return 9;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = new ImageView(PersonDataActivity.this);
				// Cell position draws portrait code position, the same code that tapping it saves.
				Tools.setUserPhoto(String.valueOf(position), iv);
				return iv;
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				save("userPic", String.valueOf(position), 403, "head_pic_number");
			}
		});
		mDialog.show();
	}

	/** The province list; SettingCityActivity then lists its cities and saves the region. */
	private void showProvinceDialog() {
		mDialog = new Dialog(this);
		mDialog.setTitle("选择地区");
		mDialog.setContentView(R.layout.setting_info_area_province_layout);
		ListView lv = (ListView) mDialog.findViewById(R.id.province_spinner);
		lv.setAdapter(new ArrayAdapter<String>(mDialog.getContext(), R.layout.setting_info_area_province_item_layout, R.id.province_textview,
				getResources().getStringArray(R.array.province_item)));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDialog.dismiss();
				Intent intent = new Intent(PersonDataActivity.this, SettingCityActivity.class);
				// Passes the province's index and name; the result comes back to onActivityResult.
				intent.putExtra("number", position);
				intent.putExtra("province", (String) parent.getItemAtPosition(position));
				startActivityForResult(intent, 3);
			}
		});
		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SettingCityActivity saved the region and told the side menu; "msg" is "province city"
		if (resultCode == 1 && data.getIntExtra("type", 0) == 3) {
			String area = data.getStringExtra("msg");
			// Splits at the first space: "Hebei Shijiazhuang" gives province "Hebei" and city
			// "Shijiazhuang".
			mUserData.setProvince(area.substring(0, area.indexOf(' ')));
			mUserData.setCity(area.substring(area.indexOf(' ') + 1));
			showData();
		}
	}

	/**
	 * Saves one field to the server as SettingCityActivity saves the region; on success shows it
	 * and tells the side menu (message what, the value under key).
	 */
	private void save(final String field, final String value, final int what, final String key) {
		new Thread() {
			public void run() {
				// A blocking network call, made off the main thread; setParam builds the request
				// body for this one field.
				String response = mUserData.send(Constant.URL_PERSON_DATA, mUserData.setParam(field, value));
				if (response == null) {
					handler.sendEmptyMessage(0);
				} else if (!mUserData.getPersonDataFromXML(response)) {
					handler.sendEmptyMessage(2);
				} else {
					// saved changes views and mUserData, so it is posted to the main-thread
					// handler instead of being called here.
					handler.post(new Runnable() {
						public void run() {
							saved(what, key, value);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Maps the code to its UserData setter. The value is stored locally only after the server
	 * accepted it.
	 */
	private void saved(int what, String key, String value) {
		switch (what) {
		case 401:
			mUserData.setNickName(value);
			break;
		case 402:
			mUserData.setSignature(value);
			break;
		case 403:
			mUserData.setUserPic(value);
			break;
		case 404:
			mUserData.setSex(value);
			break;
		case 405:
			mUserData.setBirthday(value);
			break;
		}
		showData();
		// Closes the last dialog stored in mDialog, the one that started this save.
		mDialog.dismiss();
		// 通知侧边栏
		Message mes = LeftFragment.mHandler.obtainMessage(what);
		// The portrait and sex codes are list positions, so the side menu gets them as ints and
		// the other fields as strings.
		if (what == 403 || what == 404) {
			mes.getData().putInt(key, Integer.parseInt(value));
		} else {
			mes.getData().putString(key, value);
		}
		LeftFragment.mHandler.sendMessage(mes);
	}

	/**
	 * Created with the activity on the main thread, so the toasts for the worker's messages are
	 * shown there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(PersonDataActivity.this, "网路异常，请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(PersonDataActivity.this, "服务器超时，请重试 ！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
