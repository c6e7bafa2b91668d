/*
 * Takes the program passed under "data" and, on a worker thread, posts its room id to the
 * anchor-space path. It parses the XML reply into a profile, pictures and fans. Only when a
 * profile was found does it send LOAD_DONE to a main-thread Handler, which fills the views. The
 * worker sets all three fields before sending the message, so the Handler reads complete data. The
 * image switcher gets its factory before any picture can be shown.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.privitor.ty.R;
import com.privitor.ty.adapter.FunsAdapter;
import com.privitor.ty.model.FansInfo;
import com.privitor.ty.model.PersonalInfo;
import com.privitor.ty.model.PersonalPic;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.tool.MyAdapter;
import com.privitor.ty.tool.NetAccessHelper;
import com.privitor.ty.tool.Tools;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 主播空间: the anchor of the room of the program under "data": profile, picture gallery and fans.
 */
public class HerSpaceActivity extends Activity {
	private static final String ANCHOR_SPACE_PATH = "wbsc/anchorSpace";
	private static final int LOAD_DONE = 1;
	private PersonalInfo mPersonalInfo;
	private ArrayList<PersonalPic> mPics = new ArrayList<PersonalPic>();
	private ArrayList<FansInfo> mFans = new ArrayList<FansInfo>();
	private ImageSwitcher mImageSwitcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.herspace_activity_layout);
		final ProgramData data = (ProgramData) getIntent().getSerializableExtra("data");
		mImageSwitcher = (ImageSwitcher) findViewById(R.id.is);
		// An ImageSwitcher needs a factory for the views it switches between; each one fills the
		// frame.
		mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				ImageView iv = new ImageView(HerSpaceActivity.this);
				iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				return iv;
			}
		});
		new Thread() {
			public void run() {
				// The request body is a small XML document naming the room; a null reply skips
				// parsing and the screen stays empty.
				byte[] bts = NetAccessHelper.doBackendPost(ANCHOR_SPACE_PATH, "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<parmeter><roomId>" + data.getRoomId() + "</roomId></parmeter>");
				if (bts != null && readSpace(bts)) {
					mHandler.sendEmptyMessage(LOAD_DONE);
				}
			}
		}.start();
	}

	/**
	 * Reads the anchor's profile, pictures and fans; false when the reply holds no profile.
	 */
	private boolean readSpace(byte[] bts) {
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(bts)).getDocumentElement().getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node item = list.item(i);
				if (item.getNodeName().equals("personalInfo")) {
					mPersonalInfo = new PersonalInfo().getPersonalInfoData(item);
				} else if (item.getNodeName().equals("personalPicList")) {
					// The picture list is replaced as a whole, while fans are added to mFans one
					// at a time.
					mPics = new PersonalPic().getDataFromNode(item);
				} else if (item.getNodeName().equals("fansList")) {
					NodeList fans = item.getChildNodes();
					for (int j = 0; j < fans.getLength(); j++) {
						// Any other child, such as a whitespace text node, is skipped.
						if (fans.item(j).getNodeName().equals("fans")) {
							FansInfo fan = new FansInfo();
							fan.getDataFromNode(fans.item(j));
							mFans.add(fan);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any parse failure counts as no data, so LOAD_DONE is never sent.
			return false;
		}
		// Pictures and fans alone are not enough; the profile is required because the Handler
		// reads it without a null check.
		return mPersonalInfo != null;
	}

	private Handler mHandler = new Handler() {
		// Created with the activity, so it runs on the main thread. It reads mPersonalInfo, which
		// readSpace made non-null before the message was sent.
		public void handleMessage(Message msg) {
			((TextView) findViewById(R.id.herSpace_name_tv)).setText(mPersonalInfo.nickname);
			((TextView) findViewById(R.id.her_informate_tv)).setText(Tools.number2sex(mPersonalInfo.sex) + "  "
					+ mPersonalInfo.city + "  " + mPersonalInfo.constellation + "  " + mPersonalInfo.birthday);
			((TextView) findViewById(R.id.herSpace_content_tv)).setText(mPersonalInfo.announcement);
			((TextView) findViewById(R.id.funs_count_tv)).setText(mPersonalInfo.FansCount);
			final MyAdapter picAdapter = new MyAdapter(HerSpaceActivity.this, mPics, mImageSwitcher);
			Gallery gallery = (Gallery) findViewById(R.id.gl);
			gallery.setAdapter(picAdapter);
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Keeps the adapter's selected picture in step with the gallery.
					picAdapter.setSelectItem(position);
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			ListView fansList = (ListView) findViewById(R.id.her_funs_lv);
			// The fan rows are built from mFans as it stood when the reply was parsed.
			fansList.setAdapter(new FunsAdapter(HerSpaceActivity.this, mFans, fansList));
		}
	};
}
