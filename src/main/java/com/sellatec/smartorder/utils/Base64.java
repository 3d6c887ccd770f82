/*
 * Base64-encodes bytes via Android's encoder, with no line breaks.
 */
package com.sellatec.smartorder.utils;

/**
 * Base64编码，不换行
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
