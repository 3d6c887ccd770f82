/*
 * Checks how the login screen reacts to the version check. A forced update opens the update
 * screen: it refuses to download without free space, ends login when cancelled, and otherwise
 * downloads the file, starts its install and finishes. An optional update can be cancelled with
 * the login layout unchanged, and type 3 opens the URL in a viewer.
 */
package com.sellatec.smartorder.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.AppTestBase;
import com.sellatec.smartorder.act.LoginAct;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class AppUpdateActTest extends AppTestBase {

	@Test
	public void forcedUpdateDownloadsTheFileThenStartsItsInstall() throws Exception {
		// Storage is mounted but no free space is registered yet, so the first tap on update only
		// shows the too-little-space toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.setLatestVersion(99, "2");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		Intent offer = waitForStarted(login);
		assertEquals(AppUpdateAct.class.getName(), offer.getComponent().getClassName());
		assertEquals(server.updateUrl(), offer.getStringExtra("url"));
		assertTrue(offer.getStringExtra("content").contains("99"));

		AppUpdateAct full = Robolectric.buildActivity(AppUpdateAct.class, offer).setup().get();
		full.findViewById(R.id.app_update_btn_update).performClick();
		waitForToast("SD卡空间不足，请清理之后再升级！");
		full.findViewById(R.id.app_update_btn_cancel).performClick();
		// Robolectric does not pass results between separately built activities, so the test hands
		// the result to login itself. For a forced update, login then finishes.
		shadowOf(login).receiveResult(offer, shadowOf(full).getResultCode(), null);
		assertTrue(login.isFinishing());

		// Registers 1000 free and available blocks for the storage directory so the space check
		// passes this time.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		AppUpdateAct act = Robolectric.buildActivity(AppUpdateAct.class, offer).setup().get();
		// For a forced update the cancel button reads as quit.
		assertEquals("退出", ((TextView) act.findViewById(R.id.app_update_btn_cancel)).getText().toString());
		act.findViewById(R.id.app_update_btn_update).performClick();
		Intent install = waitForStarted(act);
		File apk = new File(install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(apk.getPath().endsWith("/SellaTec/APK/smartorder-update.apk"));
		assertTrue(apk.length() > 0);
		TextView progress = (TextView) act.findViewById(R.id.app_update_tv_progress);
		// The progress text reaches 100%, and the screen finishes after starting the install.
		waitFor(() -> progress.getText().toString().equals("100%"));
		assertTrue(act.isFinishing());
	}

	/**
	 * Runs at xxhdpi. The banner's layout height must be the same after the cancelled update's
	 * result as before, and login keeps running.
	 */
	@Test
	@Config(qualifiers = "xxhdpi")
	public void cancellingAnOptionalUpdateLeavesTheLoginScreenAsItWas() throws Exception {
		server.setLatestVersion(99, "1");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		Intent offer = waitForStarted(login);
		int bannerHeight = login.findViewById(R.id.login_background).getLayoutParams().height;
		AppUpdateAct act = Robolectric.buildActivity(AppUpdateAct.class, offer).setup().get();
		act.findViewById(R.id.app_update_btn_cancel).performClick();
		shadowOf(login).receiveResult(offer, shadowOf(act).getResultCode(), null);
		assertEquals(bannerHeight, login.findViewById(R.id.login_background).getLayoutParams().height);
		assertFalse(login.isFinishing());
	}

	@Test
	public void updateTypeThreeOpensTheUrl() throws Exception {
		server.setLatestVersion(99, "3");
		Robolectric.buildActivity(LoginAct.class).setup();
		Application app = (Application) context;
		// Type 3 starts the viewer through the application context, not the login activity, so the
		// application's shadow is polled.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(server.updateUrl(), open.getDataString());
	}
}
