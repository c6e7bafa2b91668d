/*
 * Runs one program's chat room over a protocol connection that a worker thread opens to Config's
 * host on Constant.chatPort, then uses to send the room login. Every reply and notice from that
 * connection reaches onReceive or onRespond and is posted to mHandler as MSG_RESPOND, so
 * onRoomRespond changes mUserList, the two MsgAdapters, the gift adapter and the count text only
 * on the UI thread. A successful login ack is what triggers the user-list and gift-list requests,
 * while a refused login or a failed connect posts MSG_CLOSED, which shows a toast and closes the
 * room. Leaving goes through a confirm dialog that sends a logout and closes on its ack; mExiting
 * marks that the activity is closing the connection itself. The favourite checkbox posts to the
 * backend on its own thread and reports back as MSG_FAVOR.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.chatroom.model.Config;
import com.dalretra.chatroom.model.SpeakMessage;
import com.dalretra.chatroom.model.User;
import com.dalretra.chatroom.model.UserList;
import com.dalretra.chatroom.protocol.GProtocolListener;
import com.dalretra.chatroom.protocol.GProtocolManager;
import com.dalretra.chatroom.protocol.message.GMessage;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.GRespondListener;
import com.dalretra.chatroom.protocol.message.request.GRequest_0x10000011_RoomLogin;
import com.dalretra.chatroom.protocol.message.request.GRequest_0x10000013_RoomLogout;
import com.dalretra.chatroom.protocol.message.request.GRequest_0x10000015_RoomGetUserInfo;
import com.dalretra.chatroom.protocol.message.request.GRequest_0x10000017_RoomMsg;
import com.dalretra.chatroom.protocol.message.request.GRequest_0x10000021_RoomGetGiftInfo;
import com.dalretra.chatroom.protocol.message.request.GRequest_0x1000003E_ExpressionSend;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000000B_UserPspMsgNtf;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000012_RoomLogin;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000016_RoomGetUserInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000017_RoomMsgNtf;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000001E_RoomNtfUserLogin;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000022_RoomGetGiftInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000002A_RoomNtfUserGift;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000034_RoomNtfUserLogout;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x1000003E_ExpressionMsg;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000040_SystemNtf;
import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.adapter.GiftAdapter;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.myinterface.OnKeyBoardChangeListener;
import com.privitor.ty.tool.NetAccessHelper;
import com.privitor.ty.tool.TelcomSDKUtil;
import com.privitor.ty.tool.YXBUtils;
import com.privitor.ty.tool.whtLog;
import com.privitor.ty.view.InputLayout;

import java.util.ArrayList;

/**
 * 房间: the chat room of a program (its ProgramData under "data"). Logs into the program's room on
 * the chat server of Config's host and shows the anchor, the user count, the room's messages and
 * the private ones; sends messages and faces, lists the gifts, keeps the program as a favourite.
 */
public class RoomActivity extends Activity implements GProtocolListener, GRespondListener,
		OnKeyBoardChangeListener, View.OnClickListener {
	private static final String TAG = "RoomActivity";
	/**
	 * Codes for mHandler: MSG_RESPOND carries a GRespond in obj, and MSG_CLOSED carries nothing.
	 */
	private static final int MSG_RESPOND = 1;
	private static final int MSG_CLOSED = 2;
	/**
	 * For MSG_FAVOR, arg1 is the requested state (1 add, 0 remove) and arg2 is the outcome (0
	 * success, 1 failure).
	 */
	private static final int MSG_FAVOR = 3;

	private ProgramData mProgramData;
	/**
	 * Parsed once from mProgramData.mRoomId and passed in every room request.
	 */
	private int mRoomId;
	/**
	 * Written by the connect thread and read on the UI thread, so volatile makes the write
	 * visible; while it is null, send drops every request.
	 */
	private volatile GProtocolManager mManager;
	/**
	 * Set before this activity closes the connection itself, so onConnectionClosed then stays
	 * silent and onDestroy does not close a second time.
	 */
	private boolean mExiting = false;
	/**
	 * Holds the signed-in user after the login ack, plus each user reported by the server; its
	 * size is the shown count.
	 */
	private UserList mUserList = new UserList();
	/**
	 * Stays empty until the login ack, so text sent before then carries an empty name.
	 */
	private String mMyName = "";
	private TextView mAnchorName;
	private TextView mUserCount;
	private EditText mInput;
	private View mGiftZone;
	private View mFaceZone;
	private CheckBox mFavor;
	private MsgAdapter mMsgAdapter = new MsgAdapter();
	/**
	 * Private messages go to their own list; mMsgAdapter holds the room's messages, joins, leaves,
	 * gifts, faces and notices.
	 */
	private MsgAdapter mPrivateAdapter = new MsgAdapter();
	private GiftAdapter mGiftAdapter = new GiftAdapter();

	/**
	 * Built during construction on the UI thread, so handleMessage runs there even when worker
	 * threads post to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESPOND:
				onRoomRespond((GRespond) msg.obj);
				break;
			case MSG_CLOSED:
				Toast.makeText(RoomActivity.this, R.string.room_fail, Toast.LENGTH_LONG).show();
				closeRoom();
				break;
			case MSG_FAVOR:
				boolean b = msg.arg1 == 1;
				if (msg.arg2 == 0) {
					// On success the box already shows b, so only the model and the list page are
					// brought in line.
					mProgramData.mIsFavor = b;
					// The list page may be gone, so both the holder and its target are checked
					// before the update.
					if (Constant.mListPageFragment != null && Constant.mListPageFragment.get() != null) {
						Constant.mListPageFragment.get().updateFavor(mProgramData.getRoomId(), b);
					}
				} else {
					// On failure the box is reset to the state before the click; for example,
					// ticking gives b true, and a failed post unticks it and shows favor_failed.
					mFavor.setChecked(!b);
					Toast.makeText(RoomActivity.this, b ? R.string.favor_failed : R.string.favor_cancel_failed,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroom_view);
		// The intent must carry a ProgramData under "data" whose mRoomId is a decimal string;
		// "1234" gives 1234, and any other text makes parseInt throw here.
		mProgramData = (ProgramData) getIntent().getSerializableExtra("data");
		mRoomId = Integer.parseInt(mProgramData.mRoomId);
		mAnchorName = (TextView) findViewById(R.id.chatroom_anchorname);
		mAnchorName.setText(mProgramData.getNick());
		mUserCount = (TextView) findViewById(R.id.chatroom_usercount);
		mInput = (EditText) findViewById(R.id.chatroom_edit_input);
		mGiftZone = findViewById(R.id.chatroom_giftzone);
		mFaceZone = findViewById(R.id.chatroom_facezone);
		((ListView) findViewById(R.id.chatroom_listview)).setAdapter(mMsgAdapter);
		((ListView) findViewById(R.id.chatroom_privatelistview)).setAdapter(mPrivateAdapter);
		mGiftAdapter.setContext(this);
		((GridView) findViewById(R.id.chatroom_giftview)).setAdapter(mGiftAdapter);
		// Each face key is rendered through getFormatedString for the grid, and index i stays
		// aligned with Constant.mFaceList so a clicked position maps back to its key.
		CharSequence[] faces = new CharSequence[Constant.mFaceList.length];
		for (int i = 0; i < faces.length; i++) {
			faces[i] = YXBUtils.getFormatedString(this, Constant.mFaceList, Constant.mFaceList[i]);
		}
		GridView faceView = (GridView) findViewById(R.id.chatroom_faceview);
		faceView.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, faces));
		faceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String face = Constant.mFaceList[position];
				// No local row is added for a face, unlike text; a face appears only when a
				// CMD_MAGIC_EXP_NTF notice arrives.
				send(new GRequest_0x1000003E_ExpressionSend((byte) 0, null, null, null, face, face, null, mRoomId));
				mFaceZone.setVisibility(View.GONE);
			}
		});
		((InputLayout) findViewById(R.id.chatroom_inputlayout)).setOnKeyBoardChangeListener(this);
		mFavor = (CheckBox) findViewById(R.id.chatroom_btn_favor);
		mFavor.setChecked(mProgramData.mIsFavor);
		mFavor.setOnClickListener(this);
		findViewById(R.id.chatroom_btn_send).setOnClickListener(this);
		findViewById(R.id.chatroom_btn_gift).setOnClickListener(this);
		findViewById(R.id.chatroom_inputswitcher).setOnClickListener(this);
		findViewById(R.id.chatroom_space).setOnClickListener(this);
		findViewById(R.id.chatroom_leftbutton).setOnClickListener(this);

		TelcomSDKUtil telcom = TelcomSDKUtil.getInstance(null, this);
		// Viewing history is recorded only for a signed-in user.
		if (telcom.isLogin) {
			HistoryActivity.addHistory(this, telcom.getUid(), mProgramData);
		}
		// a guest (no account) is named by its user id in the room
		final String account = telcom.isLogin ? telcom.getUid() : "";
		final String host = new Config(this).gethost();
		// The connect runs off the UI thread, and its outcome is posted back through mHandler.
		new Thread() {
			public void run() {
				mManager = GProtocolManager.open(host, Constant.chatPort, RoomActivity.this);
				if (mManager == null) {
					mHandler.sendEmptyMessage(MSG_CLOSED);
				} else {
					// The login is sent from the connect thread as soon as mManager is set; its
					// ack starts the rest of the room setup.
					send(new GRequest_0x10000011_RoomLogin(account, null, mRoomId, (byte) 0, "", ""));
				}
			}
		}.start();
	}

	/**
	 * Called from the UI thread and the connect thread alike; replies come back through onRespond
	 * because this activity is passed as the listener.
	 */
	private void send(GRequest request) {
		if (mManager == null) {
			return;
		}
		// A failed send is only logged, so the caller is not told about it.
		try {
			mManager.sendMessage(request, this);
		} catch (Exception e) {
			whtLog.e(TAG, "send", e);
		}
	}

	/** Replies and the server's notices, on the UI thread. */
	private void onRoomRespond(GRespond respond) {
		// Every case except logout, plus a refused login, falls through to the count update at the
		// end.
		switch (respond.getMessageType()) {
		case GMessage.CMD_ROOM_LOGIN_ACK: // room login
			GRespond_0x10000012_RoomLogin login = (GRespond_0x10000012_RoomLogin) respond;
			// Any nonzero result ends the room through MSG_CLOSED, which shows the failure toast
			// before closing.
			if (login.result != 0) {
				mHandler.sendEmptyMessage(MSG_CLOSED);
				return;
			}
			// The ack's receiver id is taken as the user's own id.
			User me = new User(respond.getReceiverId());
			me.nickName = mMyName = login.nickName;
			mUserList.setMe(me);
			// The user is also added to the list, so the shown count includes them.
			mUserList.addUser(me);
			// The anchor name from the ack replaces the program nick set in onCreate, but only if
			// the ack lists an anchor.
			if (login.getAnchorData().size() > 0) {
				mAnchorName.setText(login.getAnchorData().get(0).getAnchorName());
			}
			// Both lists are requested only after a good login, users first and then gifts.
			send(new GRequest_0x10000015_RoomGetUserInfo(mRoomId, 0, (byte) 0, (byte) 0, (byte) 0));
			send(new GRequest_0x10000021_RoomGetGiftInfo(mRoomId, 0, (byte) 0, (byte) 0));
			break;
		case GMessage.CMD_ROOM_GET_USERINFO_ACK: // the room's users
			for (GRespond_0x10000016_RoomGetUserInfo.UserInfo info : ((GRespond_0x10000016_RoomGetUserInfo) respond).userInfos) {
				addUser(info.userId, info.nickName);
			}
			break;
		case GMessage.CMD_ROOM_NTF_USER_LOGIN: // a user came
			GRespond_0x1000001E_RoomNtfUserLogin in = (GRespond_0x1000001E_RoomNtfUserLogin) respond;
			addUser(in.userid, in.nickName);
			mMsgAdapter.add(new SpeakMessage(SpeakMessage.MSG_TYPE_USER_IN_OUT, in.nickName, "进入了房间"));
			break;
		case GMessage.CMD_ROOM_NTF_USER_LOGOUT: // a user left
			// The name is looked up before removeUser, which takes the user off the list.
			int out = ((GRespond_0x10000034_RoomNtfUserLogout) respond).userid;
			mMsgAdapter.add(new SpeakMessage(SpeakMessage.MSG_TYPE_USER_IN_OUT, mUserList.getUserName(out), "离开了房间"));
			mUserList.removeUser(out);
			break;
		case GMessage.CMD_ROOM_MSG: // a message to the room
			GRespond_0x10000017_RoomMsgNtf said = (GRespond_0x10000017_RoomMsgNtf) respond;
			mMsgAdapter.add(new SpeakMessage(SpeakMessage.MSG_TYPE_OTHRE, said.sayerName, said.message));
			break;
		case GMessage.CMD_USER_P2P_MSG: // a private message
			mPrivateAdapter.add(new SpeakMessage(SpeakMessage.MSG_TYPE_OTHRE, mUserList.getUserName(respond.getSenderId()),
					((GRespond_0x1000000B_UserPspMsgNtf) respond).message));
			break;
		case GMessage.CMD_ROOM_GET_GIFTINFO_ACK: // the gift list
			ArrayList<GRespond_0x10000022_RoomGetGiftInfo.GiftInfo> gifts = ((GRespond_0x10000022_RoomGetGiftInfo) respond).giftInfos;
			ViewGroup types = (ViewGroup) findViewById(R.id.chatroom_giftbtn_zone);
			for (final GRespond_0x10000022_RoomGetGiftInfo.GiftInfo gift : gifts) {
				// The check runs before addGift, so a category's button is made while it has no
				// gifts yet; for gifts A and B in category X and C in Y, buttons X and Y are added
				// in that order.
				if (mGiftAdapter.getCategoryItemCount(gift.giftTypeName) == 0) {
					// a button for each category, in the reply's order
					Button type = new Button(this);
					type.setText(gift.giftTypeName);
					type.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mGiftAdapter.switchCategory(gift.giftTypeName);
						}
					});
					types.addView(type);
				}
				mGiftAdapter.addGift(gift);
			}
			// After the loop, the first gift's category is shown.
			if (gifts.size() > 0) {
				mGiftAdapter.switchCategory(gifts.get(0).giftTypeName);
			}
			break;
		case GMessage.CMD_ROOM_NTF_USER_GIFT: // a gift sent
			GRespond_0x1000002A_RoomNtfUserGift gift = (GRespond_0x1000002A_RoomNtfUserGift) respond;
			// The notice's own sayer name is preferred, and the user list is consulted only when
			// it is null.
			String giver = gift.sayerName != null ? gift.sayerName : mUserList.getUserName(gift.userid);
			mMsgAdapter.add(new SpeakMessage(SpeakMessage.MSG_TYPE_GIFT_ext, giver,
					getString(R.string.cr_chat_room_user_sent_gift, giver, gift.giftName), String.valueOf(gift.giftid)));
			break;
		case GMessage.CMD_MAGIC_EXP_NTF: // a face sent
			// the user's own face is an own row, as the user's own messages are
			mMsgAdapter.add(new SpeakMessage(mUserList.checkIsMe(respond.getSenderId()) ? SpeakMessage.MSG_TYPE_ME
					: SpeakMessage.CMD_MAGIC_EXP_NTF, mUserList.getUserName(respond.getSenderId()),
					((GRespond_0x1000003E_ExpressionMsg) respond).key));
			break;
		case GMessage.CMD_SYSTEM_NTF: // system notice
			mMsgAdapter.add(new SpeakMessage(SpeakMessage.MSG_TYPE_SYSTEM, "", ((GRespond_0x10000040_SystemNtf) respond).content));
			break;
		// Returns without the count update because the activity is finishing.
		case GMessage.CMD_ROOM_LOGOUT_ACK: // room logout
			closeRoom();
			return;
		}
		// For example, the user plus two others gives online_count with 3.
		mUserCount.setText(getString(R.string.online_count, mUserList.userList.size()));
	}

	private void addUser(int userId, String nickName) {
		User user = new User(userId);
		user.nickName = nickName;
		mUserList.addUser(user);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatroom_btn_send:
			String text = mInput.getText().toString();
			// Empty input is ignored.
			if (text.length() == 0) {
				return;
			}
			send(new GRequest_0x10000017_RoomMsg((byte) 0, text, mRoomId, (byte) 0, mMyName, ""));
			// The user's own text is listed at once as MSG_TYPE_ME, so it gets the owner row
			// layout.
			mMsgAdapter.add(new SpeakMessage(SpeakMessage.MSG_TYPE_ME, mMyName, text));
			mInput.setText("");
			break;
		case R.id.chatroom_btn_gift:
			mFaceZone.setVisibility(View.GONE);
			// The gift and face zones exclude each other: opening one hides the other, and a
			// second click hides it again.
			mGiftZone.setVisibility(mGiftZone.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.chatroom_inputswitcher:
			mGiftZone.setVisibility(View.GONE);
			mFaceZone.setVisibility(mFaceZone.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.chatroom_btn_favor:
			// By the time onClick runs the checkbox has already toggled, so isChecked is the
			// requested state.
			setFavor(mFavor.isChecked());
			break;
		case R.id.chatroom_space:
			// the anchor's space
			Intent intent = new Intent(this, HerSpaceActivity.class);
			intent.putExtra("data", mProgramData);
			startActivity(intent);
			break;
		case R.id.chatroom_leftbutton:
			// The on-screen back button goes through the same confirm dialog.
			onBackPressed();
			break;
		}
	}

	/** Adds (type 1) or removes (type 0) the program of the signed-in user's favourites on the backend. */
	private void setFavor(final boolean b) {
		// The XML puts mProgramName in anchorId and the user id in userName; type is 1 to add and
		// 0 to remove.
		final String postData = "<?xml version='1.0' encoding='UTF-8' ?><parmeter><anchorId>" + mProgramData.mProgramName
				+ "</anchorId><roomId>" + mProgramData.mRoomId + "</roomId><userName>"
				+ TelcomSDKUtil.getInstance(null, this).getUid() + "</userName><type>" + (b ? 1 : 0) + "</type></parmeter>";
		new Thread() {
			public void run() {
				byte[] res = NetAccessHelper.doZipPost(Constant.URL_FAVOR, postData);
				// Success needs a non-null reply containing "<result>0</result>"; a null reply or
				// any other result counts as failure.
				boolean ok = res != null && new String(res).contains("<result>0</result>");
				mHandler.obtainMessage(MSG_FAVOR, b ? 1 : 0, ok ? 0 : 1).sendToTarget();
			}
		}.start();
	}

	@Override
	public void onKeyBoardChanged(boolean show) {
		// Showing the keyboard hides both zones; hiding it changes nothing.
		if (show) {
			mGiftZone.setVisibility(View.GONE);
			mFaceZone.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Cancel only dismisses the dialog, so the room stays open.
		new AlertDialog.Builder(this).setTitle(R.string.exit_room_title).setMessage(R.string.exit_room_message)
				.setPositiveButton(R.string.confirm_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// the logout's reply closes the room
						if (mManager != null) {
							send(new GRequest_0x10000013_RoomLogout(mRoomId));
						} else {
							// With no connection there is no ack to wait for, so the room closes
							// at once.
							closeRoom();
						}
					}
				}).setNegativeButton(R.string.confirm_cancel, null).show();
	}

	private void closeRoom() {
		// Set before close, so an onConnectionClosed that follows is ignored instead of showing
		// the failure toast.
		mExiting = true;
		if (mManager != null) {
			mManager.close();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes the connection when the activity ends without going through closeRoom.
		if (!mExiting && mManager != null) {
			mExiting = true;
			mManager.close();
		}
		super.onDestroy();
	}

	@Override
	public void onReceive(GRespond message) {
		// Protocol callbacks are handed to mHandler so that onRoomRespond can touch views on the
		// UI thread.
		mHandler.obtainMessage(MSG_RESPOND, message).sendToTarget();
	}

	@Override
	public void onRespond(GRespond respond) {
		mHandler.obtainMessage(MSG_RESPOND, respond).sendToTarget();
	}

	@Override
	public void onConnectionClosed() {
		// Only a drop the activity did not start shows the failure toast and closes the room.
		if (!mExiting) {
			mHandler.sendEmptyMessage(MSG_CLOSED);
		}
	}

	/** The room's rows: the user's own in chatroom_msg_owner_item, the others in chatroom_msg_item. */
	private class MsgAdapter extends BaseAdapter {
		/**
		 * Messages are kept in arrival order; add updates the list views at once and must be
		 * called on the UI thread.
		 */
		ArrayList<SpeakMessage> msgs = new ArrayList<SpeakMessage>();

		void add(SpeakMessage msg) {
			msgs.add(msg);
			notifyDataSetChanged();
		}

		public int getCount() {
			return msgs.size();
		}

		public Object getItem(int position) {
			return msgs.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public int getViewTypeCount() {
			return 2;
		}

		public int getItemViewType(int position) {
			// Only MSG_TYPE_ME rows are type 1; every other type, own faces included, uses type 1
			// only when sent with MSG_TYPE_ME.
			return msgs.get(position).getType() == SpeakMessage.MSG_TYPE_ME ? 1 : 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SpeakMessage msg = msgs.get(position);
			if (convertView == null) {
				// A layout is inflated only when no recycled row of the same type is passed in.
				convertView = getLayoutInflater().inflate(getItemViewType(position) == 1 ? R.layout.chatroom_msg_owner_item
						: R.layout.chatroom_msg_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_chat_title)).setText(msg.userName);
			TextView content = (TextView) convertView.findViewById(R.id.tv_chat_content);
			// Text is rendered through getFormatedString with the face list, so face keys in
			// messages become their faces.
			content.setText(YXBUtils.getFormatedString(RoomActivity.this, Constant.mFaceList, msg.getSpeakWords()));
			content.setTextColor(msg.getColor());
			return convertView;
		}
	}
}
