/*
 * Exercises the login form: a missing account is rejected locally, a good login stores the
 * session, image URL and branch before opening home, and a wrong password shows the server's
 * message. When launched with the "Relogin" data, a later good login only finishes the screen and
 * starts nothing.
 */
package com.sellatec.smartorder.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.AppTestBase;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActTest extends AppTestBase {

	@Test
	public void logsInStoresSessionAndOpensHome() throws Exception {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) act.findViewById(R.id.merchants_num)).setText("1001");
		((EditText) act.findViewById(R.id.user_account)).setText("");
		act.findViewById(R.id.login_btn).performClick();
		// The merchant number is filled, so the toast shows that the account check fails first.
		assertEquals("账号为必填项", ShadowToast.getTextOfLatestToast());

		((EditText) act.findViewById(R.id.user_account)).setText("waiter");
		((EditText) act.findViewById(R.id.login_password)).setText("123456");
		act.findViewById(R.id.login_btn).performClick();
		Intent home = waitForStarted(act);
		assertEquals(HomeAct.class.getName(), home.getComponent().getClassName());
		assertFalse(SharedPreferencesUtils.getSessionId(act).isEmpty());
		// The stored image address is the stub's image base plus the merchant's file name.
		assertEquals(server.imageUrl() + "merchant.png", SharedPreferencesUtils.getString(act, "img"));
		assertTrue(SharedPreferencesUtils.getString(act, "branch").length() > 0);
	}

	@Test
	public void wrongPasswordShowsServerMessageAndReloginOnlyFinishes() throws Exception {
		// The data URI "Relogin" is what switches the screen to finishing instead of opening home.
		Intent relogin = new Intent(Intent.ACTION_VIEW, Uri.parse("Relogin"));
		final LoginAct act = Robolectric.buildActivity(LoginAct.class, relogin).setup().get();
		((EditText) act.findViewById(R.id.merchants_num)).setText("1001");
		((EditText) act.findViewById(R.id.user_account)).setText("waiter");
		((EditText) act.findViewById(R.id.login_password)).setText("wrong");
		act.findViewById(R.id.login_btn).performClick();
		// The error shows in a dialog after the server reply, so the test waits until a dialog
		// with a result message exists.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null
						&& ShadowDialog.getLatestDialog().findViewById(R.id.result_message) != null;
			}
		});
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_message);
		assertEquals("商户号、账号或密码错误", message.getText().toString());

		((EditText) act.findViewById(R.id.login_password)).setText("123456");
		act.findViewById(R.id.login_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return act.isFinishing();
			}
		});
		// Nothing was started: the successful relogin only finished the activity.
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
