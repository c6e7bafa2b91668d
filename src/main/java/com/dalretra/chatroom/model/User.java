package com.dalretra.chatroom.model;

/**
 * 房间用户: one user as UserList keeps it. Two users are equal when their userId is.
 */
public class User
{
	public int userId;
	public String nickName;
	public byte age;
	public String region;
	public byte sex;

	public User(int userId)
	{
		this.userId = userId;
	}

	@Override
	public boolean equals(Object o)
	{
		// Equality depends only on userId, and hashCode returns it, so equal users hash alike in
		// sets and maps.
		return o instanceof User && ((User) o).userId == userId;
	}

	@Override
	public int hashCode()
	{
		return userId;
	}
}
