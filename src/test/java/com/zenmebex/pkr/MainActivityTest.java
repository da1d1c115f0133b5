package com.zenmebex.pkr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.actionbarsherlock.app.ActionBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/**
 * Checks MainActivity's tabs in order. Each tab must have its label. Selecting it must put the
 * matching fragment in the container once pending transactions run. The action bar title must
 * change to the section's title.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachTabShowsItsSectionAndTitle() throws Exception {
		StubServer.serve(new File("stubs/data"));
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ActionBar bar = activity.getSupportActionBar();
		String[] tabs = { "Berita", "Calon", "Diari", "Daftar" };
		Class<?>[] fragments = { BeritaMainFragment.class, CalonMainFragment.class, DiariMainFragment.class, DaftarMainFragment.class };
		String[] titles = { "Berita", "Calon-Calon", "Diari", "Semakan Daftar" };
		// Exactly four tabs.
		assertEquals(4, bar.getTabCount());
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(tabs[i], bar.getTabAt(i).getText());
			bar.getTabAt(i).select();
			activity.getSupportFragmentManager().executePendingTransactions();
			assertTrue(fragments[i].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
			assertEquals(titles[i], bar.getTitle().toString());
		}
	}
}
