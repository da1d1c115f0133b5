/*
 * Shows one diary entry handed over in intent extras (title, date, time, location, lat, lng) as
 * text, centres a map on the entry's coordinates with a titled marker, and offers sharing and
 * opening the spot in a maps app. onCreate copies the extras into fields and fills the text views,
 * then setUpMapIfNeeded obtains the map and setUpMap parses dLatitude and dLongitude into
 * coordinate. shareAction and onInfoWindowClick read those same fields later, so the extras have
 * to be read before the map set-up runs. setUpMap also takes the last known device location and
 * stores it through onLocationChanged.
 */
package com.zenmebex.pkr;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmebex.pkr.util.TypefaceSpan;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Only onInfoWindowClick is registered with the map here, in setUpMap; onLocationChanged is called
 * directly from setUpMap with the cached location.
 */
public class DiariDetailsActivity extends SherlockFragmentActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, LocationListener {
	private GoogleMap mMap;
	private ShareActionProvider myShareActionProvider;
	private LatLng origin;
	private LatLng coordinate;
	private String dTitle, dDate, dTime, dLocation, dLatitude, dLongitude;
	private Marker markerEvent;
	private LocationManager locationManager;
	private Location currentLocation;  //last known location
	private String officeAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diari_details_layout);		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SpannableString s = new SpannableString("Diari");
		s.setSpan(new TypefaceSpan(this, "BebasNeue"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);

		RelativeLayout map_container = (RelativeLayout)findViewById(R.id.map_container);
		Bundle extras = getIntent().getExtras();

		// The keys match the extras that DiariMainFragment puts when a list row is tapped.
		if (extras != null) {
			dTitle = extras.getString("title");
			dDate = extras.getString("date");
			dTime = extras.getString("time");
			dLocation = extras.getString("location");
			dLatitude = extras.getString("lat");
			dLongitude = extras.getString("lng");

			TextView diariTitle = (TextView)findViewById(R.id.d_title);
			TextView diariDate = (TextView)findViewById(R.id.d_date);
			TextView diariTime = (TextView)findViewById(R.id.d_time);
			TextView diariLocation = (TextView)findViewById(R.id.d_location);

			diariTitle.setText(dTitle);
			diariDate.setText(dDate);
			diariTime.setText(dTime);
			diariLocation.setText(dLocation);
		}
		// This runs after the fields are filled, because setUpMap parses dLatitude and dLongitude
		// and titles the marker with dTitle.
		setUpMapIfNeeded();
	}

	public boolean onOptionsItemSelected(MenuItem item) { 
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;

		case R.id.menu_share:
			shareAction();
			return true;

		default: 
			return super.onOptionsItemSelected(item);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) { 
		getSupportMenuInflater().inflate(R.menu.share_menu, menu);
		menu.findItem(R.id.menu_share);

		return true;
	}

	private void shareAction() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		// The subject is the entry title, for targets that use a subject line, such as mail.
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, dTitle);
		// The link takes the entry's own lat and lng, so it needs no map; it uses zoom 17 and map
		// type "m".
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "DS @SampleLeader akan berada di sini pada " + dDate + " - https://maps.google.com.my/?q=" + dLatitude + "," + dLongitude + "&t=m&z=17");
		startActivity(Intent.createChooser(shareIntent, "Share via"));
	}

	/**
	 * getMap returns null while the map is not available, and then nothing on the map is set up;
	 * because mMap stays null, a later call would try again.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
					.getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		
		//Get last known location from the best provider
		Criteria criteria = new Criteria();  //new criteria
		// With empty criteria and enabledOnly false, a provider name can be returned even when
		// that provider is switched off.
		String provider = locationManager.getBestProvider(criteria, false);  //search for best provider
		
		// getLastKnownLocation returns null when the provider has no cached fix, so the null check
		// below is needed.
		currentLocation = locationManager.getLastKnownLocation(provider);  //current location and specific provider
		if (currentLocation != null){
			System.out.println("Provider " + provider + " has been selected." );
			onLocationChanged(currentLocation);  //store current location
		}
		
		//parse from string to double
		double lat = Double.parseDouble(dLatitude);
		double lng = Double.parseDouble(dLongitude);
    	coordinate = new LatLng(lat, lng);

		// The map opens at zoom 12, wider than the zoom 17 used in the shared link.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 12));
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(false);

		// event marker
		addMarkersToMap(coordinate);
		mMap.setOnInfoWindowClickListener(this);
	}

	private void addMarkersToMap(LatLng coordinate) {		
		// add marker event
		markerEvent = mMap.addMarker(new MarkerOptions()
				.position(coordinate)
				.title(dTitle));
		// The info window is opened at once, so the user can tap it to launch a maps app without
		// first tapping the marker.
		markerEvent.showInfoWindow();
	}

	/**
	 * Returning false leaves the map's default behaviour in place, which centres the marker and
	 * shows its info window.
	 */
	public boolean onMarkerClick(final Marker marker) {
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Only the entry's own marker reacts; taps on any other info window are ignored.
		if (marker.equals(markerEvent))
		{
			// The 0,0 centre with a q query makes a maps app drop a pin labelled with the title;
			// for example, coordinate 3.139,101.687 with title "Ceramah" gives
			// "geo:0,0?q=3.139,101.687(Ceramah)".
			String uri = "geo:0,0?q="+ coordinate.latitude +"," + coordinate.longitude + "(" + dTitle + ")";
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(intent);
		}
	}
	

	//Store the latest location
	@Override
	public void onLocationChanged(Location current) {
		currentLocation = current;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {  //provider online
		// Only reports the change to the user; the location fields are not touched.
		Toast.makeText(this, "Enabled new provider " + provider,
				Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onProviderDisabled(String provider) {
		Toast.makeText(this, "Disabled provider " + provider,
				Toast.LENGTH_SHORT).show();

	}
}
