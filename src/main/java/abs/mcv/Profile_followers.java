/*
 * Loads the followers of the user whose id is stored in the login preferences, and shows each
 * follower as a row with a name, an avatar and follower and following counts. onCreate appends the
 * stored id to Declaration.Follower_list and runs the Follower_Following task. The task shows the
 * progress bar and fetches the response off the main thread. It then parses the response's
 * "result" array into entries of the static items list. Follower_following_list_Adapter builds a
 * row per entry and passes each avatar to the image loader, where AnimateFirstDisplayListener
 * fades it in. When the list ends up empty, the tv_nothing text is shown instead.
 */
package abs.mcv;

import abs.mcv.adapter.Item;
import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.ListActivity;
import android.content.Context;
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
import org.json.JSONObject;

public class Profile_followers extends ListActivity {
	
	String follower_following_url;
	ListView lv;
	/**
	 * Static, and replaced with a new list on each onCreate. onPostExecute fills it, and each
	 * adapter keeps a reference to this same list rather than holding its own entries.
	 */
	public static ArrayList<Item> items = null;
	ProgressBar pb;
	TextView tv_nothing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_post);
		lv = ((ListView)findViewById(android.R.id.list));
		pb=(ProgressBar)findViewById(R.id.progressBar1);
		tv_nothing=(TextView)findViewById(R.id.tv_nothing);
		tv_nothing.setText(R.string.Nothing);
		pb.setVisibility(View.GONE);
		items=new ArrayList<Item>();
		// When the preferences hold no user_id, getString returns this default, so the request
		// address gets no id appended.
		String Str_UserId="";
		SharedPreferences pref = getSharedPreferences(MainActivity.Login_pref,
				MODE_PRIVATE); // 0 - for private mode
		Str_UserId = pref.getString("user_id",Str_UserId);
		follower_following_url=Declaration.Follower_list+Str_UserId;
		
		// Started last, after the views that onPreExecute and onPostExecute use have been looked
		// up.
		new Follower_Following().execute();
	}
	
	/**
	 * jsonStr carries the response from doInBackground to onPostExecute; the two count fields are
	 * overwritten for each result element.
	 */
	private class Follower_Following extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		private String following_count,follower_count;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			// Any failure here is swallowed and leaves jsonStr null. onPostExecute then skips
			// parsing, shows a message and the empty-state text.
			try {
				// creating Service handler class instance
				ServiceHandler sh = new ServiceHandler();

				jsonStr = sh.makeServiceCall(follower_following_url,
						ServiceHandler.GET);
				System.out.println("response for Follwers"+jsonStr);

				Log.d("Response: ", "> " + jsonStr);

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (jsonStr != null) {
				try {
					// The list is emptied and an adapter attached before parsing, so entries added
					// before a parse error still reach the size check below.
					items.removeAll(items);
					Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(
							getApplicationContext(), items);
					lv.setAdapter(post_adapter);
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Status is compared ignoring case, so "success" also passes. Any other
					// status, or a missing status key, adds no entries and ends with the
					// empty-state text.
					if (jsonObj.getString("status").equalsIgnoreCase("Success")) {
					JSONArray result_array = jsonObj.getJSONArray("result");
					System.out.println("Resultant array in followers is ===="+result_array);
					// Each element must carry all five keys. getString throws on a missing one,
					// which ends the loop, keeps the entries already added and prints the trace.
					for (int i = 0; i < result_array.length(); i++) {
						JSONObject content = result_array.getJSONObject(i);

						String User_id = content.getString("User_id");
						System.out.println("User_id is = "+User_id);
						String Login_user = content.getString("Login_User");
						System.out.println("Login_user is = "+Login_user);
						String Profile_img = content.getString("Profile_Image");
						follower_count = content.getString("follower_count");
						following_count = content.getString("following_count");
						System.out.println("Login_user is = "+Profile_img);

						
									items.add(new Follower_following_EntryItem1(User_id, Login_user,
											Profile_img, follower_count, following_count));


					}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(Profile_followers.this, "The list could not be loaded, please try again.", Toast.LENGTH_SHORT).show();
			}
			
			
			// For example, three result elements give size 3, which hides the text and shows three
			// rows. A null response or an empty array gives 0 and shows the text.
			int size = items.size();
			if(size == 0 ){
				tv_nothing.setVisibility(View.VISIBLE);
				tv_nothing.setText(R.string.Nothing);
			}else{
				tv_nothing.setVisibility(View.GONE);
				Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(
						getApplicationContext(), items);
				lv.setAdapter(post_adapter);	
			}

				pb.setVisibility(View.GONE);
			
		}
	}
	/**
	 * displayedImages is static and synchronized, so all listener instances share it. An address
	 * fades in once while the class stays loaded, and nothing removes entries.
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

static final List<String> displayedImages = Collections
		.synchronizedList(new LinkedList<String>());

@Override
public void onLoadingComplete(String imageUri, View view,
		Bitmap loadedImage) {
	// A null bitmap skips the fade and does not record the address, so a later successful load of
	// the same address still fades in.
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

	/**
	 * The row count follows the current size of the list it is given, and rows are built from the
	 * position alone.
	 */
	public class Follower_following_list_Adapter extends BaseAdapter implements ListAdapter {
		private Context myContext;
		/**
		 * Overwritten on each getView call, so they hold only the views and counts of the most
		 * recently built row.
		 */
		private TextView followingscount, followerscount;
		private String followingCount, followerCount;
		ArrayList<Item> videoListVO;
		private LayoutInflater vi;
		
		public Follower_following_list_Adapter(Context context, ArrayList<Item> items) {
			this.myContext = context;
			this.videoListVO = items;
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return videoListVO.size();

		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			View v = convertView;
			// A non-null item is cast to Follower_following_EntryItem1, so the list must hold only
			// that type. A null item returns convertView as passed.
			Item i = videoListVO.get(position);

			if (i != null) {

				Follower_following_EntryItem1 ei = (Follower_following_EntryItem1) i;
				// A new row is inflated on every call and convertView is not reused, so nothing
				// from an earlier row carries over.
				v = vi.inflate(R.layout.search_people_child, null);
				ImageLoader imageLoader = ImageLoader.getInstance();
				// Empty or failing avatar addresses show default_user. The view is cleared before
				// each load, and images are scaled exactly into it as RGB_565.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.default_user) // resource
																		// or
																		// drawable
						.showImageOnFail(R.drawable.default_user) // resource
																	// or
																	// drawable
						.resetViewBeforeLoading(true)
						.cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300))
						.build();

				TextView tv_name = (TextView) v
						.findViewById(R.id.tv_commenter_name);
				followingscount = (TextView) v.findViewById(R.id.followingscount);
				followerscount = (TextView) v.findViewById(R.id.followerscount);
				CircularImageView Img_user = (CircularImageView) v
						.findViewById(R.id.imageView1);
				String user_img = ei.Profile_Image;
				String user_name = ei.Login_User;
				followerCount = ei.follower_count;
				followingCount = ei.following_count;

				tv_name.setText(user_name);
				followingscount.setText(followingCount);
				followerscount.setText(followerCount);

				ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

				try {
					// The avatar address is Declaration.server1 followed by the entry's
					// Profile_Image. If this throws, the error is printed and the row is still
					// returned with its text set.
					String snap_img_url = Declaration.server1 + user_img;
					imageLoader.displayImage(snap_img_url, Img_user, options,
							animateFirstListener);
				} catch (Exception ex) {
					System.out.println(ex);
				}

				v.setTag(position);

			}

			return v;
		}

	}
}
