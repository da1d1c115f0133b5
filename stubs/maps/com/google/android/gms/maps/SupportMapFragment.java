/*
 * Stand-in for the Google Maps Android API, which no registry here serves: only the members that
 * the app calls, with no map drawn. See README.md.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;

/**
 * Its view is one solid placeholder where the map would be; a click on it is a click on the open
 * info window.
 */
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	/**
	 * Never null here; the real getMap gives null before the map view exists.
	 */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(Color.rgb(170, 210, 160));
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (Marker marker : map.markers) {
					if (marker.isInfoWindowShown() && map.infoWindowClickListener != null) {
						map.infoWindowClickListener.onInfoWindowClick(marker);
					}
				}
			}
		});
		return view;
	}
}
