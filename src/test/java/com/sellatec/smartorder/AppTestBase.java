package com.sellatec.smartorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.stub.OrderServerStub;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the server stand-in on 127.0.0.1 for each test and points the app at it through the
 * url_api / image_url settings. The loading dialog's swing animation chains without end, so frame
 * callbacks are paused: screens are driven by clicks, not by layout.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected OrderServerStub server;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		ShadowChoreographer.setPaused(true);
		server = OrderServerStub.start(0);
		server.setLatestVersion(1, "1");
		System.setProperty("url_api", server.apiUrl());
		System.setProperty("image_url", server.imageUrl());
		context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.setString(context, "url_api", server.apiUrl());
		GlbsProp.dialog = null;
		GlbsProp.InitLoad = 0;
		GlbsProp.tempBeans.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (server replies come on their own threads). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			java.util.concurrent.locks.LockSupport.parkNanos(25000000L);
		}
		assertTrue("timed out", condition.call());
	}

	/** Waits until the activity starts another screen and returns that intent. */
	protected Intent waitForStarted(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Logs in as the waiter the way LoginAct stores it: session, merchant and branch. */
	protected void signIn() throws Exception {
		SharedPreferencesUtils.setString(context, "merchant_id", "1001");
		SharedPreferencesUtils.setString(context, "username", "waiter");
		String reply = com.sellatec.smartorder.http.HttpConnectHandler.httpConnect(server.apiUrl(),
				form("method", "user.login", "merchant_id", "1001", "username", "waiter", "password", "123456"));
		com.sellatec.smartorder.bean.UserInfoBean user = com.sellatec.smartorder.utils.ConvertStringJson.getUserInfoBean(reply);
		SharedPreferencesUtils.setSessionId(context, user.getSessionid());
		SharedPreferencesUtils.setString(context, "branch", user.getBranch());
		SharedPreferencesUtils.setString(context, "merchant_name", user.getMerchant_name());
	}

	private static java.util.HashMap<String, String> form(String... pairs) throws Exception {
		java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], java.net.URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		return map;
	}

	protected DBOperate database() {
		return new DBOperate(context);
	}
}
