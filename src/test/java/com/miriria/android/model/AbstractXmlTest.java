/*
 * Runs AbstractXml against a local JDK HttpServer that serves a 400×200 PNG for paths ending in
 * .png, a small UTF-8 XML document for other paths, and a body cut short under /short. getRequest
 * must return the body text or throw. LoadImage must post a thumbnail, or null, to a widget of an
 * activity, and awaitMessage collects it by running the main looper.
 */
package com.miriria.android.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;

import com.miriria.android.activity.AbstractActivityTest.Host;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap encode and decode real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbstractXmlTest {
	HttpServer server;
	String base;
	AbstractXml xml = new AbstractXml() {};

	@Before
	public void serve() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port, which base is then built from.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = ex.getRequestURI().getPath().endsWith(".png") ? png.toByteArray()
					: "<list><item>频道</item></list>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.createContext("/short", ex -> {
			// Declares 100 bytes but sends six and closes, so the client sees the body end early.
			ex.sendResponseHeaders(200, 100);
			ex.getResponseBody().write("<list>".getBytes());
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getRequestReturnsBody() throws Exception {
		xml.setUrl(base + "list.xml");
		assertEquals("<list><item>频道</item></list>", xml.getRequest());
	}

	@Test
	public void loadImageHandsThumbnailToWidget() throws Exception {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// Arguments are the image URL, index 3, the activity, the target widget and message code
		// 9.
		xml.LoadImage(base + "a.png", 3, host, host.list, 9);
		Message msg = awaitMessage(host);
		assertEquals(9, msg.what);
		assertEquals(3, msg.arg1);
		Bitmap thumb = ((BitmapDrawable) msg.obj).getBitmap();
		// 400×200 scaled to a width of 96 keeps the 2:1 ratio, giving 48.
		assertEquals(96, thumb.getWidth());
		assertEquals(48, thumb.getHeight());
	}

	/** A refused GET or a body cut short throws; an image that can't be had reaches the widget as null. */
	@Test
	public void failures() throws Exception {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		xml.LoadImage(base + "list.xml", 4, host, host.list, 9);
		assertNull(awaitMessage(host).obj);
		xml.setUrl(base + "short");
		try {
			xml.getRequest();
			fail();
		} catch (Exception expected) {
		}
		// With the server gone, the GET itself fails.
		server.stop(0);
		xml.setUrl(base);
		try {
			xml.getRequest();
			fail();
		} catch (Exception expected) {
		}
	}

	static Message awaitMessage(Host host) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 s; idling the looper delivers what the loader
		// posted from its own thread, and get(0) fails if nothing came.
		for (int i = 0; i < 500 && host.list.messages.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return host.list.messages.get(0);
	}
}
