/*
 * Drives the cooperation form end to end: it picks a province and city from server-fed spinners,
 * checks the phone validation before a verification code is sent, and submits the form. It then
 * checks the application the server stub recorded. A second test checks that the form still
 * validates after the activity is rebuilt from saved state.
 */
package com.sellatec.smartorder.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.AppTestBase;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ApplyCooperationActTest extends AppTestBase {

	@Test
	public void picksPlaceSendsCodeAndSubmitsTheApplication() throws Exception {
		ApplyCooperationAct act = Robolectric.buildActivity(ApplyCooperationAct.class).setup().get();
		Spinner province = (Spinner) act.findViewById(R.id.select_province_sp);
		Spinner city = (Spinner) act.findViewById(R.id.select_city_sp);
		// The province adapter appears only after the server reply; this test expects four entries
		// from the stub.
		waitFor(() -> province.getAdapter() != null && province.getAdapter().getCount() == 4);
		province.setSelection(3);
		// Spinners report selections during layout, and frame callbacks are paused, so the
		// listener is called by hand after setSelection.
		province.getOnItemSelectedListener().onItemSelected(province, null, 3, 3);
		waitFor(() -> city.getAdapter() != null && "深圳市".equals(((Map<?, ?>) city.getItemAtPosition(1)).get("AddressName")));
		city.setSelection(1);
		city.getOnItemSelectedListener().onItemSelected(city, null, 1, 1);
		// Another province keeps the city's position and id, so the city spinner reports no new selection.
		province.setSelection(2);
		province.getOnItemSelectedListener().onItemSelected(province, null, 2, 2);
		// Waiting for 宁波市 at position 1 shows that the city list was reloaded for the new
		// province.
		waitFor(() -> "宁波市".equals(((Map<?, ?>) city.getItemAtPosition(1)).get("AddressName")));

		TextView send = (TextView) act.findViewById(R.id.send_verfication_code);
		// Validation runs in this order: empty phone, then format. The 10-digit number fails the
		// format check, and the 11-digit one is sent.
		send.performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		text(act, R.id.apply_telphone, "1380000123");
		send.performClick();
		assertEquals("联系电话不符合格式", ShadowToast.getTextOfLatestToast());
		text(act, R.id.apply_telphone, "13800001234");
		send.performClick();
		waitForToast("验证码发送成功");
		// After a successful send, the button shows a countdown and stops taking clicks until it
		// ends.
		assertTrue(send.getText().toString().endsWith("秒后可重新发送"));
		assertFalse(send.isClickable());

		text(act, R.id.apply_cooperation_restaurant_name, "江南小厨");
		text(act, R.id.restaurant_detail_address, "中山东路8号");
		text(act, R.id.set_login_name, "jiangnan");
		text(act, R.id.set_login_password, "secret1");
		// The stub exposes the code it issued for this phone, so the test submits the real one.
		text(act, R.id.verfication_code, server.verificationCode("13800001234"));
		act.findViewById(R.id.apply_submit_btn).performClick();
		Intent login = waitForStarted(act);
		assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
		// On success, LoginAct is opened with "ApplyCooperation" as its data string.
		assertEquals("ApplyCooperation", login.getDataString());
		// The application records the last province and city chosen, not the first.
		assertEquals("浙江省", server.applications().get(0).get("province"));
		assertEquals("宁波市", server.applications().get(0).get("city"));
	}

	@Test
	public void theFormWorksAgainAfterTheScreenIsRecreated() throws Exception {
		Bundle saved = new Bundle();
		// Saves state from a first instance, then builds a fresh activity with setup(saved) so
		// creation goes through the restore path.
		Robolectric.buildActivity(ApplyCooperationAct.class).setup().saveInstanceState(saved);
		ApplyCooperationAct act = Robolectric.buildActivity(ApplyCooperationAct.class).setup(saved).get();
		Spinner province = (Spinner) act.findViewById(R.id.select_province_sp);
		waitFor(() -> province.getAdapter() != null && province.getAdapter().getCount() == 4);
		act.findViewById(R.id.send_verfication_code).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
	}

	private static void text(ApplyCooperationAct act, int id, String value) {
		((EditText) act.findViewById(id)).setText(value);
	}
}
