/*
 * Drives AbstractActivity and AbstractActivityGroup in Robolectric with small widgets that log
 * each callback they get. Host registers a list and a detail page and makes the list current. The
 * tests press keys and post messages through the main looper, then compare the logs, which show
 * which widget each event reached and in what order. Group swaps in a LocalActivityManager that
 * builds children through Robolectric, so a parameter object can be followed into a child. Feed,
 * an Observable widget, checks that what one widget publishes reaches the others.
 */
package com.miriria.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.miriria.android.widget.AbstractWidget;
import com.miriria.android.widget.IWidget;
import com.miriria.android.widget.WidgetIntent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractActivityTest {
	/** A widget that notes what its activity hands it. */
	public static class Page extends AbstractWidget {
		/**
		 * Plain strings let a whole call history be compared with one toString.
		 */
		public final List<String> log = new ArrayList<String>();
		public final List<Message> messages = new ArrayList<Message>();
		public void setupWidgetStructures(Activity a, Bundle b) { log.add("setup"); }
		public void setupWidgetResources(Activity a, Bundle b) {}
		public void setupWidgetBehaviours(Activity a, Bundle b) {}
		public void show(boolean visible, WidgetIntent i) { log.add(visible ? "show" : "hide"); }
		public void update(Observable o, Object data) { log.add("update " + data); }
		public boolean onBackPressed() { return false; }
		public boolean onMenuPressed(int code, KeyEvent e) { log.add("menu"); return true; }
		public boolean onKeyPressed(int code, KeyEvent e) { log.add("key " + code); return true; }
		public void onMessage(Message m) {
			log.add("msg " + m.what + " " + m.obj + " " + m.arg1 + " " + m.arg2);
			// The looper recycles a Message once it is dispatched, so a copy is kept for later
			// reads of what, obj and the args.
			messages.add(Message.obtain(m));
		}
		public boolean onActivityResult(int request, int result, Intent data) { return false; }
		public boolean onSearchRequested() { return false; }
	}
	/**
	 * Two subclasses give two distinct classes, since the activity keeps one widget per class.
	 */
	public static class ListPage extends Page {}
	public static class DetailPage extends Page {}

	public static class Host extends AbstractActivity {
		public final ListPage list = new ListPage();
		public final DetailPage detail = new DetailPage();
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			// Both pages are added before the list is made current, so the list sits at the bottom
			// of the back stack.
			addWidget(list, state);
			addWidget(detail, state);
			setCurrentWidget(list);
		}
		public void showExitAlert() {}
		public View getRootLayout() { return null; }
	}

	public static class Group extends AbstractActivityGroup {
		Host child;
		/** Robolectric can't launch children through the platform's manager: build them here. */
		{
			// The instance initializer runs before onCreate, so the group already holds this
			// manager when it starts children; startActivity builds a fully set up Host from the
			// given intent and keeps it in child.
			mLocalActivityManager = new LocalActivityManager(this, false) {
				public Window startActivity(String id, Intent intent) {
					child = Robolectric.buildActivity(Host.class, intent).setup().get();
					return child.getWindow();
				}
			};
		}
	}

	static void key(Activity a, int code) {
		// Only key-down is sent, the event onKeyDown passes on to widgets.
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void widgetsBackStackKeysAndMessages() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.setCurrentWidget(host.detail);
		key(host, KeyEvent.KEYCODE_MENU);
		// sendMessage posts to the main looper, so nothing arrives until idle() runs it; it goes
		// to detail, the current widget.
		host.sendMessage(7, "hi");
		shadowOf(Looper.getMainLooper()).idle();
		// Back pops detail, which logs hide, and the list logs show.
		key(host, KeyEvent.KEYCODE_BACK);
		// Search, key code 84, reaches the list, now current, through onKeyPressed.
		key(host, KeyEvent.KEYCODE_SEARCH);
		host.sendMessage(8);
		shadowOf(Looper.getMainLooper()).idle();
		// Each page logs setup and then hide before any event of the test reaches it; message 8
		// arrives with null obj and zero args.
		assertEquals("[setup, hide, menu, msg 7 hi 0 0, hide]", host.detail.log.toString());
		assertEquals("[setup, hide, show, key 84, msg 8 null 0 0]", host.list.log.toString());
		assertSame(host.list, host.getCurrentWidget());
	}

	@Test
	public void paramObjThroughActivityGroup() {
		Group group = Robolectric.buildActivity(Group.class).setup().get();
		WidgetIntent param = new WidgetIntent();
		assertNotNull(group.startActivity(Host.class, "host", param));
		Host host = group.child;
		// The child gets the very object that was passed in, not an equal copy.
		assertSame(param, host.getParamObj());
	}

	/** One widget per class; reselecting a stacked widget keeps it; delayed messages keep their args; updates reach all. */
	@Test
	public void stackMessageAndObserverRules() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.addWidget(new DetailPage(), null);
		// The second DetailPage does not replace the first: getWidget still returns host.detail.
		assertSame(host.detail, host.getWidget(DetailPage.class));
		host.setCurrentWidget(host.detail);
		host.setCurrentWidget(host.list);
		// Reselecting detail leaves one detail on top of the list, so a single Back reaches the
		// list.
		host.setCurrentWidget(host.detail);
		key(host, KeyEvent.KEYCODE_BACK);
		assertSame(host.list, host.getCurrentWidget());
		// Arguments are what, obj, arg1, arg2 and a 100 ms delay; idleFor(100 ms) lets both fall
		// due and run in order.
		host.sendMessageDelayed(5, "x", 1, 2, 100);
		host.sendMessageDelayed(6, null, 3, 4, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("[setup, hide, show, msg 5 x 1 2, msg 6 null 3 4]", host.list.log.toString());
		Feed feed = new Feed();
		host.addWidget(feed, null);
		// Once added, an Observable widget's notices reach the other widgets, whose update calls
		// log "update news".
		feed.tell("news");
		assertTrue(host.list.log.contains("update news") && host.detail.log.contains("update news"));
	}

	/** An observable widget: what it tells goes to every widget. */
	public static class Feed extends Observable implements IWidget {
		AbstractActivity activity;
		/**
		 * Observable notifies only after setChanged, so both calls are needed for each tell.
		 */
		void tell(Object o) { setChanged(); notifyObservers(o); }
		public void setActivity(AbstractActivity a) { activity = a; }
		public AbstractActivity getActivity() { return activity; }
		public void setupWidgetStructures(Activity a, Bundle b) {}
		public void setupWidgetResources(Activity a, Bundle b) {}
		public void setupWidgetBehaviours(Activity a, Bundle b) {}
		public void show(boolean visible, WidgetIntent i) {}
		public void update(Observable o, Object data) {}
		public boolean onBackPressed() { return false; }
		public boolean onMenuPressed(int code, KeyEvent e) { return false; }
		public boolean onKeyPressed(int code, KeyEvent e) { return false; }
		public void onMessage(Message m) {}
		public boolean onActivityResult(int request, int result, Intent data) { return false; }
		public boolean onSearchRequested() { return false; }
	}
}
