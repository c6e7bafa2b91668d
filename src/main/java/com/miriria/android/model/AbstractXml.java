/*
 * Sends an HTTP GET to one URL, held in a static field shared by every instance, and reads the
 * reply body as UTF-8 text for subclasses. getRequest fetches and retrieveInputStream reads.
 * LoadImage separately loads a thumbnail on a worker thread and posts it to a widget.
 */
package com.miriria.android.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miriria.android.utils.CommonUtils;
import com.miriria.android.utils.Log;
import com.miriria.android.utils.WorkThread;
import com.miriria.android.widget.AbstractWidget;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;

public abstract class AbstractXml implements IXml {

	private static final String USER_AGENT = "Mozilla/4.5";
	private static final String TAG = "AbstractJson";
	/**
	 * Static, so setUrl on any instance changes the URL for all of them; set it before getRequest.
	 */
	private static String Url = "";// 服务器路径

	protected String getRequest(DefaultHttpClient httpClient) throws Exception {
		HttpGet httpget = new HttpGet(Url);
		Log.d(TAG, "do the getRequest,url=" + Url);
		try {
			httpget.setHeader("User-Agent", USER_AGENT);
			// The status code is only logged, so the body of an error response is returned as
			// well.
			HttpResponse response = httpClient.execute(httpget);
			int statuscode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "statuscode = " + statuscode);

			HttpEntity entity = response.getEntity();
			return retrieveInputStream(entity);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			throw new Exception(e);
		} finally {
			// Aborting in finally releases the connection on both success and failure.
			httpget.abort();
		}

	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getUrl() {
		return Url;
	}

	protected String retrieveInputStream(HttpEntity httpEntity) throws IOException {
		// A negative length means unknown, so 10000 is used instead. The value sizes both the
		// buffer and each read: 2000 gives reads of up to 2000 chars.
		int length = (int) httpEntity.getContentLength();
		if (length <= 0)
			length = 10000;
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), HTTP.UTF_8);

			char buffer[] = new char[length];
			int count;
			while ((count = inputStreamReader.read(buffer, 0, length)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
		} catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			// a body cut short is no answer: getRequest throws it on
			throw e;
		}
		return stringBuffer.toString();
	}

	protected String getRequest() throws Exception {

		// Each call builds a new client with fresh default parameters.
		return getRequest(new DefaultHttpClient(new BasicHttpParams()));

	}

	public void LoadImage(final String url, final int pos, final Context context,
			final AbstractWidget widget, final int rsMsgId) {
		new WorkThread() {
			public void run() {
				Log.d(TAG, "LoadImage() ");
				// Runs on the started worker thread; pos is only logged and passed on with
				// rsMsgId.
				Drawable bitmap = CommonUtils.loadThumbnailDrawableFromUrl(context, url);
				Log.d(TAG, "LoadImage() ok ,pos:" + pos + ",bitmap:" + bitmap);
				widget.sendMessage(rsMsgId, bitmap,pos,0);
			}
		}.start();
	}

}
