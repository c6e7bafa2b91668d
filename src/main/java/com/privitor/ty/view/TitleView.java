/*
 * Inflating with attachToRoot true makes the layout's views children of this bar, so findViewById
 * finds them at once; the two public fields are how a screen sets its title and back action.
 */
package com.privitor.ty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privitor.ty.R;

/**
 * A screen's title bar: a back button and the title.
 */
public class TitleView extends LinearLayout {
	public Button backBtn;
	public TextView titleTv;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_title_layout, this, true);
		backBtn = (Button) findViewById(R.id.title_back_btn);
		titleTv = (TextView) findViewById(R.id.title_name);
	}
}
