/*
 * Feeds a ListView with one row per candidate map: name, seat and state as text, and a photo that
 * the ImageLoader fetches from postImageUrl. getView reuses a recycled row when one is passed in.
 * getArrayList returns the same list the adapter reads, so a caller can look up the map behind a
 * tapped position.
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

/**
 * Adapter over the parsed candidate maps; each map carries postName, postSeat, postState and
 * postImageUrl.
 */
public class CalonListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater=null;
	public ImageLoader imageLoader;

	public CalonListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data=d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		// Unlike the news adapter, there is no null check here, so a null list makes size() throw.
		return data.size();
	}

	public Object getItem(int position) {
		// Gives the position, not the map; getArrayList().get(position) gives the row's data.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final View vi = (convertView == null) ? inflater.inflate(R.layout.calon_lv_item, null) : convertView;

		TextView name = (TextView)vi.findViewById(R.id.c_name_lv); // name
		TextView seat = (TextView)vi.findViewById(R.id.c_seat_lv); // seat
		TextView state = (TextView)vi.findViewById(R.id.c_state_lv); // state
		ImageView photo = (ImageView)vi.findViewById(R.id.c_photo_lv); // photo

		// A key missing from the map gives null. setText shows that as empty text, and
		// DisplayImage treats it as no picture and keeps the placeholder.
		HashMap<String, String> hm = data.get(position);
		name.setText(hm.get("postName"));
		seat.setText(hm.get("postSeat"));
		state.setText(hm.get("postState"));
		imageLoader.DisplayImage(hm.get("postImageUrl"), photo);

		return vi;
	}

	public ArrayList<HashMap<String, String>> getArrayList() {
		return data;
	}
}
