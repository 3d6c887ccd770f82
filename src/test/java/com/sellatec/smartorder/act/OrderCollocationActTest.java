/*
 * Tests the set-meal picker. It opens the screen for set meal 502 and waits for its dish groups to
 * load from the server. It then checks the per-group rules: the number of picks allowed, whether
 * repeats are allowed, and whether a group is filled. Finishing is refused with a toast naming the
 * first group that fails. When every group passes, finishing adds one set meal to
 * GlbsProp.tempBeans and returns result code 1.
 */
package com.sellatec.smartorder.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.GlbsProp;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OrderCollocationActTest extends OrderingTestBase {

	/**
	 * Set by open and read by the helpers and tests afterwards.
	 */
	private ListView groups;

	/**
	 * Signs in, then passes the set meal both as a MealInfoBean extra and as separate name and
	 * goods_id extras. It waits until the groups adapter exists, which happens once the details
	 * reply is handled.
	 */
	private OrderCollocationAct open(String goodsId, String name) throws Exception {
		signIn();
		MealInfoBean setMeal = new MealInfoBean();
		setMeal.setId(goodsId);
		setMeal.setName(name);
		setMeal.setPrice("88.00");
		setMeal.setGoods_type("2");
		Intent intent = new Intent(context, OrderCollocationAct.class).putExtra("MealInfoBean", setMeal)
				.putExtra("name", name).putExtra("goods_id", goodsId);
		OrderCollocationAct act = Robolectric.buildActivity(OrderCollocationAct.class, intent).setup().get();
		groups = (ListView) act.findViewById(R.id.collocation_content);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return groups.getAdapter() != null;
			}
		});
		return act;
	}

	/**
	 * Returns the dish row at index within a group view's list_detail container.
	 */
	private View item(View group, int index) {
		return ((ViewGroup) group.findViewById(R.id.list_detail)).getChildAt(index);
	}

	private static String count(View item) {
		return ((TextView) item.findViewById(R.id.collocation_meal_num)).getText().toString();
	}

	@Test
	public void finishRefusesAnUnfilledGroupThenAddsSetMealToCart() throws Exception {
		OrderCollocationAct act = open("502", "双人套餐");
		assertEquals(3, groups.getAdapter().getCount());
		View hot = groups.getAdapter().getView(0, null, groups);
		View cold = groups.getAdapter().getView(1, null, groups);
		View staple = groups.getAdapter().getView(2, null, groups);
		// The first staple dish hides its add and cut controls and shows a fixed count of 1.
		assertEquals(View.GONE, item(staple, 0).findViewById(R.id.collocation_add_cut_layout).getVisibility());
		assertEquals("1", ((TextView) item(staple, 0).findViewById(R.id.collocation_meal_num_tv)).getText().toString());

		View finish = act.findViewById(R.id.app_home_tv);
		finish.performClick();
		// The hot-dish group is named as the unmet one, and the cart stays empty.
		assertEquals("热菜,选择搭配不符合要求", ShadowToast.getTextOfLatestToast());
		assertTrue(GlbsProp.tempBeans.isEmpty());

		tap(item(hot, 0), R.id.collocation_add_meal, 2);
		tap(item(cold, 1), R.id.collocation_add_meal, 1);
		finish.performClick();
		// With two hot dishes and one cold dish chosen, finishing succeeds and returns IsSelect
		// true.
		assertTrue(act.isFinishing());
		assertEquals(1, shadowOf(act).getResultCode());
		assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("IsSelect", false));
		assertEquals(1, GlbsProp.tempBeans.size());
		assertEquals("502", GlbsProp.tempBeans.get(0).getId());
		assertEquals(1, GlbsProp.tempBeans.get(0).getMeal_num());
		// The cart holds one copy of set 502 carrying all three groups.
		assertEquals(3, GlbsProp.tempBeans.get(0).getmCollocationBeans().size());
	}

	@Test
	public void addsStayWithinChooseNumAndIsDuplicate() throws Exception {
		OrderCollocationAct act = open("502", "双人套餐");
		View hot = groups.getAdapter().getView(0, null, groups);
		tap(item(hot, 0), R.id.collocation_add_meal, 1);
		tap(item(hot, 1), R.id.collocation_add_meal, 1);
		tap(item(hot, 2), R.id.collocation_add_meal, 1);
		// The hot group allows 2 picks, so the third distinct dish is refused and its count stays
		// 0.
		assertEquals("热菜,只能选择2份", ShadowToast.getTextOfLatestToast());
		assertEquals("0", count(item(hot, 2)));
		tap(item(hot, 1), R.id.collocation_cut_meal, 1);
		// Cutting one frees a slot, and the same add now succeeds.
		tap(item(hot, 2), R.id.collocation_add_meal, 1);
		assertEquals("1", count(item(hot, 2)));

		// Feeds a new details reply straight into httpCallBack. It replaces the groups with one
		// optional side group that allows 3 picks with no repeats and offers only two dishes.
		act.httpCallBack(Constantparams.method_goods_details, "{\"return_code\":0,\"data\":[{\"tag_name\":\"小菜\","
				+ "\"is_required\":\"0\",\"choose_num\":3,\"is_duplicate\":\"0\",\"detail\":["
				+ "{\"id\":\"201\",\"name\":\"拍黄瓜\",\"quantity\":\"1\"},{\"id\":\"202\",\"name\":\"凉拌木耳\",\"quantity\":\"1\"}]}]}");
		// Runs the adapter refresh posted to the main looper before the views are rebuilt.
		shadowOf(Looper.getMainLooper()).idle();
		View sides = groups.getAdapter().getView(0, null, groups);
		tap(item(sides, 0), R.id.collocation_add_meal, 2);
		assertEquals("该类别下菜品不可复选", ShadowToast.getTextOfLatestToast());
		// A second add of the same dish is refused, and its count stays 1.
		assertEquals("1", count(item(sides, 0)));
		tap(item(sides, 1), R.id.collocation_add_meal, 1);
		assertEquals("1", count(item(sides, 1)));
		act.findViewById(R.id.app_home_tv).performClick();
		// Two picks out of an allowed three still fail the check, although the group is not
		// required.
		assertEquals("小菜,选择搭配不符合要求", ShadowToast.getTextOfLatestToast());
	}
}
