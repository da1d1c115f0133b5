/*
 * Feeds a list view with diary entries. Each row shows an entry's title, date, time and location,
 * plus a static map thumbnail centred on its lat and lng that ImageLoader fetches into the row's
 * image view. The entries are the HashMaps that DiariMainFragment builds from JSON, keyed title,
 * date, time, location, lat and lng.
 */
package com.zenmebex.pkr;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmebex.pkr.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class DiariListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * The inflater of this adapter's activity.
	 */
	private LayoutInflater inflater=null;
	/**
	 * The URL ends with the encoded "|" after the marker colour, so getView can append "lat,lng"
	 * to place a red marker on the entry; for example, lat 3.1 and lng 101.6 add "3.1,101.6".
	 */
	private String imgUrl = "http://maps.googleapis.com/maps/api/staticmap?&zoom=13&size=800x240&sensor=false&markers=color:red%7C";
	public ImageLoader imageLoader; 
    
	public DiariListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data=d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	imageLoader=new ImageLoader(activity.getApplicationContext());	
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position rather than the entry map; callers reach the entry through
	 * getArrayList, indexed by that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final View vi;
		// A recycled row keeps its old content until every text view and the image are set again
		// below.
		vi = (convertView == null) ? inflater.inflate(R.layout.diari_lv_item, null) : convertView;

		TextView title = (TextView)vi.findViewById(R.id.d_title_lv); // title
		TextView date = (TextView)vi.findViewById(R.id.d_date_lv); // date
		TextView time = (TextView)vi.findViewById(R.id.d_time_lv); // time
		TextView location = (TextView)vi.findViewById(R.id.d_location_lv); // location
		ImageView image = (ImageView)vi.findViewById(R.id.d_image_lv); // image view

		HashMap<String, String> hm = data.get(position);

        // image url
		String thumb_url = imgUrl + hm.get("lat") + "," + hm.get("lng");

		// Setting all values in listview
		title.setText(hm.get("title"));
		date.setText(hm.get("date"));
		time.setText(hm.get("time"));
		location.setText(hm.get("location"));
		imageLoader.DisplayImage(thumb_url, image);
		
		return vi;
	}

	/**
	 * Returns the list this adapter was built with, so positions from the list view index straight
	 * into it.
	 */
	public ArrayList<HashMap<String, String>> getArrayList() {
		return data;
	}
}
