/*
 * Feeds a ListView with one row per news item from the feed parser. The list asks getCount for the
 * number of rows and getView for each row. getView reuses a recycled row when one is passed in,
 * sets its title and gives the picture URL to the ImageLoader, which shows a placeholder first and
 * the picture when it arrives.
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

import com.zenmebex.pkr.util.BeritaXmlParser;
import com.zenmebex.pkr.util.ImageLoader;

import java.util.List;

/**
 * Adapter over the parsed news items: each row shows the title and the picture.
 */
public class BeritaListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Null after a failed download; the adapter then has no rows.
	 */
	private List<BeritaXmlParser.Berita> data;
	private LayoutInflater inflater=null;
	public ImageLoader imageLoader;

	public BeritaListAdapter(Activity a, Context context, List<BeritaXmlParser.Berita> d) {
		activity = a;
		data=d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(context.getApplicationContext());
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the news item; code that needs the item has to index
		// the list.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given. A reused row may still have a picture
		// download pending for its earlier item, and ImageLoader drops that picture when it
		// arrives.
		final View vi = (convertView == null) ? inflater.inflate(R.layout.berita_lv_item, null) : convertView;

		TextView title = (TextView)vi.findViewById(R.id.b_title_lv); // title
		ImageView image = (ImageView)vi.findViewById(R.id.b_image_lv); // image view

		BeritaXmlParser.Berita item = data.get(position);
		title.setText(item.title);
		imageLoader.DisplayImage(item.imgUrl, image);

		return vi;
	}
}
