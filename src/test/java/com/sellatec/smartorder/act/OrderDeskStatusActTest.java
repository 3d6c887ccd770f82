/*
 * Tests the table-status screen against the server stub. Each test signs in and seeds server state
 * with raw requests. It runs HomeAct so the table download fills the local database, then opens
 * OrderDeskStatusAct. Tables are read from the fragment tagged "other": its list_desk holds rows,
 * and each row's first child is a grid of three cells. Tapping calls the grid's item listener
 * directly and opens the table's menu in that row. A tab switch or reload replaces the fragment,
 * so waitForList compares instances to tell a fresh list from the old one.
 */
package com.sellatec.smartorder.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.AppTestBase;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.http.HttpConnectHandler;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;
import com.sellatec.smartorder.view.ChangeDeskDialog;
import com.sellatec.smartorder.view.MergeDeskDialog;
import com.sellatec.smartorder.view.OpenDeskDialog;
import com.sellatec.smartorder.view.ReverseDeskDialog;
import com.sellatec.smartorder.view.ShowMessageViewMenu;
import com.sellatec.smartorder.view.ShowReserveInfoDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDeskStatusActTest extends AppTestBase {

	private OrderDeskStatusAct act;

	@Before
	public void signInFirst() throws Exception {
		signIn();
	}

	@Test
	public void tabsFilterTablesByStatusAndTapShowsMenuForStatus() throws Exception {
		// Table 2 is opened and table 3 reserved beforehand, so A01, A02 and A03 show the free,
		// in-use and booked menus in turn.
		request(Constantparams.method_table_create, "table_id", "2");
		reserve("3", "陈先生");
		HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
		waitForToast("下载成功");
		home.findViewById(R.id.make_order).performClick();
		Intent intent = waitForStarted(home);
		assertEquals(OrderDeskStatusAct.class.getName(), intent.getComponent().getClassName());
		act = Robolectric.buildActivity(OrderDeskStatusAct.class, intent).setup().get();
		waitForList(null);
		assertEquals("[A01, A02, A03, A04, B01, B02]", shown().toString());
		int[] layouts = { R.id.unuse_menu_layout, R.id.use_menu_layout, R.id.booking_menu_layout };
		// For table i, only the i-th of the three menu layouts is visible.
		for (int i = 0; i < 3; i++) {
			View menu = tap("A0" + (i + 1));
			for (int j = 0; j < 3; j++) {
				assertEquals(i == j ? View.VISIBLE : View.GONE, menu.findViewById(layouts[j]).getVisibility());
			}
		}

		// Tab 1 lists in-use tables, tab 2 free ones and tab 3 booked ones.
		String[] expected = { "[A02]", "[A01, A04, B01, B02]", "[A03]" };
		for (int tab = 1; tab <= 3; tab++) {
			Fragment old = current();
			((TabHost) act.findViewById(R.id.tabhost)).setCurrentTab(tab);
			waitForList(old);
			assertEquals(expected[tab - 1], shown().toString());
		}

		reserve("4", "孙先生");
		Fragment old = current();
		// A04 is reserved on the server while the booked tab is open. This click reloads the list,
		// which then includes A04.
		act.findViewById(R.id.app_back_home_imagebtn).performClick();
		waitForList(old);
		assertEquals("[A03, A04]", shown().toString());
	}

	@Test
	public void openingAFreeTableAsksDinersThenOpensOrdering() throws Exception {
		openScreen();
		tap("A01").findViewById(R.id.unuse_create_desk).performClick();
		View dialog = dialog(OpenDeskDialog.class);
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		// Confirming with no diner count is refused before any request is sent.
		assertEquals("人数和桌台必填项", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.desk_meal_num)).setText("3");
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		Intent meal = waitForStarted(act);
		assertEquals(OrderMealAct.class.getName(), meal.getComponent().getClassName());
		assertEquals("1", meal.getStringExtra("tableId"));
		assertEquals("3", meal.getStringExtra("capacity"));
		// The server lists A01 in the status "10" query, which shows the opening reached the
		// server.
		assertTrue(request(Constantparams.method_table_list, "status", "10").contains("\"name\":\"A01\""));
	}

	@Test
	public void reservingShowsReservationsAndCancelFreesTable() throws Exception {
		openScreen();
		tap("A01").findViewById(R.id.unuse_book).performClick();
		View dialog = dialog(ReverseDeskDialog.class);
		((EditText) dialog.findViewById(R.id.reserve_custom_name)).setText("刘女士");
		((EditText) dialog.findViewById(R.id.reserve_custom_phone)).setText("1380000000");
		((EditText) dialog.findViewById(R.id.reserve_capacity)).setText("4");
		((TextView) dialog.findViewById(R.id.reserve_time)).setText(inHours(20));
		((TextView) dialog.findViewById(R.id.cancel_time)).setText(inHours(22));
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		// The 10-digit phone fails the format check, so no request is made. The times are 20 and
		// 22 hours ahead.
		assertEquals("联系电话不符合格式", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.reserve_custom_phone)).setText("13800000009");
		Fragment old = current();
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		waitForToast("预定成功");
		waitForList(old);
		// A second reservation made directly on the server gives A01 two bookings to page through.
		reserve("1", "周先生");

		tap("A01").findViewById(R.id.booking_bookinfo).performClick();
		View info = dialog(ShowReserveInfoDialog.class);
		ViewPager pager = (ViewPager) info.findViewById(R.id.reserve_info_viewpager);
		waitFor(() -> pager.getChildCount() == 2);
		// Two pages and two indicator dots. The reservation made through the dialog comes first.
		assertEquals(2, ((ViewGroup) info.findViewById(R.id.reserve_info_point)).getChildCount());
		View first = pager.getChildAt(0);
		assertEquals("刘女士", ((TextView) first.findViewById(R.id.reserve_name)).getText().toString());
		assertEquals("13800000009", ((TextView) first.findViewById(R.id.reserve_tel)).getText().toString());
		assertEquals("A01", ((TextView) first.findViewById(R.id.reserve_table_no)).getText().toString());
		assertEquals("周先生", ((TextView) pager.getChildAt(1).findViewById(R.id.reserve_name)).getText().toString());

		old = current();
		tap("A01").findViewById(R.id.booking_cancel_desk).performClick();
		waitForList(old);
		// After cancelling, A01 shows the free menu again.
		assertEquals(View.VISIBLE, tap("A01").findViewById(R.id.unuse_menu_layout).getVisibility());
	}

	@Test
	public void changeThenMergeMovesDinersAndReloads() throws Exception {
		request(Constantparams.method_table_create, "table_id", "2");
		openScreen();
		tap("A02").findViewById(R.id.use_change_desk).performClick();
		View dialog = dialog(ChangeDeskDialog.class);
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		// The change dialog needs both a target table and a diner count.
		assertEquals("人数和桌台为必填项", ShadowToast.getTextOfLatestToast());
		pickTable(dialog, "B01");
		((EditText) dialog.findViewById(R.id.desk_meal_num)).setText("3");
		Fragment old = current();
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		waitForToast("转台成功");
		waitForList(old);
		// Seats read as diners/capacity. The change moves 3 diners from A02 to B01.
		assertEquals("0/4", seats("A02"));
		assertEquals("3/10", seats("B01"));

		tap("B01").findViewById(R.id.use_merge_desk).performClick();
		dialog = dialog(MergeDeskDialog.class);
		pickTable(dialog, "B02");
		old = current();
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		waitForToast("并台成功");
		waitForList(old);
		// Merging B01 into B02 moves the 3 diners to B02, whose capacity becomes 12.
		assertEquals("0/10", seats("B01"));
		assertEquals("3/12", seats("B02"));
	}

	@Test
	public void urgeAndViewUseTheTablesOrderOrOfferOrdering() throws Exception {
		request(Constantparams.method_table_create, "table_id", "2");
		// Table 2 gets an order on the server. Its order_sn is kept so the detail screen can be
		// checked against it.
		String orderSn = ConvertStringJson.getOrder_sn(request(Constantparams.method_order_save, "table_id", "2",
				"goods_ids", "101_1,301_2", "capacity", "2"));
		request(Constantparams.method_table_create, "table_id", "3");
		openScreen();

		tap("A03").findViewById(R.id.use_view_menu).performClick();
		View offer = dialog(ShowMessageViewMenu.class);
		// A03 is open but has no order, so viewing its menu offers to start ordering instead.
		assertEquals("该台位暂无订单，是否现在点餐？",
				((TextView) offer.findViewById(R.id.result_message)).getText().toString());
		offer.findViewById(R.id.desk_dialog_ok).performClick();
		Intent meal = waitForStarted(act);
		assertEquals(OrderMealAct.class.getName(), meal.getComponent().getClassName());
		assertEquals("3", meal.getStringExtra("tableId"));
		// Ordering from the offer also stores the table id in preferences.
		assertEquals("3", SharedPreferencesUtils.getString(act, "TableId"));

		tap("A02").findViewById(R.id.use_urge_meal).performClick();
		waitForToast("催菜成功");
		tap("A02").findViewById(R.id.use_view_menu).performClick();
		Intent detail = waitForStarted(act);
		assertEquals(OrderDetailAct.class.getName(), detail.getComponent().getClassName());
		// A02 has an order, so viewing its menu opens the detail screen for that order.
		assertEquals(orderSn, detail.getStringExtra("order_sn"));
	}

	@Test
	public void cancellingATableInUseFreesIt() throws Exception {
		request(Constantparams.method_table_create, "table_id", "2");
		openScreen();
		Fragment old = current();
		tap("A02").findViewById(R.id.use_cancel_desk).performClick();
		waitForList(old);
		// Cancelling an in-use table turns it back to free.
		assertEquals(View.VISIBLE, tap("A02").findViewById(R.id.unuse_menu_layout).getVisibility());
	}

	/**
	 * Runs HomeAct first so the table data is in the database, then opens the status screen
	 * without an intent.
	 */
	private void openScreen() throws Exception {
		Robolectric.buildActivity(HomeAct.class).setup();
		waitForToast("下载成功");
		act = Robolectric.buildActivity(OrderDeskStatusAct.class).setup().get();
		waitForList(null);
	}

	/**
	 * Values are URL-encoded here, as in AppTestBase's login form, and the session comes from the
	 * stored preferences.
	 */
	private String request(String method, String... pairs) throws Exception {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("method", method);
		form.put("sessionid", URLEncoder.encode(SharedPreferencesUtils.getSessionId(context), "UTF-8"));
		for (int i = 0; i < pairs.length; i += 2) {
			form.put(pairs[i], URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		return HttpConnectHandler.httpConnect(server.apiUrl(), form);
	}

	/**
	 * The booking window runs from 24 to 26 hours ahead, so it is always in the future while the
	 * test runs.
	 */
	private void reserve(String tableId, String name) throws Exception {
		request(Constantparams.method_table_reserve, "table_id", tableId, "name", name, "phone", "13900000001",
				"capacity", "2", "reserve_time", inHours(24), "cancel_time", inHours(26));
	}

	private static String inHours(int hours) {
		// The multiplication is done in long. For 24 hours the offset is 86,400,000 ms, formatted
		// in local time.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + hours * 3600000L);
	}

	private Fragment current() {
		return act.getSupportFragmentManager().findFragmentByTag("other");
	}

	private ViewGroup rows() {
		return (ViewGroup) current().getView().findViewById(R.id.list_desk);
	}

	private void waitForList(final Fragment old) throws Exception {
		// A null old accepts the first list. Otherwise the fragment must be a new instance with
		// its view built and at least one row.
		waitFor(() -> current() != old && current().getView() != null && rows().getChildCount() > 0);
	}

	/**
	 * Builds fresh cell views with getView instead of reading the grids' children, which paused
	 * layout may leave empty. The cells come out in row order.
	 */
	private List<View> cells() {
		List<View> cells = new ArrayList<View>();
		for (int r = 0; r < rows().getChildCount(); r++) {
			AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) rows().getChildAt(r)).getChildAt(0);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				cells.add(grid.getAdapter().getView(i, null, grid));
			}
		}
		return cells;
	}

	private List<String> shown() {
		List<String> names = new ArrayList<String>();
		for (View cell : cells()) {
			names.add(((TextView) cell.findViewById(R.id.desk_num)).getText().toString());
		}
		return names;
	}

	/**
	 * indexOf returns -1 for an unknown name, and get(-1) then throws.
	 */
	private String seats(String name) {
		View cell = cells().get(shown().indexOf(name));
		return ((TextView) cell.findViewById(R.id.customstatus)).getText().toString();
	}

	/** Taps the table's cell and returns its row, where the table menu now shows. */
	private ViewGroup tap(String name) {
		// Assumes three cells per row. B01 at index 4 maps to row 1, position 1.
		int index = shown().indexOf(name);
		ViewGroup row = (ViewGroup) rows().getChildAt(index / 3);
		AdapterView<?> grid = (AdapterView<?>) row.getChildAt(0);
		grid.getOnItemClickListener().onItemClick(grid, cells().get(index), index % 3, index % 3);
		return row;
	}

	/**
	 * Scans every dialog shown so far and keeps the last showing one of the given type, so older
	 * closed dialogs of that type are skipped.
	 */
	private View dialog(final Class<? extends Dialog> type) throws Exception {
		final View[] found = new View[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (type.isInstance(d) && d.isShowing()) {
					found[0] = d.getWindow().getDecorView();
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Clicks each row whose table name matches, passing a null view to the listener.
	 */
	private void pickTable(View dialog, String name) {
		ListView list = (ListView) dialog.findViewById(R.id.select_table_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((TableInfoBean) list.getAdapter().getItem(i)).getName().equals(name)) {
				list.getOnItemClickListener().onItemClick(list, null, i, i);
			}
		}
	}
}
