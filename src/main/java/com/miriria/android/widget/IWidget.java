package com.miriria.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.miriria.android.activity.AbstractActivity;

import java.util.Observable;

/**
 * A window hosted by an AbstractActivity: set up once, shown and hidden, and handed the
 * activity's keys, messages and results. The on... calls return true when the widget handled it.
 */
public interface IWidget {
	/**
	 * AbstractWidget stores the activity here, and its sendMessage depends on it being set.
	 */
	void setActivity(AbstractActivity activity);

	AbstractActivity getActivity();

	void setupWidgetStructures(Activity activity, Bundle savedInstanceState);

	void setupWidgetResources(Activity activity, Bundle savedInstanceState);

	void setupWidgetBehaviours(Activity activity, Bundle savedInstanceState);

	/**
	 * Passing false for visible hides the widget. The intent carries the caller's parameters as a
	 * WidgetIntent subclass.
	 */
	void show(boolean visible, WidgetIntent intent);

	/**
	 * The signature matches java.util.Observer.update, so an Observable can drive the widget.
	 */
	void update(Observable observable, Object data);

	boolean onBackPressed();

	boolean onMenuPressed(int keycode, KeyEvent keyevent);

	boolean onKeyPressed(int keycode, KeyEvent keyevent);

	void onMessage(Message msg);

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	boolean onSearchRequested();
}
