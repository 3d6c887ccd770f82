package com.sellatec.smartorder.http;

import android.content.Context;

import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;

/**
 * 网络请求入口
 */
public class GlbsNet {

	/**
	 * 以表单形式POST请求接口，实际请求由HttpConnectHandler.httpConnect完成
	 * 
	 * @param context
	 * @param httpPost
	 *            未使用，请求由httpConnect自行创建
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @return 返回字符串，失败时为""
	 */
	public static String doPost(Context context, HttpPost httpPost, String url,
			HashMap<String, String> params) {
		return HttpConnectHandler.httpConnect(url, params);
	}
}
