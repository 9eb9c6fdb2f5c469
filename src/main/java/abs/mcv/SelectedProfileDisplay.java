/*
 * Shows another user's profile. It reads the logged-in user's id from the login preferences, and
 * the viewed user's id and follow state from the launching intent. From these it decides whether
 * the follow toggle is shown and what it says, then fetches profile counts in the background to
 * fill the header. Three tabs host the post, follower and following screens, and tapping the
 * header layouts switches between them. The follow toggle and the logout dialog each write a
 * request URL into a field just before starting the AsyncTask that reads it, and each task touches
 * views only in onPostExecute, on the UI thread.
 */
package abs.mcv;

import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class SelectedProfileDisplay extends TabActivity {

	/**
	 * Hidden at start; shown while a follow/unfollow or logout request runs and hidden again when
	 * that request finishes.
	 */
	ProgressBar pb;
	TextView tv_follow, tv_Username, tv_shared_count, tv_post_count,
			tv_follower_count, tv_following_count;

	/**
	 * Id of the profile being viewed, from the "Nextpageuserid" extra; it stays "" when the intent
	 * has no extras.
	 */
	String prevpage_UserId = "";
	String Str_UserId = "";
	/**
	 * Static, so shared by every instance; onCreate copies the viewed user's id into selecteduser.
	 */
	static String selecteduser = "", Following_status = "";
	String profile_url;
	String post_url;
	String follower_following_url;
	/**
	 * Each URL is assigned right before its task is executed, and the task reads the field on its
	 * worker thread.
	 */
	String follow_unfollow_url, logout_url;
	RelativeLayout postLayout, sharedLayout, followerLayout, followingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectedusersprofile);

		tv_follow = (TextView) findViewById(R.id.tv_follow);
		user_image = (CircularImageView) findViewById(R.id.imageView1);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);
		tv_post_count = (TextView) findViewById(R.id.tv_post_count);
		tv_shared_count = (TextView) findViewById(R.id.tv_shared_count);
		tv_follower_count = (TextView) findViewById(R.id.tv_follower_count);
		tv_following_count = (TextView) findViewById(R.id.tv_following_count);

		tv_Username = (TextView) findViewById(R.id.tvusername);

		postLayout = (RelativeLayout) findViewById(R.id.post_tab);
		sharedLayout = (RelativeLayout) findViewById(R.id.shared_tab);
		followerLayout = (RelativeLayout) findViewById(R.id.follower_tab);
		followingLayout = (RelativeLayout) findViewById(R.id.following_tab);
		// get user id from shared preference
		SharedPreferences getuser_id = getSharedPreferences(
				MainActivity.Login_pref, MODE_PRIVATE);
		// The current value "" is the default, so a missing "user_id" key leaves the logged-in id
		// empty.
		Str_UserId = getuser_id.getString("user_id", Str_UserId);

		// to get data from previous class

		Intent in_selectedprofile = getIntent();
		Bundle bundle = in_selectedprofile.getExtras();
		// With no extras, both values keep their defaults, and Following_status keeps whatever an
		// earlier instance left in the static field.
		if (bundle != null) {
			prevpage_UserId = bundle.getString("Nextpageuserid");
			Following_status = bundle.getString("Following_status");
			System.out
					.println("Selected User id from previous class is@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@  =  "
							+ Following_status);
		}
		// Viewing your own profile forces the status to "1"; the branches below then hide the
		// toggle whatever the status was.
		if (Str_UserId.equals(prevpage_UserId))
		{
			Following_status = "1";
		}
		// setting follow
		// if prev_user_id=user_id

		System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%" + "userid= "
				+ Str_UserId + "/" + prevpage_UserId);

		// If the "Following_status" extra is absent, the status is null and equalsIgnoreCase
		// throws; the catch leaves the toggle as the layout defines it.
		try {
			// "1" means the viewed user is already followed, so the toggle offers "unfollow"; any
			// other value, such as "0", offers "follow".
			if (Following_status.equalsIgnoreCase("1")) {

				if (Str_UserId.equals(prevpage_UserId)) {

					tv_follow.setVisibility(View.GONE);
				} else {
					tv_follow.setVisibility(View.VISIBLE);
					tv_follow.setText("unfollow");
				}

			} else {
				if (Str_UserId.equals(prevpage_UserId)) {
					tv_follow.setVisibility(View.GONE);
				} else {
					tv_follow.setVisibility(View.VISIBLE);
					tv_follow.setText("follow");
				}

			}
		} catch (NullPointerException e) {
		}
		Following_status = Following_status;
		// Publishes the viewed id through the static field so it outlives this instance.
		selecteduser = prevpage_UserId;

		// The task reads profile_url, so it must be set before execute; for viewed id 42 the URL
		// is Declaration.Profile_count followed by "42".
		profile_url = Declaration.Profile_count + prevpage_UserId; /*
																	 * previous
																	 * userid
																	 */
		new Profile_count().execute();

		getResources();
		// Tabs are added in the order post, follower, following, giving indexes 0, 1 and 2 that
		// the click listeners below rely on.
		final TabHost tabHost = getTabHost();

		// Tab for post
		Intent intent = new Intent().setClass(this,
				SelecteduserProfile_post.class);
		// Tags and indicators are empty; switching is done through the header layouts rather than
		// tab indicators.
		TabHost.TabSpec spec = tabHost.newTabSpec("").setIndicator("")
				.setContent(intent);
		tabHost.addTab(spec);

		// Tab for follower
		intent = new Intent().setClass(this,
				SelecteduserProfile_followers.class);
		spec = tabHost.newTabSpec("").setIndicator("")
				.setContent(intent);
		tabHost.addTab(spec);

		// Tab for following
		intent = new Intent().setClass(this,
				Selecteduserprofile_following.class);
		spec = tabHost.newTabSpec("")
				.setIndicator("")
				.setContent(intent);
		tabHost.addTab(spec);

		tabHost.setCurrentTab(0);

		// Each header layout selects the tab whose index matches the order in which the tabs were
		// added above.
		postLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(0);
			}
		});
		followerLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(1);
			}
		});

		followingLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(2);
			}
		});
		tv_follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("Click");
				// get user id from shared preference
				SharedPreferences getuser_id = getSharedPreferences(
						MainActivity.Login_pref, MODE_PRIVATE);
				// The id is read again at click time rather than relying on the value from
				// onCreate.
				Str_UserId = getuser_id.getString("user_id", Str_UserId);

				// The visible label picks the request: "follow" (compared ignoring case and
				// surrounding spaces) sends status=1, and any other label sends status=0.
				if (tv_follow.getText().toString().trim()
						.equalsIgnoreCase("follow")) {

					// For user 7 following user 42 this gives Declaration.follow_unfollow +
					// "7&following_id=42&status=1".
					follow_unfollow_url = Declaration.follow_unfollow
							+ Str_UserId + "&following_id=" + prevpage_UserId
							+ "&status=" + 1;
					System.out.println("follow_unfollow_url is "
							+ follow_unfollow_url);
					new Follow_unfollow().execute();
				} else {
					follow_unfollow_url = Declaration.follow_unfollow
							+ Str_UserId + "&following_id=" + prevpage_UserId
							+ "&status=" + 0;

					System.out.println("followers id= " + follow_unfollow_url);
					new Follow_unfollow().execute();
				}
			}
		});

	}

	// Method For Profile Editing
	public void Edit_profile(View v) {
		// Opens the profile editing screen; the Profile_count task stores the image URL in
		// EdittingNew.pro_image for it.
		Intent i = new Intent(getApplicationContext(), EdittingNew.class);
		startActivity(i);
	}

	public void more_option(View v) {

		// Index 0 is "Yes"; choosing "No" (index 1) only closes the dialog.
		final String items[] = { "Yes", "No" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Logout");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// "Yes" logs the user out
				if (item == 0) {

					// A local variable that shadows the field, so the activity's Str_UserId is
					// left untouched.
					String Str_UserId = "";
					SharedPreferences getuser_id = SelectedProfileDisplay.this
							.getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
					Str_UserId = getuser_id.getString("user_id", Str_UserId);
					// Must be set before Deactivate_account runs, because its doInBackground reads
					// this field.
					logout_url = Declaration.logout + Str_UserId;
					new Deactivate_account().execute();
				}

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/********************************************************************************************************************************************
	 * ***************************** service call to get PROFILE COUNTS
	 ********************************************************************************************************************************************
	 ********/
	private class Profile_count extends AsyncTask<Void, Void, Void> {
		/**
		 * Each field ends up holding the values from the last element of the "result" array.
		 */
		String jsonStr;
		String Post_Count = "";
		String Share_Count = "";
		String user_id = "";
		String Login_User = "";
		String Followers = "";
		String Followings = "";
		String user_email = "";
		String user_nicename = "";
		String user_phone = "";
		String Profile_Image = "";
		String user_registered = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Any exception is swallowed and jsonStr stays null, so onPostExecute changes nothing.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			try {
				ServiceHandler sh = new ServiceHandler();

				// Making a request to url and getting response

				jsonStr = sh.makeServiceCall(profile_url, ServiceHandler.GET);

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
					JSONObject jsonObj = new JSONObject(jsonStr);

					String status = jsonObj.getString("status");
					// The comparison ignores case; any other status leaves the header as it was.
					if (status.equalsIgnoreCase("Success")) {
						JSONArray result_array = jsonObj.getJSONArray("result");
						// Each pass overwrites the fields. With an empty array the counts and name
						// are set to "" and the image URL is Declaration.server1 alone.
						for (int i = 0; i < result_array.length(); i++) {
							JSONObject content = result_array.getJSONObject(i);
							Post_Count = content.getString("Post_Count");
							Share_Count = content.getString("Share_Count");
							user_id = content.getString("user_id");
							Login_User = content.getString("Login_User");
							Followers = content.getString("Followers");
							Followings = content.getString("Followings");
							user_email = content.getString("user_email");
							user_nicename = content.getString("user_nicename");

							Profile_Image = content.getString("Profile_Image");

							user_registered = content
									.getString("user_registered");

						}

						tv_post_count.setText(Post_Count);
						tv_shared_count.setText(Share_Count);
						tv_follower_count.setText(Followers);
						tv_following_count.setText(Followings);
						tv_Username.setText(user_nicename);
						ImageLoader imageLoader = ImageLoader.getInstance();
						// The default_user drawable appears for an empty URI or a failed load;
						// images are cached on disk, decoded as RGB_565 and faded in over 300 ms.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageForEmptyUri(R.drawable.default_user)
								.showImageOnFail(R.drawable.default_user)
								.resetViewBeforeLoading(true).cacheOnDisc(true)
								.imageScaleType(ImageScaleType.EXACTLY)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.considerExifParams(true)
								.displayer(new FadeInBitmapDisplayer(300))
								.build();
						ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();
						try {
							// The server gives a path that is appended to Declaration.server1; the
							// full URL is also stored for the editing screen.
							String snap_img_url = Declaration.server1
									+ Profile_Image;
							EdittingNew.pro_image = snap_img_url;
							imageLoader.displayImage(snap_img_url, user_image,
									options, animateFirstListener1);

						} catch (Exception ex) {
							System.out.println(ex);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Fades an image in only the first time its URI loads in this process, because the list is
	 * static and shared by every listener instance.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Synchronized because the image loader may call back from several threads; entries are
		 * never removed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI already in the list skips the 500 ms fade, so reloading the same profile
				// image shows it at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	CircularImageView user_image;

	/********************************************************************************************************************************************
	 * ***************************** service call to follow and unfollow
	 ********************************************************************************************************************************************
	 ********/
	private class Follow_unfollow extends AsyncTask<Void, Void, Void> {

		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request starts, so the spinner shows while the
			// request is in flight.
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			try {
				ServiceHandler sh = new ServiceHandler();

				// Making a request to url and getting response
				jsonStr = sh.makeServiceCall(follow_unfollow_url, ServiceHandler.GET);

				Log.d("Response: ", "> " + jsonStr);

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A null response shows a message; an unparsable one leaves the screen as it is. The
			// progress bar is still hidden below.
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					String status = jsonObj.getString("status");
					// On success it opens MainActivity without finishing this screen; any other
					// status leaves the screen unchanged.
					if (status.equalsIgnoreCase("Success")) {

						JSONArray result_array = jsonObj.getJSONArray("result");

						for (int i = 0; i < result_array.length(); i++) {

							// Each element of "result" is fetched, but none of its values are
							// used.
							result_array.getJSONObject(i);

							System.err
									.println("This info has nthing to roight to tell ant thing about des");
						}
						Intent i = new Intent(SelectedProfileDisplay.this,
								MainActivity.class);
						startActivity(i);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(getBaseContext(),
						"The request failed, please try again.",
						Toast.LENGTH_LONG).show();
			}

			// Reached on every path, because exceptions are caught inside the branch above.
			pb.setVisibility(View.GONE);

		}

	}

	/********************************************************************************************************************************************
	 * *****************************SERVER CALL TO DEACTiVATE A USER ACCOUNT
	 ********************************************************************************************************************************************
	 ********/
	private class Deactivate_account extends AsyncTask<Void, Void, Void> {
		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the spinner while the logout request runs.
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response

			jsonStr = sh.makeServiceCall(logout_url, ServiceHandler.GET);

			Log.d("Response: ", "> " + jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The spinner is hidden before the response is examined, so it goes away on every
			// outcome.
			pb.setVisibility(View.GONE);
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					String status = jsonObj.getString("status");
					if (status.equalsIgnoreCase("Success")) {
						// Success clears the "change" flag both in MainActivity's static field and
						// in the login preferences, so the two stay in agreement.
						MainActivity.change = false;

						SharedPreferences storing_chat_contents = getSharedPreferences(
								MainActivity.Login_pref, MODE_PRIVATE);
						SharedPreferences.Editor storing_chat_editor = storing_chat_contents
								.edit();

						storing_chat_editor.putBoolean("change",
								MainActivity.change);

						// The write is synchronous, so the preference is saved before the Login
						// screen starts.
						storing_chat_editor.commit();
						Intent i = new Intent(SelectedProfileDisplay.this
								.getBaseContext(), Login.class);
						startActivity(i);
						// Finishing removes this screen, so pressing Back from Login does not
						// return to it.
						finish();

					} else {
						// Any status other than "Success" shows a message, and the user stays on
						// this screen.
						Toast.makeText(getBaseContext(),
								"Deactivation failure try again later",
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					// A malformed response is only printed, and the user sees no message.
					e.printStackTrace();
				}

			} else {
				// A null response is only logged, and the user sees no message.
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

		}

	}

}
