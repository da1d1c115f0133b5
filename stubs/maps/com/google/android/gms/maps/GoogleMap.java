/*
 * Stand-in for the Google Maps Android API, which no registry here serves: only the members that
 * the app calls, with no map drawn. See README.md.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	final List<Marker> markers = new ArrayList<Marker>();
	OnInfoWindowClickListener infoWindowClickListener;
	private final UiSettings uiSettings = new UiSettings();

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/** Nothing is drawn, so there is no camera to move. */
	public void moveCamera(CameraUpdate update) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Drops the options, unlike the real map, which keeps their position and title.
	 */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker();
		markers.add(marker);
		return marker;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}
}
