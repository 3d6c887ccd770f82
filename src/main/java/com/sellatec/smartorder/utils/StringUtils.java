/*
 * Small helpers: comma-list membership for tag ids, half-up decimal formatting for money and an
 * 11-digit mobile-number check.
 */
package com.sellatec.smartorder.utils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 */
public class StringUtils {

	/** 手机号：13~19开头的11位数字 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 商品的tag_id中是否包含该分类id(tag_id可能是以逗号分隔的多个分类id，如"1,3")
	 * 
	 * @param categoryId
	 *            分类id
	 * @param tagIds
	 *            商品的tag_id
	 * @return
	 */
	public static boolean isHas(String categoryId, String tagIds) {
		String[] ids = tagIds.split(",");
		for (int i = 0; i < ids.length; i++) {
			// Each part is trimmed and matched whole, so "3" matches "1, 3", but "1" does not
			// match "13".
			if (categoryId.equals(ids[i].trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 金额保留两位小数，例如33.0 -> "33.00"
	 */
	public static String twoDemal(double value) {
		return strTwo(value, 2);
	}

	/**
	 * 金额保留n位小数(四舍五入)
	 */
	public static String strTwo(double value, int n) {
		// valueOf goes through the double's shortest decimal text, so 1.005 rounds to "1.01";
		// toPlainString avoids exponent form.
		return BigDecimal.valueOf(value).setScale(n, BigDecimal.ROUND_HALF_UP)
				.toPlainString();
	}

	/**
	 * 手机号格式是否正确
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return PHONE_PATTERN.matcher(phoneNumber).matches();
	}
}
