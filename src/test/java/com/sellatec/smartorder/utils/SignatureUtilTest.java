/*
 * Recomputes the request signature by hand and compares it with sign's result. sign
 * percent-encodes each value in the given map and adds method, api_version, nonce and sign to it.
 * It returns the URL with every pair in the map as its query.
 */
package com.sellatec.smartorder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void encodesValuesAndSignsTheSortedBaseString() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("remark", "少辣 a*b!");
		params.put("merchant_id", "1001");
		String url = SignatureUtil.sign(context, "http://Shop.Test/API", "order.save", params);

		// Values are UTF-8 percent-encoded with space as %20 and * as %2A, where URLEncoder alone
		// gives + and a bare *.
		assertEquals("%E5%B0%91%E8%BE%A3%20a%2Ab%21", params.get("remark"));
		assertEquals("order.save", params.get("method"));
		assertEquals("1", params.get("api_version"));
		assertFalse(params.get("nonce").isEmpty());

		// The base string is the lower-cased URL followed by the sorted key=value query of the
		// already encoded values, with sign left out. Both halves are percent-encoded again under
		// the same %20 and %2A rules.
		List<String> keys = new ArrayList<String>(params.keySet());
		keys.remove("sign");
		Collections.sort(keys);
		StringBuilder query = new StringBuilder();
		for (String key : keys) {
			query.append(query.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
		}
		String base = (URLEncoder.encode("http://shop.test/api", "UTF-8") + URLEncoder.encode(query.toString(), "UTF-8"))
				.replace("+", "%20").replace("*", "%2A");
		// HMAC-SHA1 over the base string with the secret the test expects, then Base64, then
		// URL-encoded once more.
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("YOUR_APP_SECRET".getBytes("UTF-8"), "HmacSHA1"));
		String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8")));
		assertEquals(URLEncoder.encode(expected, "UTF-8"), params.get("sign"));

		// The URL keeps the original case of host and path. Its query holds exactly the map's
		// pairs, in any order.
		assertTrue(url.startsWith("http://Shop.Test/API?"));
		Set<String> pairs = new HashSet<String>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			pairs.add(param.getKey() + "=" + param.getValue());
		}
		assertEquals(pairs, new HashSet<String>(Arrays.asList(url.substring(url.indexOf('?') + 1).split("&"))));
	}
}
