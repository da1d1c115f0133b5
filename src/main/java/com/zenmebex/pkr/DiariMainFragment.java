/*
 * Downloads a JSON array of diary entries from a fixed URL, shows it in a list, and opens
 * DiariDetailsActivity for a tapped row. The work runs through two AsyncTasks in turn: creating
 * the options menu (or tapping refresh) starts DownloadDiariTask, whose onPostExecute passes the
 * text to ListViewLoaderTask, which parses it off the main thread and installs a DiariListAdapter
 * on the list view. Both tasks switch the refresh item's progress view through setRefreshing,
 * which needs the menu saved in onCreateOptionsMenu. onStop cancels whichever task is still
 * running.
 */
package com.zenmebex.pkr;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenmebex.pkr.util.TypefaceSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiariMainFragment extends SherlockFragment {
	private static final String diariURL = "http://203.0.113.10/diaries.json";
	private DownloadDiariTask downloadDiariTask;
	private ListViewLoaderTask listViewLoaderTask;
	private DiariListAdapter adapter;
    /**
     * This stays null until onCreateOptionsMenu runs; setRefreshing does nothing while it is null.
     */
    private Menu mOptionsMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu would not be called, and the first download would
		// never start.
		setHasOptionsMenu(true);
		
		// Set action bar title
		SpannableString s = new SpannableString("Diari");
		s.setSpan(new TypefaceSpan(getActivity(), "BebasNeue"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSherlockActivity().getSupportActionBar().setTitle(s);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null container means the fragment is not being placed in a view, so no layout is
		// inflated.
		if (container == null) {
			return null;
		}
		
		return inflater.inflate(R.layout.diari_lv_layout, container, false);
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		switch (item.getItemId()) {
			case R.id.menu_refresh:
				startDownloadDiari();
				return true;

			default: 
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		mOptionsMenu = menu;
		inflater.inflate(R.menu.refresh_menu, menu);
		// The download starts once the refresh item exists, so its progress view can be shown;
		// each time the menu is created again, a new download runs.
		startDownloadDiari();
	}

    @Override
    public void onStop() {
    	super.onStop();
    	// A task cancelled with cancel(true) does not reach onPostExecute, so the progress view is
    	// cleared here instead.
    	if (listViewLoaderTask != null && listViewLoaderTask.getStatus() == AsyncTask.Status.RUNNING) {
    		listViewLoaderTask.cancel(true);
    		setRefreshing(false);
    	}
    	
    	if (downloadDiariTask != null && downloadDiariTask.getStatus() == AsyncTask.Status.RUNNING) {
    		downloadDiariTask.cancel(true);
    		setRefreshing(false);
    	}
    }
	
	private void startDownloadDiari() {
		// An AsyncTask runs only once, so each refresh makes a new one; the old one is cancelled
		// first so that it cannot start a second list load.
		if (downloadDiariTask != null) downloadDiariTask.cancel(true);
		downloadDiariTask = new DownloadDiariTask();
		downloadDiariTask.execute(diariURL);
	}
	
    private void setRefreshing(boolean refreshing) {
        if (mOptionsMenu != null) {
            // Assumes refresh_menu defines menu_refresh; the item is looked up on every call.
            MenuItem mRefresh = mOptionsMenu.findItem(R.id.menu_refresh);
            if (refreshing)
                mRefresh.setActionView(R.layout.actionbar_refresh_progress);
            else
                mRefresh.setActionView(null);
        }
    }
	
	/**
	 * Downloads the JSON text; onPostExecute gets null when the download fails, which is what
	 * turns into the no-connection toast.
	 */
	private class DownloadDiariTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			setRefreshing(true);
		}
		
		@Override
		protected String doInBackground(String... url) {
			// Exceptions inside downloadUrl are logged there and yield null.
			String data = null;
			try {
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			
			return data;
		}
		
		/**
		 * Returns the whole response body, or null if anything fails before data is set, such as a
		 * bad URL, a timeout or an HTTP error that makes getInputStream throw.
		 */
		private String downloadUrl(String strUrl) throws IOException {
			String data = null;
			InputStream iStream = null;
			
			try {
				URL url = new URL(strUrl);
				
				// Creating an http connection
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();			
				
				// Each timeout is 10000 ms, which is 10 seconds, for reading and for connecting.
				urlConnection.setReadTimeout(10000);
				urlConnection.setConnectTimeout(10000);
				
				urlConnection.connect();
				
				iStream = urlConnection.getInputStream();
				
				BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
				
				StringBuffer sb = new StringBuffer();
				
				String line = "";
				// readLine drops the line breaks, so the lines are joined without them; the JSON
				// parser does not need them.
				while( ( line = br.readLine()) != null) {
					sb.append(line);
				}
				
				data = sb.toString();
				
				br.close();
				
			} catch (Exception e) {
				Log.d("Exception while downloading url", e.toString());
			}finally {
				// iStream stays null if opening the connection failed.
				if (iStream != null) {
					iStream.close();
				}
			}
			
			return data;
		}
		
		@Override
		protected void onPostExecute(String result) {
			setRefreshing(false);
			// Any non-null text goes on to parsing, even an empty string; only a failed download
			// shows the toast here.
			if (result != null) {
				listViewLoaderTask = new ListViewLoaderTask();
				listViewLoaderTask.execute(result);
			} else {
	            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class ListViewLoaderTask extends AsyncTask<String, Void, DiariListAdapter> {
		/**
		 * This stays null when the text is not a JSON array, and the check below relies on that.
		 */
		JSONArray diariArray;
		
		@Override
		protected void onPreExecute() {
			setRefreshing(true);
		}
		
		@Override
		protected DiariListAdapter doInBackground(String... strJson) {
			ArrayList<HashMap<String, String>> diariList = new ArrayList<HashMap<String,String>>(); 
			
			try {
				// The JSONArray constructor throws on text that is not an array, for example an
				// HTML error page, and diariList then stays empty.
				diariArray = new JSONArray(strJson[0]);
				diariList  = getDiari(diariArray);
			} catch (Exception e) {
				Log.d("Exception", e.toString());
			}
			
			// doInBackground runs on a worker thread, so the toast has to be posted to the UI
			// thread.
			if (diariArray == null) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			// The adapter is built even when parsing failed, so an empty list replaces any
			// previous rows.
			adapter = new DiariListAdapter(getActivity(), diariList);
			return adapter;
		}
		
		@Override
		protected void onPostExecute(final DiariListAdapter adapter) {
			setRefreshing(false);
    		
			// The list view is found through the host activity, so the fragment has to be still
			// attached when the task finishes.
			ListView listView = (ListView) getActivity().findViewById(R.id.diariListView);
			
			if(adapter != null){
				listView.setAdapter(adapter);
			} else {
				// No Internet Connection
	            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
			}
			
			// List item click listener
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()  
			{  
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)  
				{  
					// The adapter captured here is the one this task built, and the click position
					// indexes straight into its list.
					ArrayList<HashMap<String, String>> aList = adapter.getArrayList();
					HashMap<String, String> hm = aList.get(position);
					
					// These keys are the ones DiariDetailsActivity reads in onCreate.
					Intent intent = new Intent(getActivity().getApplicationContext(), DiariDetailsActivity.class);
					intent.putExtra("title",  hm.get("title"));
					intent.putExtra("date",  hm.get("date"));
					intent.putExtra("time",  hm.get("time"));
					intent.putExtra("location",  hm.get("location"));
					intent.putExtra("lat",  hm.get("lat"));
					intent.putExtra("lng",  hm.get("lng"));
    				startActivity(intent);
				}  
			});
		
		}
		
		// Parse JSON Array
        private ArrayList<HashMap<String, String>> getDiari(JSONArray jArray) {
        	// An element whose get throws JSONException is skipped, but getPost catches its own
        	// errors and returns an empty map, which is still added as a blank row.
        	ArrayList<HashMap<String, String>> diariList = new ArrayList<HashMap<String,String>>(); 
        	HashMap<String, String> hm;

    		for(int i = 0; i < jArray.length(); i++) {
    			try {
					hm = getPost((JSONObject)jArray.get(i));
	    			diariList.add(hm);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		return diariList;
        }
        
        // Store JSON Object into HashMap
        private HashMap<String, String> getPost(JSONObject jObject) {
        	HashMap<String, String> hashmap = new HashMap<String, String>();

    		// All getString calls come before any put, so a missing key leaves the map empty
    		// rather than half filled.
    		try {
    			// Get title name from JSON
    			String postTitle = jObject.getString("name");

    			// Get date_time from JSON
    			// Date and time both come from this single field and are split by the two formats
    			// below.
    			String postDate = jObject.getString("date_time");
    			
    			// Get venue from JSON
    			String postLocation = jObject.getString("venue");

    			// Get lat & lng from JSON
    			String postLatitude = jObject.getString("lat");
    			String postLongitude = jObject.getString("lng");
    			
                // Formatting date & time  
                Date tempDate = null;
                // Locale.US keeps parsing independent of the device language; the z pattern also
                // accepts numeric offsets such as +0800 when parsing.
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.US);
                // For example 2014-03-05T14:30:00+0800 gives "05/03/2014" here and "02:30:00 PM" below,
                // using the device locale.
                SimpleDateFormat timeformat1 = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat timeformat2 = new SimpleDateFormat("hh:mm:ss a");   
                
                try {
					tempDate = dateformat.parse(postDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}   

    			// If parsing failed tempDate is still null, and the date is shown as it came.
    			final String finaldate = tempDate != null ? timeformat1.format(tempDate) : postDate;
    			// When parsing failed, the time field is empty while the date field holds the raw
    			// string.
    			final String finaltime = tempDate != null ? timeformat2.format(tempDate) : "";

    			// Store the values in the map
    			hashmap.put("title", postTitle);
    			hashmap.put("date", finaldate);
    			hashmap.put("time", finaltime);
    			hashmap.put("location", postLocation);
    			hashmap.put("lat", postLatitude);
    			hashmap.put("lng", postLongitude);

    		} catch (JSONException e) {
    			e.printStackTrace();
    		}

    		return hashmap;
        }
	}
}
