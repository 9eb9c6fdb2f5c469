/*
 * Shows the logged-in user's profile header and hosts three tab activities for posts, followers
 * and following, switched by tapping the header layouts. onCreate reads the user id from shared
 * preferences and starts a background fetch whose result fills the count views and loads the
 * avatar, then builds the tab host. A logout dialog sends a request, and on a Success status
 * stores change=false in the login preferences and opens the login screen. The avatar URL found by
 * the fetch is kept in pro_image_url and passed to the edit screen by Edit_profile.
 */
package abs.mcv;

import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends TabActivity {
	CircularImageView user_image;
	TextView tv_post_count, tv_shared_count, tv_follower_count,tv_following_count,tv_Username;
	/**
	 * profile_url is set in onCreate, logout_url by the dialog just before its task runs, and
	 * pro_image_url when the profile fetch succeeds.
	 */
	String profile_url, post_url,follower_following_url,logout_url,pro_image_url;
	ProgressBar pb;
	RelativeLayout  sharedLayout;
	RelativeLayout	followerLayout;
	RelativeLayout followingLayout;
	RelativeLayout postLayout;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		String name_str = "";
		String user_email = "";
		String user_current_password="";
		String user_name="";
		
		user_image = (CircularImageView) findViewById(R.id.imageView1);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);
		tv_post_count = (TextView) findViewById(R.id.tv_post_count);
		tv_shared_count = (TextView) findViewById(R.id.tv_shared_count);
		tv_follower_count = (TextView) findViewById(R.id.tv_follower_count);
		tv_following_count= (TextView) findViewById(R.id.tv_following_count);
		tv_Username=(TextView)findViewById(R.id.tvusername);
		postLayout = (RelativeLayout) findViewById(R.id.post_tab);
		sharedLayout = (RelativeLayout) findViewById(R.id.shared_tab);
		followerLayout = (RelativeLayout) findViewById(R.id.follower_tab);
		followingLayout = (RelativeLayout) findViewById(R.id.following_tab);
	
		String Str_UserId = "";
		SharedPreferences getuser_id = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
		Str_UserId = getuser_id.getString("user_id", Str_UserId);
		name_str = getuser_id.getString("user_nicename", name_str);
		user_email = getuser_id.getString("user_email", user_email);
		user_name = getuser_id.getString("user_name", user_name);
		user_current_password = getuser_id.getString("current_password", user_current_password);
		// Set before execute, since Profile_count reads it in doInBackground.
		profile_url = Declaration.Profile_count + Str_UserId;
			  // Runs alongside the tab setup below; its results reach the views only in
			  // onPostExecute on the UI thread.
			  new Profile_count().execute();
		// creating tab host
		Resources res = getResources(); 
	    final TabHost tabHost = getTabHost();
	    TabHost.TabSpec spec;  // Reusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab
	    
	    // Add the posts tab
	    intent = new Intent().setClass(this, Profilepost.class);
	    // All three tabs use an empty tag and indicator; the header layouts switch by index, 0
	    // posts, 1 followers, 2 following, matching the order the tabs are added.
	    spec = tabHost.newTabSpec("").setIndicator("").setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Add the followers tab
	    intent = new Intent().setClass(this, Profile_followers.class);
	    spec = tabHost.newTabSpec("").setIndicator("").setContent(intent);
	    tabHost.addTab(spec);

	    // Add the following tab
	    intent = new Intent().setClass(this, profile_following.class);
	    spec = tabHost.newTabSpec("").setIndicator("").setContent(intent);
	    tabHost.addTab(spec); 

	    tabHost.setCurrentTab(0);
		   
		   
	    postLayout.setOnClickListener(new View.OnClickListener() {
	         @Override
	        public void onClick(View v) {
	        
	              tabHost.setCurrentTab(0);
	                    }
	           });
	    followerLayout.setOnClickListener(new View.OnClickListener(){
	    	  @SuppressWarnings("deprecation")
			@Override
	         public void onClick(View v) {
	                 tabHost.setCurrentTab(1);
	                    }
	           });
	    followingLayout.setOnClickListener(new View.OnClickListener(){

	          @SuppressWarnings("deprecation")
			@Override
	        public void onClick(View v) {

	            tabHost.setCurrentTab(2);
	        }
	           });
	           
	}

	/**
	 * pro_image_url stays null until Profile_count succeeds, and the static EdittingNew.pro_image
	 * is set before startActivity so the new screen can read it.
	 */
	public void Edit_profile(View v) {
		Intent i = new Intent(getApplicationContext(), EdittingNew.class);
		EdittingNew.pro_image = pro_image_url;
		startActivity(i);
	}
	
	 public void more_option(View v){
		 // Index 0, Yes, starts the logout; choosing No only closes the dialog.
		 String []options={"Yes","No"};
		 ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item,options);
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("Logout");
		    builder.setAdapter( adapter, 
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int item ) {
		                           	 if(item==0)
		                                {
		                           		String Str_UserId="";
		                	    		SharedPreferences getuser_id = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
		                	    	    Str_UserId = getuser_id.getString("user_id", Str_UserId);
		                	    	    // Set before the task starts, because doInBackground reads
		                	    	    // this field.
		                	    	    logout_url= Declaration.logout+Str_UserId;
		                	    	    new Deactivate_account().execute();
		                                }
		                    } }
		             );
		              AlertDialog dialog = builder.create();
		              dialog.show();
		       
	 }


	/**
	 * Sends the logout request for the stored user id and, on success, returns to the login
	 * screen.
	 */
	private class Deactivate_account extends AsyncTask<Void, Void, Void> {
		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... str) {
			ServiceHandler sh = new ServiceHandler();
			jsonStr = sh.makeServiceCall(logout_url, ServiceHandler.GET);
			Log.d("Response: ", "> " + jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			// A null response is only logged; the user sees no message.
			if (jsonStr != null) {
				try {

					JSONObject jsonObj = new JSONObject(jsonStr);
					String status = jsonObj.getString("status");
					if (status.equalsIgnoreCase("Success")) {
		                	// The flag is committed synchronously before Login starts, and finish
		                	// removes this screen so back does not return to it.
		                	MainActivity.change = false;
					    	SharedPreferences storing_chat_contents = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
							SharedPreferences.Editor storing_chat_editor = storing_chat_contents.edit();
							storing_chat_editor.putBoolean("change", MainActivity.change);
							storing_chat_editor.commit();
							Intent i = new Intent(getBaseContext(), Login.class);
							startActivity(i);
							finish();
						} 
						else 
						{
						// Any status other than Success keeps the user here with this message.
						Toast.makeText(getBaseContext(),"Deactivation failure try again later", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
		}
	}
	
	/**
	 * Same first-display rule and fade as elsewhere.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static per class, so this list is separate from the one kept by the posts screen's
		 * listener of the same name.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	private class Profile_count extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		/**
		 * Start as "", so a Success response with an empty result array sets every count view and
		 * the name to empty text.
		 */
		String Post_Count="",Share_Count="",user_id="",Login_User="",Followers="";
		String Followings="",user_email="",user_nicename="",user_phone="";
		String Profile_Image="",user_registered="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... str) {
            // Any exception leaves jsonStr null, and onPostExecute then only shows a message.
            try {

    			ServiceHandler sh = new ServiceHandler();
    			jsonStr = sh.makeServiceCall(profile_url, ServiceHandler.GET);
    			Log.d("Response: ", "> " + jsonStr);

            }
            catch(Exception e)
            {}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// jsonStr stays null when the call threw, which leads to the toast below.
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					String status=jsonObj.getString("status");
					if(status.equalsIgnoreCase("Success"))
					{
					JSONArray result_array=jsonObj.getJSONArray("result");
					System.out.println("Resultant array is = "+result_array);
					// Each entry overwrites the same fields, so with several entries the last one
					// wins; Post_Count values "3" then "5" show "5".
					for(int i=0;i<result_array.length();i++)
					{
					JSONObject content=result_array.getJSONObject(i);
					Post_Count=content.getString("Post_Count");
					Share_Count=content.getString("Share_Count");
					user_id=content.getString("user_id");
					Login_User=content.getString("Login_User");
					Followers=content.getString("Followers");
					Followings=content.getString("Followings");
					user_email=content.getString("user_email");
					// Copied from Login_User; no separate key is read for it.
					user_nicename=Login_User;
					user_phone=content.getString("user_phone");
					Profile_Image=content.getString("Profile_Image");
					user_registered=content.getString("user_registered");
					}
					tv_post_count.setText(Post_Count);
					tv_shared_count.setText(Share_Count);
					tv_follower_count.setText(Followers);
					tv_following_count.setText(Followings);
					tv_Username.setText(Login_User);
					
					ImageLoader imageLoader = ImageLoader.getInstance();
					//Set the options for image loading
					DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user).showImageOnFail(R.drawable.default_user)
							.resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
							.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
							.displayer(new FadeInBitmapDisplayer(300)).build();
					ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();
					try {
						String snap_img_url=Declaration.server1+Profile_Image;
						// Stored before the load, so Edit_profile gets the URL even if the image
						// fails to display.
						pro_image_url = snap_img_url;
						System.out.println("snap_img_url is  = "+snap_img_url);
						System.out.println("snap_img_url is  = "+snap_img_url);
						imageLoader.displayImage(snap_img_url, user_image,options, animateFirstListener1);
						
					} catch (Exception ex) {
						System.out.println(ex);
					}
					}					
				} catch (Exception e) {
					// A missing key or bad JSON ends up here with no toast; views set before the
					// failing line keep their new values, the rest keep their old ones.
					e.printStackTrace();
				}
			} 
			else
			{
				Toast.makeText(getBaseContext(),"The profile could not be loaded, try again later", Toast.LENGTH_LONG).show();
			}
		}
	}
}
