/*
 * Shows the signed-in user's own posts as a list and lets the user like them, open comments, and
 * play each post's audio or video. onCreate and onResume read user_id from the login preferences,
 * build home_url and run List_Audio, which fills the shared items and attachedfiles lists in step
 * and installs a Home_list_Adapter. Each row's listeners work on that row's EntryItem, and they
 * share activity state: one MediaPlayer for audio, the mVideoView and proxy of the row that last
 * started a video, and URL fields that a task reads only when it runs. Add_like and
 * check_likestatus reload the list when they succeed, so like counts and like states come back
 * from the server.
 */
package abs.mcv;

import abs.mcv.adapter.EntryItem;
import abs.mcv.adapter.Item;
import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.proxy.video.HttpGetProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a ListActivity, the screen finds its ListView under android.R.id.list, so the layout must
 * contain a list with that id.
 */
public class Profilepost extends ListActivity {

	ListView lv;
	TextView tv_nothing;
	String home_url;
	/**
	 * Static and replaced in onCreate; List_Audio empties and refills it, and every adapter built
	 * here holds this same list object instead of a copy.
	 */
	public static ArrayList<Item> items = null;
	/**
	 * Add_like reads add_like_url in doInBackground, so the like click handler must assign it
	 * before calling execute.
	 */
	String Check_likestatus_url, add_like_url;
	TextView img_like;
	ImageView img_comment;
	ProgressBar Progressbar;
	private static final String TAG = "testVideoPlayer";
	private static final int UPDATE_FREQUENCY = 500;
	private static final int BUFFER_SIZE = 220200960;

	private MediaController mediaController;
	private VideoView mVideoView;
	private long startTimeMills;
	private HttpGetProxy proxy;
	private boolean isStarted = true;
	private boolean isMoveingSeekBar = false;
	private String id = null;

	MediaPlayer player = null;
	private final Handler handler = new Handler();
	URL textUrl;
	String Str_UserId = "";
	/**
	 * 8 * 1000 = 8000 ms; the shown code only prints this value in the prepared log line.
	 */
	private long waittime = 8 * 1000;
	/**
	 * Entry i holds the audio_file of items entry i, so a row's position from getPositionForView
	 * picks that row's media path.
	 */
	List attachedfiles = new ArrayList();
	/**
	 * Set on the row VideoView when a video starts; once preparation finishes it starts playback
	 * and logs the time elapsed since startTimeMills.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			mVideoView.start();
			long prepared = System.currentTimeMillis();
			long firstBufferTime = prepared - startTimeMills;
			Log.e(TAG, "Wait buffer time:" + waittime + ",First buffer time:"
					+ firstBufferTime);
		}

	};

	String add_comment_url, comment_list_url;

	/**
	 * Hides the progress bar, creates the shared player and then starts the first list load, all
	 * in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out
				.println("*******************************************************"
						+ "******************************************************");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profilepost);

		Progressbar = (ProgressBar) findViewById(R.id.progressBar);
		Progressbar.setVisibility(View.GONE);
		player = new MediaPlayer();
		// Goes with the prepareAsync call in the snapshot click handler: playback starts, and the
		// spinner is hidden, only when preparation completes.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				Progressbar.setVisibility(View.GONE);
			}
		});

		lv = (ListView) findViewById(android.R.id.list);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);

		tv_nothing.setText(R.string.Nothing);
		tv_nothing.setVisibility(View.GONE);

		items = new ArrayList<Item>();

		SharedPreferences getuser_id = this.getSharedPreferences(
				MainActivity.Login_pref, MODE_PRIVATE);
		// If no user_id is stored, the empty default is kept, and the list URL ends right after
		// the Declaration.list_audio prefix.
		Str_UserId = getuser_id.getString("user_id", Str_UserId);

		home_url = Declaration.list_audio + Str_UserId;
		new List_Audio().execute();

	}

	/**
	 * Stops whichever VideoView was last assigned in the video branch of the snapshot click.
	 * mVideoView is null until a video has been started.
	 */
	public void stopVideo() {
		mVideoView.stopPlayback();
	}

	/**
	 * Joins the external storage root with /ProxyBuffer/files. The video branch creates this
	 * directory and also passes it to HttpGetProxy as its cache root.
	 */
	public static String getBufferDir() {
		String bufferDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/ProxyBuffer/files";
		return bufferDir;
	}

	public void onStop() {
		super.onStop();
	}

	/**
	 * After release the single player cannot be used again, so every row's audio ends with the
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		player.release();
		super.onDestroy();
	}

	/**
	 * Fetches the list again each time the screen returns to the front, so counts changed on
	 * another screen show up. The local Str_UserId hides the field, so the field keeps its
	 * onCreate value.
	 */
	protected void onResume() {
		super.onResume();
		String Str_UserId = "";
		SharedPreferences getuser_id = this.getSharedPreferences(
				MainActivity.Login_pref, MODE_PRIVATE);
		Str_UserId = getuser_id.getString("user_id", Str_UserId);

		home_url = Declaration.list_audio + Str_UserId;
		new List_Audio().execute();
	}

	/**
	 * Fetches the post list on a worker thread and rebuilds the rows on the UI thread. A failed
	 * request leaves jsonStr null, and onPostExecute then shows the empty message.
	 */
	private class List_Audio extends AsyncTask<Void, Void, Void> {
		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				ServiceHandler sh = new ServiceHandler();

				jsonStr = sh.makeServiceCall(home_url, ServiceHandler.GET);

				System.out.println("Response for Postss" + jsonStr);

				Log.d("Response: ", "> " + jsonStr);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// If the status is not "Success", both lists and the adapter stay as they were.
			if (jsonStr != null) {

				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					String status = jsonObj.getString("status");
					if (status.equalsIgnoreCase("Success")) {

						JSONArray result_array = jsonObj.getJSONArray("result");
						// Both lists are cleared together, so the index match between items and
						// attachedfiles holds for the new data.
						items.removeAll(items);
						// keep the file list aligned with the list positions
						attachedfiles.clear();

						// This adapter wraps the emptied list. It stays in place when no rows
						// arrive and is replaced below when rows do.
						Home_list_Adapter objAdapter = new Home_list_Adapter(
								getApplicationContext(), items);
						lv.setAdapter(objAdapter);
						System.out.println("result_array is 2956== = "
								+ result_array);
						// getString throws if a key is missing, which jumps to the catch. Rows
						// added before that point stay in both lists.
						for (int i = 0; i < result_array.length(); i++) {

							JSONObject content = result_array.getJSONObject(i);
							Post_id = content.getString("Post_id");
							System.out.println("Post id is  == " + Post_id);

							// User_id comes from the logged-in user, not from the post JSON, so
							// the like URL always sends the viewer's id.
							User_id = Str_UserId;
							People_Likes = content.getString("People_Likes");
							People_Comments = content
									.getString("People_Comments");
							Tags = content.getString("Tags");
							Followers = content.getString("Followers");
							Followings = content.getString("Followings");
							audio_file = content.getString("audio_file");
							file_type = content.getString("file_type");
							audio_image = content.getString("audio_image");
							description = content.getString("description");
							Time = content.getString("Time");
							duration = content.getString("duration");
							Login_User = content.getString("Login_User");

							slike_status = content.getString("like_status");
							// audio_title is filled from the same "audio_file" key as audio_file.
							audio_title = content.getString("audio_file");
							post_count = content.getString("Post_Count");
							Profile_Image = content.getString("Profile_Image");

							System.out.println("===========" + audio_file);
							// The path is added right before its EntryItem, so
							// attachedfiles.get(p) and items.get(p) describe the same post.
							attachedfiles.add(audio_file);
							items.add(new EntryItem(Post_id, User_id,
									People_Likes, People_Comments, Tags,
									Followers, Followings, audio_file,
									file_type, audio_image, description, Time,
									duration, Login_User, Profile_Image,
									slike_status, audio_title, post_count));
						}

						if (items.size() == 0) {

							tv_nothing.setVisibility(View.VISIBLE);
							tv_nothing.setText(R.string.Nothing);
						} else {

							tv_nothing.setVisibility(View.GONE);

							Home_list_Adapter objAdapter1 = new Home_list_Adapter(
									getApplicationContext(), items);
							lv.setAdapter(objAdapter1);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				tv_nothing.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Fetches Check_likestatus_url and copies each result entry into the activity fields, so the
	 * last entry's values stay. On "Success" it reloads the list the same way onResume does.
	 */
	private class check_likestatus extends AsyncTask<Void, Void, Void> {
		String jsonStr1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				ServiceHandler sh = new ServiceHandler();

				jsonStr1 = sh.makeServiceCall(Check_likestatus_url, ServiceHandler.GET);

				Log.d("Response: ", "> " + jsonStr1);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (jsonStr1 != null) {

				try {
					JSONObject jsonObj = new JSONObject(jsonStr1);
					String status = jsonObj.getString("status");
					if (status.equalsIgnoreCase("Success")) {

						JSONArray result_array = jsonObj.getJSONArray("result");

						// Each pass overwrites the activity fields User_id, Login_User and
						// like_status. For example, with three entries only the third entry's
						// values remain.
						for (int k = 0; k < result_array.length(); k++) {

							JSONObject content1 = result_array.getJSONObject(k);

							User_id = content1.getString("User_id");

							System.out.println(User_id);

							Login_User = content1.getString("Login_User");
							System.out.println(Login_User);

							like_status = content1.getString("status");
							System.out.println(like_status);

						}

						// Reads the stored user id again and starts a new List_Audio, so the rows
						// show the server's current state.
						String Str_UserId = "";
						SharedPreferences getuser_id = Profilepost.this
								.getSharedPreferences(MainActivity.Login_pref,
										MODE_PRIVATE);
						Str_UserId = getuser_id.getString("user_id", Str_UserId);

						home_url = Declaration.list_audio + Str_UserId;
						new List_Audio().execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Scratch fields that List_Audio overwrites for each JSON row before building its EntryItem.
	 * After the loop they hold the last row's values.
	 */
	String audio_file = "";
	String like_status = "";
	String Post_id = "";
	String User_id = "";
	String People_Likes = "";
	String People_Comments = "";
	String Tags = "";
	String Followers = "";
	String Followings = "";
	String file_type = "";
	String audio_image = "";
	String description = "";
	String Time = "";
	String duration = "";
	String Login_User = "";
	String Profile_Image = "";
	String slike_status = "";
	String audio_title = "";
	String post_count = "";
	

	/**
	 * Sends a like toggle to add_like_url. On "Success" it reloads the list, so the count and
	 * slike_status shown by each row come from the server. On any other reply, the count the click
	 * handler changed stays on screen.
	 */
	private class Add_like extends AsyncTask<Void, Void, Void> {
		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				ServiceHandler sh = new ServiceHandler();

				jsonStr = sh
						.makeServiceCall(add_like_url, ServiceHandler.GET);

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
					if (status.equalsIgnoreCase("Success")) {

						JSONArray result_array = jsonObj.getJSONArray("result");

						for (int k = 0; k < result_array.length(); k++) {

							JSONObject content1 = result_array.getJSONObject(k);

							// These locals hide the activity fields of the same names, so parsing
							// the reply changes no shared state and only prints values.
							String Post_id = content1.getString("Post_id");

							System.out.println(Post_id);

							String user_id = content1.getString("user_id");
							System.out.println(user_id);

							String Login_User = content1.getString("Login_User");
							System.out.println(Login_User);

							String Profile_Image = content1
									.getString("Profile_Image");
							System.out.println(Profile_Image);

							String like_count = content1
									.getString("like_count");
							System.out.println(like_count);

							String like_status = content1
									.getString("like_status");
							System.out.println(like_status);
						}

						String Str_UserId = "";
						SharedPreferences getuser_id = Profilepost.this
								.getSharedPreferences(MainActivity.Login_pref,
										MODE_PRIVATE);
						Str_UserId = getuser_id.getString("user_id", Str_UserId);

						home_url = Declaration.list_audio + Str_UserId;
						new List_Audio().execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Binds items to rows. getItem and getItemId return fixed values, so rows are read straight
	 * from videoListVO by position. The adapter also serves as the one click listener for every
	 * row's play and stop buttons.
	 */
	public class Home_list_Adapter extends BaseAdapter implements ListAdapter,
			View.OnClickListener {
		boolean isInitialLayout = false;
		private Context myContext;

		ArrayList<Item> videoListVO;
		private LayoutInflater vi;

		public Home_list_Adapter(Context context, ArrayList<Item> items) {
			this.myContext = context;
			this.videoListVO = items;
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return this.videoListVO.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new row on every call without reusing convertView, so each row's listeners
		 * close over its own EntryItem. A null item returns convertView unchanged.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final Item i = videoListVO.get(position);
			if (i != null) {

				// The cast holds for these lists, because List_Audio adds only EntryItem objects.
				final EntryItem ei = (EntryItem) i;

				v = vi.inflate(R.layout.updated_home_list_childnew, null);
				ImageLoader imageLoader = ImageLoader.getInstance();

				RelativeLayout img_like_buuton = (RelativeLayout) v
						.findViewById(R.id.img_like_buuton);
				RelativeLayout img_comment_buuton = (RelativeLayout) v
						.findViewById(R.id.img_comment_buuton);
				final TextView img_like = (TextView) v.findViewById(R.id.img_like);
				// img_comment is an activity field that each row overwrites; the listener below is
				// attached right away, so it belongs to this row.
				img_comment = (ImageView) v.findViewById(R.id.img_comment);
				final ImageView Snap_imageview = (ImageView) v
						.findViewById(R.id.Img_snapview);
				ImageView play = (ImageView) v.findViewById(R.id.img_play);
				// Play and stop both go to the adapter's onClick, which tells them apart by view
				// id.
				play.setOnClickListener(this);
				ImageView stop = (ImageView) v.findViewById(R.id.img_stop);
				stop.setOnClickListener(this);
				ImageView img_fullscreen = (ImageView) v
						.findViewById(R.id.img_fullscreen);
				CircularImageView User_imageview = (CircularImageView) v
						.findViewById(R.id.img_user);
				final VideoView surface_view = (VideoView) v
						.findViewById(R.id.surface_view);

				final TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
				final TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);
				final TextView tv_comment = (TextView) v
						.findViewById(R.id.tv_comment);

				final TextView tv_likes = (TextView) v
						.findViewById(R.id.tv_likes);
				TextView tv_min = (TextView) v.findViewById(R.id.tv_min);
				final TextView tv_name = (TextView) v.findViewById(R.id.tv_name);

				final ImageView img_close = (ImageView) v
						.findViewById(R.id.img_close);

				final FrameLayout image_frame = (FrameLayout) v
						.findViewById(R.id.image_frame);

				// Avatar options: default_user stands in for an empty or failed URI, images are
				// cached on disk, and they fade in over 300 ms.
				DisplayImageOptions options = new DisplayImageOptions.Builder()

				.showImageForEmptyUri(R.drawable.default_user)
						.showImageOnFail(R.drawable.default_user)
						.resetViewBeforeLoading(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300)).build();

				DisplayImageOptions Snap_options = new DisplayImageOptions.Builder()

				.showImageForEmptyUri(R.drawable.bg_ct_love_tile)
						.showImageOnFail(R.drawable.bg_ct_love_tile)
						.resetViewBeforeLoading(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300)).build();

				final String Time_str = ei.Time;
				String Desc_str = ei.description;
				String Comment_str = ei.People_Comments;
				String Likes_str = ei.People_Likes;
				String Min_str = ei.duration;
				String Name_str = ei.Login_User;
				String audio_file = ei.audio_file;
				String file_type = ei.file_type;
				String Snap_image_Str = ei.audio_image;
				String User_image_Str = ei.Profile_Image;
				String slike_status = ei.slike_status;

				tv_time.setText(Time_str + " Ago");
				tv_desc.setText(Desc_str);
				tv_comment.setText(Comment_str);
				tv_likes.setText(Likes_str);
				tv_min.setText(Min_str);
				// For example, Login_User "Sam" and Time "2 hours" give "Posted by Sam, 2 hours
				// Ago".
				tv_name.setText("Posted by " + Name_str + ", " + Time_str
						+ " Ago");

				img_like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						final String postid = ei.Post_id;
						final String userid = ei.User_id;
						final String like_status = ei.slike_status;
						System.out.println("$$$$$$$$$$$$$$$ " + like_status);

						String status;
						// Which way the toggle goes depends on this row's ei.slike_status, which
						// the reload after each like brings from the server.
						if (like_status.equalsIgnoreCase("0")) {

							status = "1";

							int likecountincrement = Integer
									.parseInt(tv_likes.getText().toString()
											.trim()) + 1;

							tv_likes.setText(likecountincrement + "");

							img_like.setBackgroundResource(R.drawable.blue_like);
						} else {

							// Otherwise it sends 0, and it takes one off the count only when
							// People_Likes is above zero and like_status parses to 1. For example,
							// "13" becomes "12".
							status = "0";

							if (Integer.parseInt(ei.People_Likes) > 0
									&& Integer.parseInt(like_status) == 1) {
								int likecountdecrement = Integer
										.parseInt(tv_likes.getText().toString()
												.trim()) - 1;

								tv_likes.setText(likecountdecrement + "");
							}

							img_like.setBackgroundResource(R.drawable.gray_like);
						}

						// For example, post 42, user 7 and status 1 give Add_like_new +
						// "42&userid=7&status=1". The field is set before execute because Add_like
						// reads it on its worker thread.
						add_like_url = Declaration.Add_like_new + postid
								+ "&userid=" + userid + "&status=" + status;
						System.out.println("add_like_url is ===========" + add_like_url);
						new Add_like().execute();

					}
				});

				// Passes the full media URL, server1 plus the row's audio_file, as the "video_url"
				// extra.
				img_fullscreen.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent in_fullscreenvideo = new Intent(Profilepost.this,
								TestVideoPlayer.class);
						in_fullscreenvideo.putExtra("video_url", Declaration.server1 + ei.audio_file);
						startActivity(in_fullscreenvideo);
					}
				});

				// Chooses between audio and video by the row's file_type, and finds the media path
				// by the row's list position in attachedfiles. The progress bar is shown first and
				// is hidden either when audio stops or when the player's onPrepared runs.
				Snap_imageview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Progressbar.setVisibility(View.VISIBLE);
						attachedfiles.get(lv.getPositionForView(Snap_imageview));

						System.out.println(attachedfiles.get(lv
								.getPositionForView(Snap_imageview)));
						System.out.println("AUdio file is ====="
								+ ei.audio_file);
						String clicked_filetype = ei.file_type;
						System.out.println("Clicked file type is = "
								+ clicked_filetype);
						String audio_file = ei.audio_file;
						if (clicked_filetype.equalsIgnoreCase("Audio")) {
							String url = Declaration.server1
									+ attachedfiles.get(lv
											.getPositionForView(Snap_imageview));
							System.out.println("URL is UUUUUUU" + url);
							// A second tap while audio is playing stops and resets the player
							// instead of starting another clip.
							if (player != null && player.isPlaying()) {
								player.stop();
								player.reset();
								Progressbar.setVisibility(View.GONE);
							} else {
								try {
									// reset() returns the player to idle, which setDataSource
									// needs after any earlier playback.
									player.reset();
									player.setDataSource(url);
									// prepareAsync() does not block; onPrepared starts the clip and
									// hides the progress bar.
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

						} else if (clicked_filetype.equalsIgnoreCase("Video")) {

							// Works as a toggle. If the snapshot view reports GONE, the row goes
							// back to the snapshot layout and the current video is stopped;
							// otherwise it switches to the video surface and starts streaming.
							if (Snap_imageview.getVisibility() == View.GONE) {
								surface_view.setVisibility(View.GONE);
								img_close.setVisibility(View.GONE);
								image_frame.setVisibility(View.VISIBLE);
								tv_desc.setVisibility(View.VISIBLE);
								tv_name.setVisibility(View.VISIBLE);

								stopVideo();

							} else {
								image_frame.setVisibility(View.GONE);
								tv_desc.setVisibility(View.GONE);
								tv_name.setVisibility(View.GONE);
								surface_view.setVisibility(View.VISIBLE);
								img_close.setVisibility(View.VISIBLE);

								File bufferDir = new File(
										getBufferDir());
								// Creates the cache directory before HttpGetProxy is given it as
								// its buffer root.
								bufferDir.mkdirs();
								mediaController = new MediaController(
										Profilepost.this);

								// From here on, stopVideo and mOnPreparedListener act on this
								// row's surface, until a video tap in another row replaces it.
								mVideoView = surface_view;
								mVideoView.setMediaController(mediaController);
								mVideoView.setOnPreparedListener(mOnPreparedListener);

								String url = Declaration.server1 + attachedfiles
										.get(lv.getPositionForView(Snap_imageview));

								// stream through a local caching proxy
								proxy = new HttpGetProxy(getBufferDir(),
										BUFFER_SIZE, 10);
								// The current time in milliseconds is used as the download key.
								// getLocalURL(id) turns that key into the local address the
								// VideoView plays.
								id = System.currentTimeMillis() + "";
								try {
									proxy.startDownload(id, url, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Runs even when startDownload threw, because that exception is
								// only printed.
								String proxyUrl = proxy.getLocalURL(id);
								mVideoView.setVideoPath(proxyUrl);

							}

						}

					}
				});

				// Puts back the snapshot, description and name views and hides the video surface
				// and this button.
				img_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						surface_view.setVisibility(View.GONE);
						img_close.setVisibility(View.GONE);
						image_frame.setVisibility(View.VISIBLE);
						tv_desc.setVisibility(View.VISIBLE);
						tv_name.setVisibility(View.VISIBLE);

					}
				});

				img_comment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Hands the post's ids and like count to Comment_list and Liked_people
						// through their static fields before the Intent starts.
						Comment_list.postid = ei.Post_id;
						Comment_list.userid = ei.User_id;
						Comment_list.like_count = ei.People_Likes;

						Liked_people.postid = ei.Post_id;
						Liked_people.userid = ei.User_id;
						Intent i = new Intent(getBaseContext(),
								Comment_list.class);
						startActivity(i);
					}
				});

				// A new listener per row, but its record of shown URIs is static and shared by all
				// rows.
				ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

				try {
					// The image URLs are server1 followed by the relative path from the post JSON.
					// Loader errors inside the try are printed, and the row is still returned.
					String snap_img_url = Declaration.server1 + Snap_image_Str;

					imageLoader.displayImage(snap_img_url, Snap_imageview,
							Snap_options, animateFirstListener);
				} catch (Exception ex) {
					System.out.println(ex);
				}

				try {
					String user_img_url = Declaration.server1 + User_image_Str;

					imageLoader.displayImage(user_img_url, User_imageview,
							options, animateFirstListener);
				} catch (Exception ex) {
					System.out.println(ex);
				}

				v.setTag(position);
			}

			return v;
		}

		/**
		 * Play copies the row's path into the audio_file field, then starts a thread that reads
		 * that field. Stop resets the shared player right away on the UI thread.
		 */
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.img_play:

				// getPositionForView gives the row's index, and attachedfiles holds the matching
				// path as a String.
				audio_file = (String) attachedfiles.get(lv.getPositionForView(v));
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {

							readFileFromServer();
							System.out.println("calling Read from Server");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
				thread.start();

				break;

			case R.id.img_stop:
				stopAudio();
				break;
			}

		}

		/**
		 * This runs on a worker thread started from onClick. It reads the activity field
		 * audio_file, which onClick sets to the tapped row's file.
		 */
		public void readFileFromServer() {
			// Reads the whole response as text, joining lines with no separators, then
			// Base64-decodes it into the media bytes.
			try {
				String url = Declaration.server1
						+ audio_file;
				System.out.println("playing audio url is  == " + url);
				textUrl = new URL(url);
				BufferedReader bufferReader = new BufferedReader(
						new InputStreamReader(textUrl.openStream()));

				String line;
				String stringText = "";
				while ((line = bufferReader.readLine()) != null) {
					stringText += line;
				}
				bufferReader.close();
				System.out.println("stringText is = " + stringText);

				// Bad Base64 input throws IllegalArgumentException, which the outer catch prints,
				// so nothing is written or played.
				byte[] videoasbyte = Base64.decode(stringText, Base64.DEFAULT);

				// Creates MCV_HomePosts under external storage on first use, so the
				// FileOutputStream below has a directory to write into.
				File MCV = new File(Environment.getExternalStorageDirectory(),
						"MCV_HomePosts");
				if (!MCV.exists()) {
					MCV.mkdirs();
				}

				File file2 = new File(Environment.getExternalStorageDirectory()
						+ "/MCV_HomePosts/hello-4.mp4");
				// Each call replaces the file with the tapped row's audio.
				FileOutputStream os = new FileOutputStream(file2);
				os.write(videoasbyte);
				os.close();
				// Playback is prepared and started on this worker thread, not on the UI thread.
				play_audio(file2.getPath());

			}

			catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Uses the blocking prepare(), which is why it is called from the worker thread. Every
		 * exception is caught inside, so callers never receive the ones the signature declares.
		 */
		public void play_audio(String mp3_url) throws IllegalArgumentException,
				SecurityException, IllegalStateException, IOException {
			try {
				player.reset();
				player.setDataSource(mp3_url);
				player.prepare();
				player.start();
				isStarted = true;
			} catch (Exception e) {
			}
		}

		/**
		 * stop() followed by reset() leaves the shared player idle, ready for the next
		 * setDataSource. An exception here, for example from stopping a player that never started,
		 * is only logged.
		 */
		public void stopAudio() {
			if (player != null) {
				try {
					player.stop();
					player.reset();
				} catch (Exception e) {
					Log.d("Nitif Activity", e.toString());
				}
			}
		}

	}

	/**
	 * Runs an extra 500 ms fade only the first time each image URI finishes loading. The static
	 * list collects every distinct URI and is never cleared in this code.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Checks against every URI shown so far by any row of any adapter, because the
				// list is static.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
