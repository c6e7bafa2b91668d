/*
 * Watches its own laid-out height and calls the registered listener with true after a large growth
 * or false after a large shrink, remembering the last height and the largest height seen between
 * layouts.
 */
package com.privitor.ty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.privitor.ty.myinterface.OnKeyBoardChangeListener;

public class InputLayout extends RelativeLayout {

	protected int mOrgHeight = 200;
	protected int maxHeight = 300;   //出现过的最大高度
	
	protected OnKeyBoardChangeListener mListener;

	public InputLayout(Context context) {
		super(context);
	}

	public InputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener){
		mListener = listener;
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(mListener!=null){
			int height = bottom-top;
			// Example: last height 200, max 300; a new height of 350 grew by 150, which meets
			// 300/2, so true is sent.
			if(height > mOrgHeight){
				//显示键盘
				if((height-mOrgHeight)>=maxHeight/2){
					mListener.onKeyBoardChanged(true);
				}
			}else if(height < mOrgHeight){
				//隐藏键盘
				if((mOrgHeight-height)>mOrgHeight/2){
					mListener.onKeyBoardChanged(false);
				}
			}
		}
		
		mOrgHeight = bottom-top;
		if(mOrgHeight>maxHeight){
			maxHeight = mOrgHeight;
		}
	}

}
