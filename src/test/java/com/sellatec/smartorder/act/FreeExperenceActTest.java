/*
 * Checks the free-trial screen: the shown phone number, the dial intent it fires, the link to the
 * application form, and the demo login, which stores a session and opens the home screen.
 */
package com.sellatec.smartorder.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.AppTestBase;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FreeExperenceActTest extends AppTestBase {

	@Test
	public void showsTelDialsItAppliesAndLogsInWithTheDemoAccount() throws Exception {
		FreeExperenceAct act = Robolectric.buildActivity(FreeExperenceAct.class).setup().get();
		TextView tel = (TextView) act.findViewById(R.id.cooperation_tel);
		// The number is displayed grouped with spaces, but the dial URI on the next step carries
		// the digits only.
		assertEquals("138 0000 0000 ", tel.getText().toString());

		tel.performClick();
		// Dialing and opening the form start activities synchronously, so they are read at once
		// without waitFor.
		Intent dial = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000000", dial.getDataString());

		act.findViewById(R.id.free_experence_apply_tv).performClick();
		assertEquals(ApplyCooperationAct.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		act.findViewById(R.id.free_experence_btn).performClick();
		// The demo login goes through the server, so the test waits for the started intent.
		Intent home = waitForStarted(act);
		assertEquals(HomeAct.class.getName(), home.getComponent().getClassName());
		assertEquals("demo_user", SharedPreferencesUtils.getString(act, "username"));
		// The session id must be non-empty, which shows the demo login reply was stored.
		assertFalse(SharedPreferencesUtils.getSessionId(act).isEmpty());
		assertEquals("人民路店", SharedPreferencesUtils.getString(act, "branch"));
	}
}
