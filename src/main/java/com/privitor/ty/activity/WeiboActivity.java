/*
 * Shows and toggles the binding of three weibo providers. PROVIDERS, ROWS, STATES and mAccess are
 * parallel arrays in which index 0 is sina, 1 qq and 2 renren. onCreate restores each grant from
 * the prefs keys "<provider>_token", "_openid" and "_expires". A row click either forgets the
 * grant or opens InternalBrowser with the provider index as request code, and onActivityResult
 * parses the returned address and keeps the grant only if it holds an access_token.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privitor.ty.R;
import com.privitor.ty.weibo.InternalBrowser;
import com.privitor.ty.weibo.WeiboAccess;
import com.privitor.ty.weibo.renren.Renren;
import com.privitor.ty.weibo.sina.Weibo;
import com.privitor.ty.weibo.tencent.Weiboqq;

/**
 * 微博绑定: sina, tencent and renren bound or not. Binding signs in through InternalBrowser; the
 * grant (WeiboAccess) is kept in prefs "weibo" until unbound.
 */
public class WeiboActivity extends Activity {
	private static final String[] PROVIDERS = { "sina", "qq", "renren" };
	/**
	 * The three arrays must keep the order of PROVIDERS, since a single index selects the row, the
	 * label and the prefs keys.
	 */
	private static final int[] ROWS = { R.id.item_blog_sina, R.id.item_blog_qq, R.id.item_blog_renren };
	private static final int[] STATES = { R.id.btn_weibo_sina, R.id.btn_weibo_tencent, R.id.item_blog_renren_right };
	/**
	 * A null entry means unbound; the labels and the row clicks read only this array.
	 */
	private WeiboAccess[] mAccess = new WeiboAccess[3];
	private SharedPreferences mPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibobind);
		mPrefs = getSharedPreferences("weibo", MODE_PRIVATE);
		findViewById(R.id.weibo_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for (int i = 0; i < PROVIDERS.length; i++) {
			final int which = i;
			String p = PROVIDERS[i];
			// A saved token key marks a provider as bound; the other two values may be missing and
			// are then null.
			if (mPrefs.contains(p + "_token")) {
				mAccess[i] = new WeiboAccess();
				mAccess[i].token = mPrefs.getString(p + "_token", null);
				mAccess[i].access_openid = mPrefs.getString(p + "_openid", null);
				mAccess[i].expires_in = mPrefs.getString(p + "_expires", null);
			}
			findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAccess[which] != null) {
						// 解除绑定
						keep(which, null);
					} else {
						bind(which);
					}
				}
			});
			show(i);
		}
	}

	/** Sets the provider's flag (the others off) and opens its sign-in page. */
	private void bind(int which) {
		// Exactly one static provider flag is true while the sign-in page is open.
		Weibo.Weibosina = which == 0;
		Weiboqq.bWeiboQQ = which == 1;
		Renren.RenrenWeibo = which == 2;
		Intent intent = new Intent(this, InternalBrowser.class);
		intent.putExtra("openurladd", which == 0 ? Weibo.getAuthorizeUrl()
				: which == 1 ? Weiboqq.getAuthorizeUrl() : Renren.getAuthorizeUrl());
		// The provider index is the request code, so onActivityResult knows which grant it gets.
		startActivityForResult(intent, which);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All flags are cleared on any result, including a cancel.
		Weibo.Weibosina = Weiboqq.bWeiboQQ = Renren.RenrenWeibo = false;
		// Only result code 101 with data is read; any other result leaves the binding as it was.
		if (resultCode == 101 && data != null) {
			// the callback address holds the grant after '?' (renren: after '#')
			Uri back = Uri.parse(data.getStringExtra("weiboback").replace('#', '?'));
			WeiboAccess access = new WeiboAccess();
			access.token = back.getQueryParameter("access_token");
			access.access_openid = back.getQueryParameter("openid");
			access.expires_in = back.getQueryParameter("expires_in");
			// A reply with no access_token leaves the provider unbound.
			if (access.token != null) {
				keep(requestCode, access);
			}
		}
	}

	/** Keeps the provider's grant in prefs, or forgets it (null), and shows the row. */
	private void keep(int which, WeiboAccess access) {
		String p = PROVIDERS[which];
		mAccess[which] = access;
		if (access == null) {
			// commit writes synchronously, so the prefs match mAccess before the label is updated.
			mPrefs.edit().remove(p + "_token").remove(p + "_openid").remove(p + "_expires").commit();
		} else {
			mPrefs.edit().putString(p + "_token", access.token).putString(p + "_openid", access.access_openid)
					.putString(p + "_expires", access.expires_in).commit();
		}
		show(which);
	}

	private void show(int which) {
		((TextView) findViewById(STATES[which])).setText(mAccess[which] != null ? R.string.wb_binded : R.string.wb_unbind);
	}
}
