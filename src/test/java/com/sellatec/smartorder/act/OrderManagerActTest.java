/*
 * Robolectric tests for the order list screen. They seed the stub server through
 * OrderDetailActTest's helpers and read rows straight from the ListView adapter. They cover
 * opening a row's detail, binding a row's table and the search button. They also check that
 * paging, refresh and the status and takeout filters never list an order twice.
 */
package com.sellatec.smartorder.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.AppTestBase;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.view.DesignerXListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class OrderManagerActTest extends AppTestBase {

	private String post(String... pairs) throws Exception {
		return OrderDetailActTest.post(server, context, pairs);
	}

	/**
	 * Creates count dine-in orders on table 1, each for one dish 102. Each is paid by QR code
	 * PAY0, PAY1 and so on, which puts it in the completed list.
	 */
	private void payOrders(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			String sn = ConvertStringJson.getJSONByKey(post("method", "order.save", "table_id", "1",
					"goods_ids", "102_1", "capacity", "1"), "order_sn");
			post("method", "order.qrcode", "order_sn", sn, "qr_code", "PAY" + i);
		}
	}

	/**
	 * Counts data rows only, because the adapter count includes the list's header and footer
	 * views. A list with no adapter yet counts as 0.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String tableOfRow(ListView list, int index) {
		if (rows(list) <= index) {
			return null;
		}
		// Adapter position index+1 skips the single header row in front of the data.
		View row = list.getAdapter().getView(index + 1, null, list);
		return ((TextView) row.findViewById(R.id.table_id)).getText().toString();
	}

	private ListView open() throws Exception {
		OrderManagerAct act = Robolectric.buildActivity(OrderManagerAct.class).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.order_manager_listview);
		// Rows arrive from an asynchronous request, so the list is returned only once an adapter
		// is set.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * The pending list holds the new A01 order and the A02 order, and list position 1 is the first
	 * data row. The desk button on the second row rejects a diner count with no table, then binds
	 * A03 without adding a row. The top-bar button opens OrderSearchAct.
	 */
	@Test
	public void listsPendingOrdersOpensDetailBindsRowTableAndOpensSearch() throws Exception {
		signIn();
		OrderDetailActTest.loadTables(server, context);
		String sn = ConvertStringJson.getJSONByKey(post("method", "order.save", "table_id", "1",
				"goods_ids", "101_1", "capacity", "2"), "order_sn");
		final ListView list = open();
		OrderManagerAct act = (OrderManagerAct) list.getContext();
		assertEquals(2, rows(list));
		assertEquals("A01", tableOfRow(list, 0));
		assertEquals("A02", tableOfRow(list, 1));

		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(OrderDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals(sn, detail.getStringExtra("order_sn"));

		list.getAdapter().getView(2, null, list).findViewById(R.id.manager_desk_no).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.desk_meal_num)).setText("2");
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		assertEquals("人数和桌台为必填项", ShadowToast.getTextOfLatestToast());
		((ListView) dialog.findViewById(R.id.select_table_lv)).performItemClick(null, 2, 2);
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		waitFor(() -> "A03".equals(tableOfRow(list, 1)));
		assertEquals(2, rows(list));

		act.findViewById(R.id.app_back_home_imagebtn).performClick();
		assertEquals(OrderSearchAct.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Calls the list's private load-more listener before the first page has arrived. The list must
	 * still hold exactly one copy of the single pending row.
	 */
	@Test
	public void loadingMoreBeforeTheFirstPageShowsThatPageOnce() throws Exception {
		signIn();
		OrderManagerAct act = Robolectric.buildActivity(OrderManagerAct.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.order_manager_listview);
		DesignerXListView.IXListViewListener pager = ReflectionHelpers.getField(list, "mListViewListener");
		pager.onLoadMore();
		waitFor(() -> rows(list) == 1);
	}

	/**
	 * Eleven completed orders fill page one with 10 rows and page two with 1, toasted as 2/2页, and
	 * a further load reports no more orders. After two more payments, load-more adds exactly those
	 * 2 to reach 13, and refresh drops back to the first 10. The takeout filter shows nothing
	 * under completed, while under all statuses it shows the takeout order by contact name with
	 * its table hidden.
	 */
	@Test
	public void pagingRefreshAndFiltersShowEachOrderOnce() throws Exception {
		signIn();
		payOrders(11);
		post("method", "order.takeout", "goods_ids", "401_2", "contact", "陈先生", "telephone", "13900000001",
				"address", "人民路1号");
		final ListView list = open();
		OrderManagerAct act = (OrderManagerAct) list.getContext();
		assertEquals(1, rows(list));

		act.findViewById(R.id.radio_completed).performClick();
		waitFor(() -> rows(list) == 10);
		DesignerXListView.IXListViewListener pager = ReflectionHelpers.getField(list, "mListViewListener");
		pager.onLoadMore();
		waitFor(() -> rows(list) == 11);
		assertEquals("2/2页", ShadowToast.getTextOfLatestToast());
		pager.onLoadMore();
		waitForToast("没有更多订单了");
		assertEquals(11, rows(list));
		payOrders(2);
		pager.onLoadMore();
		waitFor(() -> rows(list) == 13);
		pager.onRefresh();
		waitFor(() -> rows(list) == 10);

		// Clears old toasts so the wait below sees the filter's toast, not the earlier no-more
		// message.
		ShadowToast.reset();
		act.findViewById(R.id.order_manager_takeout).performClick();
		waitForToast("没有更多订单了");
		assertEquals(0, rows(list));
		act.findViewById(R.id.radio_all).performClick();
		waitFor(() -> rows(list) == 1);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("陈先生", ((TextView) row.findViewById(R.id.operate_name)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.table_id).getVisibility());
	}
}
