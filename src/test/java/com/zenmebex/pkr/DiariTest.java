package com.zenmebex.pkr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/**
 * Robolectric tests of the diary section. The list shows event dates and times in the Kuala Lumpur
 * zone, and a tap opens the event with its location. The event screen can be shared and has a map
 * placeholder that opens a geo view. A list body that is not a JSON array shows a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class DiariTest {
	/**
	 * TimeZone.setDefault changes the zone for the whole JVM, so the zone found before each test
	 * is kept here and restored after it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void serveSampleData() throws Exception {
		StubServer.serve(new File("stubs/data"));
		// Fixes the zone so the shown date and time, 20/04/2013 and 08:30:00 PM, do not depend on
		// the machine running the test.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void listTapOpensTheEventWithItsMap() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.getSupportActionBar().getTabAt(2).select();
		Idle.until(() -> main.findViewById(R.id.diariListView) != null && ((ListView) main.findViewById(R.id.diariListView)).getChildCount() == 2);
		ListView list = (ListView) main.findViewById(R.id.diariListView);
		assertEquals("20/04/2013", ((TextView) list.getChildAt(0).findViewById(R.id.d_date_lv)).getText().toString());
		assertEquals("08:30:00 PM", ((TextView) list.getChildAt(0).findViewById(R.id.d_time_lv)).getText().toString());
		// A date without a zone is shown as it came.
		assertEquals("2013-04-21T10:00:00", ((TextView) list.getChildAt(1).findViewById(R.id.d_date_lv)).getText().toString());

		shadowOf(list).performItemClick(0);
		DiariDetailsActivity event = Robolectric.buildActivity(DiariDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("Stadium Malawati, Shah Alam", ((TextView) event.findViewById(R.id.d_location)).getText().toString());

		shadowOf(event).clickMenuItem(R.id.menu_share);
		Intent share = shadowOf(event).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text joins the event's date with a maps link built from its coordinates.
		assertEquals("DS @SampleLeader akan berada di sini pada 20/04/2013 - https://maps.google.com.my/?q=3.0738,101.5183&t=m&z=17",
				share.getStringExtra(Intent.EXTRA_TEXT));

		Fragment map = event.getSupportFragmentManager().findFragmentById(R.id.map);
		// The support library wraps a layout fragment's view; the placeholder is inside.
		((ViewGroup) map.getView()).getChildAt(0).performClick();
		Intent view = shadowOf(event).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The geo URI carries the coordinates, followed by the event name in brackets.
		assertEquals("geo:0,0?q=3.0738,101.5183(Ceramah Perdana)", view.getDataString());
	}

	@Test
	public void aListThatIsNoJsonArraySaysSo() throws Exception {
		assertEquals("No Internet Connection", CalonTest.toastOfTabWithEmptyBody(2));
	}
}
