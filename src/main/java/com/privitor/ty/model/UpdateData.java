/*
 * Holds an update offer. buildXmlUpdateData parses a reply's bytes and hands the root element to
 * getDataFromNode, which takes the type, message and url from its children. ShowPromptDialog then
 * presents an offer. The type stays -1 until a reply with an updateType child is read, and since
 * parse errors are printed and swallowed, a failed parse leaves it at -1.
 */
package com.privitor.ty.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privitor.ty.R;
import com.privitor.ty.tool.YXBUtils;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The client update the backend offers: type 0 none, 1 prompt, 2 forced, 3 a message; with its
 * message and download address.
 */
public class UpdateData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * -1 means no reply has been read, which is distinct from 0, meaning no update.
	 */
	private int mUpdateType = -1;
	private String mMessage;
	private String mUrl;

	public int getUpdateType() {
		return mUpdateType;
	}

	/**
	 * Reads an update-check reply, whose root is the "updateInfor" element.
	 */
	public void buildXmlUpdateData(byte[] xml) {
		// Malformed XML or a non-numeric updateType is caught and printed. Fields read before the
		// failure keep their values.
		try {
			getDataFromNode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml)).getDocumentElement());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getDataFromNode(Node node) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node item = list.item(i);
			String name = item.getNodeName();
			if (name.equalsIgnoreCase("updateType")) {
				mUpdateType = Integer.parseInt(YXBUtils.getNodeValue(item));
			} else if (name.equalsIgnoreCase("message")) {
				mMessage = YXBUtils.getNodeValue(item);
			} else if (name.equalsIgnoreCase("url")) {
				mUrl = YXBUtils.getNodeValue(item);
			}
		}
	}

	/**
	 * Shows the offer in the yxbdialog layout: a prompt (1) can be put off, a forced update (2) and
	 * a message (3) only confirmed; confirming an update opens its address.
	 */
	public void ShowPromptDialog(final int updateType, final Activity activity, final UpdateData data, Handler handler) {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		// Touches outside the dialog do not close it.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		// The dialog is shown before its window content is replaced by this layout. Title and
		// message come from resources and from the data argument, not from this object's fields.
		window.setContentView(R.layout.yxbdialog);
		((TextView) window.findViewById(R.id.dialogtitle)).setText(activity.getString(R.string.update_tips));
		((TextView) window.findViewById(R.id.dialogmessage)).setText(data.mMessage);
		TextView ok = (TextView) window.findViewById(R.id.dialogconbtn);
		TextView cancel = (TextView) window.findViewById(R.id.dialogcancelbtn);
		ok.setText(activity.getString(R.string.confirm_OK));
		cancel.setText(activity.getString(R.string.confirm_cancel));
		// Any type other than 1 hides the cancel button and its divider line, so type 2 or 3
		// leaves only the confirm button.
		if (updateType != 1) {
			cancel.setVisibility(View.GONE);
			window.findViewById(R.id.updateline).setVisibility(View.GONE);
		}
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				// A message (3), or an offer without a url, only closes the dialog; otherwise the
				// url opens through an ACTION_VIEW intent.
				if (updateType != 3 && data.mUrl != null) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.mUrl)));
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
}
