/*
 * Loads the logged-in user's feed of posts from a web service and shows it as a list with like,
 * comment and media-play controls. onCreateView reads the user id from shared preferences, builds
 * home_url and starts Follower_post. Follower_post's onPostExecute refills the shared lists,
 * rebuilds the parallel string arrays and sets a new NotiFicationListAdapter. A like tap stores
 * request URLs in fields and starts Add_like and Check_likestatus, and a successful Add_like
 * reloads the feed by running Follower_post again. Audio rows play through the one MediaPlayer
 * made in onCreateView, and video rows open TestVideoPlayer with the file URL.
 */
package abs.mcv;

import abs.mcv.adapter.EntryItem;
import abs.mcv.adapter.Item;
import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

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
import com.proxy.video.HttpGetProxy;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePage extends Fragment implements AbsListView.OnScrollListener {

	private View rootView;
	private ListView lv;
	private String Str_UserId;
	private String home_url;
	/**
	 * Parallel arrays in which index i describes the same post in each one. Follower_post builds
	 * them from the lists below through removeBraces, and NotiFicationListAdapter reads them by
	 * row position, taking its row count from stringArrayDesc.
	 */
	private String[] stringArrayDesc,stringArrayFileType,stringArrayAudioimage,stringArrayLoginUser,stringArrayLikecheck,stringArrayTime,stringArrayAttachedFile,stringArrayProfile_Image;
	/**
	 * Each post in a successful response appends exactly one entry to each of these lists, in
	 * response order, so they stay aligned with items. They are cleared before each successful
	 * reload.
	 */
	private ArrayList<String> arraylistDesc,arraylistAudioImage,arrayloginUser,arraylikecheck,arraytime,attachedfiles,arrayProfileImage,arraylistFileType;
	private SetAdapter cba;
	private AdView adView;
	/**
	 * Both adapters keep a reference to this same list rather than a copy, so clearing and
	 * refilling it in Follower_post changes what they see.
	 */
	private ArrayList<Item> items;
	private RelativeLayout adlayout,LayoutMain;
	/**
	 * One player is shared by every row. Tapping a second audio row while one plays stops the
	 * first instead of starting the second.
	 */
	MediaPlayer player;
	private RelativeLayout layoutChild;
	private MediaController mediaController;
	private CircularImageView mImageViewProfile;
	private VideoView mVideoView;
	private AlphaAnimation blink_animation;
	private String add_like_url;
	private ProgressBar Progressbar;
	boolean music_click = false;
	/**
	 * Follower_post skips showing its progress dialog only when this equals "test". With the value
	 * set here the dialog is shown.
	 */
	private String noDialog = "";
	/**
	 * Holds 0 or 1. A like tap in NotiFicationListAdapter raises it to 1, and a successful feed
	 * reload sets it back to 0.
	 */
	int countlike = 0;

	/**
	 * Check_likestatus_url is set by a like tap just before Check_likestatus runs. chk_like_status
	 * is written by that task's onPostExecute from the last entry of its result, and it stays null
	 * until one check succeeds.
	 */
	private String Check_likestatus_url,chk_like_status;

	// for video play
	private long startTimeMills;

	/**
	 * Only logged by mOnPreparedListener; no other shown code reads it.
	 */
	private long waittime = 8000;
	private SwipeRefreshLayout swipeLayout;

	@Override
	public void onResume() {
		// adView is assigned in onCreateView, so these lifecycle calls rely on the view having
		// been created first.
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
	public void onDestroyView() {
		// The player is made with the view in onCreateView.
		player.release();
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.home, container, false);
		// LayoutMain and layoutChild both point at the same R.id.layoutChild view. LayoutMain
		// receives the no-posts background when the feed is empty.
		LayoutMain =(RelativeLayout)rootView.findViewById(R.id.layoutChild);
		mediaController = new MediaController(getActivity());
		player= new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Starting playback here lets the audio click in NotiFicationListAdapter use prepareAsync:
		// the player begins once the data source is ready.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});

		lv = (ListView) rootView.findViewById(android.R.id.list);
		adlayout=(RelativeLayout)rootView.findViewById(R.id.adlayout);
		adView = (AdView) rootView.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// The ad container is made visible only after an ad has loaded. Until then it keeps
		// whatever visibility the layout gives it.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				System.out.println("adddddddd layout");
				adlayout.setVisibility(View.VISIBLE);
			}

		});

		layoutChild = (RelativeLayout) rootView.findViewById(R.id.layoutChild);

		items = new ArrayList<Item>();
		attachedfiles = new ArrayList<String>();

		// retrieve Userid
		SharedPreferences getuser_id = getActivity().getSharedPreferences(
				MainActivity.Login_pref, Context.MODE_PRIVATE); // 0 - for private mode
		// If the key is absent, the default is the field's current value, which is null on a newly
		// created fragment. In that case string concatenation appends the text null to home_url.
		Str_UserId = getuser_id.getString("user_id", Str_UserId);
		System.out.println("Userrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr= "
				+ Str_UserId);
		// end

		// Adapter variable
		arraylistDesc = new ArrayList<String>();
		arraylistFileType = new ArrayList<String>();
		arraylistAudioImage = new ArrayList<String>();
		arrayloginUser = new ArrayList<String>();
		arraylikecheck = new ArrayList<String>();
		arraytime = new ArrayList<String>();
		arrayProfileImage = new ArrayList<String>();

		// The feed URL is the service base from Declaration followed directly by the user id.
		home_url = Declaration.followersPost + Str_UserId;

		// Call webservice
		new Follower_post().execute();

		return rootView;
	}


	/**
	 * mVideoView is assigned only in SetAdapter.getView, to the video view of the last row
	 * inflated there.
	 */
	public void stopVideo() {
		mVideoView.stopPlayback();
	}

	/**
	 * The product is 10 × 21 × 1,048,576 = 220,200,960, which fits in an int.
	 */
	private static final int BUFFER_SIZE = 10 * 21 * 1024 * 1024 ;
	private static final String TAG = "testVideoPlayer";

	String audio_file = "";


	/**
	 * Static, so it can be called without a fragment instance. It returns a fixed path under the
	 * external storage root.
	 */
	public static String getBufferDir() {
		String bufferDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/ProxyBuffer/files";
		return bufferDir;
	}

	/**
	 * Starts mVideoView and logs the elapsed time measured from startTimeMills. The logged
	 * interval is meaningful only if that field is set before preparation begins.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			mVideoView.start();
			long interval = (System.currentTimeMillis() - startTimeMills);
			Log.e(TAG, "Wait buffer time:" + waittime + ",First buffer time:"
					+ interval);
		}
	};


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

	}

	// blinking animation
	public void blinkanim(final ImageView iv) {
		// Alpha runs from 1 to 0.6 over 200 ms, then reverses forever. A full dim-and-back cycle
		// therefore takes 400 ms, until clearAnimation is called on the view. Each call replaces
		// the shared blink_animation field.
		blink_animation = new AlphaAnimation(1, 0.6f);
		blink_animation.setDuration(200);
		blink_animation.setInterpolator(new LinearInterpolator());
		blink_animation.setRepeatCount(Animation.INFINITE);
		blink_animation.setRepeatMode(Animation.REVERSE);
		iv.startAnimation(blink_animation);
	}

	// remove braces from each string
	public String[] removeBraces(String[] str) {

		// Works in place and returns the same array. Every bracket is removed wherever it occurs,
		// not only at the ends: "[a]b[" becomes "ab". A null element throws NullPointerException,
		// which the callers in Follower_post catch, keeping the array they held before.
		for (int i = 0; i < str.length; i++) {
			String string = str[i];
			str[i] = string.replace("]", "").replace("[", "").trim();
		}
		return str;
	}
	//***************END
	String Post_id = "", User_id = "", People_Likes = "", People_Comments = "", Tags = "", Followers = "";
	/**
	 * Scratch fields overwritten for each post in Follower_post, so after a load they hold the
	 * last post's values. Check_likestatus also writes User_id, Login_User and Profile_Image.
	 * Tags, Followers and Followings are not read from any response, so every EntryItem receives
	 * "" for them.
	 */
	String Followings = "", file_type = "", audio_image = "", description = "";
	String Time = "", duration = "", Login_User = "", Profile_Image = "";
	String slike_status = "", audio_title = "", post_count = "";

	/**
	 * Async task class to get json by making HTTP call
	 * */
	private class Follower_post extends AsyncTask<Void, Void, Void> {

		/**
		 * This field shadows the fragment's audio_file, so the feed loop writes only the task's
		 * copy.
		 */
		private String audio_file;
		private ProgressDialog progressDialog;
		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created on every run, even when noDialog suppresses showing it.
			// onPostExecute cancels it only if it is showing.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			if (noDialog.equals("test")) {
			} else {
				progressDialog.show();
			}

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				// Making a request to url and getting response
				ServiceHandler sh = new ServiceHandler();
				// Runs off the main thread. Any exception is swallowed and leaves jsonStr null,
				// which onPostExecute treats as no response: the list and adapter are left
				// untouched.
				jsonStr = sh.makeServiceCall(home_url, ServiceHandler.GET);
				Log.d("Response: ", "> " + jsonStr);

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.cancel();

			try {

				if (jsonStr != null) {
					JSONObject jsonObj = new JSONObject(jsonStr);

					// A missing "status" key throws JSONException. The outer catch then prints it
					// and skips every step below.
					String status = jsonObj.getString("status");

					// On any other status the lists are not cleared, but the arrays and a new
					// adapter are still built from their current contents below, so the previous
					// feed is shown again.
					if (status.equalsIgnoreCase("Success")) {
						JSONArray result_array = jsonObj.getJSONArray("result");


						// removeAll with the list itself as argument empties it in place, keeping
						// the reference the adapters hold.
						items.removeAll(items);
						arraylistDesc.clear();
						arraylistFileType.clear();
						arraylistAudioImage.clear();
						arrayloginUser.clear();
						arraylikecheck.clear();
						arraytime.clear();
						arrayProfileImage.clear();
						attachedfiles.clear();
						// The reloaded counts come from the server, likes of this screen included.
						countlike = 0;
						for (int i = 0; i < result_array.length(); i++) {

							JSONObject content = result_array.getJSONObject(i);
							Post_id = content.getString("Post_id");
							User_id = content.getString("User_id");
							People_Likes = content.getString("People_Likes");
							People_Comments = content.getString("People_Comments");

							// getString throws if any key is missing. The loop stops at that post,
							// and the outer catch skips building the arrays and setting the
							// adapter.
							audio_file = content.getString("audio_file");
							file_type = content.getString("file_type");
							arraylistFileType.add(file_type);

							audio_image = content.getString("audio_image");
							arraylistAudioImage.add(audio_image);

							description = content.getString("description");
							arraylistDesc.add(description);

							Time = content.getString("Time");
							arraytime.add(Time);

							duration = content.getString("duration");
							Login_User = content.getString("Login_User");
							arrayloginUser.add(Login_User);
							slike_status = content.getString("like_status");

							arraylikecheck.add(slike_status);
							// audio_title and post_count are copies of the audio_file and Post_id
							// values of the same post.
							audio_title = content.getString("audio_file");
							post_count = content.getString("Post_id");
							Profile_Image = content.getString("Profile_Image");
							arrayProfileImage.add(Profile_Image);

							attachedfiles.add(audio_file);

							// The constructor takes these 18 values in this exact order. Swapping
							// two strings would still compile but show the wrong data.
							items.add(new EntryItem(Post_id, User_id, People_Likes, People_Comments, Tags,
									Followers, Followings, audio_file, file_type, audio_image, description,
									Time, duration, Login_User, Profile_Image, slike_status, audio_title,
									post_count));

						}
					}


					// Adapter
					try {
						// Each conversion sits in its own catch, so a null element in one list
						// leaves only that array at its previous value.
						stringArrayDesc = arraylistDesc.toArray(new String[arraylistDesc.size()]);
						stringArrayDesc = removeBraces(stringArrayDesc);
					} catch (NullPointerException npe) {
					}

					try {
						stringArrayFileType = arraylistFileType.toArray(new String[arraylistFileType.size()]);
						stringArrayFileType = removeBraces(stringArrayFileType);
					} catch (NullPointerException npe) {
					}

					try {
						stringArrayAudioimage = arraylistAudioImage.toArray(new String[arraylistAudioImage.size()]);
						stringArrayAudioimage = removeBraces(stringArrayAudioimage);
					} catch (NullPointerException npe) {
					}

					try {
						stringArrayLoginUser = arrayloginUser.toArray(new String[arrayloginUser.size()]);
						stringArrayLoginUser = removeBraces(stringArrayLoginUser);
					} catch (NullPointerException npe) {
					}

					try {
						stringArrayLikecheck = arraylikecheck.toArray(new String[arraylikecheck.size()]);
						stringArrayLikecheck = removeBraces(stringArrayLikecheck);
					} catch (NullPointerException npe) {
					}

					try {

						stringArrayTime = arraytime.toArray(new String[arraytime.size()]);
						stringArrayTime = removeBraces(stringArrayTime);
					} catch (NullPointerException npe) {
					}

					try {
						stringArrayAttachedFile = attachedfiles.toArray(new String[attachedfiles.size()]);
						stringArrayAttachedFile = removeBraces(stringArrayAttachedFile);
					} catch (NullPointerException npe) {
					}

					try {
						stringArrayProfile_Image = arrayProfileImage.toArray(new String[arrayProfileImage.size()]);
						stringArrayProfile_Image = removeBraces(stringArrayProfile_Image);
					} catch (NullPointerException npe) {
					}

					// A new adapter is set on every completed load. It reads the arrays built just
					// above together with items.
					NotiFicationListAdapter notiFicationListAdapter = new NotiFicationListAdapter();
					lv.setAdapter(notiFicationListAdapter);



					// With zero posts the list is hidden, and the no-posts drawable becomes the
					// background of the layoutChild view.
					if(items.size()==0) {
						lv.setVisibility(View.GONE);
						LayoutMain.setBackgroundResource(R.drawable.no_posts);
					}
					else {

						System.out.println("hereeeeeeeeeeeeeeeeeeeeeeeeelist@@= " + arraylistFileType);

					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}

		}

	}// end asynctask

	private class Add_like extends AsyncTask<Void, Void, Void> {
		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				// Making a request to url and getting response
				ServiceHandler sh = new ServiceHandler();
				// Reads add_like_url when the background work runs, so it uses the value left by
				// the most recent like tap.
				jsonStr = sh.makeServiceCall(add_like_url, ServiceHandler.GET);
				Log.d("Response: ", "> " + jsonStr);

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {

				if (jsonStr != null) {
					JSONObject jsonObj = new JSONObject(jsonStr);

					String status = jsonObj.getString("status");

					if (status.equalsIgnoreCase("Success")) {
						JSONArray result_array = jsonObj.getJSONArray("result");


						// Values are read only into locals. The loop's one effect is that a
						// missing key throws JSONException and skips the reload below.
						for (int k = 0; k < result_array.length(); k++) {
							JSONObject content = result_array.getJSONObject(k);
							String Post_id = content.getString("Post_id");
							String User_id = content.getString("user_id");
							String like_login_user = content.getString("Login_User");
							String like_image = content.getString("Profile_Image");
							String like_count = content.getString("like_count");
							String like_status = content.getString("like_status");
						}

						// Re-reads the user id with "" as the default and rebuilds home_url. The
						// following Follower_post run is how the like state and counts from the
						// server reach the list after a like.
						SharedPreferences getuser_id = getActivity().getSharedPreferences(
								MainActivity.Login_pref, Context.MODE_PRIVATE); // 0 - for private mode
						String Str_UserId = "";
						Str_UserId = getuser_id.getString("user_id", Str_UserId);

						home_url = Declaration.followersPost + Str_UserId;

						// Call webservice
						new Follower_post().execute();
					}

				} 

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}//END TASK
private class Check_likestatus extends AsyncTask<Void, Void, Void> {
	String jsonStr;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		try {
			// Making a request to url and getting response
			ServiceHandler sh = new ServiceHandler();
			// Uses the URL stored by the like tap. A failed call leaves jsonStr null, and
			// onPostExecute then changes nothing.
			jsonStr = sh.makeServiceCall(Check_likestatus_url, ServiceHandler.GET);
			Log.d("Response: ", "> " + jsonStr);

		} catch (Exception e) {

		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		try {

			if (jsonStr != null) {
				JSONObject jsonObj = new JSONObject(jsonStr);

				String status = jsonObj.getString("status");

				if (status.equalsIgnoreCase("Success")) {
					JSONArray result_array = jsonObj.getJSONArray("result");


					// Each entry overwrites the same fragment fields, so only the last entry's
					// values remain. An empty result leaves them as they were, including a null
					// chk_like_status.
					for (int k = 0; k < result_array.length(); k++) {
						JSONObject content = result_array.getJSONObject(k);
						User_id = content.getString("User_id");
						chk_like_status = content.getString("status");
						Login_User = content.getString("Login_User");
						Profile_Image = content.getString("Profile_Image");
					}

				} 

			} 

		} catch (final Exception e) {
			e.printStackTrace();
		}

	}
}//END TASK


	//*****ADAPTER********
	class SetAdapter extends BaseAdapter {

		/**
		 * SetAdapter binds a row only when no recycled view is passed in; a recycled view is
		 * returned with its earlier content. It shares items by reference and sizes itself from
		 * that list.
		 */
		private ArrayList<Item> videoListVO;
		private LayoutInflater inflater = null;
		private DisplayImageOptions options;
		private DisplayImageOptions options1;
		private TextView tv_name;
		private String likeCheck;

		public SetAdapter() {
			inflater = LayoutInflater.from(getActivity());
			videoListVO = items;
		}

		@Override
		public int getCount() {
			return videoListVO.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, not the post.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			View view = convertView;

			if (convertView == null) {

				final Item i = videoListVO.get(position);
				// The cast holds because Follower_post adds only EntryItem objects to items.
				final EntryItem ei = (EntryItem) i;
				ImageLoader imageLoader = ImageLoader.getInstance();

				view = inflater.inflate(R.layout.home_list, parent, false);

				final ViewHolder holder = new ViewHolder();

				// options falls back to default_user for empty or failed images, and options1
				// falls back to imagebig. Both use RGB_565 and a 300 ms fade-in.
				options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.default_user)
						.showImageOnFail(R.drawable.default_user)
						.resetViewBeforeLoading(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300)).build();
				options1 = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.imagebig)
						.showImageOnFail(R.drawable.imagebig)
						.resetViewBeforeLoading(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300)).build();
				ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

				final String Name_str = ei.Login_User;
				final String Desc_str = ei.description;
				final String Comment_str = ei.People_Comments;
				final String Likes_str = ei.People_Likes;
				final String Time_str =ei.Time;
				final String Profile_Image =ei.Profile_Image;
				final String audio_image = ei.audio_image;
				final String clicked_filetype = ei.file_type;
				likeCheck =ei.slike_status;

				holder.img_like = (ImageView) view.findViewById(R.id.img_like);
				holder.tv_name = (TextView) view.findViewById(R.id.tvName_User);
				holder.tv_Des = (TextView) view.findViewById(R.id.tv_Des);
				holder.tv_likes = (TextView) view.findViewById(R.id.tv_likes);
				holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				// These are fragment fields, not holder fields, so each inflated row overwrites
				// them. They end up referring to the last row created.
				mImageViewProfile=(CircularImageView) view.findViewById(R.id.Img_snapview);
				holder.img_comment = (ImageView)view.findViewById(R.id.img_comment);

				holder.Snap_imageview = (ImageView) view.findViewById(R.id.img_play);
				mVideoView=(VideoView) view.findViewById(R.id.surface_view);

				// Setting all values in listview
				holder.tv_name.setText(Name_str);
				holder.tv_Des.setText(Desc_str);
				holder.tv_time.setText(Time_str);

				//to check filetype
				System.out.println("Fileee typeee= " + clicked_filetype+"/"+position);

				// Any value other than "1" or "0" leaves the icon from the layout.
				if (likeCheck.equals("1")) {
					holder.img_like.setImageResource(R.drawable.colorlike);
				} else if (likeCheck.equals("0")) {
					holder.img_like.setImageResource(R.drawable.graylike);
				}


				holder.img_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The next screens read the post through these static fields, so they must
						// be set before startActivity.
						Comment_list.postid=ei.Post_id;
						Comment_list.userid=ei.User_id;

						Comment_list.like_count=ei.People_Likes;
						Liked_people.postid=ei.Post_id;
						Liked_people.userid=ei.User_id;
						Intent i=new Intent(getActivity(),Comment_list.class);
						startActivity(i);

					}
				});

				//	Onclick likes
				holder.img_like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The icon turns colored right away, whatever the current status is.
						holder.img_like.setImageResource(R.drawable.colorlike);
						String selectespostid = ei.Post_id;
						String selecteduserid = ei.User_id;
						String selectedusertotallikes = ei.People_Likes;
						String currentPostLikeStatus = ei.slike_status;
						String new_status = "";


						Check_likestatus_url = Declaration.server1+"mcv_listLikes.php?postid=" + selectespostid +
								"&userid=" + selecteduserid;

						new Check_likestatus().execute();


						// The check runs on the main thread right after execute. The task's
						// onPostExecute also runs on that thread, so this sees only a result from
						// an earlier check, and the sleep blocks it from arriving.
						if (chk_like_status == null) {
							try {
								// wait 1000 ms, then check the like status again
								Thread.sleep(1000);
								new Check_likestatus().execute();

							} catch (InterruptedException e) {

								// restore the interrupt flag
								Thread.currentThread().interrupt();
							}
						}


						// A like count that is not a whole number throws NumberFormatException,
						// which nothing in this click catches.
						int totalLikeCount=Integer.parseInt(selectedusertotallikes);

						// With status "1" and likes "5", new_status becomes "0" and 4 is shown.
						// With "0" and "5" it becomes "1" and 6. Any other status leaves
						// new_status "" and the count at 5.
						if(currentPostLikeStatus.equalsIgnoreCase("1"))
						{
							new_status ="0";
							totalLikeCount= totalLikeCount-1;
						}
						else if(currentPostLikeStatus.equalsIgnoreCase("0")) {
							new_status ="1";
							totalLikeCount= totalLikeCount+1;
						}

						// The post id follows Declaration.Add_like_new directly; the user id and
						// the new status are then appended as query parameters.
						add_like_url = Declaration.Add_like_new + selectespostid
								+ "&userid=" + selecteduserid + "&status="
								+ new_status;

						new Add_like().execute();
						holder.tv_likes.setText(String.valueOf(totalLikeCount));


					}
				});

			/* onclick on audio play element */

				holder.Snap_imageview.setOnClickListener(new View.OnClickListener() {
					private HttpGetProxy proxy;
					private String id;

					@Override
					public void onClick(View v) {
						System.out.println("click");
						holder.Snap_imageview.clearAnimation();

						// getPositionForView turns the tapped view into its adapter position. That
						// position indexes attachedfiles, which is aligned with items.
						Object ob = attachedfiles.get(lv.getPositionForView(holder.Snap_imageview));
						String clicked_filetype=ei.file_type;
						String audio_file=ei.audio_file;
						if(clicked_filetype.equalsIgnoreCase("Audio"))
						 {
							 blinkanim(holder.Snap_imageview);
							 int countt =parent.getChildCount();
							 // Makes the list's first visible child view visible.
							 View vv=parent.getChildAt(0);
							 vv.setVisibility(View.VISIBLE);
							 String url=Declaration.server1+attachedfiles.get(lv.getPositionForView(holder.Snap_imageview));
							   // A tap while any audio is playing stops and resets the player.
							   // Otherwise the player loads this row's file, prepares
							   // synchronously on the main thread and starts.
							   if (player!=null && player.isPlaying()) {
								   holder.Snap_imageview.clearAnimation();
								   player.stop();
								   player.reset();

							 	}else {
							     try {
									 player.setDataSource(url);
									 player.prepare();
									 player.start();

								 } catch (IllegalArgumentException e) {
									 e.printStackTrace();
								 } catch (SecurityException e) {
									 e.printStackTrace();
								 } catch (IllegalStateException e) {
									 e.printStackTrace();
								 } catch (IOException e) {
									 e.printStackTrace();
								 }
							 }
				        	}

						else if(clicked_filetype.equalsIgnoreCase("Video"))
						{

							// Video rows hand the full file URL to TestVideoPlayer under the
							// "video_url" extra.
							Intent in_fullscreenvideo=new Intent(getActivity(),TestVideoPlayer.class);

							String url=Declaration.server1+attachedfiles.get(lv.getPositionForView(holder.Snap_imageview));
							in_fullscreenvideo.putExtra("video_url", url);
							startActivity(in_fullscreenvideo);

						}
					}// end onclick
				});
			}
			// Stores the row view as its own tag, for recycled and new rows alike.
			view.setTag(view);
			return view;
		}
	}

	/**
	 * NotiFicationListAdapter makes a new holder on each getView call and does not store it as a
	 * tag. The holder only lets the click listeners reach that call's views.
	 */
	private static class ViewHolder {

		public ImageView img_play,img_like,img_comment;
		public VideoView mVideoView;
		public CircularImageView mImageViewProfile;
		public ImageView Snap_imageview;
		public ImageView audio_imageview;
		public TextView tv_name,tv_Des,tv_time,tv_likes,tv_comment;
		public TextView textDate;
		public TextView textCVisitedon;
		public TextView tv_title;
		TextView text;

	}



	//to download image using asyctask
	public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

		/**
		 * Downloads and decodes one bitmap off the main thread. Any failure returns null. The
		 * result goes into mImageViewProfile, which at that time refers to the last profile view
		 * that an adapter bound.
		 */
		private String url;
		private ImageView imageView;

		public ImageLoadTask(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				URL imageUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) imageUrl
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				Bitmap myBitmap = BitmapFactory.decodeStream(input);
				return myBitmap;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			mImageViewProfile.setImageBitmap(result);
		}

	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance and every loader thread share it. It
		 * grows by one entry for each distinct URI and is not cleared in the shown code.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
									  Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a given URI fades in over 500 ms. Later
				// displays of the same URI appear without the extra fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	//***********
	public class NotiFicationListAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private DisplayImageOptions options;
		private DisplayImageOptions options1;
		private TextView tv_name,tv_Des,tv_time,tv_comment;
		private ImageView img_comment,img_like;
		private String likeCheck;


		/**
		 * NotiFicationListAdapter shares items by reference. Every row is fully rebound on each
		 * getView call, recycled views included.
		 */
		private ArrayList<Item> videoListVO;
		public NotiFicationListAdapter() {
			inflater = (LayoutInflater) getActivity().getSystemService(

					Context.LAYOUT_INFLATER_SERVICE);
			videoListVO = items;
		}

		@Override
		public int getCount() {
			// Counts rows from stringArrayDesc, while getView also indexes items and the other
			// arrays by the same position. These agree because Follower_post appends to each list
			// once per post.
			return stringArrayDesc.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final ViewHolder holder;

			final Item i = videoListVO.get(position);
			final EntryItem ei = (EntryItem) i;
			ImageLoader imageLoader = ImageLoader.getInstance();

			// A recycled view is reused, but all of its child views are looked up and set again
			// below, so no content from its previous row remains in the fields set here.
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.home_list, null);
			holder = new ViewHolder();

			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_user)
					.showImageOnFail(R.drawable.default_user)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			// Built the same way as options; only options is passed to the image loads below.
			options1 = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_user)
					.showImageOnFail(R.drawable.default_user)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();

			final String Name_str =ei.Login_User;
			final String Desc_str = ei.description;
			final String Comment_str = ei.People_Comments;
			final String Likes_str = ei.People_Likes;
			final String Time_str =ei.Time;
			final String Profile_Image =ei.Profile_Image;
			final String audio_image = ei.audio_image;
			final String clicked_filetype = ei.file_type;
			likeCheck =ei.slike_status;


				tv_Des = (TextView) vi.findViewById(R.id.tv_Des);
				holder.Snap_imageview = (ImageView) vi.findViewById(R.id.img_play);
				tv_name = (TextView) vi.findViewById(R.id.tvName_User);
				holder.img_like = (ImageView) vi.findViewById(R.id.img_like);
				tv_time = (TextView) vi.findViewById(R.id.tv_time);
				tv_comment = (TextView) vi.findViewById(R.id.tv_comment);
				holder.tv_likes = (TextView) vi.findViewById(R.id.tv_likes);
				img_comment = (ImageView)vi.findViewById(R.id.img_comment);
				mImageViewProfile=(CircularImageView) vi.findViewById(R.id.Img_snapview);

				// Time and name come from the cleaned arrays, while the comment and like counts
				// come straight from the EntryItem.
				tv_time.setText(stringArrayTime[position]);
				tv_name.setText(stringArrayLoginUser[position]);
				tv_comment.setText(Comment_str);
				holder.tv_likes.setText(Likes_str);

			tv_Des.setText(stringArrayDesc[position]);

			String fileType =stringArrayFileType[position];
			
			// Video and Audio rows get fixed icons, and Image rows load the picture from server1
			// plus the post's audio_image path. Any other type leaves the view's current image.
			if (fileType.equals("Video")) {
						holder.Snap_imageview.setImageResource(R.drawable.videobig);
				
				System.out.println("Videooooooooooooooooooooo");
			}

			else if(fileType.equals("Audio")) {
				holder.Snap_imageview.setImageResource(R.drawable.equilizer_music);

				System.out.println("Audiooooooooooooooooo");

			}
			/*To display image from the server*/
			else if (fileType.equals("Image")) {

				try {

					String user_img_url1 = Declaration.server1 + stringArrayAudioimage[position];
					imageLoader.displayImage(user_img_url1, holder.Snap_imageview, options,
							animateFirstListener1);

				} catch (Exception e) {
					System.out.println(e);
				}
				System.out.println("Imageeeeeeeeeeeeeee");

			}

			// These drawables differ from the ones SetAdapter uses for the same two states.
			if (stringArrayLikecheck[position].equals("1")) {
				System.out.println("like click1111111111111");
				holder.img_like.setImageResource(R.drawable.likecolor_last);
			} else if (stringArrayLikecheck[position].equals("0")) {
				System.out.println("like click22222222222222222");
				holder.img_like.setImageResource(R.drawable.like_greyy);
			}
			try {

				// mImageViewProfile was just set to this row's profile view, so the load targets
				// the current row. Empty or failed loads show default_user.
				String user_img_url1 = Declaration.server1 + stringArrayProfile_Image[position];
				imageLoader.displayImage(user_img_url1, mImageViewProfile, options, animateFirstListener1);

			} catch (Exception e) {
				System.out.println(e);
			}

				img_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Comment_list.postid=ei.Post_id;
						// This adapter sends the logged-in user's id to the next screens, not the
						// poster's id.
						Comment_list.userid=Str_UserId;

						// countlike is set to 1 by a like tap and reset when the feed is reloaded.
						// Until then every row passes People_Likes + 1, so "7" is sent as "8".
						if(countlike==1)
						{
							int like_count=Integer.parseInt(ei.People_Likes)+1;
							String like_count_str = String.valueOf(like_count);
							System.out.println("counttt= "+like_count_str);
							Comment_list.like_count = like_count_str;
						}
						else {
							Comment_list.like_count=ei.People_Likes;
						}
						Liked_people.postid=ei.Post_id;
						Liked_people.userid=Str_UserId;
						Intent i=new Intent(getActivity(),Comment_list.class);
						startActivity(i);

					}
				});
				holder.img_like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("like click");
						// countlike stops at 1, however many like taps there are.
						if(countlike==0) {
							countlike++;
						}
						System.out.println("countttttttttt= "+countlike);


						// The icon turns colored at once. The count text is not changed here.
						holder.img_like.setImageResource(R.drawable.likecolor_last);
						System.out.println("after clcik");

						String selectespostid = ei.Post_id;
						String selecteduserid = Str_UserId;
						String selectedusertotallikes = ei.People_Likes;
						String currentPostLikeStatus = ei.slike_status;
						String new_status = "";


						// The request names the post and the logged-in user.
						Check_likestatus_url = Declaration.server1+"mcv_listLikes.php?postid=" + selectespostid +
								"&userid=" + selecteduserid;

						new Check_likestatus().execute();


						// The Handler is created on the main thread during the click, so the
						// delayed task also runs there.
						if (chk_like_status == null) {
							// check the like status again after 1000 ms, without blocking the
							// main thread that delivers the result
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									new Check_likestatus().execute();
								}
							}, 1000);
						}


						// Same toggle as in SetAdapter: likes "5" with status "1" gives new_status
						// "0" and 4. The new count reaches the screen only through the feed reload
						// that a successful Add_like starts.
						int totalLikeCount=Integer.parseInt(selectedusertotallikes);

						if(currentPostLikeStatus.equalsIgnoreCase("1"))
						{
							new_status ="0";
							totalLikeCount= totalLikeCount-1;
						}
						else if(currentPostLikeStatus.equalsIgnoreCase("0")) {
							new_status ="1";
							totalLikeCount= totalLikeCount+1;
						}

						add_like_url = Declaration.Add_like_new + selectespostid
								+ "&userid=" + selecteduserid + "&status="
								+ new_status;

						// This task's success is what triggers the feed reload.
						new Add_like().execute();

					}
				});


				holder.Snap_imageview.setOnClickListener(new View.OnClickListener() {
					private HttpGetProxy proxy;
					private String id;

					@Override
					public void onClick(View v) {
						System.out.println("click");
						holder.Snap_imageview.clearAnimation();

						System.out.println("Daaa= " + attachedfiles);

						String clicked_filetype=ei.file_type;
						String audio_file=ei.audio_file;
						if(clicked_filetype.equalsIgnoreCase("Audio"))
						{
							System.out.println("audioooo");
							// Shows the playing icon before playback starts. The stop branch below
							// puts back the idle icon.
							holder.Snap_imageview.setImageResource(R.drawable.equlizer_play);
							int countt =parent.getChildCount();
							View vv=parent.getChildAt(0);
							vv.setVisibility(View.VISIBLE);
							// Uses the position captured when this row was bound, which indexes
							// the cleaned attached-file array.
							String url=Declaration.server1+stringArrayAttachedFile[position];
							// The check covers the shared player, so a tap on any audio row stops
							// whatever is playing. A second tap on the same row restarts it from
							// the beginning.
							if (player!=null && player.isPlaying()) {
								holder.Snap_imageview.setImageResource(R.drawable.equilizer_music);
								holder.Snap_imageview.clearAnimation();
								player.stop();
								player.reset();

							}else {
								try {
									// setDataSource is accepted only in the Idle state, so the
									// player is reset first in case it has finished or failed
									// since its last stop.
									player.reset();
									player.setDataSource(url);
									// onPrepared starts it; this does not block the main thread.
									player.prepareAsync();

								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

						else if(clicked_filetype.equalsIgnoreCase("Video"))
						{

							Intent in_fullscreenvideo=new Intent(getActivity(),TestVideoPlayer.class);

							// Same URL shape as audio: server1 followed by the cleaned file path
							// for this position.
							String url=Declaration.server1+stringArrayAttachedFile[position];

							in_fullscreenvideo.putExtra("video_url", url);
							startActivity(in_fullscreenvideo);

						}
					}// end onclick
				});
		
			// The view is returned whether it was inflated here or recycled.
			return vi;


		}
	}

}
