/*
 * Shows the users who liked a post, with each user's name, picture and follower and following
 * counts. onCreate builds a GET URL from the static postid and userid and starts Follower_post.
 * That task fetches the list, parses each entry of the "result" array into a Liked_EntryItem, and
 * fills two count lists in the same order. It then copies them into arrays and attaches a
 * Home_list_Adapter over items. getView reads the item and both count arrays by row position, so
 * all three must stay index-aligned.
 */
package abs.mcv;

import abs.mcv.adapter.Item;
import abs.mcv.adapter.Liked_EntryItem;
import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONException;
import org.json.JSONObject;

public class Liked_people extends Activity{

	/**
	 * Filled in the same loop as items, so index i here belongs to the user in items at index i.
	 */
	private ArrayList<String> mArrayFollowingCount;
	private ArrayList<String> mArrayFollowersCount;
	/**
	 * Array copies of the count lists, made after parsing and read by getView with the row
	 * position.
	 */
	private String[] stringArrayFollowersCount;
	private  String[] stringArrayFollowingCount;
	public static Home_list_Adapter adapter = null;
	ListView lv;
	String home_url;
	ProgressBar pb;
	/**
	 * Static, recreated in each onCreate, and handed by reference to each adapter, so adapters see
	 * its current contents.
	 */
	public static ArrayList<Item> items =null;
	/**
	 * Static, and read only in onCreate, so both must be assigned before the activity starts. For
	 * example, postid "12" and userid "5" give Declaration.Like_list + "12&userid=5".
	 */
	static String postid,userid;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liked_peoples);

		mArrayFollowersCount = new ArrayList<String>();
		mArrayFollowingCount = new ArrayList<String>();
		lv=(ListView)findViewById(android.R.id.list);
		pb=(ProgressBar)findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);
		items=new ArrayList<Item>();

		home_url=Declaration.Like_list+postid+"&userid="+userid;
		new Follower_post().execute();
	}

	/**
	 * Removes every "[" and "]" from each element and trims it, editing the array in place and
	 * returning the same array. For example, "[ 7 ]" becomes "[ 7" and then "7". A null element
	 * throws NullPointerException, which the callers catch.
	 */
	public String[] removeBraces(String[] str) {
		for (int i = 0; i < str.length; i++){
			String s1 = str[i];
			s1 = s1.replace("]","").trim();
			s1 = s1.replace("[","").trim();
			str[i] = s1;
		}
		return str;
	}

	// Loads the people who liked the post.
	private class Follower_post extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		private String FollowersCount;
		private String FollowingCount;

		protected void onPreExecute() {
			super.onPreExecute();
			
		

		}

		/**
		 * Exceptions are swallowed and jsonStr stays null, so nothing is listed and a message says
		 * the list could not be loaded.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {

			// Making a request to url and getting response
			try 
			{
				ServiceHandler sh = new ServiceHandler();

				// If the call throws, the empty catch leaves jsonStr null and onPostExecute shows
				// the failure toast.
				jsonStr = sh.makeServiceCall(home_url, ServiceHandler.GET);
				Log.d("Response: ", "> " + jsonStr);


			} catch (Exception e) 
			{
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			System.out.println("Responde liked peopleeeeeeeeeeeeeeeeeeeeeeeeee" +jsonStr);

			
			if (jsonStr != null) 
			{
				try 
				{
					JSONObject jsonObj = new JSONObject(jsonStr);
					// A missing "status" key throws here and falls to the outer catch, which only
					// logs it.
					String status = jsonObj.getString("status");

					// For any other status the list is not rebuilt. The count arrays below are
					// still copied from whatever the lists hold.
					if(status.equalsIgnoreCase("Success"))
					{
						JSONArray result_array = jsonObj.getJSONArray("result");
						// removeAll(items) empties the shared list before the new rows go in.
						items.removeAll(items);
						Home_list_Adapter objAdapter = new Home_list_Adapter(getApplicationContext(),items);
						lv.setAdapter(objAdapter);

						// A row that fails to parse ends the loop; the rows before it are kept and
						// the count arrays below are still built for them.
						try {
							for(int i=0;i<result_array.length();i++)
							{
								JSONObject content = result_array.getJSONObject(i);
								// getString throws when any of these keys is missing. That ends
								// parsing at that row.
								String User_id = content.getString("User_id");
								String Login_User = content.getString("Login_User");
								String user_status = content.getString("status");		   					   	
								String Profile_Image = content.getString("Profile_Image");

								// Counts are kept as the raw strings from the reply; removeBraces
								// later strips any brackets from them.
								FollowersCount=content.getString("follower_count");
								FollowingCount=content.getString("following_count");

								mArrayFollowersCount.add(FollowersCount);
								mArrayFollowingCount.add(FollowingCount);

								items.add(new Liked_EntryItem(User_id,Login_User,Profile_Image,user_status));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A fresh adapter over the filled list. The rows are laid out after this
						// method returns, by which time the count arrays below are set.
						Home_list_Adapter objAdapter1 = new Home_list_Adapter(getApplicationContext(),items);
						lv.setAdapter(objAdapter1);

					}


					// Follower count
					try {
						// Sized to the list so toArray fills the given array exactly.
						stringArrayFollowersCount = mArrayFollowersCount.toArray(new String[mArrayFollowersCount.size()]);
						stringArrayFollowersCount = removeBraces(stringArrayFollowersCount);
					} catch (NullPointerException e) {

					}

					// Following Count
					try {
						stringArrayFollowingCount = mArrayFollowingCount.toArray(new String[mArrayFollowingCount.size()]);
						stringArrayFollowingCount = removeBraces(stringArrayFollowingCount);

					} catch (NullPointerException e) {

					}



				} 
				catch (Exception e) 
				{

					e.printStackTrace();
				}
			} 
			else
			{
				Toast.makeText(Liked_people.this, "The list could not be loaded, please try again.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Row adapter over the shared items list. Row count comes from the list, and each row is built
	 * from the item and count arrays at its position.
	 */
	public class Home_list_Adapter extends BaseAdapter implements ListAdapter {

		private LayoutInflater vi;
		private Context myContext;
		ArrayList<Item> videoListVO;
		private TextView followingscount;
		private TextView followerscount;


		/**
		 * Keeps the passed list itself rather than a copy, so it reflects later changes to items.
		 */
		public Home_list_Adapter(Context context, ArrayList<Item> items) {
			myContext = context;
			this.videoListVO = items;
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return videoListVO.size();
		} 
		

		/**
		 * getItem and getItemId return fixed values, so rows can be matched to users only by
		 * position.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}



		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			Item i = videoListVO.get(position);

			// A null item returns convertView unchanged, which may itself be null.
			if (i != null)
			{

				{
					// The cast holds because onPostExecute adds only Liked_EntryItem objects to
					// items.
					Liked_EntryItem ei = (Liked_EntryItem) i;

					// A new row is inflated on every call, and convertView is not reused.
					v = vi.inflate(R.layout.search_people_child, null);
					ImageLoader imageLoader = ImageLoader.getInstance();
					// Shows the default user drawable when the URI is empty or loading fails,
					// caches to disc, and fades the image in over 300 ms.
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

					TextView tv_name=(TextView)v.findViewById(R.id.tv_commenter_name);	
					CircularImageView Img_user=(CircularImageView)v.findViewById(R.id.imageView1);
					followingscount=(TextView)v.findViewById(R.id.followingscount);
					followerscount=(TextView)v.findViewById(R.id.followerscount);
					// Indexing by position relies on the count arrays having at least as many
					// entries as items, which holds because both are filled in one loop.
					followingscount.setText(stringArrayFollowingCount[position]);
					followerscount.setText(stringArrayFollowersCount[position]);



					String user_img=ei.Profile_Image;
					String user_name=ei.Login_User;
					tv_name.setText(user_name);;
					ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
					try
					{
						// Profile_Image is a path relative to Declaration.server1.
						String snap_img_url=Declaration.server1+user_img;
						imageLoader.displayImage(snap_img_url,Img_user , options, animateFirstListener);

					}catch(Exception ex)
					{
						System.out.println(ex);
					}

					v.setTag(position);
				}
			}
			return v;
		}


	}

	/**
	 * This is a separate nested class, so its static displayedImages is kept apart from the one in
	 * Landing_Page.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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


}
