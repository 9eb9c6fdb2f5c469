/*
 * Lists the accounts the logged-in user follows, with an ad banner. onCreateView reads the saved
 * user id, builds the following-list URL from it and starts an AsyncTask. The task downloads JSON
 * off the UI thread, then parses each entry into the static items list and into parallel id, name
 * and image lists. Finally it either binds the list or swaps in an empty-state background. Each
 * row shows the name, both counts and an avatar loaded by the image loader. Tapping a row opens
 * that user's profile with values taken from the parallel lists at the row's position.
 */
package abs.mcv;

import abs.mcv.adapter.Item;
import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Following_java extends Fragment{
	
	ListView lv;
	ProgressBar pb;
	private View rootView;
	private RelativeLayout mainLyaout;
	TextView tv_nothing;
	String follower_following_url;
	/**
	 * These three lists grow in step with items, one entry per parsed row, so a row position
	 * indexes all of them alike; the click handler relies on this.
	 */
	private ArrayList<String> userIdArray;
	private ArrayList<String> imageArray;
	private ArrayList<String> nameArray;
	/**
	 * Shared static list, replaced on each view creation; the adapter keeps a reference to it, so
	 * clearing it clears the visible rows too.
	 */
	public static ArrayList<Item> items = null;
	private AdView adView;
	private RelativeLayout adlayout;

	@Override
    public void onResume() {
		// adView comes from onCreateView, so these forwards assume the view exists before resume,
		// pause or destroy.
		adView.resume();
		super.onResume();
    }
    
	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		 adView.destroy();
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){

		rootView = inflater.inflate(R.layout.profile_post, container, false);

		lv = (ListView) rootView.findViewById(android.R.id.list);
		pb = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		mainLyaout = (RelativeLayout)rootView.findViewById(R.id.mainLyaout);
		// Kept hidden until onPreExecute shows it for the duration of the request.
		pb.setVisibility(View.GONE);
		tv_nothing = (TextView) rootView.findViewById(R.id.tv_nothing);	
		// The empty-message text is set up front; the empty branch in onPostExecute sets it again.
		tv_nothing.setText(R.string.Nothing);
		adlayout = (RelativeLayout)rootView.findViewById(R.id.adlayout);

		adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		adView.loadAd(adRequest);

		// The ad area is revealed only after an ad finishes loading.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adlayout.setVisibility(View.VISIBLE);
			}
		});

		/* --------- Intializing ArrayList ----------- */
		
		items = new ArrayList<Item>();
		userIdArray = new ArrayList<String>();
		imageArray = new ArrayList<String>();
		nameArray = new ArrayList<String>();
		
		/* ------- Reading the user Id from Shared prefernece --------- */
		
		SharedPreferences login = getActivity().getSharedPreferences(MainActivity.Login_pref, Context.MODE_PRIVATE);
		String Str_UserId = "";
		// With no saved id the default empty string is used, so the base URL gets nothing
		// appended.
		Str_UserId =  login.getString("user_id", Str_UserId);
		follower_following_url = Declaration.Following_list+Str_UserId;
		System.out.println("######################################################################");
		// Must follow the URL assignment above, since the task reads follower_following_url when
		// it runs.
		new Follower_Following().execute();
		
		return rootView;
	}
	
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * One static list for all listeners, so a given URI animates only on its first display in
		 * the process; the synchronized list allows concurrent callbacks.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: URI X loads for the first time, gets a 500 ms fade and is recorded; on
				// the next load of X, contains is true and no extra fade runs.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
    private class Follower_Following extends AsyncTask<Void, Void, Void> {
    	
    	String jsonStr;
		/**
		 * Task-level holders for the counts of the row currently being parsed.
		 */
		private String follower_count;
		private String following_count;
		
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		pb.setVisibility(View.VISIBLE);
    		
    	}

    	@Override
    	protected Void doInBackground(Void... arg0) {

    		try {
    			ServiceHandler sh = new ServiceHandler();
    			// Exceptions are dropped here; a null jsonStr then leads to a message and the empty
    			// state.
    			jsonStr = sh.makeServiceCall(follower_following_url, ServiceHandler.GET);
    			System.out.println("resonse rfloo= "+jsonStr);
    			Log.d("Response: ", "> " + jsonStr);
    		} catch (Exception e) {}
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Void result) {

    		super.onPostExecute(result);
    		
    		if (jsonStr != null) 
    		{
   			 try 
   			 {
   				// The list is emptied and shown through an empty adapter before parsing; rows
   				// parsed before any exception are kept.
   				items.removeAll(items);
   				Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(getActivity(), items);
    			lv.setAdapter(post_adapter);
   				JSONObject jsonObj = new JSONObject(jsonStr);
   				String status;
   				status = jsonObj.getString("status");
   				
   				// Matched case-insensitively; a different status yields no rows and thus the empty
   				// state.
   				if(status.equalsIgnoreCase("Success"))
   				{
   					JSONArray result_array = jsonObj.getJSONArray("result");
   					System.out.println("Resultant array in followings is ===="+result_array);
   					
   					for (int i = 0; i < result_array.length(); i++) 
   					{
   						JSONObject content = result_array.getJSONObject(i);
   						// A missing key makes getString throw, which skips the rest of the array
   						// via the catch below.
   						String User_id = content.getString("User_id");
   						userIdArray.add(User_id);
   						String Login_user = content.getString("Login_User");
   						nameArray.add(Login_user);
   						String Profile_img = content.getString("Profile_Image");
   						imageArray.add(Profile_img);
   						follower_count = content.getString("follower_count");
						following_count = content.getString("following_count");
   						// Example: 2 objects in the result array give 2 items and 2 entries in
   						// each parallel list.
   						items.add(new Follower_following_EntryItem1(User_id, Login_user, Profile_img,follower_count,following_count));			
   					}
   				}
   			} 
   			 catch (Exception e) {e.printStackTrace();}			
    		}
    		else
    		{
    			Toast.makeText(getActivity(), "The list could not be loaded, please try again.", Toast.LENGTH_SHORT).show();
    		}
    		
			// Zero rows results from a null response, a non-success status, an empty array or a
			// failure on the first row.
			int a = items.size();
			if(a==0)
			{
				System.out.println("hereeeeeeeeeeeeee");
				lv.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
				// The empty state is a background image on the container, with the list and the
				// text view both hidden.
				mainLyaout.setBackgroundResource(R.drawable.not_following);
				tv_nothing.setVisibility(View.GONE);
				tv_nothing.setText(R.string.Nothing);
				
			}
			else
			{
				System.out.println("not herereererererer");
				tv_nothing.setVisibility(View.GONE);
				// A new adapter over the now-filled items list redraws the list.
				Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(getActivity(), items);
    			lv.setAdapter(post_adapter);
			}
    		pb.setVisibility(View.GONE);
    	}

    }
    
    /**
     * Rows are tracked only by position: getItem gives null and getItemId gives 0. Every getView
     * call inflates a fresh row instead of reusing convertView.
     */
    public class Follower_following_list_Adapter extends BaseAdapter implements ListAdapter {

		private Context myContext;
		private LayoutInflater vi;
		ArrayList<Item> videoListVO;
		private Follower_following_EntryItem1 ei;
		/**
		 * Overwritten on each getView call, so these hold the values of the last row drawn.
		 */
		private String user_id,user_img,user_name,followerCount,followingCount;
		private TextView followingscount,followerscount;
		
		public Follower_following_list_Adapter(Context context,	ArrayList<Item> objects) {

			myContext = context;
			videoListVO = objects;
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return videoListVO.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View v = convertView;

			Item i = videoListVO.get(position);

			// When the entry is null, nothing is drawn and convertView is returned as is.
			if (i != null) 
			{
				ei = (Follower_following_EntryItem1)i;
				v = vi.inflate(R.layout.search_people_child, null);
				
				DisplayImageOptions options;
				ImageLoader imageLoader;
				ImageLoadingListener animateFirstListener;

				// default_user is shown for an empty or failed URI; images are cached on disc and
				// decoded as RGB_565, 2 bytes per pixel.
				options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();

				imageLoader = ImageLoader.getInstance();
				
				TextView tv_name = (TextView) v.findViewById(R.id.tv_commenter_name);
				followingscount = (TextView) v.findViewById(R.id.followingscount);
				followerscount = (TextView) v.findViewById(R.id.followerscount);

				CircularImageView Img_user = (CircularImageView) v.findViewById(R.id.imageView1);
				user_id = ei.User_id;
				user_img = ei.Profile_Image;
				user_name = ei.Login_User;
				followerCount = ei.follower_count;
				followingCount = ei.following_count;
				tv_name.setText(user_name);
				 
				followingscount.setText(followingCount);
				followerscount.setText(followerCount);

				animateFirstListener = new AnimateFirstDisplayListener();
				
				try 
				{
					// The avatar address is the server base prefix followed by the image path from
					// the JSON.
					String snap_img_url = Declaration.server1+user_img;
					imageLoader.displayImage(snap_img_url, Img_user, options,animateFirstListener);

				}
				catch(Exception ex) {System.out.println(ex);}
				
				// Values are read from the parallel lists at this position, not from the entry
				// item, and Following_status is always sent as "1".
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("name=- "+userIdArray.get(position)+nameArray.get(position));
						Intent in_selectedprofile = new Intent(getActivity(), SelectedProfileDisplay.class);
						in_selectedprofile.putExtra("Nextpageuserid", userIdArray.get(position));
						in_selectedprofile.putExtra("Nextpageusername", nameArray.get(position));
						in_selectedprofile.putExtra("Nextpageuserimage", imageArray.get(position));
						in_selectedprofile.putExtra("Following_status", "1");
						startActivity(in_selectedprofile);
						
					}
				});
				v.setTag(position);
			}
			return v;
		}
	}
}
