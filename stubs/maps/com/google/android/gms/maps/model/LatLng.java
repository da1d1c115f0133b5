/*
 * Stand-in for the Google Maps Android API, which no registry here serves: only the members that
 * the app calls, with no map drawn. See README.md.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Stored as given; the real LatLng clamps latitude and wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
