/*
 * Reads device identifiers and the HTTP user agent, turning every null or refused read into "" so
 * callers can concatenate or compare without null checks.
 */
package com.sellatec.smartorder.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 手机设备信息，返回值不为null(取不到或系统不允许读取时返回"")
 */
public class ManagerPhoneUtil {

	/**
	 * 设备id(ANDROID_ID)
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * IMSI
	 */
	public static String getImsi(Context context) {
		String imsi = null;
		// Without phone permission these reads throw SecurityException, which is swallowed so the
		// method still returns.
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Null-checked because getSystemService may return null.
			if (tm != null) {
				imsi = tm.getSubscriberId();
			}
		} catch (SecurityException e) {
			// 新系统不允许普通应用读取
		}
		return imsi == null ? "" : imsi;
	}

	/**
	 * IMEI
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			// 新系统不允许普通应用读取
		}
		return imei == null ? "" : imei;
	}

	/**
	 * User-Agent
	 */
	public static String getUA(Context context) {
		// http.agent is a system property supplied by the runtime; null maps to "".
		String ua = System.getProperty("http.agent");
		return ua == null ? "" : ua;
	}
}
