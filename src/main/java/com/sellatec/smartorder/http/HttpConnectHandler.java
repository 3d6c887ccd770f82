/*
 * Sends a blocking form-encoded POST and returns the response body as a string. httpConnect turns
 * the parameter map into name/value pairs through getParams and sends them with a new
 * DefaultHttpClient. It returns the body only on HTTP 200; any other status, or a caught encoding,
 * protocol or I/O error, leaves the result empty.
 */
package com.sellatec.smartorder.http;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpConnectHandler {

	/**
	 * 连接网络
	 * 
	 * @param surl
	 *            请求地址
	 * @param param
	 *            请求参数
	 * @return string 返回字符串
	 */
	public static String httpConnect(String surl, HashMap<String, String> param) {
		String resultString = "";

		// URI.create throws IllegalArgumentException for a malformed address, and this method does
		// not catch it.
		URI uri = URI.create(surl);
		HttpPost httpRequst = new HttpPost(uri);
		try {
			httpRequst.setEntity(new UrlEncodedFormEntity(getParams(param),
					"UTF-8")); // 提交的数据按照 UTF-8 格式进行转码
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequst);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 从状态栏中获取状态码
				// 取出回应字符串
				HttpEntity result = httpResponse.getEntity();
				// The Content-Type charset is used, or UTF-8 when the response gives none.
				resultString = EntityUtils.toString(result, "UTF-8");// 转码

			}
		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncoding", "请求参数编码格式不正确");
		} catch (ClientProtocolException e) {
			Log.e("ClientProtocolException", "网络请求地址有误" + surl);
		} catch (IOException e) {
			Log.e("IOException", "请求参数编码格式不正确");
		}
		

		// Callers get "" alike for a non-200 status, a caught exception, or an empty 200 body.
		return resultString;
	}
	//组合httprequst请求参数 
	public static List<NameValuePair> getParams(HashMap<String, String> param) {
		List<NameValuePair> requstParams = new ArrayList<NameValuePair>();

		// Pairs follow HashMap iteration order, not insertion order; a null map throws
		// NullPointerException.
		for (String key : param.keySet()) { 
			requstParams.add(new BasicNameValuePair(key, param.get(key)));

		}
		return requstParams;

	}

}
