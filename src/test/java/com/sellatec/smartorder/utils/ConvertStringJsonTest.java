/*
 * Tests the JSON helpers on the reply envelope of return_code, return_message and data. It covers
 * reading fields, writing a meal list out and back, and falling back to empty values on input that
 * is not such an envelope.
 */
package com.sellatec.smartorder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellatec.smartorder.bean.MealInfoBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertStringJsonTest {

	@Test
	public void readsCodeMessageAndDataOfTheEnvelope() {
		String ok = "{\"return_code\":0,\"return_message\":\"成功\",\"data\":{\"order_sn\":\"S1\",\"url\":\"http://x/a.apk\"}}";
		// The code reads back as a string. The second order_sn check shows a quoted "0" works the
		// same as a number.
		assertEquals("0", ConvertStringJson.getJSONCode(ok));
		assertEquals("成功", ConvertStringJson.getResultMessage(ok));
		assertEquals("http://x/a.apk", ConvertStringJson.getJSONByKey(ok, "url"));
		// A key missing from data gives an empty string, not null.
		assertEquals("", ConvertStringJson.getJSONByKey(ok, "update_type"));
		assertEquals("S1", ConvertStringJson.getOrder_sn(ok));
		assertEquals("S1", ConvertStringJson.getOrder_sn(ok.replace(":0,", ":\"0\",")));

		String failed = "{\"return_code\":-232001,\"return_message\":\"订单不存在\",\"data\":{\"order_sn\":\"S1\","
				+ "\"sessionid\":\"x\"}}";
		assertEquals("-232001", ConvertStringJson.getJSONCode(failed));
		assertEquals("订单不存在", ConvertStringJson.getResultMessage(failed));
		// With a non-zero code the data is ignored: order_sn is empty, the user bean has no
		// session id, and the tag list is empty although data holds a tag.
		assertEquals("", ConvertStringJson.getOrder_sn(failed));
		assertNull(ConvertStringJson.getUserInfoBean(failed).getSessionid());
		assertTrue(ConvertStringJson.getGoodsTag("{\"return_code\":-1,\"data\":[{\"id\":\"1\",\"name\":\"热菜\"}]}")
				.isEmpty());
	}

	@Test
	public void mealsWrittenByJsonToStringReadBack() {
		MealInfoBean meal = new MealInfoBean();
		meal.setName("宫保鸡丁");
		meal.setPrice("28.00");
		meal.setMeal_num(2);
		// Name, price and meal count survive jsonToString followed by getMealInfoBeans.
		List<MealInfoBean> back = ConvertStringJson.getMealInfoBeans(ConvertStringJson.jsonToString(Arrays.asList(meal)));
		assertEquals(1, back.size());
		assertEquals("宫保鸡丁", back.get(0).getName());
		assertEquals("28.00", back.get(0).getPrice());
		assertEquals(2, back.get(0).getMeal_num());
	}

	@Test
	public void badInputGivesEmptyValues() {
		// Covers an HTML error page and JSON whose data is an array of numbers. Every reader gives
		// an empty value and none throws.
		for (String bad : new String[] { "<Html>500</Html>", "{\"data\":[1]}" }) {
			assertEquals("", ConvertStringJson.getJSONCode(bad));
			assertEquals("", ConvertStringJson.getResultMessage(bad));
			assertEquals("", ConvertStringJson.getJSONByKey(bad, "url"));
			assertEquals("", ConvertStringJson.getOrder_sn(bad));
			assertTrue(ConvertStringJson.getProvinceBeans(bad).isEmpty());
			assertNull(ConvertStringJson.getUserInfoBean(bad).getSessionid());
		}
	}
}
