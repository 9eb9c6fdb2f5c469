/*
 * Fetches a list of users with a GET request on a background task, parses the JSON reply into
 * Follower_following_EntryItem rows and shows each row as a name with a circular profile picture.
 * onCreate finds the views and creates the static items list before it starts the task, because
 * onPreExecute and onPostExecute use those views and that list. The adapter keeps a reference to
 * the same list rather than a copy, so clearing or adding to items changes what it reports.
 * Pictures load through the ImageLoader singleton, and a listener fades an image in only the first
 * time its URI loads.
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

public class Star_followings extends ListActivity{

	ListView lv;
	ProgressBar pb;
	/**
	 * Public and static, so the list belongs to the class rather than to one activity; each
	 * onCreate replaces it with a new empty list.
	 */
	public static ArrayList<Item> items=null;
	/**
	 * Read once in doInBackground as the address of the GET request.
	 */
	String follower_following_url;
	TextView tv_nothing;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_post);
		
		lv=(ListView)findViewById(android.R.id.list);
		
		pb=(ProgressBar)findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);
		
		tv_nothing=(TextView)findViewById(R.id.tv_nothing);
		tv_nothing.setText(R.string.Nothing);
		
		
		items=new ArrayList<Item>();
		
		
		// Started last because the task's callbacks use pb, lv, tv_nothing and items, which are
		// all set above.
		new Follower_Following().execute();  
	}
	
	private class Follower_Following extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays null when the request throws, so onPostExecute skips parsing and falls through to
		 * the empty-list check.
		 */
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
				jsonStr = sh.makeServiceCall(follower_following_url, ServiceHandler.GET);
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


					// Emptying the list and attaching an adapter over it drops old rows before
					// parsing; if nothing is parsed, this adapter is the one left showing.
					items.removeAll(items);
					Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(getApplicationContext(), items);
					lv.setAdapter(post_adapter);
					JSONObject jsonObj = new JSONObject(jsonStr);

					String Status = jsonObj.getString("status");
					// Any other status leaves items empty, so the nothing text is shown below.
					if (Status.equalsIgnoreCase("Success")) {
						
					
						JSONArray result_array = jsonObj.getJSONArray("result");
						for (int i = 0; i < result_array.length(); i++) {

							JSONObject content = result_array.getJSONObject(i);
							// getString throws on a missing key, and the catch ends the loop;
							// records parsed before the bad one stay in items, e.g. three records
							// with the second lacking Profile_Image leave one row.
							String User_id = content.getString("User_id");
							String Login_user = content.getString("Login_User");
							String Profile_img = content.getString("Profile_Image");
							
							

							items.add(new Follower_following_EntryItem(User_id, Login_user, Profile_img));

							

						}
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Runs even when jsonStr is null, so a failed request also ends in the nothing text.
			int size = items.size();
			if (size == 0)
			{
				tv_nothing.setVisibility(View.VISIBLE);
				tv_nothing.setText(R.string.Nothing);
				
			}
			else
			{
				tv_nothing.setVisibility(View.GONE);
				
				// A fresh adapter makes the list view read the new count.
				Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(getApplicationContext(), items);
				lv.setAdapter(post_adapter);
			}

			pb.setVisibility(View.GONE);

		}
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every instance shares one list of URIs that have already faded in; entries
		 * are only added, never removed here.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI that loaded before skips the 500 ms animation, so a row recycled while
				// scrolling does not fade again.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
		
	
	public class Follower_following_list_Adapter extends BaseAdapter implements ListAdapter {

		private LayoutInflater vi;
		ArrayList<Item> videoListVO;
		private Context myContext;

		public Follower_following_list_Adapter(Context context, ArrayList<Item> items) {
			this.myContext = context;
			this.videoListVO = items;
			vi = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return videoListVO.size();
		}

		/**
		 * Returns no item and id 0; getView reads rows straight from videoListVO by position
		 * instead.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			
			Item i = videoListVO.get(position);
			// A null item returns convertView unchanged.
			if (i != null) 
			{
				// The cast holds for rows added by the parser, which only adds
				// Follower_following_EntryItem.
				Follower_following_EntryItem ei = (Follower_following_EntryItem)i;

				// A new row is inflated on every call. convertView is not reused.
				v = vi.inflate(R.layout.search_people_child, null);

				ImageLoader imageLoader = ImageLoader.getInstance();
				
				
				TextView tv_name=(TextView)v.findViewById(R.id.tv_commenter_name);
				
				CircularImageView Img_user = (CircularImageView) v.findViewById(R.id.imageView1);
				
				// An empty URI or a failed load shows the default_user drawable instead of a blank
				// image.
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
				String user_img=ei.Profile_Image;
				String user_name=ei.Login_User;
				tv_name.setText(user_name);
				

				
				
				ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();

			
				String snap_img_url;
				try
				{
					// The stored image value is appended to Declaration.server1 to form the full
					// URL; a thrown exception is only printed, and the row keeps its name.
					snap_img_url = Declaration.server1+user_img;
					imageLoader.displayImage(snap_img_url, Img_user, options, animateFirstListener1);
				}
				catch(Exception ex)
				{
					System.out.println(ex);
				}
					
				
				// The row's tag holds its list position.
				v.setTag(position);
			}
			
			return v;
		}
		

	} 

}
