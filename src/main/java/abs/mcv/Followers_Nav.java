/*
 * Shows the logged-in user's followers as a list, with an ad banner above or beside it.
 * onCreateView reads the stored user id, appends it to the follower-list URL and starts an
 * AsyncTask. The task fetches JSON in the background, then on the UI thread parses each result
 * into an entry item and fills the static items list plus three parallel id, name and image lists.
 * It then shows either the list or an empty-state background. The adapter draws each row from
 * items, loads the avatar through the image loader, and on a tap opens the profile using the
 * parallel lists at the same position.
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

public class Followers_Nav extends Fragment{
	
	ListView lv;
	ProgressBar pb;	
	private View rootView;
	private RelativeLayout mainLyaout;
	/**
	 * Holds only the id of the last row parsed; each loop pass overwrites it.
	 */
	private String User_id;
	TextView tv_nothing;
	/**
	 * userIdArray, imageArray and nameArray are appended in the same loop pass as items, so index
	 * n of each matches row n of the list; the row click handler depends on that alignment.
	 */
	private ArrayList<String> userIdArray;
	private ArrayList<String> imageArray;
	private ArrayList<String> nameArray;
	String follower_following_url;
	/**
	 * Like User_id, these two keep only the counts of the most recently parsed row.
	 */
	private String follower_count;
	private String following_count;
	/**
	 * Static, so every instance shares one list; onCreateView replaces it, and the adapter holds
	 * the same reference, so clearing it also empties what the list shows.
	 */
	public static ArrayList<Item> items = null;
	private AdView adView;
	private RelativeLayout adlayout;

	@Override
    public void onResume() {
		// adView is assigned in onCreateView, so these lifecycle forwards assume the view has been
		// created first.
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
		tv_nothing = (TextView) rootView.findViewById(R.id.tv_nothing);
		adlayout = (RelativeLayout)rootView.findViewById(R.id.adlayout);

		adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		adView.loadAd(adRequest);

		// The ad container is made visible only once an ad actually loads; otherwise it keeps
		// whatever visibility the layout gives it.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adlayout.setVisibility(View.VISIBLE);
			}
		});

		/* --------- Intializing ArrayList ----------- */
		
		userIdArray = new ArrayList<String>();
		imageArray = new ArrayList<String>();
		nameArray = new ArrayList<String>();
		// Hidden here and shown again by the task's onPreExecute, so it only appears while a
		// request is running.
		pb.setVisibility(View.GONE);
		items = new ArrayList<Item>();
		
		SharedPreferences login = getActivity().getSharedPreferences(MainActivity.Login_pref, Context.MODE_PRIVATE);
		// If no id was saved, the default empty string is used and nothing is appended to the base
		// URL.
		String Str_UserId = "";
		Str_UserId =  login.getString("user_id", Str_UserId);
		
		follower_following_url = Declaration.Follower_list+Str_UserId;
		
		// Runs on every view creation and reads follower_following_url, so the URL must be set
		// before this call.
		new Follower_Following().execute();
		
		return rootView;
	}
	
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and shared by all listener instances, so each URI fades in only the first time it
		 * is shown while the process lives; the synchronized wrapper guards concurrent calls from
		 * the loader.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of a URI runs a 500 ms fade and records it; a
				// later load of the same URI finds it in the list and is shown without the extra
				// animation.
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
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		pb.setVisibility(View.VISIBLE);
    		
    	}

    	@Override
    	protected Void doInBackground(Void... arg0) {

    		try {
    			ServiceHandler sh = new ServiceHandler();
    			// Any failure in the call is swallowed and leaves jsonStr null, which ends in a
    			// message and the empty state below.
    			jsonStr = sh.makeServiceCall(follower_following_url, ServiceHandler.GET);
    			System.out.println("response for Follwers"+jsonStr);
    			Log.d("Response: ", "> " + jsonStr);
    		} catch (Exception e) {}
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Void result) {

    		super.onPostExecute(result);
    		System.out.println("Resonseeeeeeeeeeeeeeeeeeeeeeeeeeeeeee= "+jsonStr);
    		if (jsonStr != null) 
    		{
   			 try 
   			 {
   				// The list is emptied and bound to an empty adapter before parsing. If parsing
   				// throws partway, the rows added before the failure stay in items.
   				items.removeAll(items);
   				Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(getActivity(), items);
    			lv.setAdapter(post_adapter);
   				JSONObject jsonObj = new JSONObject(jsonStr);
   				String status;
   				status = jsonObj.getString("status");
   				
   				// The status check ignores case; any other status adds no rows and leads to the
   				// empty state below.
   				if(status.equalsIgnoreCase("Success"))
   				{
   					JSONArray result_array = jsonObj.getJSONArray("result");
   					System.out.println("Resultant array in followers is ===="+result_array);
   					
   					for (int i = 0; i < result_array.length(); i++) 
   					{
   						JSONObject content = result_array.getJSONObject(i);
   						// getString throws on a missing key, which jumps to the catch and drops
   						// the remaining rows.
   						User_id = content.getString("User_id");
   						System.out.println("User_id is = "+User_id);
   						String Login_user = content.getString("Login_User");
   						System.out.println("Login_user is = "+Login_user);
   						String Profile_img = content.getString("Profile_Image");
   						userIdArray.add(User_id);
   						nameArray.add(Login_user);
   						imageArray.add(Profile_img);
   						follower_count = content.getString("follower_count");
   						following_count = content.getString("following_count");
   						System.out.println("Login_user is = "+Profile_img);
   						// Example: a result array of 3 objects yields 3 items and 3 entries in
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
    		
			// Zero rows covers a null response, a non-success status, an empty array and a parse
			// failure on the first row.
			int a = items.size();
			if(a==0)
			{
				System.out.println("hererererere");
				lv.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
				tv_nothing.setVisibility(View.GONE);
				// The empty state is shown as the container's background image, with the list and
				// text both hidden.
				mainLyaout.setBackgroundResource(R.drawable.no_followers);
				tv_nothing.setText(R.string.Nothing);
			}
			else
			{
				System.out.println("not herererer");
				tv_nothing.setVisibility(View.GONE);
				// A fresh adapter over the same items list makes the list redraw with the parsed
				// rows.
				Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(getActivity(), items);
    			lv.setAdapter(post_adapter);
			}
    		pb.setVisibility(View.GONE);
    		
    	}

    }
    
    /**
     * getItem returns null and getItemId returns 0, so rows are known only by position; getView
     * inflates a new row every time rather than reusing convertView.
     */
    public class Follower_following_list_Adapter extends BaseAdapter implements ListAdapter {

		private Context myContext;
		private LayoutInflater vi;
		ArrayList<Item> videoListVO;
		/**
		 * These fields are overwritten on each getView call and describe only the row drawn last.
		 */
		private Follower_following_EntryItem1 ei;
		private String user_id,followerCount,followingCount;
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

			// A null entry skips all drawing and returns convertView unchanged.
			if (i != null) {
				
				ei = (Follower_following_EntryItem1)i;
				
				v = vi.inflate(R.layout.search_people_child, null);
				
				DisplayImageOptions options;
				ImageLoader imageLoader;
				ImageLoadingListener animateFirstListener;

				// Empty or failed image URIs fall back to default_user; RGB_565 stores 2 bytes per
				// pixel, and images are cached on disc.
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
				String user_img = ei.Profile_Image;
				String user_name = ei.Login_User;
				user_id = ei.User_id;
				followerCount = ei.follower_count;
				followingCount = ei.following_count;
				
				 
				tv_name.setText(user_name);
				
				followingscount.setText(followingCount);
				followerscount.setText(followerCount);
				
				animateFirstListener = new AnimateFirstDisplayListener();
				
				try 
				{
					// The avatar URL is the server base prefix joined with the path taken from the
					// JSON.
					String snap_img_url = Declaration.server1+user_img;
					imageLoader.displayImage(snap_img_url, Img_user, options,animateFirstListener);
					
				}
				catch(Exception ex) {
					System.out.println(ex);
				}
				
				// The handler reads the parallel lists by position rather than the entry item, and
				// always passes "1" as Following_status.
				v.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) {
						System.out.println("namefollowers=- "+userIdArray.get(position)+nameArray.get(position));
						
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
