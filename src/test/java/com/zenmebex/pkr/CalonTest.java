package com.zenmebex.pkr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * Robolectric tests of the candidate section with sample data from StubServer. They cover the
 * tab's list opening a profile chosen by nid, an unknown nid showing a toast, and a profile left
 * and re-entered while loading still loading. They also cover a list body that is not a JSON array
 * showing a toast. The helper toastOfTabWithEmptyBody is shared with the diary tests.
 */
@RunWith(RobolectricTestRunner.class)
public class CalonTest {

	@Before
	public void serveSampleData() throws Exception {
		StubServer.serve(new File("stubs/data"));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listTapOpensTheProfileByNid() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Tab index 1 is Calon, in the order MainActivity adds its tabs.
		main.getSupportActionBar().getTabAt(1).select();
		// The list view exists only after the tab's fragment transaction has run, so it is checked
		// for null before its rows are counted.
		Idle.until(() -> main.findViewById(R.id.calonListView) != null && ((ListView) main.findViewById(R.id.calonListView)).getChildCount() == 2);
		ListView list = (ListView) main.findViewById(R.id.calonListView);
		assertEquals("P.049 Tanjong", ((TextView) list.getChildAt(1).findViewById(R.id.c_seat_lv)).getText().toString());

		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Tapping row 0 passes that candidate's nid, 101 in the sample data, to the profile
		// screen.
		assertEquals("101", intent.getStringExtra("nid"));
		CalonDetailsActivity profile = Robolectric.buildActivity(CalonDetailsActivity.class, intent).setup().get();
		Idle.until(() -> profile.findViewById(R.id.calon_name) != null);
		assertEquals("Aminah binti Yusof", text(profile, R.id.calon_name));
		assertEquals("Selangor", text(profile, R.id.calon_state_val));
		assertEquals("Berani kerana benar", text(profile, R.id.calon_quotes_val));
		// The sample profile's twitter field must show as " - ".
		assertEquals(" - ", text(profile, R.id.calon_twitter_val));
	}

	@Test
	public void unknownNidShowsTheToast() throws Exception {
		// nid 999 is absent from the sample data.
		Intent intent = new Intent().putExtra("nid", "999").putExtra("name", "Tiada");
		CalonDetailsActivity profile = Robolectric.buildActivity(CalonDetailsActivity.class, intent).setup().get();
		Idle.until(() -> profile.findViewById(R.id.calon_name) != null);
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingWhileLoadingLoadsAgainOnReturn() throws Exception {
		List<Runnable> held = new ArrayList<>();
		// Holds AsyncTasks instead of running them, so the first load is still pending when the
		// activity stops and starts again.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Intent intent = new Intent().putExtra("nid", "102").putExtra("name", "Lim");
		ActivityController<CalonDetailsActivity> controller = Robolectric.buildActivity(CalonDetailsActivity.class, intent).setup();
		controller.pause().stop().restart().start().resume();
		for (Runnable task : held) {
			// Runs every held task on a plain thread after the return. The profile must then be
			// filled in; for nid 102 the seat is P.049 Tanjong.
			new Thread(task).start();
		}
		Idle.until(() -> controller.get().findViewById(R.id.calon_name) != null);
		assertEquals("P.049 Tanjong", text(controller.get(), R.id.calon_seat_val));
	}

	/**
	 * Opens the tab once the news has loaded, with the lists answered by empty bodies; gives the
	 * latest toast.
	 */
	static String toastOfTabWithEmptyBody(int tab) throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Idle.until(() -> ((ListView) main.findViewById(R.id.beritaListView)).getChildCount() == 2);
		// Switched only after the news list has loaded, so just the selected tab's list request
		// gets the empty body.
		StubServer.serve(new File("stubs/empty"));
		main.getSupportActionBar().getTabAt(tab).select();
		Idle.until(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aListThatIsNoJsonArraySaysSo() throws Exception {
		assertEquals("No Internet Connection", toastOfTabWithEmptyBody(1));
	}
}
