/*
 * Robolectric tests for the order-detail screen. Each test signs in, creates or finds an order
 * through the stub server's HTTP API, opens OrderDetailAct on that order number and waits until
 * the list footer shows it. The footer row carries the order summary. The top-bar popup, capture
 * results and dialogs are driven through Robolectric shadows. The static helpers post, preOrderSn
 * and loadTables are shared with OrderManagerActTest.
 */
package com.sellatec.smartorder.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.AppTestBase;
import com.sellatec.smartorder.bean.OrderInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.http.HttpConnectHandler;
import com.sellatec.smartorder.stub.OrderServerStub;
import com.sellatec.smartorder.utils.ContentValuesUtils;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailActTest extends AppTestBase {

	/**
	 * Posts one form to the stub's API and returns the raw reply. The stored session id is always
	 * sent. The pairs alternate key and value, so their count must be even, and each value is
	 * URL-encoded as UTF-8. A repeated key keeps its last value.
	 */
	static String post(OrderServerStub server, Context context, String... pairs) throws Exception {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("sessionid", URLEncoder.encode(SharedPreferencesUtils.getSessionId(context), "UTF-8"));
		for (int i = 0; i < pairs.length; i += 2) {
			form.put(pairs[i], URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		return HttpConnectHandler.httpConnect(server.apiUrl(), form);
	}

	static String preOrderSn(OrderServerStub server, Context context) throws Exception {
		// Returns the first listed order whose confirm_status is "1", which is the pre-order the
		// tests below confirm, refuse or bind. Returns null if no order matches.
		for (OrderInfoBean o : ConvertStringJson.getOrdersInfo(post(server, context, "method", "order.list"))) {
			if ("1".equals(o.getConfirm_status())) {
				return o.getOrder_sn();
			}
		}
		return null;
	}

	/**
	 * Fetches all tables in one page of up to 10000 and saves them locally as TableInfoBean,
	 * failing the test if saving returns false. The tests that choose tables call it before
	 * opening a screen.
	 */
	static void loadTables(OrderServerStub server, Context context) throws Exception {
		String reply = post(server, context, "method", "table.list", "page_size", "10000", "page", "1");
		assertTrue(new DBOperate(context).saveDeskTags(context, "TableInfoBean",
				ContentValuesUtils.getTableListContentValues(ConvertStringJson.getTableListInfo(reply))));
	}

	/**
	 * Goods are comma-joined id_quantity entries, so "101_2,401_1" is two of 101 and one of 401.
	 * The footer's total of 3 items confirms this.
	 */
	private String dineIn(String tableId, String goods, String capacity) throws Exception {
		return ConvertStringJson.getJSONByKey(post(server, context, "method", "order.save", "table_id", tableId,
				"goods_ids", goods, "capacity", capacity), "order_sn");
	}

	/**
	 * The details load after setup, so this blocks until the footer shows the requested order
	 * number.
	 */
	private OrderDetailAct open(final String sn) throws Exception {
		Intent intent = new Intent(context, OrderDetailAct.class).putExtra("order_sn", sn);
		final OrderDetailAct act = Robolectric.buildActivity(OrderDetailAct.class, intent).setup().get();
		waitFor(() -> footer(act) != null && sn.equals(text(footer(act), R.id.detail_order_no)));
		return act;
	}

	private static Adapter rows(Activity act) {
		return ((ListView) act.findViewById(R.id.order_menu_list)).getAdapter();
	}

	private static View footer(Activity act) {
		Adapter rows = rows(act);
		// The summary footer is the last adapter row. It is null until an adapter is set, which
		// keeps waitFor polling instead of failing.
		return rows == null ? null : rows.getView(rows.getCount() - 1, null, null);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the top-bar button and then the popup entry at position operation. In these tests 0
	 * binds a table, 1 confirms a pre-order, 2 starts giving items, and 3 is an action that a
	 * refused order rejects.
	 */
	private static void choose(Activity act, int operation) {
		act.findViewById(R.id.app_back_home_imagebtn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.popupwindow_listview))
				.performItemClick(null, operation, operation);
	}

	/**
	 * Asserts that the next activity started for a result is the capture screen with requestCode,
	 * which is 0 for a VIP card and 1 for payment here. It then answers RESULT_OK with the code as
	 * the id extra. Each call consumes one started entry.
	 */
	private static void scan(Activity act, int requestCode, String code) {
		ShadowActivity.IntentForResult scan = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(WalletCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(requestCode, scan.requestCode);
		shadowOf(act).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("id", code));
	}

	/**
	 * For 2×101 and 1×401 the total is 61.00. Card VIP9999 only brings up a result dialog. VIP0001
	 * is a gold member at 88%, so 61.00×0.88 = 53.68 is due and 61.00−53.68 = 7.32 is the
	 * discount. Paying then shows the success dialog, whose OK button leads to HomeAct.
	 */
	@Test
	public void showsOrderThenVipCardDiscountsAndPaymentLeadsHome() throws Exception {
		signIn();
		String sn = dineIn("1", "101_2,401_1", "3");
		final OrderDetailAct act = open(sn);
		View footer = footer(act);
		// Row 1 is the title of the ordered-dish section, not a dish.
		assertEquals("点菜", rows(act).getItem(1));
		final int count = rows(act).getCount();
		assertEquals(5, count);
		assertEquals("3", text(footer, R.id.meal_total_num));
		assertEquals("61.00元", text(footer, R.id.meal_total_money));
		assertEquals("A01", text(footer, R.id.detail_desk_no));
		assertEquals("3", text(footer, R.id.detail_people_num));
		assertEquals("pad", text(footer, R.id.detail_order_origin));
		assertEquals("无", text(footer, R.id.detail_requir));
		assertEquals(View.GONE, footer.findViewById(R.id.takeout_info_layout).getVisibility());

		act.findViewById(R.id.checkout_vip_submit).performClick();
		scan(act, 0, "VIP9999");
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.result_message) != null);
		assertEquals(count, rows(act).getCount());
		act.findViewById(R.id.checkout_vip_submit).performClick();
		scan(act, 0, "VIP0001");
		waitFor(() -> "金卡会员".equals(text(footer(act), R.id.detail_vip_lever)));
		assertEquals(count, rows(act).getCount());
		assertEquals("88%", text(footer, R.id.vip_discount));
		assertEquals("53.68元", text(footer, R.id.detail_afterdiscount));
		assertEquals("7.32元", text(footer, R.id.detail_discount_money));
		assertEquals("VIP0001", text(footer, R.id.detail_card_no));
		assertEquals("53.68", text(act.findViewById(R.id.vip_submit), R.id.detail_afterdiscount_submit));

		act.findViewById(R.id.checkout_submit).performClick();
		scan(act, 1, "PAY-123");
		// Checking the message text matters because the result dialog from card VIP9999 can still
		// be the latest dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.result_message) != null
				&& "支付成功".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.result_message)));
		ShadowDialog.getLatestDialog().findViewById(R.id.result_message_ok).performClick();
		assertEquals(HomeAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Confirming the unbound pre-order from 手机 proposes A02 from its pre code and rejects a
	 * missing diner count. After success and the reload, the footer shows A02 and 2 diners.
	 */
	@Test
	public void confirmingPreOrderPicksTableFromItsPreCode() throws Exception {
		signIn();
		loadTables(server, context);
		final OrderDetailAct act = open(preOrderSn(server, context));
		assertEquals("未绑定桌号", text(footer(act), R.id.detail_desk_no));
		assertEquals("手机", text(footer(act), R.id.detail_order_origin));
		final int count = rows(act).getCount();

		choose(act, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("A02", text(dialog.getWindow().getDecorView(), R.id.new_change_table));
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		assertEquals("人数和桌台为必填项", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.confirm_dialog_capacity)).setText("2");
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		waitForToast("操作成功");
		// The rows are reloaded after the reply, so the footer is read only once their count is
		// back.
		waitFor(() -> rows(act).getCount() == count);
		assertEquals("A02", text(footer(act), R.id.detail_desk_no));
		assertEquals("2", text(footer(act), R.id.detail_people_num));
	}

	/**
	 * Once the pre-order is refused, popup entry 3 only toasts the refused state and starts no
	 * screen.
	 */
	@Test
	public void refusedPreOrderTakesNoMoreDishes() throws Exception {
		signIn();
		loadTables(server, context);
		final OrderDetailAct act = open(preOrderSn(server, context));
		final int count = rows(act).getCount();
		choose(act, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.confirm_dialog_capacity)).setText("2");
		dialog.findViewById(R.id.desk_dialog_refuse).performClick();
		waitForToast("操作成功");
		waitFor(() -> rows(act).getCount() == count);

		choose(act, 3);
		assertEquals("当前订单状态为：已拒绝。无法进行该操作", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	/**
	 * Position 2 in the table list is A03. After binding, entry 0 only names the bound table.
	 * Entry 2 then opens OrderMealAct in give mode with table id 3 and 4 diners.
	 */
	@Test
	public void bindsUnboundOrderOnceThenGivesItemsOnItsTable() throws Exception {
		signIn();
		loadTables(server, context);
		String sn = preOrderSn(server, context);
		final OrderDetailAct act = open(sn);
		int count = rows(act).getCount();
		choose(act, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.select_table_lv)).performItemClick(null, 2, 2);
		((EditText) dialog.findViewById(R.id.desk_meal_num)).setText("4");
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		// Between the bind reply and the reload, the list must know its rows were cleared.
		ListView list = (ListView) act.findViewById(R.id.order_menu_list);
		// A ListView keeps its cached count until its adapter signals a change, so matching counts
		// here show that the cleared rows were signalled.
		waitFor(() -> rows(act).getCount() < count);
		assertEquals(rows(act).getCount(), list.getCount());
		waitFor(() -> "A03".equals(text(footer(act), R.id.detail_desk_no)));
		assertEquals("4", text(footer(act), R.id.detail_people_num));
		assertEquals(count, rows(act).getCount());

		choose(act, 0);
		assertEquals("当前已绑定A03", ShadowToast.getTextOfLatestToast());
		choose(act, 2);
		Intent give = shadowOf(act).getNextStartedActivity();
		assertEquals(OrderMealAct.class.getName(), give.getComponent().getClassName());
		assertEquals("give", give.getStringExtra("goods_type"));
		assertEquals(sn, give.getStringExtra("order_sn"));
		assertEquals("3", give.getStringExtra("tableId"));
		assertEquals("4", give.getStringExtra("capacity"));
	}
}
