package com.miriria.android.widget;

import com.miriria.android.activity.AbstractActivity;

/**
 * Base for widgets: keeps the hosting activity and sends messages through it.
 */
public abstract class AbstractWidget implements IWidget {
	private AbstractActivity activity;

	public void setActivity(AbstractActivity activity) {
		this.activity = activity;
	}

	public AbstractActivity getActivity() {
		return activity;
	}

	//经由Activity发送消息，可在任何线程调用
	public void sendMessage(int what, Object obj, int arg1, int arg2) {
		// setActivity must have been called first; otherwise activity is null here.
		activity.sendMessage(what, obj, arg1, arg2);
	}
}
