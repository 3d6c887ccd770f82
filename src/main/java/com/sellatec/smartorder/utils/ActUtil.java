package com.sellatec.smartorder.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 页面跳转及配置读取工具类
 */
public class ActUtil {

	/**
	 * 从当前页面跳转到指定页面
	 * 
	 * @param act
	 *            当前页面
	 * @param cls
	 *            目标页面
	 */
	public static void fromAct(Activity act, Class<?> cls) {
		Intent intent = new Intent(act, cls);
		act.startActivity(intent);
	}

	/**
	 * 从当前页面跳转到指定页面，并以data的形式传一个字符串(目标页面用getIntent().getDataString()读取)
	 * 
	 * @param act
	 *            当前页面
	 * @param cls
	 *            目标页面
	 * @param data
	 *            传递的字符串，例如"Relogin"
	 */
	public static void fromAct(Activity act, Class<?> cls, String data) {
		Intent intent = new Intent(act, cls);
		intent.setData(Uri.parse(data));
		act.startActivity(intent);
	}

	/**
	 * 从名为name的配置中读取key对应的值，没有配置时返回key本身
	 * 
	 * @param context
	 * @param key
	 *            配置项，例如接口方法名
	 * @param name
	 *            配置名称，例如"method"(各接口的api_version)
	 * @param flag
	 *            目前唯一的调用处传false
	 * @return 配置的值，没有时返回key
	 */
	public static String getPapers(Context context, String key, String name,
			boolean flag) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE)
				.getString(key, key);
	}
}
