/*
 * Tracks the current user and the other users in a room. Other users are kept both in a map keyed
 * by id, for lookup, and in an ordered list. addUser merges an incoming user into the list by id,
 * then stores it either as me or in the map. Lookups by id check me first and then the map, and
 * the name helpers fall back to the numeric id.
 */
package com.dalretra.chatroom.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 控制用户信息
 */
public class UserList
{
	public static final String DEBUG_TAG = "user";
	/**
	 * 自己
	 */
	public User me;
	/*** 其他用户列表* */
	private HashMap<Integer, User> otherUsers = new HashMap<Integer, User>();

	public ArrayList<User> userList = new ArrayList<User>();
	/**
	 * 设置自己的用户信息
	 */
	public void setMe(User me)
	{
		this.me = me;
	}
	/**
	 * 检查userId 是否是当前的用户
	 */
	public boolean checkIsMe(int userId)
	{
		return (me != null ? me.userId == userId : false);
	}

	/**
	 * 添加用户,已存在时更新其信息
	 * 切记在登录弹出提示时要使用synchronized对userList进行同步
	 */
	public synchronized void addUser(User otherUsr)
	{
		Log.d(DEBUG_TAG, "UserTable.addUser@ " + otherUsr);
		// The scan appends only when it reaches the last index without a match. A user whose id is
		// already listed is updated in place, and only age, nickname, region and sex are copied
		// onto the existing entry.
		if (userList.size() > 0) {
			for (int i = 0; i < userList.size(); i++) {
				if (userList.get(i).userId == otherUsr.userId) {
					updateUserMsg(userList.get(i), otherUsr);
					break;
				} else if (i == userList.size() - 1) {
					userList.add(otherUsr);
					break;
				}
			}
		}else {
			userList.add(otherUsr);
		}

		// The incoming object, not the updated list entry, becomes me or the map value. After an
		// update, the list and the map can therefore hold different objects for the same id.
		if (me != null && me.userId == otherUsr.userId) {
			setMe(otherUsr);
		} else {
			otherUsers.put(otherUsr.userId,otherUsr);
		}
	}

	/**
	 * 更新用户信息
	 */
	private synchronized void updateUserMsg(User oldUser, User newUser) {

		oldUser.age = newUser.age;
		oldUser.nickName = newUser.nickName;
		oldUser.region = newUser.region;
		oldUser.sex = newUser.sex;
	}

	public synchronized User getUser(int userId)
	{
		return (me != null && me.userId == userId ? me : otherUsers.get(userId));
	}

	public synchronized String getUserName(int userId)
	{
		User user = getUser(userId);
		// For example, id 42 with a nickname made only of blanks returns "42", and an unknown id
		// 42 also returns "42".
		return user != null ? (user.nickName != null && user.nickName.trim().length()!=0 ? user.nickName : String.valueOf(userId)) : String.valueOf(userId);
	}

	public synchronized String getUserNameAndId(int userId)
	{
		User user = getUser(userId);
		String s = "";
		if (user == null)
		{
			// unknown user: only the id is shown
		}
		else if (user.nickName != null && user.nickName.trim().length() > 0)
		{
			s += user.nickName;
		}
		// The result always ends with the id. Nickname "x" with id 7 gives "x(id:7)", and an
		// unknown id 7 gives "(id:7)".
		s += "(id:" + userId + ")";
		return s;
	}


	/**
	 * 移除用户
	 */
	public synchronized void removeUser(User otherUsr)
	{
		otherUsers.remove(otherUsr.userId);
		userList.remove(otherUsr);
	}

	public synchronized void removeUser(int userId) {
		otherUsers.remove(userId);
		userList.remove(new User(userId));
	}
}
