/*
 * Drives the settings screen under Robolectric against local servers that StandIns starts before
 * each test. Each test begins with a new SettingActivity that reaches the backend port. Rows are
 * clicked, the next started intent is checked, and the target activity is built from that intent.
 * Update checks advance the main looper until the answer dialog shows. Binding replays a sign-in:
 * the test fetches the page's redirect itself and gives its Location to the browser's
 * WebViewClient. Bound state is read on the open screen and on a newly built WeiboActivity, so it
 * must outlast the instance.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.Wait;
import com.privitor.ty.image.ImageLoader;
import com.privitor.ty.tool.FileCache;
import com.privitor.ty.weibo.InternalBrowser;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings rows and weibo binding, from the settings screen the menu opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private SettingActivity setting;

	@Before
	public void setUp() throws Exception {
		// backendPort is read only after start(). The host is set before the activity is built, so
		// anything the screen requests from then on goes to that port.
		StandIns.start();
		Constant.setUrlHost("127.0.0.1:" + StandIns.backendPort);
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Clicks the row and requires that the next started intent names cls. It then builds that
	 * activity from the same intent, so it gets the extras the app passed. If the click started
	 * nothing, getNextStartedActivity is null and getComponent throws.
	 */
	private static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
		from.findViewById(row).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Object in, int id) {
		// Anything that is not an Activity is cast to Dialog, and a view that is not a TextView
		// fails the cast below.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	@Test
	public void aboutShowsVersionAndBackCloses() {
		AboutActivity about = open(setting, R.id.setting_about, AboutActivity.class);
		assertEquals("视讯帮\n版本 1.0", text(about, R.id.TextOne));
		about.findViewById(R.id.about_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void helpShowsItsText() {
		HelpActivity help = open(setting, R.id.setting_help, HelpActivity.class);
		assertEquals(help.getString(R.string.aboust_str), text(help, R.id.help_text));
		help.findViewById(R.id.help_back).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void cleanCacheEmptiesDiskAndMemory() {
		// The image URL points at the backend port. The load reports through a callback, so the
		// test waits for the bitmap before checking the disk file.
		String url = "http://" + Constant.URL_HOST + "/img/p1.png";
		Bitmap[] got = new Bitmap[1];
		ImageLoader.loader.loadBitmap(setting, -1, url, (b, u) -> got[0] = b);
		Wait.until(() -> got[0] != null);
		File file = new FileCache(setting).getFile(url);
		assertTrue(file.exists());
		// After the clean row is clicked, the disk file must be gone and a new loadBitmap call
		// must return null. The test takes that null as the sign that memory holds nothing for the
		// URL.
		setting.findViewById(R.id.setting_cleantemp).performClick();
		assertFalse(file.exists());
		assertNull(ImageLoader.loader.loadBitmap(setting, -1, url, (b, u) -> { }));
		assertEquals(setting.getString(R.string.clean_cache), ShadowToast.getTextOfLatestToast());
	}

	/** Taps "check update" and answers the update dialog (not the wait dialog). */
	private Dialog checkUpdate() {
		setting.findViewById(R.id.setting_checkupdate).performClick();
		Wait.until(() -> {
			// Each poll moves the main looper on by 300 ms so posted work runs. Polling ends only
			// when the latest dialog is showing and has a dialogmessage view, so the wait dialog
			// alone does not end it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Dialog d = ShadowDialog.getLatestDialog();
			return d.isShowing() && d.findViewById(R.id.dialogmessage) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateCheckOfCurrentVersionSaysNoUpdate() {
		Dialog d = checkUpdate();
		assertEquals(setting.getString(R.string.noneedupdate), text(d, R.id.dialogmessage));
		// At the current version only the confirm button shows.
		assertEquals(View.GONE, d.findViewById(R.id.dialogcancelbtn).getVisibility());
	}

	@Test
	public void updateCheckPromptsForNewerVersionAndOpensItsAddress() {
		// With version 1.1 on the backend, the reply is newer than the app's 1.0 that the about
		// screen shows.
		StandIns.backend.setData("version", "1.1");
		Dialog d = checkUpdate();
		assertEquals("新版本 1.1：房间更流畅", text(d, R.id.dialogmessage));
		assertEquals(View.VISIBLE, d.findViewById(R.id.dialogcancelbtn).getVisibility());
		d.findViewById(R.id.dialogconbtn).performClick();
		// Confirming starts an activity whose data is the package address.
		assertEquals("http://127.0.0.1/ty-1.1.apk", shadowOf(setting).getNextStartedActivity().getDataString());
	}

	@Test
	public void updateCheckLeftByBackShowsNothing() {
		setting.findViewById(R.id.setting_checkupdate).performClick();
		final Dialog wait = ShadowDialog.getLatestDialog();
		// Back is pressed while the wait dialog is the latest. After it closes and 300 ms more
		// pass, that same dialog must still be the latest, so no answer dialog appeared.
		setting.onBackPressed();
		Wait.until(() -> !wait.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertSame(wait, ShadowDialog.getLatestDialog());
	}

	/** A forced update (2) can't be put off and opens the address; a message (3) opens nothing. */
	@Test
	public void forcedUpdateAndMessageOfferNoCancel() {
		StandIns.backend.setData("version", "1.1");
		// Both types reuse version 1.1. Type 2 must start an activity on confirm and type 3 must
		// not, judged by whether a next started activity exists.
		for (String type : new String[] { "2", "3" }) {
			StandIns.backend.setData("updateType", type);
			Dialog d = checkUpdate();
			assertEquals(View.GONE, d.findViewById(R.id.dialogcancelbtn).getVisibility());
			d.findViewById(R.id.dialogconbtn).performClick();
			assertEquals(type.equals("2"), shadowOf(setting).getNextStartedActivity() != null);
		}
	}

	/** Taps a provider's row; its sign-in page forwards to the callback, which the browser returns. */
	private static void bind(WeiboActivity weibo, int row) throws Exception {
		weibo.findViewById(row).performClick();
		// The row starts the browser for a result, and the browser is built from that request
		// intent. It must load the URL given in the openurladd extra.
		ShadowActivity.IntentForResult req = shadowOf(weibo).getNextStartedActivityForResult();
		InternalBrowser browser = Robolectric.buildActivity(InternalBrowser.class, req.intent).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.WebView01);
		assertEquals(req.intent.getStringExtra("openurladd"), shadowOf(web).getLastLoadedUrl());
		// The shadow WebView only records the URL, so the sign-in page is fetched here with
		// redirects off to read its 302.
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		// The Location is handed to onPageStarted as the browser would see it; that must finish
		// the browser before its result is delivered back.
		shadowOf(web).getWebViewClient().onPageStarted(web, c.getHeaderField("Location"), null);
		assertTrue(browser.isFinishing());
		shadowOf(weibo).receiveResult(req.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
	}

	@Test
	public void bindingSinaEndsBound() throws Exception {
		WeiboActivity weibo = open(setting, R.id.setting_weibo, WeiboActivity.class);
		bind(weibo, R.id.item_blog_sina);
		String bound = weibo.getString(R.string.wb_binded);
		assertEquals(bound, text(weibo, R.id.btn_weibo_sina));
		assertEquals(weibo.getString(R.string.wb_unbind), text(weibo, R.id.btn_weibo_tencent));
		// A newly built screen also shows the first row as bound, so the grant is stored outside
		// the instance.
		assertEquals(bound, text(Robolectric.buildActivity(WeiboActivity.class).setup().get(), R.id.btn_weibo_sina));
	}

	@Test
	public void unbindingForgetsTheGrant() throws Exception {
		WeiboActivity weibo = Robolectric.buildActivity(WeiboActivity.class).setup().get();
		bind(weibo, R.id.item_blog_sina);
		// A second tap on a bound row unbinds it, both on this screen and on a rebuilt one.
		weibo.findViewById(R.id.item_blog_sina).performClick();
		String unbound = weibo.getString(R.string.wb_unbind);
		assertEquals(unbound, text(weibo, R.id.btn_weibo_sina));
		assertEquals(unbound, text(Robolectric.buildActivity(WeiboActivity.class).setup().get(), R.id.btn_weibo_sina));
	}

	/** A sign-in left by back leaves no flag behind: tencent (query) and renren (fragment) bind after it. */
	@Test
	public void afterCancelledSignInOthersBind() throws Exception {
		WeiboActivity weibo = Robolectric.buildActivity(WeiboActivity.class).setup().get();
		weibo.findViewById(R.id.item_blog_sina).performClick();
		ShadowActivity.IntentForResult req = shadowOf(weibo).getNextStartedActivityForResult();
		InternalBrowser browser = Robolectric.buildActivity(InternalBrowser.class, req.intent).setup().get();
		// The browser's back leaves it with a result code and no data intent, and only that code
		// is returned.
		browser.findViewById(R.id.title_back_btn).performClick();
		shadowOf(weibo).receiveResult(req.intent, shadowOf(browser).getResultCode(), null);
		bind(weibo, R.id.item_blog_qq);
		bind(weibo, R.id.item_blog_renren);
		assertEquals(weibo.getString(R.string.wb_unbind), text(weibo, R.id.btn_weibo_sina));
		assertEquals(weibo.getString(R.string.wb_binded), text(weibo, R.id.btn_weibo_tencent));
		// The third row shows no label check; its stored openid in the weibo preferences is read
		// instead.
		assertTrue(weibo.getSharedPreferences("weibo", 0).getString("renren_openid", "").startsWith("renren"));
	}
}
