/*
 * Builds a signed request URL for the app's API. sign adds device, app and request fields to the
 * caller's map and percent-encodes every value with encode. It then orders the fields by key with
 * getListSortMap, joins them with mapToString, and signs the URL plus that text with doSign. The
 * signature goes back into the same map as "sign", and the map becomes the query of the returned
 * URL. The caller's map is changed in place, so it must be mutable.
 */
package com.sellatec.smartorder.utils;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtil {

	private static final String HMAC_SHA1 = "HmacSHA1";
	private static final String UTF8 = "utf-8";
	private static final String CARRIAGE_RETURN = "\r\n";
	private static final String EMPTY_STRING = "";

	/**
	 * 获取Signature
	 * 
	 * @param context
	 * @param url_api
	 *            接口地址
	 * @param method
	 *            接口名称
	 * @param params
	 *            接口参数
	 * @return
	 */
	public static String sign(Context context, String url_api, String method, Map<String, String> params) {

		String api_url = url_api;
		String appkey = "YOUR_APP_KEY";
		params.put("deviceid", ManagerPhoneUtil.getDeviceId(context));
		params.put("imsi", ManagerPhoneUtil.getImsi(context));
		params.put("imei", ManagerPhoneUtil.getImei(context));
		params.put("appkey", appkey);
		params.put("channel_id", "10002");
		params.put("method", method);
		// 判断参数方法
		String api_version = ActUtil.getPapers(context, method, "method", false);
		Log.i("TestDemo", "api_version---->" + api_version);
		// When the lookup returns the method name itself, the version falls back to "1".
		if (api_version.equals(method)) {
			api_version = "1";
		}
		params.put("api_version", api_version);
		params.put("ua", ManagerPhoneUtil.getUA(context));
		// A random nonce and a whole-second timestamp make each call's signature differ, e.g.
		// 1234567 ms gives "1234".
		params.put("nonce", (UUID.randomUUID().toString()));
		String timestamp = "" + System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		String app_secret = "YOUR_APP_SECRET";
		// 参数需要encode
		encode(params);
		Map<String, String> map = getListSortMap(params);
		// 将参数转换为浏览器URl对应格式
		String param = mapToString(map);
		Log.i("TestDemo", "param1---->" + param);
		StringBuffer url = new StringBuffer();
		try {
			// The URL and query are encoded a second time and joined with no separator, so a value
			// held as "a%20b" appears here as "a%2520b".
			String baseString = URLEncoder.encode(api_url.toLowerCase(), UTF8) + URLEncoder.encode(param, UTF8);
			baseString = baseString.replaceAll("\\+", "%20");
			baseString = baseString.replaceAll("\\!", "%21");
			baseString = baseString.replaceAll("\\~", "%7E");
			baseString = baseString.replaceAll("\\*", "%2A");
			Log.i("TestDemo", "baseString---->" + baseString);
			// A Base64 signature can hold "+", "/" and "=", so it is URL-encoded before it goes
			// into the query.
			String signature = URLEncoder.encode(doSign(baseString, app_secret), UTF8);
			// 拼装url
			params.put("sign", signature);
			Log.i("TestDemo", api_url + params.toString());
			// The output follows the caller's map order rather than the sorted order used for
			// signing, and writes the already-encoded values.
			for (Map.Entry<String, String> s : params.entrySet()) {
				url.append("&");
				url.append(s.getKey());
				url.append("=");
				url.append(s.getValue());
			}
			Log.i("TestDemo", api_url + url.toString().replaceFirst("&", "?"));
		} catch (Throwable e) {
			Log.e("sign", "获取signature失败", e);
		}
		return api_url + url.toString().replaceFirst("&", "?");
	}

	
	
	/**
	 *  将参数转换为浏览器URl对应格式
	 */
	public static String mapToString(Map<String, String> map) {
		// Keys come in the map's own iteration order, so sign passes the sorted LinkedHashMap; the
		// trailing "&" is dropped, which needs at least one entry.
		StringBuffer param = new StringBuffer();
		for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
			String name = it.next();
			String value = map.get(name);
			param.append(name).append('=').append(value).append('&');
		}
		if (param != null) {
			param.deleteCharAt(param.length() - 1);
		}
		Log.i("paramString", "paramString--》将参数转换为浏览器URl对应格式");
		return param.toString();
	}
	
	/**
	 * 获取排序后的Map
	 */
	public static Map<String, String> getListSortMap(Map<String, String> hashMap) {
		// Natural String order is case-sensitive; "nonce", "appkey", "imei" become appkey, imei,
		// nonce, and the LinkedHashMap keeps that order.
		List<String> keys = new ArrayList<String>(hashMap.keySet());
		// 排序 "自然序"
		Collections.sort(keys);
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
			String key = it.next();
			map.put(key, hashMap.get(key));
		}
		return map;
	}

	/**
	 * 编码参数
	 * 
	 * @param params
	 */
	public static void encode(Map<String, String> params) {
		Set<String> set = params.keySet();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = params.get(key);
			try {
				// For example, "a b*" becomes "a+b*" and then "a%20b%2A". Replacing values of
				// existing keys does not change the key set being iterated.
				value = URLEncoder.encode(value, UTF8);
				value = value.replaceAll("\\+", "%20");
				value = value.replaceAll("\\!", "%21");
				value = value.replaceAll("\\~", "%7E");
				value = value.replaceAll("\\*", "%2A");
				params.put(key, value);
			} catch (UnsupportedEncodingException e) {
				Log.e("encode", "encode-->编码参数失败，请检查参数是否合法");
			}
		}
	}

	/**
	 * HmacSHA1签名
	 * 
	 * @param toSign
	 * @param keyString
	 * @return
	 * @throws Exception
	 */
	public static String doSign(String toSign, String keyString) throws Exception {
		// The HMAC-SHA1 result is 20 bytes. It is Base64 encoded with any CRLF removed, so the
		// signature is one line.
		SecretKeySpec key = new SecretKeySpec(keyString.getBytes(UTF8), HMAC_SHA1);
		Mac mac = Mac.getInstance(HMAC_SHA1);
		mac.init(key);
		byte[] bytes = mac.doFinal(toSign.getBytes(UTF8));
		return new String(Base64.encode(bytes)).replace(CARRIAGE_RETURN, EMPTY_STRING);
	}

}
