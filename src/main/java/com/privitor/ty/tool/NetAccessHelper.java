package com.privitor.ty.tool;

import com.privitor.ty.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Posts the app's XML requests to the backend: zipped (gzip both ways) or plain. Every call
 * answers the reply's bytes, or null when the request failed.
 */
public class NetAccessHelper {
	private static final String TAG = "NetAccessHelper";
	/**
	 * Used for both the connect and the read time-out, in milliseconds: 15 s each.
	 */
	private static final int TIME_OUT = 15000;

	/**
	 * Posts the text gzip-compressed to the url, and unzips the reply.
	 */
	public static byte[] doZipPost(String url, String body) {
		try {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gos = new GZIPOutputStream(zipped);
			// Closing the gzip stream writes its trailer. The bytes are taken only after close, or
			// the body would be cut short.
			gos.write(body.getBytes("UTF-8"));
			gos.close();
			return post(new URL(url), zipped.toByteArray(), true);
		} catch (Exception e) {
			whtLog.e(TAG, "doZipPost " + url, e);
			return null;
		}
	}

	/**
	 * Posts the bytes as they are to path on host, reached at the address Constant.hostVsIp
	 * holds for it.
	 */
	public static byte[] doPost(String host, String path, byte[] body) {
		// A host missing from hostVsIp is dialled by its own name.
		String ip = Constant.hostVsIp.get(host);
		try {
			return post(new URL("http://" + (ip == null ? host : ip) + "/" + path), body, false);
		} catch (Exception e) {
			whtLog.e(TAG, "doPost " + host + "/" + path, e);
			return null;
		}
	}

	/**
	 * Posts the request to path on the backend zipped, and again plain when the zipped post
	 * fails, as the app's requests do.
	 */
	public static byte[] doBackendPost(String path, String body) {
		byte[] bts = doZipPost("http://" + Constant.URL_HOST + "/" + path, body);
		// A reply under 5 bytes also counts as failed, so the plain post is tried.
		if (bts == null || bts.length < 5) {
			// Pinning the host to itself makes doPost dial the name, not a mapped address, for
			// this call and later ones.
			Constant.hostVsIp.remove(Constant.URL_HOST);
			Constant.hostVsIp.put(Constant.URL_HOST, Constant.URL_HOST);
			try {
				bts = doPost(Constant.URL_HOST, path, body.getBytes("UTF-8"));
			} catch (Exception e) {
				bts = null;
			}
		}
		return bts;
	}

	private static byte[] post(URL url, byte[] body, boolean zip) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			if (zip) {
				conn.setRequestProperty("Content-Encoding", "gzip");
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			// Any status but 200 answers null, which sends doBackendPost to its plain retry.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			// The reply is unzipped only when its Content-Encoding says gzip, whatever was asked
			// for.
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				is = new GZIPInputStream(is);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// A blocking read into a non-empty buffer gives -1 at the end and otherwise at least
			// one byte.
			for (int n; (n = is.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
			is.close();
			return bos.toByteArray();
		} finally {
			// Runs on every path, including the early null and any exception.
			conn.disconnect();
		}
	}
}
