package com.zenmebex.pkr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Launcher: one action-bar tab per section; the selected tab's fragment fills the container.
 */
public class MainActivity extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The order of these calls gives the tab indices 0 to 3, and the tests select tabs by
		// index.
		addTab(actionBar, "Berita", BeritaMainFragment.class);
		addTab(actionBar, "Calon", CalonMainFragment.class);
		addTab(actionBar, "Diari", DiariMainFragment.class);
		addTab(actionBar, "Daftar", DaftarMainFragment.class);
	}

	/**
	 * Unselecting and reselecting do nothing, so tapping the current tab keeps its fragment and
	 * does not reload it.
	 */
	private void addTab(ActionBar actionBar, String text, final Class<? extends Fragment> fragmentClass) {
		actionBar.addTab(actionBar.newTab().setText(text).setTabListener(new ActionBar.TabListener() {
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				// A new fragment each time, so the section downloads afresh when it is shown again.
				ft.replace(R.id.container, Fragment.instantiate(MainActivity.this, fragmentClass.getName()));
			}

			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		}));
	}
}
