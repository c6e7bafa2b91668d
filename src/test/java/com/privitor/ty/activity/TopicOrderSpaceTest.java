package com.privitor.ty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.Wait;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.model.SubChannelData;
import com.privitor.ty.network.SpecificListResponse;
import com.privitor.ty.network.WonLogonResponse;
import com.privitor.ty.tool.TelcomSDKUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The special topic, subscribing and the anchor space, on the backend stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class TopicOrderSpaceTest {
	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Constant.setUrlHost("127.0.0.1:" + StandIns.backendPort);
	}

	/**
	 * Only the room and program ids are set on the "data" extra; the screens load the rest from
	 * the backend.
	 */
	private static <T extends Activity> T open(Class<T> cls, String roomId, String programId) {
		ProgramData data = new ProgramData();
		data.mRoomId = roomId;
		data.mProgramId = programId;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("data", data);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The topic's items with their comments joined, faces as pictures; no comments, no comment line. */
	@Test
	public void topicListsItemsWithComments() {
		SpecificActivity activity = open(SpecificActivity.class, "1004", "104");
		final ListView list = (ListView) activity.findViewById(R.id.specific_listview);
		// The adapter is set only once the topic has loaded.
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("除夕守岁", text(first, R.id.specific_item_title));
		assertEquals("陪你一起守岁到零点", text(first, R.id.specific_item_content));
		CharSequence comments = ((TextView) first.findViewById(R.id.specific_item_comment)).getText();
		// Each comment is "name：text" followed by five spaces.
		assertEquals("小明：新年快乐[微笑]     阿强：又要加班[难过]     ", comments.toString());
		// The two faces stay in the text as written, with a picture span over each.
		assertEquals(2, ((Spanned) comments).getSpans(0, comments.length(), ImageSpan.class).length);
		// The third item has no comments, so its comment line is gone.
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.specific_item_comment).getVisibility());
	}

	/** A topic pages like a channel; a page past the end is a small reply and still parses (empty, no more). */
	@Test
	public void topicPagesAndSmallReplyParses() {
		// Pages of two: the first of the topic's three items has more after it.
		SubChannelData first = (SubChannelData) SpecificListResponse.getProgramList("", "", 0, 2, "1004", "", "");
		assertEquals(2, first.getProgramList().size());
		assertEquals(1, first.getHasNext());
		// This request starts past the topic's three items.
		SubChannelData past = (SubChannelData) SpecificListResponse.getProgramList("", "", 2, 2, "1004", "", "");
		assertEquals(0, past.getProgramList().size());
		assertEquals(0, past.getHasNext());
	}

	/** An order is left unpaid by Alipay: Alipay_failed shows, the program stays locked; closing ends the screen. */
	@Test
	public void orderEndsUnpaidAndProgramStaysLocked() {
		WonLogonResponse.yxbLogon(""); // names the product VIP programs are charged to
		SubcribeActivity activity = open(SubcribeActivity.class, "1003", "103");
		TelcomSDKUtil sdk = TelcomSDKUtil.getInstance(null, activity);
		assertEquals("vip1001", text(activity.getWindow().getDecorView(), R.id.order_style_tv));
		activity.findViewById(R.id.start_order).performClick();
		// Lets the payment result posted to the main looper run and show its toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.Alipay_failed), ShadowToast.getTextOfLatestToast());
		// Asking again for this program and product confirms the unpaid order granted nothing.
		sdk.authorize("103", sdk.getmProductid(), null);
		assertFalse(sdk.isAouthorize());
		activity.findViewById(R.id.title_back_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	/** The space of room 1001's anchor: profile, the pictures with the first one large, the fans. */
	@Test
	public void spaceShowsProfilePicturesAndFans() {
		HerSpaceActivity activity = open(HerSpaceActivity.class, "1001", "101");
		final ListView fans = (ListView) activity.findViewById(R.id.her_funs_lv);
		final ImageSwitcher is = (ImageSwitcher) activity.findViewById(R.id.is);
		// Robolectric's ViewAnimator keeps its own current child, so look at both of the switcher's views
		Wait.until(() -> fans.getAdapter() != null && (((ImageView) is.getChildAt(0)).getDrawable() != null
				|| ((ImageView) is.getChildAt(1)).getDrawable() != null));
		View root = activity.getWindow().getDecorView();
		assertEquals("星光主播", text(root, R.id.herSpace_name_tv));
		assertEquals("每晚八点星光夜话，不见不散", text(root, R.id.herSpace_content_tv));
		// The count matches the two fan rows below.
		assertEquals("2", text(root, R.id.funs_count_tv));
		Gallery gallery = (Gallery) activity.findViewById(R.id.gl);
		assertEquals(4, gallery.getAdapter().getCount());
		// the selected first picture is framed; its view, recycled for the second, is not
		View first = gallery.getAdapter().getView(0, null, gallery);
		assertNotNull(first.getBackground());
		// Passing the first view in as the recycled one checks that the frame is cleared, not just
		// never set.
		assertNull(gallery.getAdapter().getView(1, first, gallery).getBackground());
		assertEquals(2, fans.getAdapter().getCount());
		View fan = fans.getAdapter().getView(1, null, fans);
		assertEquals("00000002", text(fan, R.id.program_name));
		assertEquals("3人关注", text(fan, R.id.program_mOnlineNum));
	}
}
