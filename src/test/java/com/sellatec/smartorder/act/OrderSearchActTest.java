/*
 * Drives the order search screen: the search button sends the box's text, matching orders land in
 * the list, and tapping a row starts the detail screen with that row's order_sn. The second case
 * checks that a search with no match leaves the earlier rows in place and still usable.
 */
package com.sellatec.smartorder.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderSearchActTest extends AppTestBase {

	/**
	 * Counts only data rows, because the adapter's count includes header and footer views. A list
	 * that has no adapter yet counts as 0.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void findsOrderByBuyerPhoneAndOpensIt() throws Exception {
		signIn();
		String sn = OrderDetailActTest.preOrderSn(server, context);
		OrderSearchAct act = Robolectric.buildActivity(OrderSearchAct.class).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.order_search_listview);
		EditText box = (EditText) act.findViewById(R.id.search_box);

		box.setText("19900000000");
		act.findViewById(R.id.order_search_imagebtn).performClick();
		waitForToast("没有找到相关订单");
		assertEquals(0, rows(list));

		box.setText("13800000002");
		act.findViewById(R.id.order_search_imagebtn).performClick();
		// Results come back asynchronously, so the test polls instead of reading the list at once.
		waitFor(() -> rows(list) == 1);
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(OrderDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals(sn, detail.getStringExtra("order_sn"));
	}

	@Test
	public void rowsKeptAfterAnEmptySearchStillOpenTheirOrder() throws Exception {
		signIn();
		String sn = OrderDetailActTest.preOrderSn(server, context);
		OrderSearchAct act = Robolectric.buildActivity(OrderSearchAct.class).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.order_search_listview);
		EditText box = (EditText) act.findViewById(R.id.search_box);
		box.setText("王女士");
		act.findViewById(R.id.order_search_imagebtn).performClick();
		waitFor(() -> rows(list) == 1);

		box.setText("无此订单");
		act.findViewById(R.id.order_search_imagebtn).performClick();
		// A search with no match only shows the toast. The earlier row stays, and tapping it still
		// opens the same order.
		waitForToast("没有找到相关订单");
		assertEquals(1, rows(list));
		list.performItemClick(null, 1, 1);
		assertEquals(sn, shadowOf(act).getNextStartedActivity().getStringExtra("order_sn"));
	}
}
