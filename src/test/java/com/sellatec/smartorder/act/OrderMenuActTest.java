/*
 * Robolectric tests for the cart screen. The screen is opened from a meal screen's view-menu
 * intent, so it receives that screen's cart. Each test sends the order and checks what the stub
 * stored through storedOrder. They cover count edits and totals, the remark filter, the diner
 * dialog, an empty send, and how set-meal choices are encoded in goods_ids.
 */
package com.sellatec.smartorder.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.CollocationBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderMenuActTest extends OrderingTestBase {

	/**
	 * Clicks view menu and builds OrderMenuAct from the intent that click started. It returns the
	 * controller so a test can pause and resume the screen.
	 */
	private ActivityController<OrderMenuAct> menuOf(OrderMealAct meal) {
		meal.findViewById(R.id.view_menu).performClick();
		return Robolectric.buildActivity(OrderMenuAct.class, shadowOf(meal).getNextStartedActivity()).setup();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * The totals give the prices: 2×101 plus 1×401 is 61.00 and 3×101 alone is 84.00, so 101 costs
	 * 28.00 and 401 costs 5.00. A filter result fills the remark after a pause and resume without
	 * changing the total. Sending rejects an empty diner count. With 3 diners it stores table 1,
	 * the remark, and only 101×3 under 点菜, because 401 was at zero.
	 */
	@Test
	public void sendsNewTableOrderAskingDinersAndOpensDetail() throws Exception {
		downloadMenu();
		OrderMealAct meal = mealScreen("1");
		ListView dishes = (ListView) meal.findViewById(R.id.order_meal_listview);
		tap(row(dishes, "101"), R.id.add_meal, 2);
		tap(row(dishes, "401"), R.id.add_meal, 1);
		ActivityController<OrderMenuAct> screen = menuOf(meal);
		OrderMenuAct act = screen.get();
		assertEquals("A01", text(act, R.id.desk_num));
		assertEquals("￥61.00", text(act, R.id.order_menu_count));
		ListView menu = (ListView) act.findViewById(R.id.order_menu_listview);
		tap(row(menu, "401"), R.id.cut_meal, 1);
		tap(row(menu, "101"), R.id.add_meal, 1);
		assertEquals("￥84.00", text(act, R.id.order_menu_count));

		act.findViewById(R.id.filter_button).performClick();
		Intent filter = shadowOf(act).getNextStartedActivity();
		assertEquals(OrderMenuFilterAct.class.getName(), filter.getComponent().getClassName());
		shadowOf(act).receiveResult(filter, 1, new Intent().putExtra("FilterStr", "微辣,少盐"));
		screen.pause().resume();
		assertEquals("微辣,少盐", text(act, R.id.filter_strs));
		assertEquals("￥84.00", text(act, R.id.order_menu_count));

		act.findViewById(R.id.order_ok).performClick();
		Dialog diners = ShadowDialog.getLatestDialog();
		diners.findViewById(R.id.desk_dialog_ok).performClick();
		assertEquals("人数和桌台必填项", ShadowToast.getTextOfLatestToast());
		((EditText) diners.findViewById(R.id.desk_meal_num)).setText("3");
		diners.findViewById(R.id.desk_dialog_ok).performClick();
		Intent detail = waitForStarted(act);
		assertEquals(OrderDetailAct.class.getName(), detail.getComponent().getClassName());
		// GlbsProp.tempBeans is a static cart shared across screens, and a successful send empties
		// it.
		assertTrue(GlbsProp.tempBeans.isEmpty());

		JSONObject order = storedOrder(detail.getStringExtra("order_sn"));
		assertEquals("1", order.getString("table_id"));
		assertEquals("3", order.getString("table_capacity"));
		assertEquals("微辣,少盐", order.getString("buyer_remark"));
		JSONArray lines = order.getJSONObject("goods_info").getJSONArray("点菜");
		assertEquals(1, lines.length());
		assertEquals("101", lines.getJSONObject(0).getString("id"));
		assertEquals("3", lines.getJSONObject(0).getString("quantity"));
	}

	/**
	 * With every count at zero the send carries no dishes. The server's missing-goods_ids message
	 * appears in the result dialog, and no screen is started.
	 */
	@Test
	public void sendingWithEveryCountAtZeroShowsTheServersAnswer() throws Exception {
		downloadMenu();
		OrderMealAct meal = mealScreen("1");
		tap(row((ListView) meal.findViewById(R.id.order_meal_listview), "101"), R.id.add_meal, 1);
		OrderMenuAct act = menuOf(meal).get();
		tap(row((ListView) act.findViewById(R.id.order_menu_listview), "101"), R.id.cut_meal, 1);
		act.findViewById(R.id.order_ok).performClick();
		Dialog diners = ShadowDialog.getLatestDialog();
		((EditText) diners.findViewById(R.id.desk_meal_num)).setText("2");
		diners.findViewById(R.id.desk_dialog_ok).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.result_message) != null);
		assertEquals("缺少参数：goods_ids",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_message)).getText().toString());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	/**
	 * Adds to an existing table-2 order: 302×2, set meal 502, and 401, which is cut to zero in the
	 * cart. The stored 加菜 list holds only 302 and 502, and 502 carries its side dishes as
	 * goods_detail.
	 */
	@Test
	public void goodsIdsCarryDishesAndSetMealChoices() throws Exception {
		downloadMenu();
		String orderSn = call(Constantparams.method_order_save, "table_id", "2", "capacity", "2", "goods_ids", "103_1")
				.getString("order_sn");

		Intent add = new Intent(context, OrderMealAct.class).putExtra("goods_type", "add")
				.putExtra("order_sn", orderSn).putExtra("tableId", "2").putExtra("capacity", "2");
		OrderMealAct meal = Robolectric.buildActivity(OrderMealAct.class, add).setup().get();
		ListView dishes = (ListView) meal.findViewById(R.id.order_meal_listview);
		tap(row(dishes, "302"), R.id.add_meal, 2);
		tap(row(dishes, "401"), R.id.add_meal, 1);
		// The set meal enters the cart as OrderCollocationAct leaves it (its choosing is tested there).
		MealInfoBean setMeal = (MealInfoBean) dishes.getAdapter().getItem(position(dishes, "502"));
		// Three choice groups, each with one side dish: 101 and 201 listed at quantity 1, and 301
		// at quantity 2.
		List<CollocationBean> groups = ConvertStringJson.getCollocationBeans("{\"return_code\":0,\"data\":["
				+ "{\"detail\":[{\"id\":\"101\",\"quantity\":\"1\"}]},"
				+ "{\"detail\":[{\"id\":\"201\",\"quantity\":\"1\"}]},{\"detail\":[{\"id\":\"301\",\"quantity\":\"2\"}]}]}");
		// The sent quantities 101:2, 201:1 and 301:2 match each count set here times the listed
		// quantity: 2×1, 1×1 and 1×2.
		groups.get(0).getDetail().get(0).setNum(2);
		groups.get(1).getDetail().get(0).setNum(1);
		groups.get(2).getDetail().get(0).setNum(1);
		setMeal.setmCollocationBeans(groups);
		setMeal.setMeal_num(1);
		GlbsProp.tempBeans.add(setMeal);

		OrderMenuAct act = menuOf(meal).get();
		tap(row((ListView) act.findViewById(R.id.order_menu_listview), "401"), R.id.cut_meal, 1);
		act.findViewById(R.id.order_ok).performClick();
		assertEquals(orderSn, waitForStarted(act).getStringExtra("order_sn"));

		JSONArray added = storedOrder(orderSn).getJSONObject("goods_info").getJSONArray("加菜");
		assertEquals(2, added.length());
		assertEquals("302", added.getJSONObject(0).getString("id"));
		assertEquals("2", added.getJSONObject(0).getString("quantity"));
		JSONObject set = added.getJSONObject(1);
		assertEquals("502", set.getString("id"));
		assertEquals("1", set.getString("quantity"));
		JSONArray sides = set.getJSONArray("goods_detail");
		assertEquals(3, sides.length());
		assertEquals("101:2 201:1 301:2", side(sides, 0) + " " + side(sides, 1) + " " + side(sides, 2));
	}

	/**
	 * Formats one side dish as id:quantity for the combined comparison.
	 */
	private static String side(JSONArray sides, int i) throws Exception {
		return sides.getJSONObject(i).getString("id") + ":" + sides.getJSONObject(i).getString("quantity");
	}
}
