/*
 * Base activity that hosts widgets keyed by class name, keeps a stack of shown widgets, and
 * forwards key presses, activity results, search requests and handler messages to the current
 * widget. When the widget declines an event, the Activity default handles it. Widgets that are
 * Observable get the activity as their observer, and each notification is passed on to every
 * registered widget, so widgets can message one another through the activity. A Bundle holds
 * shared parameters, and the sendMessage variants post Messages to a Handler that calls onMessage.
 */
package com.miriria.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.miriria.android.core.IBase;
import com.miriria.android.utils.Log;
import com.miriria.android.widget.IWidget;
import com.miriria.android.widget.WidgetIntent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

/**
 * 所有核心Activity的基类，基于Observer/Observale关系，用于在Activity之间发送消息
 * 
 * 
 */
public  abstract class AbstractActivity extends Activity implements Observer,
		IActivity, IBase {

	private final static String TAG = "AbstractActivity";
	
	//单例实例
	protected static AbstractActivity instance = null;

	//获取实例
	public static AbstractActivity getInstance() {
		return instance;
	}
	
	//全局参数管理
	private Bundle parameters = new Bundle();

	//窗口管理
	private Map<String, IWidget> widgets = new HashMap<String, IWidget>();

	//当前窗口
	private IWidget currentWidget = null;
	
	//以堆栈方式压入窗口
	private Stack<IWidget> widgetStack = new Stack<IWidget>();
	
	//此Handler主要处理从Activity中发来的消息
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that builds the activity, so
		// onMessage runs on that thread.
		public void handleMessage(Message message) {
			onMessage(message);
		};
	};
	
	//抽象方法，显示退出警示框
	@Override
	public abstract void showExitAlert();

	//获取标题栏，默认没有
	public View getTitleView() {
		return null;
	}

	public abstract View getRootLayout();
	
	//将窗口加入，widget中的方法会在Activity相应的方法中得到调用
	protected final void addWidget(IWidget widget, Bundle savedInstanceState) {
		// A second widget of an already registered class is ignored: it is not set up, observed or
		// shown.
		IWidget w = widgets.get(widget.getClass().getName());
		if (w == null) {
			//将窗口加入
			widgets.put(widget.getClass().getName(), widget);
			//设置Activity对象
			widget.setActivity(this);
			//初始化窗口结构
			widget.setupWidgetStructures(this, savedInstanceState);
			//初始化窗口资源
			widget.setupWidgetResources(this, savedInstanceState);
			//初始化窗口行为
			widget.setupWidgetBehaviours(this, savedInstanceState);
			//如果此窗口是Observale对象则加入
			if (widget instanceof Observable) {
				Log.d(TAG,"addObserver() :" + widget.getClass().getName());
				Observable observable = (Observable) widget;
				observable.addObserver(this);
			}
			// The widget becomes current but is not pushed onto widgetStack; only setCurrentWidget
			// pushes, and the back key walks that stack.
			currentWidget = widget;
			widget.show(false, null);
		}
	}

	//移除窗口
	protected void removeWidget(String widgetName) {
		// Drops the widget from the map and the stack; if it was current, the new stack top
		// becomes current, or null when the stack is empty.
		IWidget w = widgets.get(widgetName);
		if (w != null) {
			widgets.remove(widgetName);
			w.getActivity();
			widgetStack.remove(w);
			if (currentWidget == w) {
				currentWidget = widgetStack.isEmpty() ? null : widgetStack.peek();
			}
		}
	}

	
	@Override
	public final IWidget getWidget(Class<? extends IWidget> c) {
		// Looks up by exact class name, so a subclass instance is found only through its own
		// class.
		return widgets.get(c.getName());
	}

	//将收到的通知转发给所有窗口
	public void update(Observable observable, Object data) {
		Log.d(TAG,"AbstractActivity update()...");
		// Every widget is told, including the one that sent the notice, in HashMap order, which is
		// not defined.
		Iterator<IWidget> iterator = widgets.values().iterator();
		while (iterator.hasNext()) {
			IWidget o = iterator.next();
			o.update(observable, data);

		}
	}

	//放入全局参数
	public final void setParameter(String name, Serializable object) {
		parameters.putSerializable(name, object);
	}

	//获取全局参数
	public final Serializable getParameter(String name) {
		// Returns null when no parameter has that name.
		return parameters.getSerializable(name);
	}

	public final void clearCache() {
	}

	//删除所有全局参数
	public final void clearParameters() {
		parameters.clear();
	}

	
	@Override
	//处理按键，首先处理菜单键和返回键（如果当前窗口不处理则交给父类处理）
	//然后交给当前窗口
	public boolean onKeyDown(int keycode, KeyEvent keyevent) {
		Log.d(TAG,"code:" + keycode + ",Action:" + keyevent.getAction());
		// With no current widget, every key goes straight to the Activity default.
		if (currentWidget != null) {
			// Only the first back press counts here; a repeated back event skips to onKeyPressed.
			if ((keycode == KeyEvent.KEYCODE_BACK)
					&& (keyevent.getRepeatCount() == 0)) {
				if (currentWidget.onBackPressed()) {
					Log.d(TAG,"back key: handled");
					return true;
				}// end of currentWidget.onBackPressed()
				else {
					// When the current widget does not consume back and more than one widget is
					// stacked, the top one is hidden and the one below is shown and becomes current.
					if (this.widgetStack.size() > 1) {
						// Example: with stack [A, B], B is popped and shown with false, then A
						// becomes current and is shown with true.
						widgetStack.pop().show(false, new WidgetIntent());
						currentWidget = widgetStack.peek();
						widgetStack.peek().show(true, new WidgetIntent());
						return true;
					}
					// Falls through to the widget's onKeyPressed and then to the Activity default.
					Log.d(TAG,"back key: default handled");
				}// end of default widget key handling.
			}// end of keyCode equals keyCode_back
			else if (keycode == KeyEvent.KEYCODE_MENU) {
				if (currentWidget.onMenuPressed(keycode, keyevent)) {
					Log.d(TAG,"Widget:" + currentWidget);
					Log.d(TAG,"menu key: handled");
					return true;// we handled this message by ourselves.
				}// end of currentWidget.onMenuPressed
				else {

					Log.d(TAG,"menu key: default handled");
				}// end of default menu key handling.
			}// end of keyCode equals keyCode_menu
			// Reached by back and menu keys the widget did not consume and by every other key.
			if (currentWidget.onKeyPressed(keycode, keyevent)) {
				return true;
			}

		} // end of currentWidget != null;

		return super.onKeyDown(keycode, keyevent);
	}

	
	//设置当前窗口，并且放入窗口堆栈
	public final void setCurrentWidget(IWidget currentwidget) {
		currentWidget = currentwidget;
		// Selecting a widget already on the stack pops every widget above it and keeps it on top.
		// For example, with stack [A, B, C], setCurrentWidget(A) leaves the stack [A].
		if (widgetStack.contains(currentWidget)) {
			// The contains check guarantees a match, so popping stops before the stack empties.
			while (!widgetStack.peek().equals(currentWidget))
				Log.d(TAG,"pop:" + widgetStack.pop());
		}
		else {
			// A widget not yet on the stack goes on top.
			widgetStack.push(currentWidget);
		}

	}

	public final void sendMessage(int message) {
		// A null object takes the plain new Message branch of sendMessage.
		sendMessage(message, null);
	}

	public final void sendMessageDelayed(int message, int millis) {
		// arg1 and arg2 are sent as 0.
		sendMessageDelayed(message, null, 0, 0, millis);
	}

	public final void sendMessageDelayed(int what, Object obj, int millis) {
		sendMessageDelayed(what, obj, 0, 0, millis);
	}

	public void sendMessage(int what, Object obj, int arg1, int arg2) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		handler.sendMessage(msg);
	}

	public void sendMessage(int what, Object obj) {
		// Both branches post at once; obtainMessage takes a pooled Message instead of a new one.
		if (obj == null) {
			Message msg = new Message();
			msg.what = what;
			handler.sendMessage(msg);
			return;
		} else {
			Message msg = this.handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
			return;
		}

	}

	public final void sendMessageDelayed(int what, Object obj, int arg1,
			int arg2, int millis) {
		// millis is a delay counted from now, not an absolute time.
		if (obj == null) {
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			this.handler.sendMessageDelayed(msg, millis);
			return;
		} else {
			Message msg = this.handler.obtainMessage(what, arg1, arg2, obj);
			this.handler.sendMessageDelayed(msg, millis);
			return;
		}
	}

	public final IWidget getCurrentWidget() {
		return currentWidget;
	}

	//默认的处理消息接口，主要传递给Widget，可重载
	public void onMessage(Message msg) {
		// Messages are dropped while no widget is current.
		if (currentWidget != null) {
			currentWidget.onMessage(msg);
		}
	}

	public final Handler getHandler() {
		return handler;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"onActivityResult() currentWidget:" + currentWidget);
		if (currentWidget != null) {
			// A true result means the widget consumed the result, so the Activity default is
			// skipped.
			if (currentWidget.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//搜索键事件，如果当前窗口不处理这交给父类处理
	public boolean onSearchRequested() {
		Log.d(TAG,"onSearchRequested() currentWidget:" + currentWidget);
		if (currentWidget != null) {
			if (currentWidget.onSearchRequested())
				return true;
			else
				return super.onSearchRequested();
		} else {
			return super.onSearchRequested();
		}
	}

	//转发startActivity
	public final View startActivity(AbstractActivityGroup activityGroup,
			Class<? extends Activity> activity, String tag, WidgetIntent param) {
		return activityGroup.startActivity(activity, tag, param);
	}

	//从activity intent中取出参数
	public final WidgetIntent getParamObj() {
		// Reads a Bundle stored under "paramkey" in the launching intent and, from it, the
		// WidgetIntent under the same key; it returns null when the Bundle is missing.
		Bundle bundle = this.getIntent().getBundleExtra("paramkey");
		if (bundle == null) {
			return null;
		} else {
			return (WidgetIntent) bundle.getSerializable("paramkey");
		}

	}
}
