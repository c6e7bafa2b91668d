package com.privitor.ty.view;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitor.ty.App;
import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.Wait;
import com.privitor.ty.activity.MainActivity;
import com.privitor.ty.activity.PersonDataActivity;
import com.privitor.ty.activity.SettingCityActivity;
import com.privitor.ty.model.UserData;
import com.privitor.ty.network.WonLogonResponse;
import com.privitor.ty.tool.TelcomSDKUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in from the side menu and the user's own data. */
@RunWith(RobolectricTestRunner.class)
public class LeftFragmentTest {
	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Constant.setUrlHost("127.0.0.1:" + StandIns.backendPort);
	}

	/** Starts the app, sets the telecom account (none when null) and taps login. */
	private MainActivity signIn(String account) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (account != null) {
			main.getSharedPreferences("telcom_sdk", 0).edit().putString("account", account).commit();
		}
		main.findViewById(R.id.loginBtn).performClick();
		return main;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int photo(android.app.Activity a, int id) {
		// Compares the resource id the drawable was made from, so the checks below use R.drawable
		// ids, not pixels.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Signs in as 13800000001 and opens the person data from the header photo, as the menu does. */
	private PersonDataActivity openPersonData(MainActivity main) {
		// Waits for the logon reply to fill the header, because the photo click opens the person
		// data only for the signed-in user 小明 (13800000001).
		Wait.until(() -> text(main, R.id.user_info_name).equals("小明"));
		main.findViewById(R.id.user_info_photo_iv).performClick();
		// Robolectric only records the started intent, so the activity is built from it here.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(PersonDataActivity.class, intent).setup().get();
	}

	/** The header shows the user's portrait, nickname and signature; the uid is saved. */
	@Test
	public void signInShowsUserInHeader() {
		MainActivity main = signIn("13800000001");
		// Both the nickname and the saved uid (the account itself) must have arrived before the
		// checks.
		Wait.until(() -> text(main, R.id.user_info_name).equals("小明")
				&& main.getSharedPreferences("USERINFO", 0).getString("userid", "").equals("13800000001"));
		assertEquals("天天开心", text(main, R.id.user_info_sign));
		assertEquals(R.drawable.portrait_3, photo(main, R.id.user_info_photo_iv));
		assertFalse(main.findViewById(R.id.left_userinfo).isShown());
		// the start again, while still signed in, must not fail on the missing user data
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** No account: the SDK refuses (code 0); no answer from the server: the logon fails (104). */
	@Test
	public void signInFailuresShowToasts() {
		MainActivity main = signIn(null);
		// No wait is needed: the refusal toast is shown during the click.
		assertEquals(App.getInstance().getString(R.string.login_fail_nouser), ShadowToast.getTextOfLatestToast());
		Constant.setUrlHost("127.0.0.1:1");
		signIn("13800000001");
		Wait.until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		// This is the first activity, whose login button must still be there after both failures.
		assertTrue(main.findViewById(R.id.loginBtn).isShown());
	}

	/** A new account is registered by the logon; without a nickname the header shows its last 8 digits. */
	@Test
	public void newAccountShowsItsLastDigits() {
		MainActivity main = signIn("13712345678");
		// The header shows the last 8 digits: 13712345678 gives 12345678.
		Wait.until(() -> text(main, R.id.user_info_name).equals("12345678"));
		// A new user is registered with picture index 0, which shows portrait_1. Index n shows
		// portrait_(n+1).
		assertEquals(R.drawable.portrait_1, photo(main, R.id.user_info_photo_iv));
	}

	/** Name, portrait and region changes reach the menu and the server; log out brings login back. */
	@Test
	public void personDataChangesReachMenuAndServer() {
		MainActivity main = signIn("13800000001");
		PersonDataActivity person = openPersonData(main);
		// These values come from the backend data for 13800000001.
		assertEquals("男 1990-01-01 北京 朝阳", text(person, R.id.person_data_sex_textview) + " "
				+ text(person, R.id.person_data_brithdray_textview) + " " + text(person, R.id.person_data_local_textview));

		person.findViewById(R.id.person_data_name_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.name_edittext)).setText("大明");
		dialog.findViewById(R.id.save_button).performClick();
		// The header changes only after the server accepted the name, hence the wait on the menu.
		Wait.until(() -> text(main, R.id.user_info_name).equals("大明"));
		assertEquals("大明", text(person, R.id.person_data_name_textview));

		person.findViewById(R.id.person_data_headpic_layout).performClick();
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.head_pic_gv)).performItemClick(null, 4, 4);
		Wait.until(() -> photo(main, R.id.user_info_photo_iv) == R.drawable.portrait_5);

		person.findViewById(R.id.person_data_local_layout).performClick();
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.province_spinner)).performItemClick(null, 18, 18);
		Intent cityIntent = shadowOf(person).getNextStartedActivity();
		SettingCityActivity city = Robolectric.buildActivity(SettingCityActivity.class, cityIntent).setup().get();
		((AdapterView<?>) city.findViewById(R.id.city_spinner)).performItemClick(null, 1, 1);
		// The city activity finishes once a city is chosen. Its result is handed back by hand, as
		// Robolectric does not deliver it between built activities.
		Wait.until(city::isFinishing);
		shadowOf(person).receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("广东 深圳", text(person, R.id.person_data_local_textview));

		// A fresh logon reads what the server stored, not what the screen shows.
		UserData fresh = WonLogonResponse.yxbLogon("13800000001").getmUserData();
		assertEquals("大明 4 广东 深圳", fresh.nickName + " " + fresh.userPic + " " + fresh.province + " " + fresh.city);

		person.findViewById(R.id.person_data_log_out_btn).performClick();
		Wait.until(() -> main.findViewById(R.id.loginBtn).isShown());
		assertFalse(TelcomSDKUtil.getInstance(null, main).isLogin);
	}

	/** An empty name is refused and not sent; a network failure shows its toast and keeps the name. */
	@Test
	public void nameChangeRefusesEmptyNameAndToastsNetworkFailure() {
		PersonDataActivity person = openPersonData(signIn("13800000001"));
		person.findViewById(R.id.person_data_name_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.name_edittext);
		edit.setText(" ");
		dialog.findViewById(R.id.save_button).performClick();
		// A blank name counts as empty.
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		// The server still holds 小明, so nothing was sent.
		assertEquals("小明", WonLogonResponse.yxbLogon("13800000001").getmUserData().nickName);

		Constant.setUrlHost("127.0.0.1:1");
		edit.setText("大明");
		dialog.findViewById(R.id.save_button).performClick();
		Wait.until(() -> "网路异常，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		// After the network failure the old name stays and the dialog stays open, so the same edit
		// can be saved again.
		assertEquals("小明", text(person, R.id.person_data_name_textview));
		assertTrue(dialog.isShowing());
	}
}
