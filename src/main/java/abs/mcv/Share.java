/*
 * Hosts four sharing screens as tabs, in the order text, recording, video and image. Each tab runs
 * its own activity through an Intent and shows only an icon on a white background. A tab-change
 * listener picks a drawable by the current tab index and passes it to setIndicator on the
 * text-share tab's spec.
 */
package abs.mcv;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;

public class Share extends TabActivity  {
	TabHost tabHost;
	/**
	 * The specs are kept as fields so the tab-change listener can reach them after onCreate.
	 */
	TabHost.TabSpec tabSpecrecordshare,tabSpecvideoshare,tabSpecimageshare,tabSpectextshare;
	



	Resources ressources;
	
	protected void onCreate(Bundle savedInstanceState)
	{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.sharepage);
				
				ressources = getResources(); 
				tabHost = getTabHost();
				
				// Tab for text sharing
				Intent intentText = new Intent().setClass(this, Textshare.class);
				// The empty label makes the indicator show only the icon.
				tabSpectextshare = tabHost.newTabSpec("Textshare").setIndicator("", ressources.getDrawable(R.drawable.text2)).setContent(intentText);
				
				
				
				// Tab for recordings
				Intent intentRecordshare = new Intent().setClass(this, Recordshare.class);        
				tabSpecrecordshare = tabHost.newTabSpec("Recordshare").setIndicator("", ressources.getDrawable(R.drawable.mic2)).setContent(intentRecordshare);
				

				
				// Tab for Videos
				Intent intentVideo = new Intent().setClass(this, videoshare.class);
				tabSpecvideoshare = tabHost.newTabSpec("Videoshare").setIndicator("", ressources.getDrawable(R.drawable.video2)).setContent(intentVideo);
				
    
			

				
				// Tab for images
				Intent intentImage = new Intent().setClass(this, ImageShare.class);
				tabSpecimageshare = tabHost.newTabSpec("Imageshare").setIndicator("", ressources.getDrawable(R.drawable.image2)).setContent(intentImage);
				
				
				// The order of addTab fixes the indexes used below and in the listener: 0 text, 1
				// record, 2 video, 3 image.
				tabHost.addTab(tabSpectextshare);
				tabHost.addTab(tabSpecrecordshare);
				tabHost.addTab(tabSpecvideoshare);
				tabHost.addTab(tabSpecimageshare);
			
				
				// getChildAt(0) to getChildAt(3) assume exactly the four tabs added above.
				tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#FFFFFF"));
				tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#FFFFFF"));
				tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#FFFFFF"));
				tabHost.getTabWidget().getChildAt(3).setBackgroundColor(Color.parseColor("#FFFFFF"));
	
				tabHost.setCurrentTab(0);

				getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() 
				{

					@Override
					public void onTabChanged(String tabId) {
						// The listener uses the current index rather than tabId. For example,
						// switching to index 2 passes the video drawable to tabSpectextshare.
						int i = getTabHost().getCurrentTab();
						if(i==0){
							
							tabSpectextshare.setIndicator("", ressources.getDrawable(R.drawable.share));
						}


						else if(i==1){
							tabSpectextshare.setIndicator("", ressources.getDrawable(R.drawable.mic));
						}
						else if(i==2){
							
							tabSpectextshare.setIndicator("", ressources.getDrawable(R.drawable.video));
						}
						
						else if(i==3){
							tabSpectextshare.setIndicator("", ressources.getDrawable(R.drawable.image));
							
						}
						
						
						
					}
					
	        
		        });
			
	}	



}
