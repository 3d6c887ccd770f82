package com.sellatec.smartorder.act;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sellatec.smartorder.AppTestBase;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.http.HttpConnectHandler;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Shared steps of the ordering tests: the app's own download into SQLite, list rows, stub look-ups. */
abstract class OrderingTestBase extends AppTestBase {

	/** Signs in and lets HomeAct download tags, areas, tables and goods into SQLite. */
	protected HomeAct downloadMenu() throws Exception {
		signIn();
		HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
		waitForToast("下载成功");
		return home;
	}

	protected OrderMealAct mealScreen(String tableId) {
		Intent intent = new Intent(context, OrderMealAct.class);
		if (tableId != null) {
			intent.putExtra("tableId", tableId);
		}
		return Robolectric.buildActivity(OrderMealAct.class, intent).setup().get();
	}

	/** Builds the row of the goods with this id the way the list would (screens are not laid out). */
	protected static View row(ListView list, String goodsId) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof MealInfoBean && ((MealInfoBean) item).getId().equals(goodsId)) {
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError("no row for goods " + goodsId);
	}

	protected static int position(ListView list, String goodsId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MealInfoBean && ((MealInfoBean) item).getId().equals(goodsId)) {
				return i;
			}
		}
		return -1;
	}

	protected static void tap(View row, int viewId, int times) {
		for (int i = 0; i < times; i++) {
			row.findViewById(viewId).performClick();
		}
	}

	/** Sends one request of the session straight to the stub (pairs of name, value); returns its data. */
	protected JSONObject call(String method, String... pairs) throws Exception {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("method", method);
		form.put("sessionid", SharedPreferencesUtils.getSessionId(context));
		for (int i = 0; i < pairs.length; i += 2) {
			form.put(pairs[i], URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		return new JSONObject(HttpConnectHandler.httpConnect(server.apiUrl(), form)).getJSONObject("data");
	}

	protected JSONObject storedOrder(String orderSn) throws Exception {
		return call(Constantparams.method_order_view, "order_sn", orderSn);
	}
}
