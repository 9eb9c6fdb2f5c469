/*
 * Shows the followers of the profile chosen in SelectedProfileDisplay as a list, reading that
 * screen's static selecteduser and Following_status fields. onCreate builds the follower URL and
 * starts the Follower_Following task only when the status is "1". The task fetches JSON in the
 * background, turns each result entry into a Follower_following_EntryItem1 in the static items
 * list, then either shows the rows through Follower_following_list_Adapter or swaps the layout
 * background for an empty-state image. Rows load profile pictures with Universal Image Loader, and
 * AnimateFirstDisplayListener fades each image URI in only the first time it is shown.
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

public class SelecteduserProfile_followers extends ListActivity {
	private RelativeLayout mainLyaout, adlayout;
	private String following_count, follower_count, User_id, Following_status;
	String follower_following_url;
	private ArrayList<String> userIdArray, imageArray, nameArray;
	ListView lv;
	/**
	 * Static list shared by the task and the adapter; onCreate replaces it with a new empty list
	 * each time the screen is created.
	 */
	public static ArrayList<Item> items = null;
	ProgressBar pb;
	TextView tv_nothing;
	private View rootView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_post);

		userIdArray = new ArrayList<String>();
		imageArray = new ArrayList<String>();
		nameArray = new ArrayList<String>();

		lv = (ListView) findViewById(android.R.id.list);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		mainLyaout = (RelativeLayout) findViewById(R.id.mainLyaout);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		tv_nothing.setText("No one is following you yet..");
		tv_nothing.setVisibility(View.GONE);
		pb.setVisibility(View.GONE);
		items = new ArrayList<Item>();
		Intent in_selectedprofile = getIntent();
		Bundle bundle = in_selectedprofile.getExtras();
		if (bundle != null) {
			bundle.getString("SelectedUser_id");
			System.out
					.println("Selected User id from previous class is###################################  =  "
							+ SelectedProfileDisplay.selecteduser);
		}
		Following_status = SelectedProfileDisplay.Following_status;
		follower_following_url = Declaration.Follower_list
				+ SelectedProfileDisplay.selecteduser;
		// Any other status leaves the list empty, with the spinner and message hidden as set
		// above.
		if (Following_status.equalsIgnoreCase("1")) {
			new Follower_Following().execute();
		}
	}

	private class Follower_Following extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		private String User_id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				ServiceHandler sh = new ServiceHandler();
				// Any exception here is swallowed and leaves jsonStr null, which onPostExecute
				// treats as a failed load and answers with a toast.
				jsonStr = sh.makeServiceCall(follower_following_url, ServiceHandler.GET);
				System.out.println("response for Follwers" + jsonStr);
				Log.d("Response: ", "> " + jsonStr);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			System.out
					.println("Resonseeeeeeeeeeeeeeeeeeeeeeeeeeeeeee= "
							+ jsonStr);
			if (jsonStr != null) {
				try {
					// Clears the shared list before parsing so a later run does not duplicate
					// rows; an adapter is attached to the emptied list so the view shows no old
					// rows while parsing.
					items.removeAll(items);
					Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(
							SelecteduserProfile_followers.this, items);
					lv.setAdapter(post_adapter);
					JSONObject jsonObj = new JSONObject(jsonStr);
					String status = jsonObj.getString("status");
					// Only a "Success" status is parsed; any other value leaves items empty and
					// falls through to the empty-state branch below.
					if (status.equalsIgnoreCase("Success")) {
						JSONArray result_array = jsonObj.getJSONArray("result");
						System.out.println("Resultant array in followers is ===="
								+ result_array);
						// A missing key in any entry throws and is caught below, keeping the
						// entries added before it: with three entries where the second lacks
						// "Profile_Image", one row is shown.
						for (int i = 0; i < result_array.length(); i++) {
							JSONObject content = result_array.getJSONObject(i);
							User_id = content.getString("User_id");
							System.out.println("User_id is = " + User_id);
							String Login_user = content.getString("Login_User");
							System.out.println("Login_user is = " + Login_user);
							String Profile_img = content.getString("Profile_Image");
							// The three parallel arrays receive one value per parsed entry, in the
							// same order as items.
							userIdArray.add(User_id);
							nameArray.add(Login_user);
							imageArray.add(Profile_img);
							follower_count = content.getString("follower_count");
							following_count = content
									.getString("following_count");
							System.out.println("Login_user is = "
									+ Profile_img);
							items.add(new Follower_following_EntryItem1(
									User_id, Login_user, Profile_img,
									follower_count, following_count));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(SelecteduserProfile_followers.this,
						"The list could not be loaded, please try again.",
						Toast.LENGTH_SHORT).show();
			}
			int size = items.size();
			// Reached on both the failure and success paths; with no rows the list, spinner and
			// message are hidden and the background drawable alone shows the empty state.
			if (size == 0) {
				System.out.println("hererererere");
				lv.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
				tv_nothing.setVisibility(View.GONE);
				mainLyaout.setBackgroundResource(R.drawable.no_followers_profile);
				tv_nothing.setText(R.string.Nothing);
			} else {
				System.out.println("not herererer");
				tv_nothing.setVisibility(View.GONE);
				// A fresh adapter over the now-filled list makes the ListView redraw with every
				// parsed row.
				Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(
						SelecteduserProfile_followers.this, items);
				lv.setAdapter(post_adapter);
			}
			pb.setVisibility(View.GONE);
		}

	}

	public class Follower_following_list_Adapter extends BaseAdapter implements
			ListAdapter {
		private Context myContext;
		private LayoutInflater vi;
		ArrayList<Item> videoListVO;
		private Follower_following_EntryItem1 ei;
		private TextView followingscount, followerscount;
		private String user_id, followerCount, followingCount;

		public Follower_following_list_Adapter(Context context,
				ArrayList<Item> items) {
			this.myContext = context;
			this.videoListVO = items;
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			// The row count follows the shared list, so it changes whenever the task refills
			// items.
			return videoListVO.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows carry no item object or id; the position, stored as the view tag in getView, is
			// the only identifier.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {

			// Each call inflates a new row and ignores the recycled view; the cast assumes every
			// item is a Follower_following_EntryItem1, which holds for the items this screen adds.
			// A null item returns the passed view unchanged.
			Item i = videoListVO.get(position);

			if (i != null) {
				ei = (Follower_following_EntryItem1) i;
				v = vi.inflate(R.layout.search_people_child, null);

				ImageLoader imageLoader = ImageLoader.getInstance();

				// Empty or failed image loads show the default_user drawable; RGB_565 uses two
				// bytes per pixel instead of four, and loaded images fade in over 300 ms.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.default_user)
						.showImageOnFail(R.drawable.default_user)
						.resetViewBeforeLoading(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300)).build();
				TextView tv_name = (TextView) v
						.findViewById(R.id.tv_commenter_name);
				followingscount = (TextView) v
						.findViewById(R.id.followingscount);
				followerscount = (TextView) v.findViewById(R.id.followerscount);
				CircularImageView Img_user = (CircularImageView) v
						.findViewById(R.id.imageView1);

				String user_img = ei.Profile_Image;
				String user_name = ei.Login_User;
				user_id = ei.User_id;
				followerCount = ei.follower_count;
				followingCount = ei.following_count;

				tv_name.setText(user_name);
				followingscount.setText(followingCount);
				followerscount.setText(followerCount);
				ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();
				try {
					// The response holds a path that is appended to the server1 prefix to form the
					// full image URL.
					String snap_img_url = (Declaration.server1 + user_img);
					imageLoader.displayImage(snap_img_url, Img_user, options,
							animateFirstListener1);
				} catch (Exception ex) {
					System.out.println(ex);
				}
				v.setTag(position);
			}

			return v;
		}

	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized so every listener instance shares one record of URIs already
		 * shown; it grows by one entry for each new URI.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of a URI animates for 500 ms and records it;
				// later rows showing the same URI skip the animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
