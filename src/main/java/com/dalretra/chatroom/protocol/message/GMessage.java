/*
 * Command codes for the chat protocol. GRequest implements this interface, so request classes can
 * use the codes by name. Each request is paired with an acknowledgement code one higher, for
 * example login 0x10000001 and its ack 0x10000002. The broadcast codes marked NTF have no ack
 * listed here. Every code except the catch-all for other types falls in the 0x1000xxxx block.
 */
package com.dalretra.chatroom.protocol.message;

public interface GMessage {
	/**
	 * 0xFFFFFFFF is -1 as a Java int, which puts it outside the 0x1000xxxx block used by every
	 * other code.
	 */
	public static final int CMD_TYPE_others = 0xFFFFFFFF;
	public static final int CMD_USER_LOGIN = 0x10000001;  //用户登录
	public static final int CMD_USER_LOGIN_ACK = 0x10000002;
	public static final int CMD_USER_LOGOUT = 0x10000003;  //用户注销（断开）
	public static final int CMD_USER_LOGOUT_ACK = 0x10000004;
	public static final int CMD_USER_HEARTBEAT = 0x10000005;//心跳包
	public static final int CMD_USER_HEARTBEAT_ACK = 0x10000006;
	public static final int CMD_USER_CHG_PASSWORD = 0x10000007;
	public static final int CMD_USER_CHG_PASSWORD_ACK =0x10000008;
	public static final int CMD_USER_CHG_USERINFO = 0x10000009;
	public static final int CMD_USER_CHG_USERINFO_ACK  =0x1000000A;
	public static final int CMD_USER_P2P_MSG = 0x1000000B;
	public static final int CMD_USER_P2P_MSG_ACK = 0x1000000C;
	public static final int CMD_GET_ROOMINFO = 0x1000000D;
	public static final int CMD_GET_ROOMINFO_ACK = 0x1000000E;
	public static final int CMD_GET_USERINFO = 0x1000000F;
	public static final int CMD_GET_USERINFO_ACK = 0x10000010;
	public static final int CMD_ROOM_LOGIN = 0x10000011;
	public static final int CMD_ROOM_LOGIN_ACK = 0x10000012;
	public static final int CMD_ROOM_LOGOUT= 0x10000013;
	public static final int CMD_ROOM_LOGOUT_ACK = 0x10000014;
	public static final int CMD_ROOM_GET_USERINFO = 0x10000015;//获取房间用户
	public static final int CMD_ROOM_GET_USERINFO_ACK = 0x10000016;
	public static final int CMD_ROOM_MSG = 0x10000017;
	public static final int CMD_ROOM_MSG_ACK = 0x10000018;
	public static final int CMD_ROOM_BAN_USER_MSG = 0x10000019;//管理员禁言
	public static final int CMD_ROOM_BAN_USER_MSG_ACK = 0x1000001A;
	public static final int CMD_ROOM_GET_BAN_USER = 0x1000001B;//获取禁言用户列表
	public static final int CMD_ROOM_GET_BAN_USER_ACK = 0x1000001C;
	public static final int CMD_ROOM_NTF_USER_BAN = 0x1000001D;//用户禁言广播
	public static final int CMD_ROOM_NTF_USER_LOGIN = 0x1000001E;//用户登录广播
	public static final int CMD_ROOM_GET_SONGINFO = 0x1000001F;//获取歌曲列表
	public static final int CMD_ROOM_GET_SONGINFO_ACK = 0x10000020;//
	public static final int CMD_ROOM_GET_GIFTINFO = 0x10000021;//获取礼物列表
	public static final int CMD_ROOM_GET_GIFTINFO_ACK = 0x10000022;//
	public static final int CMD_ROOM_GET_VOTEINFO = 0x10000023;//获取投票列表
	public static final int CMD_ROOM_GET_VOTEINFO_ACK = 0x10000024;
	public static final int CMD_ROOM_SONG = 0x10000025;//点播
	public static final int CMD_ROOM_SONG_ACK = 0x10000026;
	public static final int CMD_ROOM_NTF_USER_SONG = 0x10000027;//用户点播广播
	public static final int CMD_ROOM_GIFT = 0x10000028;//赠送礼物
	public static final int CMD_ROOM_GIFT_ACK = 0x10000029;
	public static final int CMD_ROOM_NTF_USER_GIFT = 0x1000002A;//用户赠送礼物广播
	public static final int CMD_ROOM_VOTE = 0x1000002B;//投票
	public static final int CMD_ROOM_VOTE_ACK = 0x1000002C;
	public static final int CMD_ROOM_NTF_USER_VOTE = 0x1000002D;//用户投票广播
	public static final int CMD_ROOM_NTF_LOGOUT = 0x1000002E;//行政注销广播
	public static final int CMD_ROOM_NTF_MARQUEE = 0x1000002F;//跑马灯广播
	public static final int CMD_ROOM_BLACKLIST = 0x10000030;//拉黑
	public static final int CMD_ROOM_BLACKLIST_ACK = 0x10000031;
	public static final int CMD_ROOM_GET_TESTINFO = 0x10000035;//获取抽题协议
	public static final int CMD_ROOM_GET_TESTINFO_ACK = 0x10000036;
	public static final int CMD_ROOM_TEST = 0x10000037;//答题
	/**
	 * From here on the codes are not in numeric order (0x34, 0x33, 0x3A, 0x3B, 0x40, 0x53, 0x3E,
	 * 0x42). Check by value before adding a new code so that none is reused.
	 */
	public static final int CMD_ROOM_NTF_USER_LOGOUT = 0x10000034;//用户掉线广播(不是网络原因掉线)
	public static final int CMD_ROOM_NTF_AVINFO = 0x10000033;//获取AV信息
	public static final int CMD_ROOM_CLICK_MARQUEE = 0x1000003A;//点击跑马灯
	public static final int CMD_ROOM_MSG_CLEAR = 0x1000003B;//房间清屏
	public static final int  CMD_SYSTEM_NTF = 0x10000040;//系统通知
	public static final int CMD_ROOM_NTF_USER_BLACKLIST= 0x10000053; //拉黑广播
	public static final int CMD_EXPRESSION_SEND = 0x1000003E;//发送表情
	/**
	 * Has the same name as SpeakMessage.CMD_MAGIC_EXP_NTF but not the same value, since that one
	 * is the byte 100 used as a display type.
	 */
	public static final int CMD_MAGIC_EXP_NTF= 0x10000042;//魔法表情广播
	/**
	 * A short function number, kept apart from the int command codes above.
	 */
	public static final short FUNC_NO_heart = 1005;

	
}
