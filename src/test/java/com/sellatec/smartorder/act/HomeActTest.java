/*
 * Covers the home screen: the automatic data download on open, a reload after confirmation, logout
 * through a confirm dialog, and the two-press back exit. It also checks that a failed download
 * closes the loading dialog and resets the shared loading state.
 */
package com.sellatec.smartorder.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.AppTestBase;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.view.LoadingDialog;
import com.sellatec.smartorder.view.ResultMessageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeActTest extends AppTestBase {

	@Test
	public void downloadsDataReloadsOnConfirmLogsOutAndExitsOnSecondBack() throws Exception {
		// signIn must run before the activity is built, because the download on creation uses the
		// stored session.
		signIn();
		HomeAct act = Robolectric.buildActivity(HomeAct.class).setup().get();
		// The title joins the merchant name and branch that signIn stored.
		assertEquals("悦来小馆人民路店", ((TextView) act.findViewById(R.id.hotel_name)).getText().toString());
		waitForToast("下载成功");
		assertStored();

		// showedToast looks at every toast shown so far, so the list is cleared to make the next
		// wait depend on the reload.
		ShadowToast.reset();
		act.findViewById(R.id.data_load).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.desk_dialog_ok).performClick();
		waitForToast("下载成功");
		// The same counts after a reload show that the data was replaced, not appended.
		assertStored();

		act.findViewById(R.id.back_image).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出登录吗？", ((TextView) ask.findViewById(R.id.result_message)).getText().toString());
		ask.findViewById(R.id.desk_dialog_ok).performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns. The second starts the HOME category intent and finishes
		// the activity.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(shadowOf(act).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(act.isFinishing());
	}

	@Test
	public void anErrorDuringTheDownloadClosesTheLoadingDialog() throws Exception {
		// No session: the server refuses the first request of the download chain.
		Robolectric.buildActivity(HomeAct.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResultMessageDialog && GlbsProp.dialog == null);
		// The loading dialog is the first one shown. After the error it must be dismissed, the
		// shared GlbsProp.dialog cleared, and InitLoad set back to 0.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertTrue(loading instanceof LoadingDialog);
		assertFalse(loading.isShowing());
		assertEquals(0, GlbsProp.InitLoad);
	}

	private void assertStored() {
		DBOperate db = database();
		// These counts are the tags, tables and goods that the stub serves for merchant 1001.
		assertEquals(5, db.getGoodTags(context).size());
		assertEquals("包间", db.getDeskTag(context, "DeskCategoryBean", "2"));
		assertEquals(6, db.getTableList(context, null, null).size());
		assertEquals(11, db.getGoodList(context, null).size());
	}
}
