/*
 * Fetches a JSON array of candidates over HTTP and shows them in a list, where tapping a row opens
 * CalonDetailsActivity. Creating the options menu stores it and starts DownloadJsonTask, which
 * reads the response body off the UI thread. On success, that task hands the text to
 * ListViewLoaderTask, which turns each object into a string map, builds a CalonListAdapter and
 * binds it to the ListView along with a click listener. Both tasks toggle a progress action view
 * through setRefreshing, which needs mOptionsMenu to be set. onStop cancels whichever task is
 * still running.
 */
package com.zenmebex.pkr;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.actionbarsherlock.widget.SearchView;
import com.zenmebex.pkr.util.TypefaceSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalonMainFragment extends SherlockFragment {

	/**
	 * Fetched on every load; the response must be a JSON array of objects carrying the keys read
	 * in getPost.
	 */
	private String sURL = "http://calon-api.example/ms/api/candidates";
	private DownloadJsonTask downloadJsonTask;
	private ListViewLoaderTask listViewLoaderTask;
	private Menu mOptionsMenu;
	private SearchView mSearchView;
	private CalonListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called, and that is where the first download
		// starts.
		setHasOptionsMenu(true);
		SpannableString s = new SpannableString("Calon-Calon");
		// The span covers the whole title, from index 0 to its length.
		s.setSpan(new TypefaceSpan(getActivity(), "BebasNeue"), 0, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSherlockActivity().getSupportActionBar().setTitle(s);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}
		View v = inflater.inflate(R.layout.calon_lv_layout, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Refresh reloads the whole list and cancels any download in progress.
			startDownloadJson();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Stored before startDownloadJson because execute runs onPreExecute synchronously, and
		// setRefreshing needs the menu at that point to show the spinner.
		mOptionsMenu = menu;
		inflater.inflate(R.menu.empty_menu, menu);
		// The list loads each time the options menu is created, not in onCreate or
		// onActivityCreated.
		startDownloadJson();
	}

	private void setupSearchView(MenuItem searchItem) {

	}

	@Override
	public void onStop() {
		super.onStop();
		// Only tasks still RUNNING are cancelled; a task cancelled this way skips onPostExecute,
		// so the spinner is cleared here instead.
		if (listViewLoaderTask != null
				&& listViewLoaderTask.getStatus() == AsyncTask.Status.RUNNING) {
			listViewLoaderTask.cancel(true);
			setRefreshing(false);
		}
		if (downloadJsonTask != null
				&& downloadJsonTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadJsonTask.cancel(true);
			setRefreshing(false);
		}
	}

	private void startDownloadJson() {
		// Cancelling the previous task means only the newest request reaches onPostExecute.
		if (downloadJsonTask != null) downloadJsonTask.cancel(true);
		// An AsyncTask can run only once, so each request gets a fresh instance.
		downloadJsonTask = new DownloadJsonTask();
		downloadJsonTask.execute(sURL);
	}

	/* DownloadJsonTask for calon */
	private class DownloadJsonTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			setRefreshing(true);
		}

		@Override
		protected String doInBackground(String... url) {

			String data = null;

			// Any failure ends as null, which onPostExecute reports as no connection.
			try {
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		private String downloadUrl(String strUrl) throws IOException {
			String data = null;
			InputStream iStream = null;
			try {
				URL url = new URL(strUrl);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				// Ten-second connect and read limits make an unreachable server end as null
				// instead of blocking the task indefinitely.
				urlConnection.setReadTimeout(10000); // millis
				urlConnection.setConnectTimeout(10000);
				
				urlConnection.connect();
				
				iStream = urlConnection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						iStream));
				StringBuffer sb = new StringBuffer();
				String line = "";
				// readLine strips line breaks and the lines are joined with nothing between them,
				// which leaves JSON structure intact since breaks between tokens are only
				// whitespace.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				data = sb.toString();
				br.close();
			} catch (Exception e) {
				// Errors are logged and null is returned; the declared IOException can only come
				// from closing the stream in finally.
				Log.d("Exception while downloading url", e.toString());
			} finally {
				if (iStream != null) {
					iStream.close();
				}
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared before chaining; ListViewLoaderTask's onPreExecute turns the spinner back
			// on.
			setRefreshing(false);
			if (result != null) {
				listViewLoaderTask = new ListViewLoaderTask();
				listViewLoaderTask.execute(result);
			} else {
				Toast.makeText(getActivity(), "No Internet Connection",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/* ListViewLoaderTask for listview */
	private class ListViewLoaderTask extends
			AsyncTask<String, Void, CalonListAdapter> {
		JSONArray jArray;

		@Override
		protected void onPreExecute() {
			setRefreshing(true);
		}

		@Override
		protected CalonListAdapter doInBackground(String... strJson) {
			// Starts as an empty list, so an adapter is still built when parsing fails and the
			// list shows no rows.
			ArrayList<HashMap<String, String>> jsonList = new ArrayList<HashMap<String, String>>();
			try {
				jArray = new JSONArray(strJson[0]);
				jsonList = getCalon(jArray);
			} catch (Exception e) {
				Log.d("Exception", e.toString());
			}
			// The toast is posted through runOnUiThread because doInBackground runs off the UI
			// thread.
			if (jArray == null || jsonList == null) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), "No Internet Connection",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Also kept in the fragment's adapter field.
			adapter = new CalonListAdapter(getActivity(), jsonList);
			return adapter;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(final CalonListAdapter adapter) {
			setRefreshing(false);
			// The list is found through the activity rather than the fragment's own view.
			ListView listView = (ListView) getActivity().findViewById(
					R.id.calonListView);
			if (adapter != null) {
				listView.setAdapter(adapter);
			} else {
				Toast.makeText(getActivity(), "No Internet Connection",
						Toast.LENGTH_SHORT).show();
			}

			// listview item on click
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row position indexes straight into the adapter's list, which keeps the order
					// of the JSON array.
					ArrayList<HashMap<String, String>> arr = adapter.getArrayList();
					HashMap<String, String> hm = arr.get(position);

					Intent intent = new Intent(getActivity()
							.getApplicationContext(), CalonDetailsActivity.class);

					// Only the id and name are passed on, under the keys written by getPost.
					intent.putExtra("nid", hm.get("postNid"));
					intent.putExtra("name", hm.get("postName"));

					startActivity(intent);
				}
			});
		}

		private ArrayList<HashMap<String, String>> getCalon(JSONArray jArray) {
			ArrayList<HashMap<String, String>> postList = new ArrayList<HashMap<String, String>>();
			// Each element is converted in array order and appended, so row i comes from element
			// i.
			for (int i = 0; i < jArray.length(); i++) {
				try {
					HashMap<String, String> hm = getPost((JSONObject) jArray
							.get(i));
					postList.add(hm);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return postList;
		}

		/**
		 * All six getString calls run before any put, so a missing key leaves the map empty. For
		 * example, an object with no "seat" still adds an empty map to the list, which shows as a
		 * row with no values.
		 */
		private HashMap<String, String> getPost(JSONObject jObject) {
			HashMap<String, String> hashmap = new HashMap<String, String>();
			String postNid, postName, postState, postSeat, postTime, postImageUrl;
			try {
				postNid = jObject.getString("nid");
				postName = jObject.getString("name");
				postTime = jObject.getString("updated_at");
				postState = jObject.getString("state");
				postSeat = jObject.getString("seat");
				postImageUrl = jObject.getString("photo_url");

				hashmap.put("postNid", postNid);
				hashmap.put("postName", postName);
				hashmap.put("postTime", postTime);
				hashmap.put("postState", postState);
				hashmap.put("postSeat", postSeat);
				hashmap.put("postImageUrl", postImageUrl);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return hashmap;
		}
	}

	/**
	 * Does nothing until the options menu exists; otherwise it swaps a progress layout in as the
	 * action view of the menu_empty item, and null restores the plain item.
	 */
	private void setRefreshing(boolean refreshing) {
		if (mOptionsMenu != null) {
			final MenuItem mRefresh = mOptionsMenu.findItem(R.id.menu_empty);
			if (refreshing) {
				mRefresh.setActionView(R.layout.actionbar_refresh_progress);
			} else {
				mRefresh.setActionView(null);
			}
		}
	}

}
