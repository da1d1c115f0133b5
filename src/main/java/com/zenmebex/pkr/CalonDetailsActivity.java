/*
 * Shows the profile of one candidate whose nid and name come from the starting intent. onCreate()
 * builds the request URL from the nid, shows a placeholder layout and starts DownloadJsonTask,
 * which fetches the response as text on a background thread. Back on the UI thread the task parses
 * it into a JSONObject, flattens it through getPost() into a map of display strings, then swaps in
 * the details layout and fills its views from that map, even when the download failed. onStop()
 * cancels a running task and onRestart() starts a new one if the last was cancelled, so
 * downloadJsonTask and mOptionsMenu are shared between the lifecycle methods and the task.
 */
package com.zenmebex.pkr;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenmebex.pkr.util.ImageLoader;
import com.zenmebex.pkr.util.TypefaceSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalonDetailsActivity extends SherlockActivity  {
	
	private DownloadJsonTask downloadJsonTask;
	
	private String calonNid="";
	private String calonName = "";
	/**
	 * The nid extra is appended directly; a missing nid yields the text "null" at the end of
	 * calonURL through string concatenation.
	 */
	private String sURL = "http://candidates.example/ms/api/candidates?nid=";
	private String calonURL = "";
	private Menu mOptionsMenu;
	
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate (savedInstanceState);
		// This placeholder stays until onPostExecute() replaces the whole content view with the
		// details layout.
		setContentView(R.layout.empty_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {          
				calonNid = extras.getString("nid");
				calonName  = extras.getString("name");
				// Without extras calonURL stays empty, the URL constructor in downloadUrl()
				// throws, and the task ends with an empty string that shows the toast.
				calonURL = sURL+calonNid;    	    
		}
		
		
		Spannable tempText = new SpannableString(calonName);
        tempText.setSpan(new TypefaceSpan(this,"BebasNeue"), 0, tempText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(tempText);
		
		
		// Started from onCreate() so the download runs as soon as the screen opens; apart from
		// onRestart() nothing starts it again.
		startDownloadJson();
		
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            return true;
            
        case R.id.menu_share:
            // The share id is consumed here without any action.
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	       MenuInflater inflater = getSupportMenuInflater();
	       inflater.inflate(R.menu.empty_menu, menu);
	       // Stored so setRefreshing() can show progress on the menu_empty item.
	       mOptionsMenu = menu;
	       menu.findItem(R.id.menu_empty);
	       return true;
	 }
	
	private void setRefreshing(boolean r) {
        // Does nothing until the options menu exists.
        if (mOptionsMenu == null) {
            return;
        }

        // While refreshing, menu_empty shows the progress layout as its action view; null removes
        // it again.
        final MenuItem refreshItem = mOptionsMenu.findItem(R.id.menu_empty);
        if (r) {
        	refreshItem.setActionView(R.layout.actionbar_refresh_progress);
        } else {
        	refreshItem.setActionView(null);
        }
    }
	@Override
    public void onStop() {
        super.onStop();

        // Cancel a download that is still running.
        if (downloadJsonTask != null && downloadJsonTask.getStatus() == AsyncTask.Status.RUNNING){
        	// cancel(true) may interrupt the download, and a cancelled task never reaches
        	// onPostExecute(), so the views are not filled until onRestart() starts a new task.
        	downloadJsonTask.cancel(true);
        }
    }

	@Override
	public void onRestart() {
		// onCreate() always calls startDownloadJson(), so downloadJsonTask is set by the time
		// onRestart() follows onStop().
		super.onRestart();
		// A download cancelled by onStop() starts again.
		if (downloadJsonTask.isCancelled()) {
			startDownloadJson();
		}
	}
	
	private void startDownloadJson() {
		// A fresh task is made on each call because an AsyncTask instance can run only once; its
		// jObject field therefore starts null.
		downloadJsonTask = new DownloadJsonTask(this);
		downloadJsonTask.execute(calonURL);
	}

	
	private HashMap<String, String> getPost(JSONObject jObject){
		HashMap<String, String> hashmap = new HashMap<String, String>();
	    // Defaults when a key is missing or JSON null: " - " for text fields, an empty photo URL
	    // and a tab for the nid.
	    String postUpdatedAt=" - ";
	    String postPhotoUrl="";
	    String postNid="\t";
	    String postName=" - ";
	    String postState=" - ";
	    String postCurrentPosition=" - ";
	    String postAge=" - ";
	    String postAboutFamily=" - ";
	    String postEducation=" - ";
	    String postProfessionalExp=" - ";
	    String postPoliticalExp=" - ";
	    String postProudestMoments=" - ";
	    String postUnknownFacts=" - ";
	    String postFacebookPage=" - ";
	    String postTwitterHandle=" - ";
	    String postWebsite=" - ";
	    String postLanguages=" - ";
	    String postFavQuotes=" - ";
	    String postSeat=" - ";
	    
	    try {
	    	// isNull() is true both for a missing key and an explicit JSON null. Only data is
	    	// checked here; updated_at and photo_url are read as plain strings with getString(),
	    	// which throws if either key is absent.
	    	if(!jObject.isNull("data")){
	    			postUpdatedAt=jObject.getJSONObject("data").getString("updated_at");
	    	}
	    	if(!jObject.isNull("data")){
    			postPhotoUrl=jObject.getJSONObject("data").getString("photo_url");
	    	}
	    	// From here each field is read as data.<key>.value, so every present key must hold an
	    	// object with a value member; for example data {"name":{"value":"X"}} gives postName
	    	// "X" and leaves the other text fields at " - ". If data itself is null, this
	    	// getJSONObject("data") throws.
	    	if(!jObject.getJSONObject("data").isNull("nid"))
		    {
	    		postNid = jObject.getJSONObject("data").getJSONObject("nid").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("name"))
		    {
    			postName = jObject.getJSONObject("data").getJSONObject("name").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("state"))
		    {
    			postState = jObject.getJSONObject("data").getJSONObject("state").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("current_position"))
		    {
    			postCurrentPosition = jObject.getJSONObject("data").getJSONObject("current_position").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("age"))
		    {
    			postAge = jObject.getJSONObject("data").getJSONObject("age").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("about_your_family"))
		    {
    			postAboutFamily = jObject.getJSONObject("data").getJSONObject("about_your_family").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("education"))
		    {
    			postEducation = jObject.getJSONObject("data").getJSONObject("education").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("professional_experience"))
		    {
    			postProfessionalExp = jObject.getJSONObject("data").getJSONObject("professional_experience").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("political_experience"))
		    {
    			postPoliticalExp = jObject.getJSONObject("data").getJSONObject("political_experience").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("proudest_moments"))
		    {
    			postProudestMoments = jObject.getJSONObject("data").getJSONObject("proudest_moments").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("something_about_you_most_people_do_not_know"))
		    {
    			postUnknownFacts = jObject.getJSONObject("data").getJSONObject("something_about_you_most_people_do_not_know").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("facebook_page"))
		    {
    			postFacebookPage = jObject.getJSONObject("data").getJSONObject("facebook_page").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("twitter_handle"))
		    {
    			postTwitterHandle = jObject.getJSONObject("data").getJSONObject("twitter_handle").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("website"))
		    {
    			postWebsite = jObject.getJSONObject("data").getJSONObject("website").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("languages"))
		    {
    			postLanguages = jObject.getJSONObject("data").getJSONObject("languages").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("favourite_quotes"))
		    {
    			postFavQuotes = jObject.getJSONObject("data").getJSONObject("favourite_quotes").getString("value");
		    }
	    	if(!jObject.getJSONObject("data").isNull("seat"))
		    {
    			postSeat = jObject.getJSONObject("data").getJSONObject("seat").getString("value");
		    }
	    	
	    	// All puts come after every read, so any JSONException above, such as a field holding
	    	// a plain string instead of an object, leaves the returned map empty rather than
	    	// partly filled.
	    	hashmap.put("postUpdatedAt", postUpdatedAt);
		    hashmap.put("postPhotoUrl", postPhotoUrl);
		    hashmap.put("postNid", postNid);
		    hashmap.put("postName", postName);
		    hashmap.put("postState", postState);
		    hashmap.put("postCurrentPosition", postCurrentPosition);
		    hashmap.put("postAge", postAge);
		    hashmap.put("postAboutFamily", postAboutFamily);
		    hashmap.put("postEducation", postEducation);
		    hashmap.put("postProfessionalExp", postProfessionalExp);
		    hashmap.put("postPoliticalExp", postPoliticalExp);
		    hashmap.put("postProudestMoments", postProudestMoments);
		    hashmap.put("postUnknownFacts", postUnknownFacts);
		    hashmap.put("postFacebookPage", postFacebookPage);
		    hashmap.put("postTwitterHandle", postTwitterHandle);
		    hashmap.put("postWebsite", postWebsite);
		    hashmap.put("postLanguages", postLanguages);
		    hashmap.put("postFavQuotes", postFavQuotes);
		    hashmap.put("postSeat", postSeat);
	    	
	    }catch(JSONException e)  
	    {  
	        e.printStackTrace(); 
	    }  
		// Never null: callers get either all nineteen keys or an empty map.
		return hashmap;
	}
	
	
	private class DownloadJsonTask extends AsyncTask<String, Void, String>  {
		/**
		 * Kept for the TypefaceSpan built in onPostExecute(); the ImageLoader is given the
		 * application context instead.
		 */
		private Activity activity;
		JSONObject jObject;
		JSONArray jArray;
		public ImageLoader imageLoader; 
		
		public DownloadJsonTask(Activity activity)    
		{       
			this.activity=activity;   
			imageLoader = new ImageLoader(getApplicationContext());
		}  

		@Override
        protected void onPreExecute() {
            setRefreshing(true);
        }
		
		@Override
		protected String doInBackground(String... url)   
		{  
		  String data=null;  
		  try  
		  {  
		    // downloadUrl() catches its own exceptions except one from close(), so after a failure
		    // data is normally an empty string rather than null.
		    data = downloadUrl(url[0]);  
		  }  
		  catch(Exception e)  
		  {  
		     Log.d("Background Task",e.toString());  
		  } 
		  return data;  
		}
		@Override
		protected void onPostExecute(String result)   
		{
			HashMap<String, String> hashmap = new HashMap<String, String>();
		  try
		  {
			  // An empty or non-JSON result makes this throw, leaving jObject null and hashmap
			  // empty; failures inside getPost() are caught there and give an empty map with
			  // jObject set, which shows no toast.
			  jObject= new JSONObject(result);
			  hashmap=getPost(jObject);
		  }catch(Exception e){
			  Log.d("Exception",e.toString());
		  }
		  if(jObject==null)
		  {
			  Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
		  }
		  // The spinner is cleared and the details layout set whether or not data arrived, so
		  // after a failure the layout shows with no values filled in.
		  setRefreshing(false);
		  setContentView(R.layout.calon_details_layout);
		  // Views are looked up after setContentView() so findViewById() searches the details
		  // layout.
		  ImageView calonPhoto=(ImageView)findViewById(R.id.calon_photo);
		  
		  TextView calonNameTv=(TextView)findViewById(R.id.calon_name);
		  TextView calonSeatTv=(TextView)findViewById(R.id.calon_seat_val);
		  TextView calonStateTv=(TextView)findViewById(R.id.calon_state_val);
		  TextView calonPositionTv=(TextView)findViewById(R.id.calon_position_val);
		  
		  TextView calonAgeTv=(TextView)findViewById(R.id.calon_age_val);
		  TextView calonFamilyTv=(TextView)findViewById(R.id.calon_family_val);
		  TextView calonEducationTv=(TextView)findViewById(R.id.calon_education_val);
		  TextView calonProfessionalTv=(TextView)findViewById(R.id.calon_professional_val);
		  TextView calonPoliticalTv=(TextView)findViewById(R.id.calon_political_val);
		  TextView calonMomentsTv=(TextView)findViewById(R.id.calon_moments_val);
		  TextView calonUnknownFactsTv=(TextView)findViewById(R.id.calon_unknownfacts_val);
		  TextView calonFacebookTv=(TextView)findViewById(R.id.calon_facebook_val);
		  TextView calonTwitterTv=(TextView)findViewById(R.id.calon_twitter_val);
		  TextView calonWebsiteTv=(TextView)findViewById(R.id.calon_website_val);
		  TextView calonLanguageTv=(TextView)findViewById(R.id.calon_language_val);
		  TextView calonQuoteTv=(TextView)findViewById(R.id.calon_quotes_val);
		 
		  
		  imageLoader.DisplayImage(hashmap.get("postPhotoUrl"), calonPhoto);
		  
		  // The map is empty when the download or parsing failed
		  String postName = hashmap.get("postName");
		  // The null check keeps SpannableString from receiving null when the map is empty.
		  Spannable nama= new SpannableString(postName != null ? postName : "");
		  nama.setSpan(new TypefaceSpan(activity,"BebasNeue"), 0, nama.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		  calonNameTv.setText(nama);
		  
		  // Each key must match one put in getPost(); a key that matches none gives null and the
		  // view shows no text.
		  calonSeatTv.setText(hashmap.get("postSeat"));
		  calonStateTv.setText(hashmap.get("postState"));
		  calonPositionTv.setText(hashmap.get("postCurrentPosition"));
		  calonAgeTv.setText(hashmap.get("postAge"));
		  calonFamilyTv.setText(hashmap.get("postAboutFamily"));
		  calonEducationTv.setText(hashmap.get("postEducation"));
		  calonProfessionalTv.setText(hashmap.get("postProfessionalExp"));
		  calonPoliticalTv.setText(hashmap.get("postPoliticalExp"));
		  calonMomentsTv.setText(hashmap.get("postProudestMoments"));
		  calonUnknownFactsTv.setText(hashmap.get("postUnknownFacts"));
		  calonFacebookTv.setText(hashmap.get("postFacebookPage"));
		  calonTwitterTv.setText(hashmap.get("postTwitterHandle"));
		  calonWebsiteTv.setText(hashmap.get("postWebsite"));
		  calonLanguageTv.setText(hashmap.get("postLanguages"));
		  calonQuoteTv.setText(hashmap.get("postFavQuotes"));
		 

		}
		
		private String downloadUrl(String strUrl) throws IOException {
			String data = "";
		    InputStream iStream = null;
		    try{
		        URL url = new URL(strUrl);
		        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		        // Both timeouts are 10000 ms, set before connect() so that both apply.
		        urlConnection.setReadTimeout(10000);
		        urlConnection.setConnectTimeout(10000);
		        urlConnection.connect();
		        iStream = urlConnection.getInputStream();
		        BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

		        StringBuffer sb  = new StringBuffer();

		        String line = "";
		        // readLine() drops the line breaks, so the lines are joined with nothing between
		        // them; JSON still parses because a line break is only whitespace between its
		        // tokens.
		        while( ( line = br.readLine())  != null){
		            sb.append(line);
		        }

		        data = sb.toString();
		        br.close();

		    }catch(Exception e){
		        Log.d("Exception while downloading url", e.toString());
		    }
		    finally{
		        if (iStream != null) {
		            iStream.close();
		        }
		    }
		    // Returns "" when the connection or read fails, since the exception is logged and not
		    // rethrown.
		    return data;
		}
		
	}
	
	
}
