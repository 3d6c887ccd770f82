/*
 * Tests the dish-choosing screen over the downloaded menu. They cover category listing, search
 * filtering, add and remove counts, and the hand-off to the set-meal and cart screens.
 */
package com.sellatec.smartorder.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.core.DBOperate;

import java.util.ArrayList;

import org.junit.Test;

public class OrderMealActTest extends OrderingTestBase {

	/**
	 * Giving dish 401 the tags 1 and 4 in the local store makes it appear once under each
	 * category, so the list grows from 16 to 17 rows.
	 */
	@Test
	public void aDishOfTwoCategoriesIsListedUnderBoth() throws Exception {
		downloadMenu();
		DBOperate db = database();
		db.open();
		ContentValues tags = new ContentValues();
		tags.put("tag_id", "1,4");
		db.update("MealInfoBean", tags, "id=?", new String[] { "401" });
		db.close();
		ListView list = (ListView) mealScreen("1").findViewById(R.id.order_meal_listview);
		assertEquals(17, list.getAdapter().getCount());
	}

	@Test
	public void choosesDishesBySearchAndOpensSetMealAndMenu() throws Exception {
		downloadMenu();
		OrderMealAct act = mealScreen("1");
		assertEquals(5, ((GridView) act.findViewById(R.id.category_title)).getAdapter().getCount());
		ListView list = (ListView) act.findViewById(R.id.order_meal_listview);
		assertEquals(16, list.getAdapter().getCount());

		EditText search = (EditText) act.findViewById(R.id.search_box);
		// A search containing an apostrophe matches nothing and does not fail.
		search.setText("o'k");
		assertEquals(0, list.getAdapter().getCount());
		search.setText("gbjd");
		assertEquals(2, list.getAdapter().getCount());
		View dish = row(list, "101");
		// Removing at zero leaves the count at 0. Adding 3 and removing 1 then leaves 2.
		tap(dish, R.id.cut_meal, 1);
		assertEquals("0", ((TextView) dish.findViewById(R.id.meal_num)).getText().toString());
		tap(dish, R.id.add_meal, 3);
		tap(dish, R.id.cut_meal, 1);

		act.findViewById(R.id.cancel_or_ok).performClick();
		// Clearing the search restores all 16 rows and keeps the count of 2 chosen while the list
		// was filtered.
		assertEquals(16, list.getAdapter().getCount());
		assertEquals("2", ((TextView) row(list, "101").findViewById(R.id.meal_num)).getText().toString());
		tap(row(list, "401"), R.id.add_meal, 1);
		// Set meal 501 has no count buttons. Tapping its row opens OrderCollocationAct instead.
		assertEquals(View.GONE, row(list, "501").findViewById(R.id.add_cut_layout).getVisibility());

		int setMeal = position(list, "501");
		list.performItemClick(row(list, "501"), setMeal, setMeal);
		Intent choices = shadowOf(act).getNextStartedActivity();
		assertEquals(OrderCollocationAct.class.getName(), choices.getComponent().getClassName());
		assertEquals("501", choices.getStringExtra("goods_id"));

		act.findViewById(R.id.view_menu).performClick();
		Intent menu = shadowOf(act).getNextStartedActivity();
		assertEquals(OrderMenuAct.class.getName(), menu.getComponent().getClassName());
		ArrayList<MealInfoBean> cart = menu.getParcelableArrayListExtra("order_menu");
		assertEquals(2, cart.size());
		// The cart holds 2×101 and 1×401, for a total of 61.00.
		assertEquals("61.00", menu.getStringExtra("count"));
		assertEquals("1", menu.getStringExtra("tableId"));
	}
}
