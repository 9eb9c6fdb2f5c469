/*
 * Shows a list of users, each with an id, login name and profile image, fetched by a GET request
 * to follower_following_url. onCreate resets the static items list and starts Follower_Following.
 * Its onPostExecute empties the list, parses the response, and attaches a fresh adapter or shows
 * the "Nothing" text when no items remain. Each row loads its image through Universal Image
 * Loader, and AnimateFirstDisplayListener fades in an image only the first time its URL loads.
 */
package abs.mcv;

import abs.mcv.adapter.Follower_following_EntryItem;
import abs.mcv.adapter.Item;
import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.ListActivity;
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
import org.json.JSONObject;

public class Star_followers extends ListActivity {

	ProgressBar pb;

	/**
	 * Static, so it is shared by every instance of this screen. onCreate replaces it, and
	 * onPostExecute empties it before each parse.
	 */
	public static ArrayList<Item>  items=null;

	String follower_following_url;
	ListView lv;
	TextView tv_nothing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_post);

		lv = (ListView) findViewById(android.R.id.list);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		tv_nothing.setText(R.string.Nothing);
		pb.setVisibility(View.GONE);

		items = new ArrayList<Item>();

		new Follower_Following().execute();
	}

	/**
	 * Async task class to get json by making HTTP call
	 * */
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
				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();

				// Making a request to url and getting response
				jsonStr = sh.makeServiceCall(follower_following_url, ServiceHandler.GET);


				Log.d("Response: ", "> " + jsonStr);
			}
			catch(Exception e){

			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (jsonStr != null) {
				try {
					// removeAll with the list itself empties it, and the empty adapter set next
					// clears any rows already on screen before parsing.
					items.removeAll(items);

					Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(getApplicationContext(),items);
					lv.setAdapter(post_adapter);

					JSONObject jsonObj = new JSONObject(jsonStr);

					String status = jsonObj.getString("status")	;		
					// A status other than "Success" leaves the list empty, so the "Nothing" text
					// is shown below.
					if(status.equalsIgnoreCase("Success")){

						JSONArray result_array = jsonObj.getJSONArray("result");

						for (int i = 0; i < result_array.length(); i++) {
							JSONObject content = result_array.getJSONObject(i);

							String User_id = content.getString("User_id");
							// getString throws if a key is missing, which stops the loop while
							// keeping the items already added.
							String Login_user = content.getString("Login_User");
							String Profile_img = content.getString("Profile_Image");

							items.add(new Follower_following_EntryItem(User_id, Login_user,Profile_img));
						}

					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
			else{
				Toast.makeText(Star_followers.this, "The list could not be loaded, please try again.", Toast.LENGTH_SHORT).show();
			}

			// Runs after success, failure and a null response alike, so the "Nothing" text also
			// appears after the failure toast.
			int size = items.size();

			if(size == 0){

				tv_nothing.setVisibility(View.VISIBLE);
				tv_nothing.setText(R.string.Nothing);
			}
			else{
				tv_nothing.setVisibility(View.GONE);
				// A new adapter is built over the same items list once it has been filled.
				Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(getApplicationContext(),items);
				lv.setAdapter(post_adapter);
			}
			pb.setVisibility(View.GONE);
		}
	}

	public class Follower_following_list_Adapter extends BaseAdapter implements ListAdapter {

		private Context myContext;

		/**
		 * Holds the caller's list by reference, so getCount reflects any later changes to items.
		 */
		ArrayList<Item> videoListVO;
		private LayoutInflater vi;

		public Follower_following_list_Adapter(Context context,ArrayList<Item> objects)
		{
			myContext = context;
			videoListVO=objects;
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
			// When the item is non-null, convertView is replaced by a freshly inflated row. When
			// the item is null, convertView is returned unchanged.
			View v = convertView;

			Item i = videoListVO.get(position);

			if (i != null) {
				// The cast holds because onPostExecute adds only Follower_following_EntryItem
				// objects to the list.
				final Follower_following_EntryItem ei = (Follower_following_EntryItem)i;
				v = vi.inflate(R.layout.search_people_child, null);

				ImageLoader imageLoader = ImageLoader.getInstance();
				// Shows default_user when the URL is empty or loading fails, and caches images on
				// disc. Bitmaps are decoded as RGB_565 at 2 bytes per pixel, and images fade in
				// over 300 ms.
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

				final TextView tv_name = (TextView) v.findViewById(R.id.tv_commenter_name);
				CircularImageView Img_user = (CircularImageView) v.findViewById(R.id.imageView1);
				final String user_img = ei.Profile_Image;
				final String user_name = ei.Login_User;

				tv_name.setText(user_name);

				ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();
				try{
					// The stored image path is relative and is appended to Declaration.server1 to
					// form the full URL.
					String snap_img_url = (Declaration.server1+user_img);

					imageLoader.displayImage(snap_img_url,Img_user, options, animateFirstListener1);
				}catch (Exception ex)
				{
					System.out.println(ex);
				}

				// The row is tagged with its list position.
				v.setTag(position);
			}
			return v;
		}
	}

	/**
	 * displayedImages is static, so a URL that has faded in once in any list skips the 500 ms fade
	 * on every later load for the life of the process. The list is synchronized.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains scans the linked list from the start, so each check costs time
				// proportional to the number of URLs seen.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
