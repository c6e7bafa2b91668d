package com.privitor.ty.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.android.customtools.MD5;
import com.privitor.ty.R;

import org.w3c.dom.Node;

/**
 * Small helpers shared by the parsers and the chat screens.
 */
public class YXBUtils {

	/** pictures of the face codes, in the order of Constant.mFaceList */
	private static final int[] FACE_PICS = { R.drawable.smile_up, R.drawable.smile_down };

	/**
	 * Text held by an element, "" when it has none.
	 */
	public static String getNodeValue(Node node) {
		String value = node.getTextContent();
		// A document or doctype node has null text content. Surrounding white space is trimmed.
		return value == null ? "" : value.trim();
	}

	/**
	 * Lower-case hex of the MD5 of the string's UTF-8 bytes.
	 */
	public static String getMD5String(String str) {
		return MD5.toMD5(str);
	}

	/**
	 * The text with every face code of faceList shown as its picture.
	 */
	public static CharSequence getFormatedString(Context context, String[] faceList, String text) {
		SpannableString ss = new SpannableString(text);
		// Codes past the end of FACE_PICS get no picture and stay as text.
		for (int i = 0; i < faceList.length && i < FACE_PICS.length; i++) {
			// The search resumes one character after each match, so overlapping occurrences also
			// get spans.
			for (int at = text.indexOf(faceList[i]); at >= 0; at = text.indexOf(faceList[i], at + 1)) {
				// Each span gets its own drawable, bounded to the picture's intrinsic size.
				Drawable d = context.getResources().getDrawable(FACE_PICS[i]);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ss.setSpan(new ImageSpan(d), at, at + faceList[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}
}
