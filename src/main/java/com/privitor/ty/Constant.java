package com.privitor.ty;

import com.privitor.ty.view.ListPageFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Values shared by the whole app: screen size, the signed-in user's name and icon, and the
 * backend's addresses.
 */
public class Constant {
	/** backend host[:port]; a setting (prefs "settings"/"urlhost") that App reads at start */
	public static String URL_HOST = "203.0.113.6";
	/**
	 * This stays null until setUrlHost runs, which App does in onCreate.
	 */
	public static String URL_FAVOR;
	public static String URL_PERSON_DATA;
	public static final String YXB_LOGON_PATH = "wbsc/logon";
	public static final String YXB_GETPROGRAM_PATH = "wbsc/getProgram";
	/** host name -> address it is reached at; a host missing here is reached by its own name */
	public static HashMap<String, String> hostVsIp = new HashMap<String, String>();
	/** chat server port, named by the logon reply */
	public static int chatPort;
	/** product VIP programs are charged to, named by the logon reply */
	public static String productId;
	public static String version = "1.0";
	public static boolean printInf = false;

	/**
	 * Screen size in pixels, set by MainActivity.onCreate.
	 */
	public static int width;
	public static int height;
	public static String nickName;
	public static String userIcon;
	/** face codes, in the order of their pictures in YXBUtils */
	public static String[] mFaceList = { "[微笑]", "[难过]" };
	/**
	 * Held weakly so this field does not keep the fragment alive; get() may return null.
	 */
	public static WeakReference<ListPageFragment> mListPageFragment;

	public static void setUrlHost(String host) {
		URL_HOST = host;
		URL_FAVOR = "http://" + host + "/wbsc/favor";
		URL_PERSON_DATA = "http://" + host + "/wbsc/personData";
	}
}
