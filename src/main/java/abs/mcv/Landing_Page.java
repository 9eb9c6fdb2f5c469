/*
 * Hosts three tabs, Home, Post and Profile, each running its own activity, and adds a search box
 * to the options menu. onCreate builds and adds the tabs in that order. It then restyles each tab
 * by index with white title text and one shared background colour, and selects Home. Focusing the
 * search box opens Searchpagelist_New, while typing or submitting only echoes the text in a toast.
 * AnimateFirstDisplayListener fades an image in the first time its URI finishes loading.
 */
package abs.mcv;

import android.app.ActionBar;
import android.app.SearchManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Landing_Page extends TabActivity {
	ColorFilter greyColorFilter;
	ColorFilter pinkColorFilter;
	TextView tv_home,tv_share,tv_profile;
	TabHost tabHost;
	ActionBar bar; 
	String username,App_url,SearchString;

	@SuppressWarnings("deprecation")
	@Override

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landingpage);

		getResources();

		tabHost = getTabHost();
		
		// Tab for Home
		Intent intenthome = new Intent().setClass(this, Home.class);
		// The first argument is the tab's tag and setIndicator gives its label. setContent with an
		// Intent makes the tab host start that activity as the tab's content.
		TabHost.TabSpec tabSpechome = tabHost.newTabSpec("Home").setIndicator("Home").setContent(intenthome);
		// Tab for Post
		Intent intentRecord = new Intent().setClass(this, Sharenew.class);
		TabHost.TabSpec tabSpecshare = tabHost.newTabSpec("Post").setIndicator("Post").setContent(intentRecord);
		
		// Tab for Profile
		Intent intentprofile = new Intent().setClass(this, Profile.class);
		TabHost.TabSpec tabSpecprofile = tabHost.newTabSpec("Profile").setIndicator("Profile").setContent(intentprofile);
		

		// Adding home tab
		tabHost.addTab(tabSpechome);

		// Adding post tab
		tabHost.addTab(tabSpecshare);

		// Adding profile tab
		tabHost.addTab(tabSpecprofile);		
		// Tab widget children follow the addTab order, so indices 0, 1 and 2 are Home, Post and
		// Profile. If the tabs are reordered, these indices must change with them.
		tv_home=(TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		tv_home.setTextColor(Color.parseColor("#ffffff"));
		
		tv_share=(TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		tv_share.setTextColor(Color.parseColor("#ffffff"));
		
		tv_profile=(TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
		tv_profile.setTextColor(Color.parseColor("#ffffff"));
		
		tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#1fb2b6"));
		tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#1fb2b6"));
		tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#1fb2b6"));

		// Opens on the Home tab, index 0.
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String arg0) {

			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);	

		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// The cast needs the action_search item in R.menu.main to use a SearchView action view.
		// Otherwise it throws ClassCastException.
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));



		// The box stays collapsed to an icon until the user taps it.
		searchView.setIconifiedByDefault(true);


		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus opens the search screen. Losing focus starts nothing.
				if(hasFocus)
				{
					Intent in=new Intent(Landing_Page.this,Searchpagelist_New.class);

					startActivity(in);	
				}

				// Runs for both focus changes, so the toast shows "true" or "false".
				Toast.makeText(getBaseContext(), String.valueOf(hasFocus), Toast.LENGTH_SHORT).show();
			}

		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				Toast.makeText(getBaseContext(), query, Toast.LENGTH_SHORT).show();

				// Returning false lets the SearchView carry out its default action, on top of the
				// toast.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				Toast.makeText(getBaseContext(), newText, Toast.LENGTH_SHORT).show();

				return false;
			}

		});
		return super.onCreateOptionsMenu(menu);
	}


	/**
	 * displayedImages is static, so every instance of this listener shares one record of URIs that
	 * have already faded in.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Wrapped as a synchronized list because the image loader may report completions off the
		 * UI thread. Nothing removes entries, so it grows by one per distinct URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is neither animated nor recorded, so a later successful load of that
			// URI still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The 500 ms fade runs once per URI. Later loads of the same URI appear
					// without it.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
