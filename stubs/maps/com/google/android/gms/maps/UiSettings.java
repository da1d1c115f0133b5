/*
 * Stand-in for the Google Maps Android API, which no registry here serves: only the members that
 * the app calls, with no map drawn. See README.md.
 */
package com.google.android.gms.maps;

public class UiSettings {
	/**
	 * Ignored; the real call shows or hides the zoom buttons.
	 */
	public void setZoomControlsEnabled(boolean enabled) {
	}
}
