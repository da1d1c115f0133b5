package com.zenmebex.pkr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * Robolectric tests of the registration check. An empty IC number makes the Daftar tab show a
 * toast; otherwise the tab opens the check screen with the number. That screen shows the voter's
 * record from the sample data, or a no-record text.
 */
@RunWith(RobolectricTestRunner.class)
public class DaftarTest {

	@Before
	public void serveSampleData() throws Exception {
		StubServer.serve(new File("stubs/data"));
	}

	private static DaftarDetailsActivity check(String ic) throws Exception {
		DaftarDetailsActivity check = Robolectric.buildActivity(DaftarDetailsActivity.class,
				new Intent().putExtra("ic_number", ic)).setup().get();
		// Waits until either the result layout is in place or the content root's first child is a
		// bare TextView, which is the no-record screen.
		Idle.until(() -> check.findViewById(R.id.daftar_name_tv) != null || screen(check) instanceof TextView);
		return check;
	}

	private static View screen(DaftarDetailsActivity check) {
		return ((ViewGroup) check.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void emptyNumberAsksForItAndANumberOpensTheCheck() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Tab 3 is Daftar. executePendingTransactions attaches its fragment, so the button can be
		// found at once.
		main.getSupportActionBar().getTabAt(3).select();
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.btnSemak).performClick();
		assertEquals("Sila Masukkan NOMBOR KAD PENGENALAN", ShadowToast.getTextOfLatestToast());

		((EditText) main.findViewById(R.id.icField)).setText("800101145566");
		main.findViewById(R.id.btnSemak).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("800101145566", intent.getStringExtra("ic_number"));
		// Opens the check screen with the number the tab passed on.
		DaftarDetailsActivity check = check(intent.getStringExtra("ic_number"));
		assertEquals("Ahmad bin Ismail", ((TextView) check.findViewById(R.id.daftar_name_tv)).getText().toString());
		assertEquals("P.108 Shah Alam", ((TextView) check.findViewById(R.id.daftar_parlimen_tv)).getText().toString());
	}

	@Test
	public void unknownNumberShowsTheNoRecordScreen() throws Exception {
		// Twelve zeros is a number absent from the sample data.
		DaftarDetailsActivity check = check("000000000000");
		assertEquals(check.getString(R.string.no_record), ((TextView) screen(check)).getText().toString());
	}
}
