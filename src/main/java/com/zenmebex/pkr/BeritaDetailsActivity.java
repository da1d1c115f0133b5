/*
 * Shows one news item passed in through intent extras: the headline, the body text and an image
 * loaded by ImageLoader, under an action bar titled "Berita" in the BebasNeue typeface. The link
 * and headline stored in fields during onCreate() are what the share menu item later sends, so
 * shareAction() depends on onCreate() having read them first.
 */
package com.zenmebex.pkr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.zenmebex.pkr.util.ImageLoader;
import com.zenmebex.pkr.util.TypefaceSpan;

public class BeritaDetailsActivity extends FragmentActivity {
	
	
	private String imgUrl = "http://www.news-portal.example/wp-content/uploads/2012/12/headline.jpg";
	private String link = "";
	private String newsHeadline = "";
	private TextView newsDetails;
	public ImageLoader imageLoader;
	private ShareActionProvider myShareActionProvider;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.berita_details_layout);
		
		// The Up arrow enabled here is handled in onOptionsItemSelected() as a plain back press.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		Spannable tempText = new SpannableString("Berita");
        tempText.setSpan(new TypefaceSpan(this,"BebasNeue"), 0, tempText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActionBar().setTitle(tempText);
        imageLoader = new ImageLoader(this);
		// Without extras the views keep the layout's own content, and link and newsHeadline stay
		// empty, so sharing then sends an empty subject and text.
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {          
			TextView newsHeadlineTv=(TextView)findViewById(R.id.newsHeadline);
			newsDetails=(TextView)findViewById(R.id.newsDetails);
			ImageView image=(ImageView)findViewById(R.id.image);
			
			// Kept in fields because shareAction() runs later from the menu; a key missing from
			// the extras gives null here.
			link = extras.getString("link");
			newsHeadline = extras.getString("title");
	        newsHeadlineTv.setText(extras.getString("title"));
	        newsDetails.setText(extras.getString("content"));
	        imageLoader.DisplayImage(extras.getString("imgUrl"), image);
	        
	      }
		
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Both handled ids return true so no further handling happens; any other item goes to
	        // the superclass.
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
		
	 
	 
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	       MenuInflater inflater = getMenuInflater();
	       inflater.inflate(R.menu.share_menu, menu);
	       menu.findItem(R.id.menu_share);
	       return true;
	 }
	
	
	private void shareAction(){
		// The headline becomes the subject and the link the text; createChooser() asks for the
		// target app on every share.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, newsHeadline);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);                      
		startActivity(Intent.createChooser(shareIntent, "Share via"));        
	}
}
