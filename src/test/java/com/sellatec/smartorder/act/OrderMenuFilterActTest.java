/*
 * Checks that the filter screen splits its incoming filters into ticked remarks and free text. On
 * OK it joins the radio choices, the ticked remarks and the free text into one comma-separated
 * result.
 */
package com.sellatec.smartorder.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.example.sellatec_smartorder.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderMenuFilterActTest extends OrderingTestBase {

	@Test
	public void joinsRadioChoicesRemarksAndFreeText() throws Exception {
		signIn();
		Intent intent = new Intent(context, OrderMenuFilterAct.class).putExtra("filters", "少盐,自带酒水");
		OrderMenuFilterAct act = Robolectric.buildActivity(OrderMenuFilterAct.class, intent).setup().get();
		final ViewGroup remarks = (ViewGroup) act.findViewById(R.id.view_group);
		// The remark rows arrive after setup, so the test waits until all six exist before reading
		// rows 0 and 5.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return remarks.getChildCount() == 6;
			}
		});
		CheckBox lessSalt = (CheckBox) remarks.getChildAt(0).findViewById(R.id.checks_box);
		CheckBox urgent = (CheckBox) remarks.getChildAt(5).findViewById(R.id.checks_box);
		assertEquals("少盐", lessSalt.getText().toString());
		assertTrue(lessSalt.isChecked());
		assertEquals("自带酒水", ((EditText) act.findViewById(R.id.filter_desc)).getText().toString());

		// Clicks toggle the boxes: the preset first remark is unticked and the last one ticked, so
		// only the latter reaches the result. In the spicy group the later click, on child 3,
		// replaces child 1.
		lessSalt.performClick();
		urgent.performClick();
		RadioGroup spicy = (RadioGroup) act.findViewById(R.id.spicy_group);
		spicy.getChildAt(1).performClick();
		spicy.getChildAt(3).performClick();
		((RadioGroup) act.findViewById(R.id.flavor_group)).getChildAt(1).performClick();
		act.findViewById(R.id.filter_ok).performClick();

		assertTrue(act.isFinishing());
		// The expected order is the flavor choice, then the spicy choice, then the ticked remarks,
		// then the free text kept from the intent.
		assertEquals("偏淡,特辣,加急,自带酒水", shadowOf(act).getResultIntent().getStringExtra("FilterStr"));
	}
}
