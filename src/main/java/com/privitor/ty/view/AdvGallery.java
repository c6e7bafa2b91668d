package com.privitor.ty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The advert strip at the head of a program list; ListPageFragment turns it every 5 s.
 */
public class AdvGallery extends Gallery {
	/**
	 * There is only the XML constructor, so the strip must come from a layout.
	 */
	public AdvGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
