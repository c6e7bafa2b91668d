/*
 * Keeps the chat client's connection settings (host, default account, default room id and default
 * password) in a private SharedPreferences file named "settings". The constructor loads all four
 * into fields once, and later reads come from those fields. Each save method updates its field and
 * writes that one key with commit, which is synchronous, so callers wait on the disk write.
 */
package com.dalretra.chatroom.model;

import android.content.Context;
import android.content.SharedPreferences;

public class Config
{
	private SharedPreferences settingsPreferences;
	private Context context;
	private static final String Preferences_KEY_settings = "settings";
	private static final String Value_KEY_host = "host";
	private static final String Value_KEY_defaultAccount = "defaultAccount";
	private static final String Value_KEY_defaultRoomId = "defaultRoomId";
	private static final String Value_KEY_defaultPassword = "defaultPassword";
	private String host;
	public Config(Context context)
	{
		this.context = context;
		settingsPreferences = context.getSharedPreferences(Preferences_KEY_settings, Context.MODE_PRIVATE);
		// Defaults apply only when a key has never been saved. The host falls back to the literal
		// address, account and password fall back to empty strings, and the room id falls back to
		// -1.
		host = settingsPreferences.getString(Value_KEY_host, "203.0.113.5");
		defaultAccount = settingsPreferences.getString(Value_KEY_defaultAccount, "");
		defaultRoomId = settingsPreferences.getInt(Value_KEY_defaultRoomId, -1);
		defaultPassword = settingsPreferences.getString(Value_KEY_defaultPassword, "");
	}
	public String gethost()
	{
		return host;
	}
	public void savehost(String host)
	{
		// Null or empty input is ignored, so this method cannot clear the field or the stored
		// value back to empty. The account and password savers use the same guard.
		if (checkValueIsNull(host)) return;
		this.host = host;
		settingsPreferences.edit().putString(Value_KEY_host, host).commit();
	}
	private String defaultAccount;
	public String getDefaultAccount()
	{
		return defaultAccount;
	}
	public void saveDefaultAccount(String defaultAccount)
	{
		if (checkValueIsNull(defaultAccount)) return;
		this.defaultAccount = defaultAccount;
		settingsPreferences.edit().putString(Value_KEY_defaultAccount, defaultAccount).commit();
	}
	private int defaultRoomId;
	public int getDefaultRoomId()
	{
		return defaultRoomId;
	}
	public void saveDefaultRoomId(int roomId)
	{
		// Unlike the string savers, this has no guard: any int, including -1, is stored as given.
		this.defaultRoomId = roomId;
		settingsPreferences.edit().putInt(Value_KEY_defaultRoomId, roomId).commit();
	}
	private String defaultPassword;
	public String getDefaultPassword()
	{
		return defaultPassword;
	}
	public void saveDefaultPassword(String defaultPassword)
	{
		if (checkValueIsNull(defaultPassword)) return;
		this.defaultPassword = defaultPassword;
		settingsPreferences.edit().putString(Value_KEY_defaultPassword, defaultPassword).commit();
	}
	public static boolean checkValueIsNull(String s)
	{
		// Only a length below one counts as empty, so a whitespace-only string such as " " counts
		// as set.
		return s == null || s.length() < 1;
	}
}
