/*
 * Shows the posts of the user picked on SelectedProfileDisplay as a list. onCreate builds the
 * request URL from that user id and starts a background fetch; the fetch fills the static items
 * list and the parallel attachedfiles list, then gives items to the inner adapter. Each row's like
 * icon runs Check_likestatus and Add_like, which read URL and status fields shared on the
 * activity, and a successful Add_like reruns the fetch so rows reload with server counts. The
 * media icon plays audio through the one MediaPlayer made in onCreate or opens a video screen. The
 * comment icon passes post data through static fields of Comment_list and Liked_people before
 * starting Comment_list.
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelecteduserProfile_post extends ListActivity implements View.OnClickListener {
	/**
	 * Replaced with a fresh list in onCreate and refilled by the fetch task; the adapter holds
	 * this same list object, so rows read what the last fetch left in it.
	 */
	public static ArrayList<Item> items = null;
	private String home_url;
	ListView lv;
	/**
	 * Holds each post's audio_file path in the same order as items, so a row's list position also
	 * indexes its media path.
	 */
	private ArrayList attachedfiles;

	private String mUserId;

	TextView tv_nothing, img_like;
	ProgressBar pb;
	private MediaPlayer player;
	/**
	 * Written from the last entry of a Check_likestatus response; stays null until a check has
	 * returned on this screen.
	 */
	private String chk_like_status;
	private AlphaAnimation blink_animation;
	String post_url;
	/**
	 * Must be set before each Check_likestatus run, because that task reads it in doInBackground.
	 */
	private String Check_likestatus_url;

	private String User_id, Login_User, Profile_Image;

	/**
	 * Must be set before each Add_like run, because that task reads it in doInBackground.
	 */
	private String add_like_url;

	/**
	 * Logged-in user's id from the login preferences; sent as userid in like requests and handed
	 * to the comment and liked-people screens.
	 */
	private String Str_UserId;
	/**
	 * Becomes 1 after a like tap on this screen and returns to 0 when the list reloads; the
	 * comment tap uses it to add one to the count it passes on.
	 */
	int countlike = 0;
	String likestatus;
	ImageView img_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_post);

		attachedfiles = new ArrayList<String>();
		SharedPreferences getuser_id = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
		// The default is Str_UserId itself, which is still null here, so a missing "user_id" key
		// leaves it null.
		Str_UserId = getuser_id.getString("user_id", Str_UserId);

		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Playback is prepared asynchronously from the row click, so starting in onPrepared makes
		// audio play as soon as its source is ready.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		lv = (ListView) findViewById(android.R.id.list);

		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);

		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		tv_nothing.setText(R.string.Nothing);

		// A fresh list on each creation, so rows from an earlier instance of this screen are not
		// shown.
		items = new ArrayList<>();

		mUserId = SelectedProfileDisplay.selecteduser;
		System.out.println("Userrrrrrrrrrrrrrrrrrrrrrrrrrrrr= " + SelectedProfileDisplay.selecteduser);

		// The selected user's id is appended directly to the base URL from Declaration.list_audio.
		post_url = Declaration.list_audio + SelectedProfileDisplay.selecteduser;
		new SelecteduserProfile_posts().execute();
	}

	@Override
	protected void onDestroy() {
		// Frees the player's native resources; audio still playing stops here.
		player.release();
		super.onDestroy();
	}

	// ----------Asynctask to get the selected user's posts-------------

	private class SelecteduserProfile_posts extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pb.setVisibility(View.VISIBLE);
		}

		/**
		 * Runs the GET and parses the JSON into items. A network exception returns at once and a
		 * null response or a non-"Success" status leaves items as they were.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			String jsonStr;
			try {
				ServiceHandler sh = new ServiceHandler();
				// Making a request to url and getting response
				System.out.println("Service call =" + post_url);
				jsonStr = sh.makeServiceCall(post_url, ServiceHandler.GET);

				Log.d("Response: ", "> " + jsonStr);
				System.out.println("##############################################+ " + jsonStr);
			} catch (Exception e) {
				return null;
			}

			try {
				if (jsonStr != null) {
					JSONObject jsonObj = new JSONObject(jsonStr);
					String status = jsonObj.getString("status");
					if (status.equalsIgnoreCase("Success")) {
						// Getting JSON Array node
						JSONArray result_array = jsonObj.getJSONArray("result");
						// Both lists are cleared together so that entry i of items and entry i of
						// attachedfiles keep describing the same post.
						items.clear();
						attachedfiles.clear();
						for (int i = 0; i < result_array.length(); i++) {
							JSONObject content = result_array.getJSONObject(i);

							// Storing each json item in variable

							String User_id = "";

							String Post_id = content.getString("Post_id");
							System.out.println("Post id is  == " + Post_id);

							String People_Likes = content.getString("People_Likes");
							String People_Comments = content.getString("People_Comments");
							String Tags = content.getString("Tags");
							String Followers = content.getString("Followers");
							String Followings = content.getString("Followings");
							String audio_file = content.getString("audio_file");
							String file_type = content.getString("file_type");
							String audio_image = content.getString("audio_image");
							String description = content.getString("description");
							String Time = content.getString("Time");
							String duration = content.getString("duration");
							String Login_User = content.getString("Login_User");
							String slike_status = content.getString("like_status");
							// The title is the audio_file value as well, so title and file path
							// are equal.
							String audio_title = content.getString("audio_file");

							attachedfiles.add(audio_file);

							String post_count = content.getString("Post_Count");
							String Profile_Image = content.getString("Profile_Image");

							items.add(new EntryItem(Post_id, User_id, People_Likes, People_Comments, Tags, Followers,
									Followings, audio_file, file_type, audio_image, description, Time, duration,
									Login_User, Profile_Image, slike_status, audio_title, post_count));

						}
					}

				}
			}

			catch (Exception e) {
				// Any missing key or bad JSON ends the loop here; entries parsed before the error
				// stay in items.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			int size = items.size();
			System.out.println("Sizeeeeeeeeeeeeeeeeeeeeeeeeeee= " + size);
			// The reloaded counts come from the server, likes of this screen included.
			countlike = 0;

			if (size == 0) {

				tv_nothing.setVisibility(View.VISIBLE);
				tv_nothing.setText(R.string.Nothing);
			} else {

				tv_nothing.setVisibility(View.GONE);

				/*********** Pass the Array List to Adapter Class *************/
				Profile_post_list_Adapter post_adapter = new Profile_post_list_Adapter(getApplicationContext(), items);

				/**************
				 * Set the Adapter to ListView
				 ************/
				lv.setAdapter(post_adapter);
			}

			pb.setVisibility(View.GONE);

		}

	}

	/**
	 * Builds one row per post from the shared list. Every getView call inflates a new row and
	 * wires three click handlers that capture that row's EntryItem.
	 */
	public class Profile_post_list_Adapter extends BaseAdapter implements ListAdapter {
		ArrayList<Item> videoListVO;
		private Context myContext;
		private LayoutInflater vi;
		private VideoView mVideoView;
		private DisplayImageOptions options;
		private String likeCheck;

		public Profile_post_list_Adapter(Context context, ArrayList<Item> items) {
			myContext = context;
			videoListVO = items;
			vi = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// convertView is not reused: a new row is inflated on each call, so each row gets its
			// own holder and listeners.
			View view = convertView;

				System.out.println("###############################+ " + attachedfiles.size());
				final Item i = videoListVO.get(position);

				// The cast holds because the fetch task only adds EntryItem objects.
				final EntryItem ei = (EntryItem) i;
				final ImageLoader imageLoader = ImageLoader.getInstance();

				view = vi.inflate(R.layout.home_list, parent, false);
				final ViewHolder holder = new ViewHolder();

				// An empty URI or a failed load shows default_user, and loaded bitmaps fade in
				// over 300 ms.
				options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user).showImageOnFail(R.drawable.default_user).resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

				final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

				final String Name_str = ei.Login_User;
				final String Desc_str = ei.description;
				System.out.println("Dssssiiiiiiiii =" + Desc_str);
				final String Comment_str = ei.People_Comments;
				String Likes_str = ei.People_Likes;
				final String Time_str = ei.Time;
				final String User_image_Str = ei.Profile_Image;
				final String Snap_image_Str = ei.audio_image;
				final String clicked_filetype = ei.file_type;
				likeCheck = ei.slike_status;

				System.out.println("file type toppp =" + clicked_filetype);

				holder.img_like = (ImageView) view.findViewById(R.id.img_like);
				holder.tv_name = (TextView) view.findViewById(R.id.tvName_User);
				holder.tv_Des = (TextView) view.findViewById(R.id.tv_Des);

				holder.tv_likes = (TextView) view.findViewById(R.id.tv_likes);
				holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.mImageViewProfile = (CircularImageView) view.findViewById(R.id.Img_snapview);
				holder.img_comment = (ImageView) view.findViewById(R.id.img_comment);
				holder.Snap_imageview = (ImageView) view.findViewById(R.id.img_play);
				mVideoView = (VideoView) view.findViewById(R.id.surface_view);

				holder.tv_name.setText(Name_str);
				holder.tv_Des.setText(Desc_str);
				holder.tv_comment.setText(Comment_str);
				holder.tv_likes.setText(Likes_str);
				holder.tv_time.setText(Time_str);

				System.out.println("Picccccccccccccccccc= " + User_image_Str);

				try {
					String user_img_url = Declaration.server1 + User_image_Str;
					imageLoader.displayImage(user_img_url, holder.mImageViewProfile, options, animateFirstListener);
				} catch (Exception ex) {
					System.out.println(ex);
				}

				final String clicked_filetype2 = ei.file_type;

				// Case-insensitive type check picks the placeholder icon: "Audio" gives eq,
				// "Video" gives videobig, and any other value gives imagebig.
				if (clicked_filetype2.equalsIgnoreCase("Audio")) {
					System.out.println("audiooooooooooooooooooooooooooooooooo");
					holder.Snap_imageview.setImageResource(R.drawable.eq);

				} else if (clicked_filetype2.equalsIgnoreCase("Video")) {
					System.out.println("videoooooooooooooooooooooooooooooo");
					holder.Snap_imageview.setImageResource(R.drawable.videobig);
				} else {
					System.out.println("imagesssssssssssssssssssssssssssssss");
					holder.Snap_imageview.setImageResource(R.drawable.imagebig);
				}

				// Only the exact string "1" shows the coloured like icon; any other value shows
				// the grey one.
				if (likeCheck.equals("1")) {

					holder.img_like.setImageResource(R.drawable.likecolor_last);
				} else {
					holder.img_like.setImageResource(R.drawable.like_greyy);
				}

				// For image posts the placeholder is then replaced by the image loaded from
				// server1 plus audio_image.
				if (clicked_filetype2.equalsIgnoreCase("Image")) {

					System.out.println(">>>>>>>>>>>>= " + Snap_image_Str);
					try {
						String user_img_url = Declaration.server1 + Snap_image_Str;
						System.out.println("Image URL+ " + Declaration.server1 + Snap_image_Str);
						imageLoader.displayImage(user_img_url, holder.Snap_imageview, options, animateFirstListener);
					} catch (Exception ex) {
						System.out.println(ex);
					}
				}

				holder.img_comment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("Useuuuuuuuuuuuu=   " + ei.Post_id + "/" + mUserId);
						// Comment_list and Liked_people read these static fields when they open,
						// so they must be set before startActivity.
						Comment_list.postid = ei.Post_id;
						Comment_list.userid = Str_UserId;
						// Adds the like made on this screen, which the row data does not yet
						// include: People_Likes "4" with countlike 1 passes "5".
						if (countlike == 1) {
							int count = Integer.parseInt(ei.People_Likes);
							count = count + 1;
							String like_count_str = String.valueOf(count);
							System.out.println("counttt= " + like_count_str);
							Comment_list.like_count = like_count_str;
						} else
							Comment_list.like_count = ei.People_Likes;

						Liked_people.postid = ei.Post_id;
						Liked_people.userid = Str_UserId;
						Intent i = new Intent(SelecteduserProfile_post.this, Comment_list.class);
						startActivity(i);

					}
				});

				holder.img_like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The counter is capped at 1 however many times the icon is tapped.
						if (countlike == 0) {
							countlike++;
						}

						holder.img_like.setImageResource(R.drawable.likecolor_last);

						String selectespostid = ei.Post_id;
						String selecteduserid = Str_UserId;
						String selectedusertotallikes = ei.People_Likes;
						String currentPostLikeStatus = ei.slike_status;

						String new_status = "";

						Check_likestatus_url = Declaration.server1 + "mcv_listLikes.php?postid=" + selectespostid + "&userid=" + selecteduserid;
						new Check_likestatus().execute();
						// This runs right after execute, and the task's result arrives on a later
						// main-thread pass, so on the first tap the status is still null and one
						// more check is queued.
						if (chk_like_status == null) {
							// check again after 1000 ms, without blocking the main thread that
							// delivers the result
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									new Check_likestatus().execute();
								}
							}, 1000);
						}

						// Toggles from the row's stored status: "0" with People_Likes "7" sends
						// status 1 and shows 8, "1" with "7" sends 0 and shows 6. Any other status
						// sends an empty status and keeps 7. A non-numeric count makes parseInt
						// throw.
						int totalLikeCount = Integer.parseInt(selectedusertotallikes);
						if (currentPostLikeStatus.equalsIgnoreCase("1")) {
							new_status = "0";
							totalLikeCount = totalLikeCount - 1;
						} else if (currentPostLikeStatus.equalsIgnoreCase("0")) {
							new_status = "1";
							totalLikeCount = totalLikeCount + 1;
						}

						add_like_url = Declaration.Add_like_new + selectespostid + "&userid=" + selecteduserid + "&status=" + new_status;
						System.out.println("###Requested Like URL=" + add_like_url);

						new Add_like().execute();

						// The shown count is computed locally; the list only shows server values
						// after Add_like succeeds and reloads.
						holder.tv_likes.setText(totalLikeCount + "");

					}

				});

				holder.Snap_imageview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("click");

						// Stops the blink started by an earlier audio tap before the new state is
						// chosen.
						holder.Snap_imageview.clearAnimation();

						attachedfiles.get(lv.getPositionForView(holder.Snap_imageview));
						System.out.println(attachedfiles.get(lv.getPositionForView(holder.Snap_imageview)));
						final String audio_title = ei.audio_file;

						System.out.println("AUdio file is =====" + audio_title);

						String clicked_filetype = ei.file_type;
						System.out.println("Clicked file type is = " + clicked_filetype);
						String audio_file = ei.audio_file;
						// Audio starts the blink and toggles playback. Video opens the player
						// screen. Other types do nothing on tap.
						if (clicked_filetype.equalsIgnoreCase("Audio")) {

							blinkanim(holder.Snap_imageview);

							System.out.println("hereeeeeeeeaudio");
							int chilCount = parent.getChildCount();
							// Makes the list's first visible child visible again.
							View parent_sub_view = parent.getChildAt(0);
							parent_sub_view.setVisibility(View.VISIBLE);

							// The row's position in the ListView indexes attachedfiles, which the
							// fetch keeps aligned with items.
							String url = Declaration.server1 + attachedfiles.get(lv.getPositionForView(holder.Snap_imageview));

							System.out.println("URL is UUUUUUU" + url);
							// A second tap while playing stops the audio
							if (player != null && player.isPlaying()) {
								holder.Snap_imageview.clearAnimation();
								player.stop();
								player.reset();

							} else {

								try {

									// reset returns the player to its idle state, the only state
									// in which setDataSource is accepted after an earlier play or
									// stop.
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

						else if (clicked_filetype.equalsIgnoreCase("Video")) {

							Intent in_fullscreenvideo = new Intent(SelecteduserProfile_post.this, TestVideoPlayer.class);
							// The full server URL goes to TestVideoPlayer under the extra key
							// "video_url".
							String url = Declaration.server1 + attachedfiles.get(lv.getPositionForView(holder.Snap_imageview));
							in_fullscreenvideo.putExtra("video_url", url);
							startActivity(in_fullscreenvideo);

						}

					}
				});

				view.setTag(position);
			return view;

		}
	}

	/**
	 * The static synchronized list is shared by all listener instances and records URIs already
	 * shown. Each image fades in over 500 ms only on its first load in the process, and the list
	 * grows with every distinct URI.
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

	/**
	 * Fetches the like list for Check_likestatus_url in the background and parses it on the main
	 * thread. Each entry overwrites User_id, chk_like_status, Login_User and Profile_Image, so the
	 * last entry's values remain. Errors are swallowed and leave those fields unchanged.
	 */
	private class Check_likestatus extends AsyncTask<Void, Void, Void> {

		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				ServiceHandler sh = new ServiceHandler();
				// Making a request to url and getting response

				jsonStr = sh.makeServiceCall(Check_likestatus_url, ServiceHandler.GET);

				Log.d("Response: ", "> " + jsonStr);
			}

			catch (Exception e) {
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

						// Getting JSON Array node
						JSONArray result_array = jsonObj.getJSONArray("result");
						for (int i = 0; i < result_array.length(); i++) {
							JSONObject content = result_array.getJSONObject(i);

							// Storing each json item in variable

							User_id = content.getString("User_id");
							chk_like_status = content.getString("status");
							Login_User = content.getString("Login_User");
							Profile_Image = content.getString("Profile_Image");

						}

					}

				} catch (Exception e) {
					e.printStackTrace();

				}

			}

		}

	}

	/**
	 * Groups one row's views; a new holder is made for each getView call and it is not stored on
	 * the row.
	 */
	private static class ViewHolder {

		TextView text;
		public TextView textCVisitedon;
		public TextView textDate;

		public CircularImageView mImageViewProfile;
		public ImageView Snap_imageview, img_comment, img_like, img_play;
		public TextView tv_name, tv_Des, tv_likes, tv_comment, tv_title, tv_time;

		public VideoView mVideoView;

	}

	/**
	 * Sends the like toggle built in add_like_url. On a "Success" status it reruns the post fetch,
	 * and the per-entry values it parses are not kept.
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
				// Making a request to url and getting response

				jsonStr = sh.makeServiceCall(add_like_url, ServiceHandler.GET);

				Log.d("Response: ", "> " + jsonStr);
			}

			catch (Exception e) {
			}
			return null;
		}

		@SuppressWarnings("static-access")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			System.out.println("response in like click= " + jsonStr);
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					String status = jsonObj.getString("status");
					if (status.equalsIgnoreCase("Success")) {

						// Getting JSON Array node
						JSONArray result_array = jsonObj.getJSONArray("result");
						for (int i = 0; i < result_array.length(); i++) {
							JSONObject content = result_array.getJSONObject(i);

							// Storing each json item in variable
							String post_id = content.getString("Post_id");
							String user_id = content.getString("user_id");
							String login_user = content.getString("Login_User");
							String profile_image = content.getString("Profile_Image");
							String like_count = content.getString("like_count");
							String like_status = content.getString("like_status");

						}

						// This local shadows the Str_UserId field and is reread from preferences.
						String Str_UserId = "";

						SharedPreferences getuser_id = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
						Str_UserId = getuser_id.getString("user_id", Str_UserId);

						home_url = Declaration.followersPost + Str_UserId;
						// The reload uses post_url from onCreate, so it fetches the same selected
						// user's posts again, rebuilds the adapter and resets countlike to 0.
						new SelecteduserProfile_posts().execute();

					}

				}

				catch (Exception e) {
					e.printStackTrace();

				}

			}

		}

	}

	/**
	 * Required by View.OnClickListener; rows use their own anonymous listeners instead.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Fades the icon from full to 0.6 alpha in 200 ms and back, repeating without end, so one
	 * blink lasts 400 ms. It stops only when clearAnimation is called on the icon. Each call
	 * replaces the blink_animation field.
	 */
	public void blinkanim(ImageView iv) {
		blink_animation = new AlphaAnimation(1, 0.6f); // Change alpha from
														// fully visible to
														// partly transparent
		blink_animation.setDuration(200); // duration - 200 ms
		blink_animation.setInterpolator(new LinearInterpolator()); // do not
																	// alter
																	// animation
																	// rate
		blink_animation.setRepeatCount(Animation.INFINITE); // Repeat animation
															// infinitely
		blink_animation.setRepeatMode(Animation.REVERSE);
		iv.startAnimation(blink_animation);
	}

}
