/*
 * Tests the table reservation dialog. OK checks the phone, the party size, both times and their
 * order before it hands eight fields to the callback and closes. The date-time picker writes times
 * as yyyy-MM-dd HH:mm:ss, puts the current time in place of a past one, and leaves the field empty
 * on cancel.
 */
package com.sellatec.smartorder.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.AppTestBase;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ReverseDeskDialogTest extends AppTestBase {

	/**
	 * A new dialog is shown before every test, so no state carries over between tests.
	 */
	private ReverseDeskDialog dialog;
	/**
	 * Filled by the callback; it stays null until OK passes every check.
	 */
	private List<String> sent;

	@Before
	public void showDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The dialog gets an empty list, a title and table A01. The callback only records its
		// eight arguments in order.
		dialog = new ReverseDeskDialog(activity, new ArrayList<>(), "预定", "A01",
				(name, phone, capacity, reserve, cancel, deposit, type, memo) -> sent = Arrays.asList(name, phone,
						capacity, reserve, cancel, deposit, type, memo));
		dialog.show();
	}

	@Test
	public void okRefusesBadPhoneMissingSizeOrTimesAndCancelNotAfterReserve() {
		type(R.id.reserve_custom_name, "刘女士");
		// A ten-digit phone fails the format check. Each later step fixes one field, so the next
		// message appears in the order the dialog checks them.
		type(R.id.reserve_custom_phone, "1380000000");
		assertOkSays("联系电话不符合格式");
		type(R.id.reserve_custom_phone, "13800000009");
		assertOkSays("人数为必填项");
		type(R.id.reserve_capacity, "4");
		assertOkSays("预定就餐时间为必填项");
		type(R.id.reserve_time, "2030-08-02 18:00:00");
		assertOkSays("取消时间为必填项");
		// A cancel time equal to the reservation time counts as earlier and is refused; one second
		// later passes.
		type(R.id.cancel_time, "2030-08-02 18:00:00");
		assertOkSays("取消时间早于预约时间");
		assertNull(sent);

		type(R.id.cancel_time, "2030-08-02 18:00:01");
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		// The fields left unset, which are deposit, type and memo, are passed as empty strings.
		assertEquals(Arrays.asList("刘女士", "13800000009", "4", "2030-08-02 18:00:00", "2030-08-02 18:00:01", "", "",
				""), sent);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pickerPadsFutureTimeInTwentyFourHoursAndTurnsPastTimeIntoNow() throws Exception {
		// Using next year keeps the picked time in the future whatever today's date is.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// Month 7 is August, since DatePicker months start at 0. Hour 21 is written as 21, so the
		// field uses 24-hour time.
		pick(R.id.reserve_time, year, 7, 2, 21, 5, AlertDialog.BUTTON_POSITIVE);
		assertEquals(year + "-08-02 21:05:00", text(R.id.reserve_time));

		// The start time is cut to whole seconds because the field holds none, so a "now" written
		// during the pick is not below it.
		long before = System.currentTimeMillis() / 1000 * 1000;
		// A 2014 time is in the past, so the field gets the current time. The test checks that
		// this time lies between the moments before and after the pick.
		pick(R.id.cancel_time, 2014, 7, 2, 9, 5, AlertDialog.BUTTON_POSITIVE);
		long picked = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(R.id.cancel_time)).getTime();
		assertTrue(picked >= before && picked <= System.currentTimeMillis());

		// The negative button leaves the field empty, even after an earlier pick.
		pick(R.id.cancel_time, year, 7, 2, 22, 0, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("", text(R.id.cancel_time));
	}

	private void pick(int field, int year, int month, int day, int hour, int minute, int button) {
		dialog.findViewById(field).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(year, month, day);
		TimePicker time = (TimePicker) picker.findViewById(R.id.timepicker);
		time.setCurrentHour(hour);
		time.setCurrentMinute(minute);
		picker.getButton(button).performClick();
		// Advances the main looper by 50 ms so that any delayed work from the picker runs before
		// the field is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private void type(int field, String text) {
		((TextView) dialog.findViewById(field)).setText(text);
	}

	private String text(int field) {
		return ((TextView) dialog.findViewById(field)).getText().toString();
	}

	/**
	 * After a refused OK, the dialog must still be showing.
	 */
	private void assertOkSays(String toast) {
		dialog.findViewById(R.id.desk_dialog_ok).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}
}
