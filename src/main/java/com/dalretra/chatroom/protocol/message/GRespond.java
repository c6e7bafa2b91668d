/*
 * Base class for every decoded server reply. It holds the header fields that GRespondParser reads
 * from the frame (type, sender, receiver, message id) and a numeric respond code, while each
 * subclass decodes its own body in parse. The parser creates the subclass, calls parse with the
 * body offset, and then calls the package-private setters, so the header fields keep their
 * defaults until parseRespond has stamped them. Codes become display text through localized
 * strings that are loaded once from App resources when the class is initialized.
 */
package com.dalretra.chatroom.protocol.message;

import com.privitor.ty.App;
import com.privitor.ty.R;

import java.io.Serializable;

public abstract class GRespond implements GMessage, Serializable {

	public static final String DEBUG_DIVIDER = "---------------------";

	public static final String TAG = "GRespond";

	short protocolVer;

	/**
	 * Stays -1 until GRespondParser overwrites it with the type read from the header.
	 */
	int messageType = -1;
	int senderId; // 发送者(服务器)userId
	int receiverId; // 接受者(本机)userId
	/**
	 * Kept as a short although the header carries 4 bytes, so the parser truncates the value when
	 * it stores it here.
	 */
	short messageID;
	short messageFuncNo;

	/**
	 * The codes run consecutively from 0x00 to 0x11. getRespondCodeAsString maps each one to its
	 * string below and any other value to a fixed fallback.
	 */
	public static final int RESPOND_CODE_success = 0x00000000;// 成功
	public static final int RESPOND_CODE_redirect = 0x00000001;// 需要重定向
	public static final int RESPOND_CODE_failed = 0x00000002;// 返回失败
	public static final int RESPOND_CODE_memerr = 0x00000003;// 申请内存错误
	public static final int RESPOND_CODE_procerr = 0x00000004;// 处理错误
	public static final int RESPOND_CODE_usererr = 0x00000005;// 用户错误
	public static final int RESPOND_CODE_desterr = 0x00000006;// 发送目标错误
	public static final int RESPOND_CODE_roomerr = 0x00000007;// 房间错误
	public static final int RESPOND_CODE_roomfull = 0x00000008;// 房间已满
	public static final int RESPOND_CODE_banmsg = 0x00000009;// 消息被禁
	public static final int RESPOND_CODE_songerr = 0x0000000a;// 点歌错误
	public static final int RESPOND_CODE_gifterr = 0x0000000b;// 礼物错误
	public static final int RESPOND_CODE_voteerr = 0x0000000c;// 投票错误
	public static final int RESPOND_CODE_multi_login = 0x0000000d;// 多次登录
	public static final int RESPOND_CODE_chargeerr = 0x0000000e;
	public static final int RESPOND_CODE_login_ban = 0x0000000f;// 禁止登录
	public static final int RESPOND_CODE_room_close = 0x00000010;// 房间关闭
	public static final int RESPOND_CODE_testError = 0x00000011; // 测试错误码(测试房间不可用)

	/**
	 * Looked up once, during class initialization, so the App instance must already be able to
	 * serve resources when GRespond is first touched, and a later locale change does not update
	 * these texts.
	 */
	private static final String STR_RESPOND_CODE_success = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_success);
	private static final String STR_RESPOND_CODE_REDIRECT = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_REDIRECT);
	private static final String STR_RESPOND_CODE_FAILED = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_FAILED);
	private static final String STR_RESPOND_CODE_MEM_ERR = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_MEM_ERR);
	private static final String STR_RESPOND_CODE_PROC_ERR = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_PROC_ERR);
	private static final String STR_RESPOND_CODE_USER_ERR = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_USER_ERR);
	private static final String STR_RESPOND_CODE_DEST_ERR = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_DEST_ERR);
	private static final String STR_RESPOND_CODE_ROOM_ERR = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_ROOM_ERR);
	private static final String STR_RESPOND_CODE_ROOM_FULL = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_ROOM_FULL);
	private static final String STR_RESPOND_CODE_BAN_MSG = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_BAN_MSG);
	private static final String STR_RESPOND_CODE_SONG_ERR = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_SONG_ERR);
	private static final String STR_RESPOND_CODE_GIFT_ERR = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_GIFT_ERR);
	private static final String STR_RESPOND_CODE_VOTE_ERR = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_VOTE_ERR);
	private static final String STR_RESPOND_CODE_MULTI_LOGIN = App
			.getInstance().getString(R.string.STR_RESPOND_CODE_MULTI_LOGIN);
	private static final String STR_RESPOND_CODE_CHARGE_ERR = App
			.getInstance().getString(R.string.STR_RESPOND_CODE_CHARGE_ERR);
	private static final String STR_RESPOND_CODE_LOGIN_BAN = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_LOGIN_BAN);
	private static final String STR_RESPOND_CODE_ROOM_CLOSE = App
			.getInstance().getString(R.string.STR_RESPOND_CODE_ROOM_CLOSE);
	private static final String STR_RESPOND_CODE_TEST_ERR = App.getInstance()
			.getString(R.string.STR_RESPOND_CODE_TEST_ERR);

	/**
	 * Not equal to any RESPOND_CODE value above, so getRespondCodeAsString reports it through the
	 * default branch.
	 */
	public static final int DEFAULT_RESULT = -1;// 默认返回码

	/**
	 * Java's default of 0 equals RESPOND_CODE_success, so a respond whose code is never set reads
	 * as a success, not as DEFAULT_RESULT.
	 */
	int respondCode; // 返回码

	/**
	 * Only instance fields are part of the serialized form; the static code strings are loaded
	 * again by class initialization in whichever process reads the object.
	 */
	private static final long serialVersionUID = 8867864039486091944L;

	public abstract int getRequestMessageType(); // 返回此Respond的消息是何种Request的返回

	/**
	 * Each subclass implements this to decode its body. offset is the first byte after the fixed
	 * header, which is 22 when called from GRespondParser, and any exception thrown here makes
	 * parseRespond return null.
	 */
	protected abstract boolean parse(byte[] messageBytes, int offset);

	/**
	 * 设置返回码
	 * 
	 * @param res
	 */
	public void setRespondCode(int res) {
		respondCode = res;
	}

	/**
	 * 得到返回码
	 * 
	 * @return
	 */
	public int getRespondCode() {
		return respondCode;
	}

	/**
	 * 得到返回码（字符串）
	 * 
	 * @return
	 */
	public String getRespondCodeAsString() {
		// Example: a code of 0x08 returns the room-full text, while -1 or 0x12 fall through to the
		// default branch.
		switch (respondCode) {
		case RESPOND_CODE_success:
			return STR_RESPOND_CODE_success;
		case RESPOND_CODE_redirect:
			return STR_RESPOND_CODE_REDIRECT;
		case RESPOND_CODE_failed:
			return STR_RESPOND_CODE_FAILED;
		case RESPOND_CODE_memerr:
			return STR_RESPOND_CODE_MEM_ERR;
		case RESPOND_CODE_procerr:
			return STR_RESPOND_CODE_PROC_ERR;
		case RESPOND_CODE_usererr:
			return STR_RESPOND_CODE_USER_ERR;
		case RESPOND_CODE_desterr:
			return STR_RESPOND_CODE_DEST_ERR;
		case RESPOND_CODE_roomerr:
			return STR_RESPOND_CODE_ROOM_ERR;
		case RESPOND_CODE_roomfull:
			return STR_RESPOND_CODE_ROOM_FULL;
		case RESPOND_CODE_banmsg:
			return STR_RESPOND_CODE_BAN_MSG;
		case RESPOND_CODE_songerr:
			return STR_RESPOND_CODE_SONG_ERR;
		case RESPOND_CODE_gifterr:
			return STR_RESPOND_CODE_GIFT_ERR;
		case RESPOND_CODE_voteerr:
			return STR_RESPOND_CODE_VOTE_ERR;
		case RESPOND_CODE_multi_login:
			return STR_RESPOND_CODE_MULTI_LOGIN;
		case RESPOND_CODE_chargeerr:
			return STR_RESPOND_CODE_CHARGE_ERR;
		case RESPOND_CODE_login_ban:
			return STR_RESPOND_CODE_LOGIN_BAN;
		case RESPOND_CODE_room_close:
			return STR_RESPOND_CODE_ROOM_CLOSE;
		case RESPOND_CODE_testError:
			return STR_RESPOND_CODE_TEST_ERR;

		default:
			// Hard-coded rather than taken from resources, so it reads the same in every locale.
			return "未知错误";
		}
	}

	/**
	 * 设置返回消息的类型
	 * 
	 * @param type
	 */
	void setMessageType(int type) {
		// Package-private, like setMessageID and setMessageFuncNo, so only classes in this
		// package, such as GRespondParser, can change it.
		messageType = type;
	}

	/**
	 * 得到返回消息的类型
	 * 
	 * @return
	 */
	public int getMessageType() {
		return messageType;
	}

	/**
	 * 得到协议版本号
	 * 
	 * @return
	 */
	public short getProtocolVer() {
		return protocolVer;
	}

	/**
	 * 设置协议版本号
	 * 
	 * @param ver
	 */
	public void setProtocolVer(short ver) {
		protocolVer = ver;
	}

	/**
	 * 得到发送者(服务器)userId
	 * 
	 * @return
	 */
	public int getSenderId() {
		return senderId;
	}

	/**
	 * 设置发送者(服务器)userId
	 * 
	 * @param senderId
	 */
	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	/**
	 * 得到接受者(本机)userId
	 * 
	 * @return
	 */
	public int getReceiverId() {
		return receiverId;
	}

	/**
	 * 设置接受者(本机)userId
	 * 
	 * @param receiverId
	 */
	public void setReceiverId(int receiverId) {
		this.receiverId = receiverId;
	}

	/**
	 * 设置消息序列号
	 * 
	 * @param id
	 */
	void setMessageID(short id) {
		messageID = id;
	}

	/**
	 * 得到消息序列号
	 * 
	 * @return
	 */
	public short getMessageID() {
		return messageID;
	}

	/**
	 * 设置消息函数号
	 * 
	 * @param no
	 */
	void setMessageFuncNo(short no) {
		messageFuncNo = no;
	}

	/**
	 * 得到消息函数号
	 * 
	 * @return
	 */
	public short getMessageFuncNo() {
		return messageFuncNo;
	}
}
