/*
 * Tests the app's HTTP task against a tiny local server that answers with whatever body the test
 * last set. In the expired-session path the loading dialog closes, a message asks the user, and
 * confirming it opens the login screen for relogin. In the failure paths only a no-order reply to
 * order view reaches the callback; every other error appears in a message dialog.
 */
package com.sellatec.smartorder.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.AppTestBase;
import com.sellatec.smartorder.act.LoginAct;
import com.sellatec.smartorder.act.OrderManagerAct;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.view.LoadingDialog;
import com.sellatec.smartorder.view.ResultMessageDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HttpAsyncTaskTest extends AppTestBase {

	/**
	 * Created on the first run and reused by later runs in the same test; the After method stops
	 * it.
	 */
	private HttpServer fixed;
	/**
	 * Read by the server's handler thread on each request, hence volatile. run sets it before
	 * every request.
	 */
	private volatile String reply;
	/**
	 * Filled by the task's callback. It stays null when the task reports an error in a dialog
	 * instead.
	 */
	private String received;

	@After
	public void stopFixed() {
		if (fixed != null) {
			fixed.stop(0);
		}
	}

	@Test
	public void expiredSessionShowsLoadingThenAsksAndOpensLoginForRelogin() throws Exception {
		// The test never signs in, so the screen's first request is expected to come back with the
		// expired-session reply.
		OrderManagerAct act = Robolectric.buildActivity(OrderManagerAct.class).setup().get();
		// Waits until the message dialog is the latest one and GlbsProp.dialog is cleared. The
		// first dialog shown, the loading one, must by then be hidden.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResultMessageDialog && GlbsProp.dialog == null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("登录已失效，请重新登录", message(ask));
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertTrue(loading instanceof LoadingDialog);
		assertFalse(loading.isShowing());

		ask.findViewById(R.id.result_message_ok).performClick();
		Intent relogin = shadowOf(act).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), relogin.getComponent().getClassName());
		assertEquals("Relogin", relogin.getDataString());
	}

	@Test
	public void failuresShowTheMessageAndNoOrderPassesOnlyForOrderView() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		String noOrder = "{\"return_code\":-232000,\"return_message\":\"该桌台暂无订单\",\"data\":{}}";
		// A -232000 reply to order view is passed to the callback as the unchanged body text.
		run(act, Constantparams.method_order_view, noOrder);
		waitFor(() -> received != null);
		assertEquals(noOrder, received);

		received = null;
		// For any other method, the same reply shows its return_message in a dialog. A reply with
		// no message shows the raw body, and a non-JSON body shows a fixed server-error text. None
		// of these calls back or starts an activity.
		assertEquals("该桌台暂无订单", answered(act, Constantparams.method_order_list, noOrder));
		assertEquals("{\"return_code\":-1}", answered(act, Constantparams.method_order_list, "{\"return_code\":-1}"));
		assertEquals("服务器崩溃，请稍后重试",
				answered(act, Constantparams.method_order_list, "<Html><body>500</body></Html>"));
		assertNull(received);
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	/**
	 * Runs one request and waits for a showing message dialog. It confirms that dialog so the next
	 * call waits for a fresh one, and returns the text it showed.
	 */
	private String answered(Activity act, String method, String body) throws Exception {
		run(act, method, body);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResultMessageDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.result_message_ok).performClick();
		return message(dialog);
	}

	private void run(Activity act, String method, String body) throws Exception {
		reply = body;
		if (fixed == null) {
			// Port 0 lets the system pick a free port; the request URL reads it back.
			fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			fixed.createContext("/", ex -> {
				byte[] bytes = reply.getBytes("UTF-8");
				// No charset given: the UTF-8 body is still read as UTF-8.
				ex.getResponseHeaders().set("Content-Type", "text/plain");
				ex.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(bytes);
				}
			});
			fixed.start();
		}
		// The callback only records the body. The handler ignores the path and the empty form and
		// always sends the current reply.
		new HttpAsyncTask(act, (requestName, result) -> received = result).execute(
				"http://127.0.0.1:" + fixed.getAddress().getPort() + "/", method, new HashMap<String, String>());
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.result_message)).getText().toString();
	}
}
