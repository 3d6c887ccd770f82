/*
 * Stores strings and booleans in one private preferences file, with defaults "" and false for
 * missing keys, and names one key for the login session id.
 */
package com.sellatec.smartorder.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取，所有数据保存在同一个配置文件中
 */
public class SharedPreferencesUtils {

	private static final String PREFS_NAME = "smartorder";
	private static final String KEY_SESSIONID = "sessionid";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取字符串，没有时返回""
	 */
	public static String getString(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread and its success result is ignored;
		// apply would return before the disk write.
		getPrefs(context).edit().putString(key, value).commit();
	}

	/**
	 * 读取布尔值，没有时返回false
	 */
	public static boolean getBoolean(Context context, String key) {
		return getPrefs(context).getBoolean(key, false);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 读取登录后保存的sessionid，没有时返回""
	 */
	public static String getSessionId(Context context) {
		return getString(context, KEY_SESSIONID);
	}

	/**
	 * Overwrites the previous session id under the same key.
	 */
	public static void setSessionId(Context context, String sessionid) {
		setString(context, KEY_SESSIONID, sessionid);
	}
}
