package com.privitor.ty.tool;

import android.content.Context;
import android.widget.ImageView;

import com.privitor.ty.R;
import com.privitor.ty.image.ImageLoader;
import com.privitor.ty.image.ImageUtils;

/**
 * Downloads a picture into an ImageView through the app's shared image loader.
 */
public class ImageDownloader {
	private Context mContext;

	public ImageDownloader(Context context) {
		mContext = context;
	}

	public void download(String url, ImageView imageView) {
		// Every download shares ImageLoader.loader, and every call passes the same drawable,
		// player_logo_default.
		ImageUtils.setImage(mContext, url, imageView, ImageLoader.loader, R.drawable.player_logo_default);
	}
}
