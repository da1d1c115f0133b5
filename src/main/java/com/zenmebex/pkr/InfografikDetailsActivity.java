/*
 * Shows one infographic image named by the "image" extra, with the Touch listener handling touches
 * on it, and shares its title and image string as plain text. onCreate stores the title and image
 * extras in fields that shareAction reads later.
 */
package com.zenmebex.pkr;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmebex.pkr.util.ImageLoader;
import com.zenmebex.pkr.util.Touch;
import com.zenmebex.pkr.util.TypefaceSpan;

public class InfografikDetailsActivity extends SherlockActivity {
	/**
	 * Starting as empty strings means that, without extras, sharing sends " - " rather than "null
	 * - null".
	 */
	private String title = "", image = "";
	public ImageLoader imageLoader; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infografik_details);	
		
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SpannableString s = new SpannableString("Infografik");
		s.setSpan(new TypefaceSpan(this, "BebasNeue"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);
		
    	// The loader uses this activity as its context, unlike DiariListAdapter, which passes the
    	// application context.
    	imageLoader=new ImageLoader(this);
		
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			ImageView imageView = (ImageView) findViewById(R.id.imageInfografik);
			title = extras.getString("title");
			image = extras.getString("image");
		    // The same extra stored in image is passed to the loader, so the shared text names the
		    // image that is shown.
		    imageLoader.DisplayImage(extras.getString("image"), imageView);
		    // Touch is set only when extras exist, since the image view only gets content in that
		    // case.
		    imageView.setOnTouchListener(new Touch());
		}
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

			// The text is the title and image joined by " - "; for example, title "Peta" and image
			// "p.png" give "Peta - p.png".
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title + " - " + image);
			startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
