/*
 * Robolectric tests of the news section against sample data served by StubServer. The first test
 * checks that the list shows the feed and that a tap opens the item's details, which can be shared
 * and left with the home item. The second checks that a refresh against a server with no data
 * shows a toast and keeps the old list. The third checks that stopping the activity while a
 * download is pending removes the progress indicator.
 */
package com.zenmebex.pkr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BeritaTest {

	/**
	 * Runs both before and after each test, so a test that switched the server to stubs/none does
	 * not pass that setting on to the next test.
	 */
	@Before
	@After
	public void serveSampleData() throws Exception {
		StubServer.serve(new File("stubs/data"));
	}

	@Test
	public void listShowsFeedAndTapOpensTheItem() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ListView list = (ListView) main.findViewById(R.id.beritaListView);
		// Waits for the download and parse to fill two rows. Idle.until gives up after about 500
		// rounds of 20 ms without failing, so the assertions that follow do the checking.
		Idle.until(() -> list.getChildCount() == 2);
		assertEquals("Bantuan banjir sampai ke Kuala Krai", ((TextView) list.getChildAt(1).findViewById(R.id.b_title_lv)).getText().toString());

		// Taps row 0. The details must show the first feed item, while row 1 held the second.
		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BeritaDetailsActivity.class.getName(), intent.getComponent().getClassName());
		final BeritaDetailsActivity details = Robolectric.buildActivity(BeritaDetailsActivity.class, intent).setup().get();
		assertEquals("Ceramah perdana di Shah Alam malam ini", ((TextView) details.findViewById(R.id.newsHeadline)).getText().toString());
		assertEquals("Ceramah perdana diadakan di Stadium Malawati mulai jam 8.30 malam.", ((TextView) details.findViewById(R.id.newsDetails)).getText().toString());
		final ImageView image = (ImageView) details.findViewById(R.id.image);
		// 80 is the width of the sample picture, which differs from the placeholder's, so this
		// waits until the download has replaced it.
		Idle.until(() -> image.getDrawable().getIntrinsicWidth() == 80);
		assertEquals(80, image.getDrawable().getIntrinsicWidth());

		shadowOf(details).clickMenuItem(R.id.menu_share);
		// The started activity is a chooser; the share intent itself is in its EXTRA_INTENT.
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Ceramah perdana di Shah Alam malam ini", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.news-portal.example/2013/04/ceramah-perdana", share.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(details).clickMenuItem(android.R.id.home);
		// The home item must finish the details screen.
		assertTrue(details.isFinishing());
	}

	@Test
	public void refreshDownloadsAgainAndAFailureSaysSo() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ListView list = (ListView) main.findViewById(R.id.beritaListView);
		Idle.until(() -> list.getChildCount() == 2);
		StubServer.serve(new File("stubs/none"));
		// The refresh now meets stubs/none, so its download fails.
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		Idle.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());

		// The old list stays on screen, and a tap on it still opens its item.
		shadowOf(list).performItemClick(1);
		// Row 1 still carries the title it had before the failed refresh, passed on as the title
		// extra.
		assertEquals("Bantuan banjir sampai ke Kuala Krai", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void stoppingWhileDownloadingPutsTheRefreshItemBack() {
		// Queued AsyncTasks are dropped, so the download never completes and the progress
		// indicator stays until the activity stops.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View bar = controller.get().getWindow().getDecorView();
		// spinning is true while any ProgressBar is anywhere in the window.
		assertTrue(spinning(bar));
		controller.pause().stop();
		assertFalse(spinning(bar));
	}

	private static boolean spinning(View view) {
		if (view instanceof ProgressBar) {
			return true;
		}
		// Searches the view tree depth first. The instanceof test in the loop condition stops at
		// leaf views.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (spinning(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}
}
