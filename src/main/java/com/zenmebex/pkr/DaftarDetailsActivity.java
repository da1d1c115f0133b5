/*
 * Looks up one registration record by the IC number passed in the launching intent and shows its
 * fields, or a no-record screen. onCreate builds a per-IC URL. Creating the options menu stores it
 * and starts DownloadDaftarTask, which downloads the body off the UI thread. onPostExecute parses
 * the body with getDaftarInfo and then replaces the whole content view with one of three layouts.
 * setRefreshing shows a spinner in the menu item while the download runs.
 */
package com.zenmebex.pkr;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmebex.pkr.util.TypefaceSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DaftarDetailsActivity extends SherlockActivity {

	private Menu mOptionsMenu;
	private DownloadDaftarTask downloadDaftarTask;
	private String daftarUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placeholder layout until the download ends; onPostExecute replaces it entirely.
		setContentView(R.layout.empty_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		SpannableString s = new SpannableString("Semakan Daftar");
		s.setSpan(new TypefaceSpan(this, "BebasNeue"), 0, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String icNumber = extras.getString("ic_number");
			if (icNumber == null) {
				Toast.makeText(this, "No Internet Connection",
						Toast.LENGTH_SHORT).show();
			}
			// Uri.encode percent-escapes the IC so it stays a single path segment; for example,
			// "12 34" becomes "12%2034". With no extras, daftarUrl stays null.
			daftarUrl = "http://203.0.113.10/data/" + Uri.encode(icNumber) + ".json";
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up arrow behaves exactly like Back.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.empty_menu, menu);
		// Must be set before startDownloadDaftar, because execute calls onPreExecute synchronously
		// and setRefreshing needs the menu.
		mOptionsMenu = menu;
		menu.findItem(R.id.menu_share);
		startDownloadDaftar();
		return true;
	}

	private void startDownloadDaftar() {
		// A fresh task per call, since an AsyncTask instance can run only once.
		downloadDaftarTask = new DownloadDaftarTask();
		downloadDaftarTask.execute(daftarUrl);
	}

	/* START DownloadDaftarTask */
	private class DownloadDaftarTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			setRefreshing(true);
		}

		@Override
		protected String doInBackground(String... url) {
			String data = null;

			// Any failure yields null, which onPostExecute treats as no connection.
			try {
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		protected String downloadUrl(String strUrl) throws IOException {
			String data = null;
			InputStream iStream = null;
			try {
				URL url = new URL(strUrl);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.connect();

				iStream = urlConnection.getInputStream();

				BufferedReader br = new BufferedReader(new InputStreamReader(
						iStream));

				StringBuffer sb = new StringBuffer();
				String line = "";
				// Lines are joined without separators, which leaves JSON intact because line
				// breaks between tokens are only whitespace.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				data = sb.toString();

				br.close();

			} catch (Exception e) {
				// Errors are logged and null is returned; the declared IOException can only come
				// from closing the stream in finally.
				Log.d("Exception while downloading url", e.toString());
			}

			finally {
				if (iStream != null) {
					iStream.close();
				}
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			// Starts empty, so a null result and malformed JSON both end on the no-record layout.
			HashMap<String, String> hashmap = new HashMap<String, String>();
			setRefreshing(false);
			if (result != null) {
				try {
					JSONObject jObject = new JSONObject(result);
					hashmap = getDaftarInfo(jObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
			}

			// An empty map covers three cases: a failed download, invalid JSON, and a record
			// missing any of the nine fields.
			if (hashmap.isEmpty()) {
				setContentView(R.layout.daftar_no_record_layout);
			} else {
				// The layout is chosen by API level, and both variants must define all eleven view
				// ids looked up below.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					setContentView(R.layout.daftar_details_layout);
				} else {
					setContentView(R.layout.daftar_details_layout_preics);
				}
				TextView daftarNameTv = (TextView) findViewById(R.id.daftar_name_tv);
				TextView daftarIcTv = (TextView) findViewById(R.id.daftar_ic_tv);
				TextView daftarTarikhLahirTv = (TextView) findViewById(R.id.daftar_tarikh_lahir_tv);
				TextView daftarJantinaTv = (TextView) findViewById(R.id.daftar_jantina_tv);
				TextView daftarLokalitiTv = (TextView) findViewById(R.id.daftar_lokaliti_tv);
				TextView daftarDaerahTv = (TextView) findViewById(R.id.daftar_daerah_tv);
				TextView daftarDunTv = (TextView) findViewById(R.id.daftar_dun_tv);
				TextView daftarParlimenTv = (TextView) findViewById(R.id.daftar_parlimen_tv);
				TextView daftarNegeriTv = (TextView) findViewById(R.id.daftar_negeri_tv);

				// Name and IC are shown a second time in this extra pair of views.
				TextView daftarName2Tv = (TextView) findViewById(R.id.daftar_name2_tv);
				TextView daftarIc2Tv = (TextView) findViewById(R.id.daftar_ic2_tv);

				daftarNameTv.setText(hashmap.get("Nama"));
				daftarIcTv.setText(hashmap.get("IC"));
				daftarTarikhLahirTv.setText(hashmap.get("TarikhLahir"));
				daftarJantinaTv.setText(hashmap.get("Jantina"));
				daftarLokalitiTv.setText(hashmap.get("Lokaliti"));
				daftarDaerahTv.setText(hashmap.get("DM"));
				daftarDunTv.setText(hashmap.get("DUN"));
				daftarParlimenTv.setText(hashmap.get("Parlimen"));
				daftarNegeriTv.setText(hashmap.get("Negeri"));

				daftarName2Tv.setText(hashmap.get("Nama"));
				daftarIc2Tv.setText(hashmap.get("IC"));
			}
		}
	}

	/* END DownloadDaftarTask */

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

	/**
	 * Maps the server's field names to the short keys read in onPostExecute. All nine getString
	 * calls run before any put, so one missing field leaves the map empty and the no-record screen
	 * is shown.
	 */
	private HashMap<String, String> getDaftarInfo(JSONObject jObject) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		String daftarIC, daftarName, daftarTarikhLahir, daftarJantina, daftarLokaliti, daftarDM, daftarDUN, daftarParlimen, daftarNegeri;

		try {
			daftarIC = jObject.getString("kad_pengenalan");
			daftarName = jObject.getString("nama");
			daftarTarikhLahir = jObject.getString("tarikh_lahir");
			daftarJantina = jObject.getString("jantina");
			daftarLokaliti = jObject.getString("lokaliti");
			daftarDM = jObject.getString("daerah_mengundi");
			daftarDUN = jObject.getString("dun");
			daftarParlimen = jObject.getString("parlimen");
			daftarNegeri = jObject.getString("negeri");

			hashmap.put("IC", daftarIC);
			hashmap.put("Nama", daftarName);
			hashmap.put("TarikhLahir", daftarTarikhLahir);
			hashmap.put("Jantina", daftarJantina);
			hashmap.put("Lokaliti", daftarLokaliti);
			hashmap.put("DM", daftarDM);
			hashmap.put("DUN", daftarDUN);
			hashmap.put("Parlimen", daftarParlimen);
			hashmap.put("Negeri", daftarNegeri);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashmap;
	}
}
