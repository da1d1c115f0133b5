/*
 * Stand-in for the Google Maps Android API, which no registry here serves: only the members that
 * the app calls, with no map drawn. See README.md.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	/**
	 * Ignores both arguments, unlike the real factory.
	 */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate();
	}
}
