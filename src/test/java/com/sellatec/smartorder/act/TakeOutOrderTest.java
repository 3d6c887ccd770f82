/*
 * Walks a takeout order end to end: home screen, meal list, two taps on one dish, menu summary,
 * contact dialog, then the detail screen. The detail screen's footer row must show the order
 * number, the contact block and the totals.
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

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TakeOutOrderTest extends OrderingTestBase {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void takeoutFromHomeSendsContactAndDetailShowsIt() throws Exception {
		HomeAct home = downloadMenu();
		home.findViewById(R.id.take_out).performClick();
		Intent mealIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderMealAct.class.getName(), mealIntent.getComponent().getClassName());
		OrderMealAct meal = Robolectric.buildActivity(OrderMealAct.class, mealIntent).setup().get();
		ListView dishes = (ListView) meal.findViewById(R.id.order_meal_listview);
		View dish = row(dishes, "102");
		tap(dish, R.id.add_meal, 2);
		meal.findViewById(R.id.view_menu).performClick();
		OrderMenuAct menu = Robolectric.buildActivity(OrderMenuAct.class, shadowOf(meal).getNextStartedActivity())
				.setup().get();

		menu.findViewById(R.id.order_ok).performClick();
		// The contact dialog is the latest one shown. The first OK, with a seven-digit phone, is
		// refused with a toast and the dialog stays open, so a second OK with a valid number goes
		// through.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.takeout_custom_contact)).setText("陈先生");
		((EditText) dialog.findViewById(R.id.takeout_custom_phone)).setText("1391234");
		((EditText) dialog.findViewById(R.id.takeout_address)).setText("人民路8号");
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		assertEquals("联系电话不符合格式", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.takeout_custom_phone)).setText("13912345678");
		dialog.findViewById(R.id.desk_dialog_ok).performClick();

		// Saving happens in the background, so the test waits for the started detail intent
		// instead of reading it at once.
		Intent detailIntent = waitForStarted(menu);
		OrderDetailAct detail = Robolectric.buildActivity(OrderDetailAct.class, detailIntent).setup().get();
		final ListView list = (ListView) detail.findViewById(R.id.order_menu_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// The list gets its adapter only after the order loads. Its last item is built by hand
		// because the screen is not laid out; that item is the footer row.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(detailIntent.getStringExtra("order_sn"), text(footer, R.id.detail_order_no));
		assertEquals(View.VISIBLE, footer.findViewById(R.id.takeout_info_layout).getVisibility());
		assertEquals("陈先生", text(footer, R.id.detail_contact));
		assertEquals("13912345678", text(footer, R.id.detail_link_tel));
		assertEquals("人民路8号", text(footer, R.id.detail_address));
		// These are worked totals: 57.00 minus the 5.00 delivery leaves 52.00 of goods, which is
		// two portions of dish 102 at 26.00.
		assertEquals("5.00", text(footer, R.id.detail_post_amount));
		assertEquals("57.00元", text(footer, R.id.detail_amount_and_post));
	}
}
