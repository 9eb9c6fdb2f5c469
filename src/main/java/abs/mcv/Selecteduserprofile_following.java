/*
 * Shows the users that a selected profile follows. onCreate builds the request URL from the static
 * user id on SelectedProfileDisplay, and starts the background task only when that class's
 * Following_status is "1". The task fetches JSON off the UI thread. Back on the UI thread it
 * clears the shared static items list, turns each result entry into a
 * Follower_following_EntryItem1 and binds an adapter over that list. An empty result hides the
 * list and shows a background image instead. The adapter inflates a row per position and loads
 * each avatar through Universal Image Loader, and a static listener fades in a given URL only the
 * first time it appears.
 */
package abs.mcv;

import abs.mcv.adapter.Item;
import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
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

public class Selecteduserprofile_following extends  ListActivity  { 

	ListView lv;
	private ArrayList<String> userIdArray;
	private ArrayList<String> imageArray;
	private ArrayList<String> nameArray;
	private String Following_status;
	private RelativeLayout mainLyaout;
	private RelativeLayout adlayout;
	/**
	 * Static, so it outlives this activity instance; onCreate replaces it with a new list and
	 * onPostExecute clears and refills it, and the adapter reads the same list object.
	 */
	public static ArrayList<Item> items=null;
	TextView tv_nothing;
	private AdView adView;
	private View rootView;
	ProgressBar pb;
	String follower_following_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_post);
		userIdArray = new ArrayList<String>();
		imageArray = new ArrayList<String>();
		nameArray = new ArrayList<String>();
		lv=(ListView)findViewById(android.R.id.list);
		mainLyaout=(RelativeLayout)findViewById(R.id.mainLyaout);
		pb=(ProgressBar)findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);
		tv_nothing=(TextView)findViewById(R.id.tv_nothing);
		tv_nothing.setText("You are not following anyone yet.");
		tv_nothing.setVisibility(View.GONE);
		items = new ArrayList<Item>();
		Intent in_selectedprofile =  getIntent();
		Bundle bundle = in_selectedprofile.getExtras();
		// The "SelectedUser_id" extra is only printed; the request below uses
		// SelectedProfileDisplay.selecteduser instead.
		if (bundle != null) 
		{
			String Str_UserId =  bundle.getString("SelectedUser_id");
			System.out.println("Selected User id from previous class is  =  "+ Str_UserId);
		}
		
		
		// The URL is the Following_list prefix with the selected user id appended.
		// Following_status must be non-null here because equalsIgnoreCase is called on it; for any
		// value other than "1" no request runs and the progress bar and empty text stay hidden.
		follower_following_url =Declaration.Following_list+SelectedProfileDisplay.selecteduser;
		Following_status =SelectedProfileDisplay.Following_status;
		if(Following_status.equalsIgnoreCase("1"))
		{
			new  Follower_Following().execute();
		}
		
	}
	
	
	/**
	 * onPreExecute shows the progress bar, doInBackground performs the GET, and onPostExecute
	 * parses and binds on the UI thread, so the views and items are only touched there.
	 */
	private class Follower_Following extends AsyncTask<Void, Void, Void>
	{
		String jsonStr;
		/**
		 * These hold only the most recently parsed entry's counts; each row keeps its own copy
		 * inside its entry item.
		 */
		private String follower_count;
		private String following_count;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0)
		{
			try
			{
				ServiceHandler sh = new ServiceHandler();
				jsonStr = sh.makeServiceCall(follower_following_url, ServiceHandler.GET);

				System.out.println("resonse rflo2222222= " + jsonStr);
				Log.d("Response: ", "> " + jsonStr);
			}
			catch(Exception e)
			{}
			// A failed call leaves jsonStr null, and onPostExecute then shows a message and
			// treats it as an empty result.
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if (jsonStr != null) {
				try 
				{
					// Emptying items and binding an adapter over it first clears any rows from an
					// earlier load before the new response is parsed.
					items.removeAll(items);
					Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(Selecteduserprofile_following.this, items);
					lv.setAdapter(post_adapter);
					JSONObject jsonObj = new JSONObject(jsonStr);
					String status=jsonObj.getString("status");
					// Only a "Success" status (in any case) fills items; any other status leaves
					// it empty so the empty-state branch below runs.
					if(status.equalsIgnoreCase("Success"))	
					{
					JSONArray result_array = jsonObj.getJSONArray("result");
					System.out.println("Resultant array in followings is ===="+result_array);
					// Each entry needs all five keys, since getString throws on a missing one; the
					// catch then keeps only the entries parsed before the failing one.
					for(int i=0;i<result_array.length();i++)
					{                       
						JSONObject content = result_array.getJSONObject(i);
						String User_id=content.getString("User_id");
						userIdArray.add(User_id);
						String Login_user=content.getString("Login_User");
						nameArray.add(Login_user);
						String Profile_img=content.getString("Profile_Image");
					
						imageArray.add(Profile_img);
					     follower_count=content.getString("follower_count");
						 following_count=content.getString("following_count");
						items.add(new  Follower_following_EntryItem1(User_id,Login_user,Profile_img,follower_count,following_count));
					}
					}
				}	catch (Exception e) {
					e.printStackTrace();
				}

			}
			else
			{
				Toast.makeText(Selecteduserprofile_following.this, "The list could not be loaded, please try again.", Toast.LENGTH_SHORT).show();
			}
			// Size zero covers a null response, a non-success status, an empty result array, or a
			// parse failure on the first entry.
			int size=items.size();
			if(size==0)
			{
				System.out.println("hereeeeeeeeeeeeee");
				lv.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
				// The list is hidden and the background drawable takes its place; tv_nothing gets
				// new text but stays hidden.
				mainLyaout.setBackgroundResource(R.drawable.not_following_profile);
				tv_nothing.setVisibility(View.GONE);
				tv_nothing.setText(R.string.Nothing);
				

			}
			else
			{
				System.out.println("not herereererererer");
				tv_nothing.setVisibility(View.GONE);
				// A fresh adapter over the refilled items list makes the ListView redraw all rows.
				Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(Selecteduserprofile_following.this, items);
				lv.setAdapter(post_adapter);
			}
			pb.setVisibility(View.GONE);
		}
	}


	/**
	 * Rows are read straight from the list passed in. getItem returns null and getItemId returns
	 * 0, so callers cannot get entries or ids back through the adapter.
	 */
	public class Follower_following_list_Adapter extends BaseAdapter implements ListAdapter
	{

		private  Context myContext;
		ArrayList<Item> videoListVO;
		private LayoutInflater vi;
		private  Follower_following_EntryItem1 ei;
		private TextView followingscount;
		private TextView followerscount;
		private String user_img;
		private String user_name;
		private String user_id;
		private String followerCount;
		private String followingCount;
		public Follower_following_list_Adapter(Context ctx, ArrayList<Item> objects) 
		{
			myContext = ctx;
			videoListVO = objects;
			vi = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public int getCount() {

			return videoListVO.size();

		}

		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position)
		{

			return 0;

		}

		/**
		 * convertView is not reused: each call inflates a new row, and a null entry returns
		 * convertView as it came. Every entry is cast to Follower_following_EntryItem1, so any
		 * other Item subtype would throw ClassCastException.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			final Item i = videoListVO.get(position);

			if (i != null) 
			{
				ei = (Follower_following_EntryItem1)i;
				v = vi.inflate(R.layout.search_people_child, null);

				ImageLoader imageLoader = ImageLoader.getInstance();

				// The default_user drawable shows for an empty URI or a failed load; images are
				// cached on disk and decoded as RGB_565.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_user) 
				.showImageOnFail(R.drawable.default_user) 
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true) 
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)) 
				.build();

				TextView tv_name = (TextView) v.findViewById(R.id.tv_commenter_name);
				followingscount = (TextView) v.findViewById(R.id.followingscount);
				followerscount = (TextView) v.findViewById(R.id.followerscount);
				CircularImageView Img_user = (CircularImageView) v.findViewById(R.id.imageView1);
				user_id=ei.User_id;
				user_img=ei.Profile_Image;
				user_name=ei.Login_User;
				followerCount=ei.follower_count;
				followingCount=ei.following_count;
				tv_name.setText(user_name);
		
				followingscount.setText(followingCount);
				followerscount.setText(followerCount);
				
				ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();
				try {
					// The avatar URL is the Declaration.server1 prefix plus the entry's
					// Profile_Image path; an exception here is printed and the row keeps no loaded
					// image.
					String snap_img_url=Declaration.server1+user_img;
					imageLoader.displayImage(snap_img_url, Img_user, options, animateFirstListener1);}
				catch(Exception ex)
				{
					System.out.println(ex);
				}
				// The tag holds the row's position.
				v.setTag(position);
			} 

			return v;
		}

	}

	/**
	 * displayedImages is static and synchronized, so it is shared by every row and adapter and can
	 * be written from the loader's callback threads. It gains one entry per distinct URI, and
	 * nothing shown removes entries.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, the first completed load of an avatar URI fades in over 500 ms and
				// is recorded; a later load of the same URI, such as after scrolling back, shows
				// without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
