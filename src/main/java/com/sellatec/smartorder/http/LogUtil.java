/*
 * Logs an exception at error level, with stack trace, under one tag.
 */
package com.sellatec.smartorder.http;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

	private static final String TAG = "SmartOrder";

	/**
	 * 打印异常
	 */
	public static void ePrint(Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
