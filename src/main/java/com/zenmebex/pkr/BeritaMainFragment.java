/*
 * Downloads a news feed over HTTP on a background AsyncTask, parses it with BeritaXmlParser and
 * fills a ListView whose rows open BeritaDetailsActivity. A download starts when the options menu
 * is created and again each time the refresh item is tapped, and the refresh item shows a progress
 * view while a task runs. One task at a time is kept in downloadBeritaTask: each start cancels the
 * previous one, and onStop() cancels a running one. Any network or parsing failure ends as a null
 * list, which shows a toast instead of a new list.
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
import com.zenmebex.pkr.util.BeritaXmlParser;
import com.zenmebex.pkr.util.TypefaceSpan;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class BeritaMainFragment extends SherlockFragment {
	/**
	 * Fetched with a GET in downloadUrl(); the response body is handed to BeritaXmlParser as XML.
	 */
	private static final String beritaURL = "http://www.news-portal.example/feed";
	
	private DownloadBeritaTask downloadBeritaTask;
	private BeritaListAdapter adapter;
	
	/**
	 * Stays null until onCreateOptionsMenu() runs, and setRefreshing() does nothing while it is
	 * null.
	 */
	private Menu mOptionsMenu;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu() is never called, and since that is where the
        // first download starts, no list would load.
        setHasOptionsMenu(true);
        
        
        Spannable tempText = new SpannableString("Berita");
        tempText.setSpan(new TypefaceSpan(getActivity(),"BebasNeue"), 0, tempText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSherlockActivity().getSupportActionBar().setTitle(tempText);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            // No container to attach to, so there is no view to create.
            return null;
        }
        View homeFragment = inflater.inflate(R.layout.berita_lv_layout, container, false);
        return homeFragment;
		
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                startDownloadBerita();
                return true;
        }
        
        return super.onOptionsItemSelected(item);
    }




	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    // The menu is stored and the refresh item inflated before the download starts, because
	    // onPreExecute() calls setRefreshing(true), which looks up menu_refresh in this menu.
	    mOptionsMenu = menu;
	    inflater.inflate(R.menu.refresh_menu, menu);
	    startDownloadBerita();
	}

    
    @Override
    public void onStop() {
        super.onStop();

        // Cancel a download that is still running.
        if (downloadBeritaTask != null && downloadBeritaTask.getStatus() == AsyncTask.Status.RUNNING){
        	// A cancelled task skips onPostExecute(), which would otherwise touch the list after
        	// the fragment has stopped, so the spinner is taken off here.
        	downloadBeritaTask.cancel(true);
        	setRefreshing(false);
        }
    }
	
	/**
	 * Each call cancels the old task before starting a new one, which is kept for onStop() to
	 * cancel.
	 */
	private void startDownloadBerita() {
			// cancel(true) may interrupt the old background thread, and a cancelled task skips
			// onPostExecute(), so only the newest task fills the list.
			if (downloadBeritaTask != null) downloadBeritaTask.cancel(true);
			downloadBeritaTask = new DownloadBeritaTask();
			downloadBeritaTask.execute(beritaURL);
	}
	
	
	private class DownloadBeritaTask extends AsyncTask<String, Void, List<BeritaXmlParser.Berita>> {

		@Override
        protected void onPreExecute() {
            setRefreshing(true);
        }
		
		@Override
		protected List<BeritaXmlParser.Berita> doInBackground(String... urls) {
			// Stays null if loading throws, and onPostExecute() treats null as a failed download.
			List<BeritaXmlParser.Berita> berita = null;
			try {
				berita = loadXmlFromNetwork(urls[0]);
			} catch (IOException e) {
				Log.d("IOException",e.toString());
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} 
			return berita;
		}
		
		@Override
        protected void onPostExecute(List<BeritaXmlParser.Berita> berita) {
			setRefreshing(false);
			// The adapter is built even for a null list, but it is attached to the list view only
			// when the list is present.
			adapter=new BeritaListAdapter(getActivity(),getActivity(),berita);
			ListView listView = (ListView)getActivity().findViewById(R.id.beritaListView);
			if(berita!= null){
				listView.setAdapter(adapter);
			}
			else {
				Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
				// The old adapter, if any, stays on screen with the listener that reads its list.
				return;
			}
			// Copied into a final local so the click listener can capture it.
			final List<BeritaXmlParser.Berita> list=berita;
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// position indexes the list captured for this download, the same list object
	            	// the adapter was built from.
	            	BeritaXmlParser.Berita item = list.get(position);
	            	
	            	// Opens BeritaDetailsActivity; the "url" extra wraps the item link in a
	            	// readability.com address.
	            	Intent intent=new Intent (getActivity(),BeritaDetailsActivity.class);
	            	intent.putExtra("url", "http://www.readability.com/m?url="+item.link);
	                // These four keys are the ones BeritaDetailsActivity reads in onCreate().
	                intent.putExtra("link",item.link);
	                intent.putExtra("title",item.title);
	                intent.putExtra("content",item.content);
	                intent.putExtra("imgUrl",item.imgUrl);
	                startActivity(intent);
	            }
	           });
			
		}
		
		
	}
	
	private void setRefreshing(boolean r) {
        if (mOptionsMenu == null) {
            return;
        }

        // The item is looked up on each call; a progress layout replaces it while refreshing, and
        // null removes that action view again.
        final MenuItem refreshItem = mOptionsMenu.findItem(R.id.menu_refresh);
        if (r) {
        	refreshItem.setActionView(R.layout.actionbar_refresh_progress);
        } else {
        	refreshItem.setActionView(null);
        }
    }
	
	private List<BeritaXmlParser.Berita> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException{
	    // Null until downloadUrl() returns, so the finally block closes only a stream that was
	    // obtained.
	    InputStream stream = null;
	    BeritaXmlParser beritaXml =new BeritaXmlParser();
	    List<BeritaXmlParser.Berita> berita=null;
	    try {
	        stream = downloadUrl(urlString);        
	        berita = beritaXml.parse(stream);
	    // Makes sure that the InputStream is closed after the app is
	    // finished using it.
	    } catch(Exception e){
	    	// Any exception from downloading or parsing is logged here and null is returned; only
	    	// an IOException from close() reaches the caller.
	    	Log.d("Exception while downloading url", e.toString());
	    }finally {
	        if (stream != null) {
	            stream.close();
	        } 
	    }
	    return berita;
	}
	
	private InputStream downloadUrl(String urlString) throws IOException {
		InputStream stream = null;
	    try
		{
	        URL url=new URL(urlString);
	        HttpURLConnection conn=(HttpURLConnection)url.openConnection();
	        // 30000 ms is 30 seconds, for connecting and for each read; both are set before
	        // connect() so they apply to this request.
	        conn.setReadTimeout(30000);
	        conn.setConnectTimeout(30000);
	        conn.setRequestMethod("GET");
	        conn.setDoInput(true);
	        conn.setRequestProperty("User-Agent", "firefox");
	        conn.setRequestProperty("Accept", "*/*");
	        conn.connect();
	        stream = conn.getInputStream();
	    
		}
		catch(Exception e){
			Log.d("InputStream Exception",e.toString());
		}
		// On failure the exception is logged and null is returned instead of thrown, so a null
		// stream means a failed download.
		return stream;
	}
	
	

}
