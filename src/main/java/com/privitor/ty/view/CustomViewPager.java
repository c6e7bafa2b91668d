package com.privitor.ty.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The centre's pager; ViewPageFragment turns its pages by the tabs only.
 */
public class CustomViewPager extends ViewPager {
	/**
	 * Adds no behaviour to ViewPager; both constructors only pass through.
	 */
	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
