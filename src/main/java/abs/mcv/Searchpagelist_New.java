/*
 * Searches for users by name. Typing or submitting text in either search view stores the query in
 * username and starts a Searchpagelist_con task. That task posts the query and the logged-in email
 * to Declaration.Search_userlist off the UI thread. Its onPostExecute clears the static items
 * list, binds a new search_User_list_Adapter over that same list, turns the JSON result rows into
 * SearchList_EntryItem objects and shows an empty or failure message when needed. Tapping a row
 * stores selecteduser and opens SelectedProfileDisplay. onCreate has to run before any search,
 * because it creates items and reads the email that each request sends.
 */
package abs.mcv;

import abs.mcv.adapter.Item;
import abs.mcv.adapter.SearchList_EntryItem;
import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Searchpagelist_New extends ListActivity  {
	/**
	 * Shared state: the query listeners write username and doInBackground reads it. Login_user
	 * through Following_status are overwritten for every parsed row and again by getView, so
	 * afterwards they hold whichever row was handled last.
	 */
	String username,User_id,getlist,Searchpagelist_url,Profile_Image,Login_user,Followers,Followings,Following_status,user_img,user_name,userid;
	ProgressBar pb;
	ImageButton btn_search;
	EditText   et_searchbar;
	TextView tv_nothing;
	 /**
	  * Created in onCreate. Every adapter built in onPostExecute reads this same list object, so
	  * clearing or filling it changes what the list shows.
	  */
	 public static ArrayList<Item> items = null;
	 /**
	  * Set to the user_id of the last tapped row.
	  */
	 public static String selecteduser = "";
	 private RelativeLayout mainLyaout;
	 SearchList_EntryItem entityitems;
	 ListView lv;
	 
	   String Str_UserId="";
	   String str_loggedinmailid="";
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.searchpage);
		 SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		 // This is the search view from the layout. onCreateOptionsMenu wires the action-bar
		 // search view with the same listeners, so both views feed the same username field and
		 // task.
		 SearchView searchView = (SearchView) findViewById(R.id.action_search);
		 mainLyaout = (RelativeLayout) findViewById(R.id.mainLyaout);
	        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	        searchView.setIconifiedByDefault(false);

	        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
	            @Override
	            public void onFocusChange(View v, boolean hasFocus)
	            {
	            	 
	            }
	        });
	        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
	            /**
	             * Called when the user submits the query.
	             *
	             * @param query the query text that is to be submitted
	             *
	             * @return false to let the SearchView perform the default action.
	             */
	            @Override
	            public boolean onQueryTextSubmit(String query) {
	            	String search_url = Declaration.Search_userlist+query;
	            	username = query;
	            	// An empty query starts no request, so clearing the field leaves the previous
	            	// results on screen.
	            	if(!username.equalsIgnoreCase("")){
						new Searchpagelist_con().execute();
							
						 }
	            	
	                return false;
	            }

	            /**
	             * Called when the query text is changed by the user.
	             *
	             * @param s the new query text value
	             *
	             * @return false to let the SearchView perform the default action.
	             */
	            @Override
	            public boolean onQueryTextChange(String s) {
	            	String search_url = Declaration.Search_userlist+s;
	            	username = s;
	            	// Every non-empty change starts its own task, so several requests can be in
	            	// flight at once. Each task's onPostExecute clears and rebuilds the list, so
	            	// the last task to finish decides what is shown.
	            	if(!username.equalsIgnoreCase("")){
						new Searchpagelist_con().execute();
							
						 }
	                return false;
	            }
	        });
	        
	        
	        
		 
		 lv = (ListView) findViewById(android.R.id.list);
		 pb = (ProgressBar) findViewById(R.id.progressBar1);
			pb.setVisibility(View.GONE);
		
		
		 tv_nothing=(TextView) findViewById(R.id.tv_nothing);
			tv_nothing.setVisibility(View.GONE);
			tv_nothing.setText("No data found.");
			
			
			items = new ArrayList<Item>();	
			
			SharedPreferences getuser_id=getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
			// A missing email preference leaves str_loggedinmailid null, and that null is then
			// sent as the email parameter.
			Str_UserId=getuser_id.getString("user_id", Str_UserId);
			str_loggedinmailid=getuser_id.getString("user_email", null);
			
	}
	
	
	@Override 
		public boolean onCreateOptionsMenu(Menu menu) { 
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.main, menu);
	    
		    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	        // This is the menu's action view, separate from the layout's search view wired in
	        // onCreate. Both get identical listeners.
	        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
	        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	        searchView.setIconifiedByDefault(false);

	        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
	            @Override
	            public void onFocusChange(View v, boolean hasFocus)
	            {
	            	 
	            }
	        });
	        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
	            
	            /**
	             * Called when the user submits the query.
	             *
	             * @param query the query text that is to be submitted
	             *
	             * @return false to let the SearchView perform the default action.
	             */
	            @Override
	            public boolean onQueryTextSubmit(String query) {
	            	String search_url = Declaration.Search_userlist+query;
	            	username = query;
	            	if(!username.equalsIgnoreCase("")){
						new Searchpagelist_con().execute();
							
						 }
	            	
	                return false;
	            }

	            /**
	             * Called when the query text is changed by the user.
	             *
	             * @param s the new query text value
	             *
	             * @return false to let the SearchView perform the default action.
	             */
	            @Override
	            public boolean onQueryTextChange(String s) {
	            	String search_url = Declaration.Search_userlist+s;
	            	username = s;
	            	if(!username.equalsIgnoreCase("")){
						new Searchpagelist_con().execute();
							
						 }
	                return false;
	            }
	        });
	        
	        return super.onCreateOptionsMenu(menu); 

		
	}

	private class Searchpagelist_con extends AsyncTask<Void, Void, Void> {
		
		 /**
		  * Stays null if the service call fails. onPostExecute then shows an empty list with a
		  * message that the search failed.
		  */
		 String jsonStr;     
		 
		 
		@Override
  		protected void onPreExecute() {
  			super.onPreExecute();
  			
  			// Shown for the whole request and hidden again in onPostExecute.
  			pb.setVisibility(View.VISIBLE);
  			System.out.println("Entered Service..!");

  		}

  		@Override
  		protected Void doInBackground(Void... arg0) {
  			// username is read when the background work starts, not when execute was called. A
  			// later keystroke can change it in between.
  			NameValuePair usernameBasicNameValuePair = new BasicNameValuePair("username",
					username);
  			NameValuePair emailBasicNameValuePair = new BasicNameValuePair("email",
					str_loggedinmailid);
  			
  			try {
  				System.out.println("Making Service Call ");

  				ServiceHandler sh = new ServiceHandler();

  				List<NameValuePair> nameValuePairs_searchlist = new ArrayList<NameValuePair>(2);
  			nameValuePairs_searchlist.add(usernameBasicNameValuePair);
  			nameValuePairs_searchlist.add(emailBasicNameValuePair);

  				 // request method 2
  				 jsonStr = sh.makeServiceCall(Declaration.Search_userlist,
  						 ServiceHandler.POST, nameValuePairs_searchlist);
  					
  				System.out.println("Search String Response from URL is ==" + jsonStr);
  				Log.d("Response: ", "> " + jsonStr);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}

  			return null;
  		}
	 	
		
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			// Removing the list from itself empties it, which drops the rows from the previous
			// search.
			items.removeAll(items);
			
			// The adapter is attached before the rows are parsed. It holds the same list object,
			// so the rows added below are the ones it counts and shows.
			search_User_list_Adapter bootstrap = new search_User_list_Adapter(getApplicationContext(),items);
            lv.setAdapter(bootstrap);
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// getString throws on a missing key. The catch below then keeps whatever rows
					// were added before the failure.
					String status = jsonObj.getString("status");
					// Any status other than "Success", compared case-insensitively, adds no rows,
					// so the screen shows "No data found."
					if (status.equalsIgnoreCase("Success")) {
						JSONArray result_array = jsonObj.getJSONArray("result");
						System.out.println("json Array length is "
								+ result_array);
						// Example: three result objects give three rows. If the second object
						// lacks "Followers", getString throws, the loop stops, and only the first
						// row is shown.
						for (int i = 0; i < result_array.length(); i++) {
							JSONObject content = result_array.getJSONObject(i);
							Login_user = content.getString("Login_User");
							User_id = content.getString("user_id");
							Profile_Image = content.getString("Profile_Image");
							Followers = content.getString("Followers");
							Followings = content.getString("Followings");
							Following_status = content.getString("Following_status");
							
							items.add(new SearchList_EntryItem(User_id, Login_user, Profile_Image,Followers,Followings,Following_status));
							entityitems = new SearchList_EntryItem(
									User_id,
									Login_user, Profile_Image,Followers,Followings,Following_status);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
                        
				// An empty list at this point covers a non-success status, an empty result array,
				// and a parse failure on the first row.
				int len=items.size();
				if (len==0)
				{
					tv_nothing.setVisibility(View.VISIBLE);
					tv_nothing.setText("No data found.");
				}
				else
				{
				tv_nothing.setVisibility(View.GONE);
				}
				pb.setVisibility(View.GONE);
			} else {
				// jsonStr is null only when the service call threw or returned null.
				tv_nothing.setVisibility(View.VISIBLE);
				tv_nothing.setText("The search failed, please try again.");
			}
		}
		
	public class search_User_list_Adapter extends BaseAdapter implements ListAdapter {
		private Context myContext;
		private LayoutInflater vi;
		ArrayList<Item> SearchList;

		/**
		 * Keeps the list reference it is given, without copying it, so it always reflects the
		 * current contents of items.
		 */
		public search_User_list_Adapter(Context context,
				ArrayList<Item> items) {
			myContext = context;
			SearchList = items;
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The adapter's own list, which getView reads too; another search screen replaces the
			// outer static list.
			return SearchList.size();
		}

		@Override
		public Object getItem(int i) {

			return SearchList.get(i);
		}

		@Override
		public long getItemId(int position) {

			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final Item i = SearchList.get(position);
			System.out.println("Entered getview");
			// For a null item, convertView is returned unchanged and no click handler is attached.
			if (i != null) {

				// Rows added by this screen are all SearchList_EntryItem, so the cast holds for
				// them.
				final SearchList_EntryItem ei = (SearchList_EntryItem) i; // grabbing the current item from array
				// A new row is always inflated and convertView is ignored. Because of that, the
				// tick background set below never carries over to a row that should not have it.
				v = vi.inflate(R.layout.search_people_child, parent,
						false);
				
				ImageLoader imageLoader = ImageLoader.getInstance();
				// Empty or failed image URIs fall back to the default_user drawable.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.default_user) // this is the default image will show if no image could be loaded from net.
						.showImageOnFail(R.drawable.default_user)
						.resetViewBeforeLoading(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300)).build();
				

				TextView tv_name= (TextView) v.findViewById(R.id.tv_commenter_name);
				CircularImageView Img_user = (CircularImageView) v.findViewById(R.id.imageView1);
				TextView followerscount= (TextView) v.findViewById(R.id.followerscount);
				TextView followingscount= (TextView) v.findViewById(R.id.followingscount);
				TextView followunfollow=(TextView) v.findViewById(R.id.followunfollow);
				 
				
				// These assignments overwrite the activity-wide fields with this row's values.
				user_img=ei.Profile_Image;
				System.out.println("user_img in inflator = "+user_img);
				user_name=ei.Login_User;
				 System.out.println("user_name in inflator = "+user_name);
				 userid=ei.User_id;
				 System.out.println("userid in inflator = "+userid);
				 tv_name.setText(user_name);
				 Followers=ei.Followers;
				 followerscount.setText(Followers);
				 System.out.println("Followers in inflator = "+Followers);
					Followings=ei.Followings;
					followingscount.setText(Followings);
					 System.out.println("Followings in inflator = "+Followings);
					Following_status=ei.Following_status;

					// Only the exact value "1", ignoring case, marks the user as followed. Any
					// other value keeps the layout's default look.
					if (Following_status.equalsIgnoreCase("1"))
					{
						followunfollow.setBackgroundResource(R.drawable.tick);
						
					}
					 
						 
 
					 System.out.println("Following_status in inflator = "+Following_status);
					 
							ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();
							
							try {
								// The stored image path is appended to Declaration.server1. For
								// example, "a.jpg" becomes server1 followed by "a.jpg".
								String snap_img_url=Declaration.server1+user_img;
								imageLoader.displayImage(snap_img_url, Img_user, options,
										animateFirstListener1);
							} catch (Exception ex) {
								System.out.println(ex);
							}
							
				

				// The listener captures this row's item, so a tap always opens the profile of the
				// row that was drawn.
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println(ei.getUser_id());
						System.out.println(ei.getLogin_User());
						System.out.println(ei.getProfile_Image());

						// Stored before the next screen starts, so the selection is available as a
						// static field as well as through the extras.
						selecteduser = ei.getUser_id();
						
							Intent in_selectedprofile = new Intent(Searchpagelist_New.this,SelectedProfileDisplay.class);
							in_selectedprofile.putExtra("Nextpageuserid", ei.getUser_id());
							in_selectedprofile.putExtra("Nextpageusername", ei.getLogin_User());
							in_selectedprofile.putExtra("Nextpageuserimage", ei.getProfile_Image());
							in_selectedprofile.putExtra("Following_status", ei.Following_status);
							
							startActivity(in_selectedprofile);
						
					}
				});

				// Tags the row with its position in the list.
				v.setTag(position);
			}

			return v;
		}
	}
	}
	
	/**
	 * Adds a fade-in the first time each image URI finishes loading. Later loads of the same URI,
	 * such as when a row is redrawn, appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

/**
 * Static and synchronized, so it is shared by all rows and all instances of this screen. Nothing
 * shown here ever removes entries from it.
 */
static final List<String> displayedImages = Collections
		.synchronizedList(new LinkedList<String>());

@Override
public void onLoadingComplete(String imageUri, View view,
		Bitmap loadedImage) {
	if (loadedImage != null) {
		ImageView imageView = (ImageView) view;
		// An image is faded in only when its URI is not yet recorded, and it is recorded right
		// after the fade.
		boolean firstDisplay = !displayedImages.contains(imageUri);
		if (firstDisplay) {
			FadeInBitmapDisplayer.animate(imageView, 500);
			displayedImages.add(imageUri);
		}
	}
}
}
	
}
