/*
 * Loads posts with a GET request on a background task, keeps those whose file_type is not video,
 * and shows each as a row with time, counts, a post image, an avatar, like and comment buttons and
 * play and stop controls. Liking builds add_like_url in the click handler and runs Add_like, which
 * on a Success reply starts Star_of_the_Day again so the whole list is fetched and rebuilt. Audio
 * plays through the single player field shared by all rows; each play releases the previous player
 * and onDestroy releases the last one. The comment button passes its post to Comment_list and
 * Liked_people through their static fields before starting Comment_list.
 */
package abs.mcv;

import abs.mcv.adapter.Item;
import abs.mcv.adapter.Star_day_EntryItem;
import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.widget.VideoView;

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

public class Star_post extends Activity {

	ListView lv;
	ProgressBar pb;
	/**
	 * Public and static, so it belongs to the class; onCreate replaces it with a new empty list
	 * each time the activity is created.
	 */
	public static ArrayList<Item> items = null;
	/**
	 * Read in doInBackground, so it has to be set before execute; onCreate and Add_like both set
	 * it to Declaration.Star_of_day.
	 */
	String star_of_the_day_url;
	/**
	 * One field for all rows: the like handler writes it and Add_like reads it only when
	 * doInBackground runs, so a task uses whatever URL was assigned last before it ran.
	 */
	String add_like_url;

	TextView tv_nothing;
	/** The audio player of the last row played; the next play releases it. */
	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_post);

		lv = (ListView) findViewById(android.R.id.list);

		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);

		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		tv_nothing.setText(R.string.Nothing);

		items = new ArrayList<Item>();

		star_of_the_day_url = Declaration.Star_of_day;
		new Star_of_the_Day().execute();
	}

	@Override
	protected void onDestroy() {
		// The null check covers an activity closed before any audio was played.
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}

	private class Star_of_the_Day extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays null when the request throws, and onPostExecute then leaves the screen unchanged.
		 */
		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				ServiceHandler sh = new ServiceHandler();
				jsonStr = sh.makeServiceCall(star_of_the_day_url, ServiceHandler.GET);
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

					String Status = jsonObj.getString("status");
					// Any other status, or a missing key that throws, leaves items and the nothing
					// text as they were.
					if (Status.equalsIgnoreCase("Success")) {

						JSONArray result_array = jsonObj.getJSONArray("result");
						// Clearing the list and attaching an adapter over it drops the old rows
						// before the new ones are parsed.
						items.removeAll(items);
						Star_of_the_Day_Adapter objAdapter = new Star_of_the_Day_Adapter(getApplicationContext(), items);
						lv.setAdapter(objAdapter);

						for (int i = 0; i < result_array.length(); i++) {

							JSONObject content = result_array.getJSONObject(i);

							// Each getString throws on a missing key; the catch then ends the loop
							// and skips the size check below, so records parsed before the bad one
							// stay in items but tv_nothing and the final adapter are not updated.
							String User_id = content.getString("User_id");
							String Post_id = content.getString("Post_id");
							String post_count = content.getString("Post_Count");

							String People_Likes = content.getString("People_Likes");
							String Followers = content.getString("followers");
							String Followings = content.getString("followings");
							String People_Comments = content.getString("People_Comments");
							String Tags = content.getString("Tags");
							String Star_of_day = content.getString("Star_of_the_day");
							String audio_file = content.getString("audio_file");
							String file_type = content.getString("file_type");
							String audio_image = content.getString("audio_image");
							String likestatus = content.getString("likestatus");

							String Profile_Image = content.getString("Profile_Image");
							String Time = content.getString("Time");
							String audio_title = content.getString("audio_title");
							String description = content.getString("description");

							// Video posts are skipped here
							if (!file_type.equalsIgnoreCase("video")) {
								items.add(new Star_day_EntryItem(Post_id, User_id, People_Likes, People_Comments, Tags, Star_of_day, Followers, Followings, audio_file, file_type, audio_image, description,
										Time, Profile_Image, likestatus, audio_title, post_count));
							}

						}
						ImageLoader imageLoader = ImageLoader.getInstance();
						new AnimateFirstDisplayListener();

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

						// Counts only kept rows, e.g. a reply of four posts with one video gives
						// three rows and hides the nothing text.
						int size = items.size();
						if (size == 0) {
							tv_nothing.setVisibility(View.VISIBLE);
							tv_nothing.setText(R.string.Nothing);

						} else {
							tv_nothing.setVisibility(View.GONE);
							// A fresh adapter makes the list view read the new count.
							Star_of_the_Day_Adapter objAdapter1 = new Star_of_the_Day_Adapter(getApplicationContext(), items);
							lv.setAdapter(objAdapter1);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	public class Star_of_the_Day_Adapter extends BaseAdapter implements ListAdapter {

		private LayoutInflater vi;
		ArrayList<Item> videoListVO;
		private Context myContext;

		public Star_of_the_Day_Adapter(Context context, ArrayList<Item> items) {

			this.myContext = context;

			// Keeps a reference to the activity's list rather than a copy, so later changes to
			// items show through getCount.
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View v = convertView;

			Item i = videoListVO.get(position);
			if (i != null) {
				// The cast holds for rows added by the parser, which only adds Star_day_EntryItem.
				final Star_day_EntryItem ei = (Star_day_EntryItem) i;

				v = vi.inflate(R.layout.home_list_child, null);

				ImageLoader imageLoader = ImageLoader.getInstance();

				

				final RelativeLayout btn_like = (RelativeLayout) v.findViewById(R.id.img_like_buuton);

				RelativeLayout btn_comment = (RelativeLayout) v.findViewById(R.id.img_comment_buuton);
				final ImageView Snap_imageview = (ImageView) v.findViewById(R.id.Img_snapview);
				final ImageView play_ImageView = (ImageView) v.findViewById(R.id.img_play);
				final ImageView stop_ImageView = (ImageView) v.findViewById(R.id.img_stop);
				CircularImageView User_imageview = (CircularImageView) v.findViewById(R.id.img_user);
				

				final VideoView Snap_Video = (VideoView) v.findViewById(R.id.Video_snapview);

				

				TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
				TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);
				TextView tv_comment = (TextView) v.findViewById(R.id.tv_comment);
				TextView tv_likes = (TextView) v.findViewById(R.id.tv_likes);
				TextView tv_min = (TextView) v.findViewById(R.id.tv_min);
				TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
				
				TextView tv_like = (TextView) v.findViewById(R.id.tv_likee);
				

				// Each newly inflated row starts stopped: the still image and play button show,
				// the video and stop button are hidden.
				Snap_Video.setVisibility(View.INVISIBLE);
				Snap_imageview.setVisibility(View.VISIBLE);
				play_ImageView.setVisibility(View.VISIBLE);
				stop_ImageView.setVisibility(View.GONE);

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

				
				
				String Time_str = ei.Time;
				String Desc_str = ei.description;
				String Comment_str = ei.People_Comments;
				String Likes_str = ei.People_Likes;

				final String Video_path_str = ei.audio_file;
				final String File_type_str = ei.file_type;

				String Snap_image_Str = ei.audio_image;
				String User_image_Str = ei.Profile_Image;
				String Like_status = ei.likestatus;

				
				tv_time.setText(Time_str);
				// The description text goes into the name view, while the description and minutes
				// views are blanked.
				tv_desc.setText("");
				tv_comment.setText(Comment_str);
				tv_likes.setText(Likes_str);
				tv_min.setText("");
				tv_name.setText(Desc_str);

				// Any like status other than "0" or "1" keeps the text colour from the layout.
				if (Like_status.equalsIgnoreCase("0")) {
					tv_like.setTextColor(getResources().getColor(R.color.black));
				} else if (Like_status.equalsIgnoreCase("1")) {
					tv_like.setTextColor(getResources().getColor(R.color.blue));
				}

			
				btn_like.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// ei is read at click time, so the toggle uses the like status of the last
						// fetch, which Add_like refreshes by reloading the list.
						String postid = ei.Post_id;
						// The logged-in user's id from the login preferences, or an empty string
						// when none is stored.
						String userid = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE).getString("user_id", "");
						String status = "";
						String Like_status = ei.likestatus;
						
						// Toggle the current like state
						if (Like_status.equalsIgnoreCase("0")) {
							
							status="1";
						} else if (Like_status.equalsIgnoreCase("1")) {
							status="0";
						}

						// With status "0", post id 42 and user id 7 this gives
						// Declaration.Add_like + "42&userid=7&status=1"; an unknown status leaves
						// the URL ending in "&status=".
						add_like_url =  Declaration.Add_like+postid+"&userid="+userid+"&status="+status;
						
						new Add_like().execute();

					}

				});

				
				btn_comment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Static fields carry the post to the next screens because the Intent
						// below holds no extras; Comment_list gets the logged-in user,
						// Liked_people the poster.
						Comment_list.postid = ei.Post_id;
						Comment_list.userid = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE).getString("user_id", "");
						Comment_list.like_count = ei.People_Likes;

						Liked_people.postid = ei.Post_id;
						Liked_people.userid = ei.User_id;

						

						Intent i = new Intent(getBaseContext(), Comment_list.class);

						startActivity(i);

					}

				});
				
				
				play_ImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// The stored file value is appended to Declaration.server1 to form the
						// full media URL.
						String path = Declaration.server1 + Video_path_str;

						Toast.makeText(getBaseContext(), File_type_str, 2000).show();

						// Video plays inside the row's VideoView in place of the still image; any
						// other type goes to the shared audio player.
						if (File_type_str.equalsIgnoreCase("video")) {

							Snap_Video.setVisibility(View.VISIBLE);
							Snap_imageview.setVisibility(View.INVISIBLE);

							Snap_Video.setVideoPath(path);
							Snap_Video.start();
							play_ImageView.setVisibility(View.GONE);
							stop_ImageView.setVisibility(View.VISIBLE);

						} else {
							play_ImageView.setVisibility(View.GONE);
							stop_ImageView.setVisibility(View.VISIBLE);

							try {
								// A new player on each click, in place of the last one. It prepares
								// off the UI thread and starts once the source is ready. Errors are
								// swallowed.
								if (player != null) {
									player.release();
								}
								player = new MediaPlayer();
								player.setAudioStreamType(AudioManager.STREAM_MUSIC);
								player.setDataSource(path);
								player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mp.start();
									}
								});
								player.prepareAsync();

							} catch (Exception e) {

							}
						}
					}

				});
				stop_ImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Stops the video and any playing audio.
						play_ImageView.setVisibility(View.VISIBLE);
						stop_ImageView.setVisibility(View.GONE);

						Snap_Video.setVisibility(View.INVISIBLE);
						Snap_imageview.setVisibility(View.VISIBLE);
						Snap_Video.stopPlayback();
						if (player != null) {
							// reset stops the audio, or a clip that is still loading.
							player.reset();
						}

					}

				});
				// When the video ends the row returns to its stopped state; unlike the stop
				// handler, this leaves the audio player alone.
				Snap_Video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						Snap_Video.setVisibility(View.INVISIBLE);
						Snap_imageview.setVisibility(View.VISIBLE);
						play_ImageView.setVisibility(View.VISIBLE);
						stop_ImageView.setVisibility(View.GONE);

					}
				});

				// One listener serves both images of the row; its static URI list means each image
				// fades in only on its first load.
				ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();

				String snap_img_url;
				try {
					// Post image and avatar share the same options, so both fall back to
					// default_user on an empty URI or a failed load; errors are only printed.
					snap_img_url = Declaration.server1 + Snap_image_Str;
					imageLoader.displayImage(snap_img_url, Snap_imageview, options, animateFirstListener1);
				} catch (Exception ex) {
					System.out.println(ex);
				}

				String user_img_url;
				try {
					user_img_url = Declaration.server1 + User_image_Str;
					imageLoader.displayImage(user_img_url, User_imageview, options, animateFirstListener1);

				} catch (Exception ex) {
					System.out.println(ex);
				}

				v.setTag(position);
			}

			return v;
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and shared by all rows and all instances; entries are only added, never removed
		 * here.
		 */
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
	 * Sends the like toggle and, on a Success reply, reloads the posts so counts and like colours
	 * come from the server.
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
				jsonStr = sh.makeServiceCall(add_like_url, ServiceHandler.GET);
				Log.d("Response: ", "> " + jsonStr);
			} catch (Exception e) {

			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A null reply from a failed request means no reload, so the row keeps its old like
			// colour and count.
			if (jsonStr != null) {

				try {

					JSONObject jsonObj = new JSONObject(jsonStr);

					String Status = jsonObj.getString("status");
					if (Status.equalsIgnoreCase("Success")) {

						JSONArray result_array = jsonObj.getJSONArray("result");

						for (int i = 0; i < result_array.length(); i++) {

							JSONObject content = result_array.getJSONObject(i);
							// Each getString throws on a missing key, and the catch then skips the
							// reload below.
							String Post_id = content.getString("Post_id");
							String User_id = content.getString("User_id");
							String Login_User = content.getString("Login_User");
							String User_Profile = content.getString("Profile_image");
							String like_count = content.getString("likecount");
							String like_status = content.getString("likestatus");

						}
						// Reload the list after a successful like change
						star_of_the_day_url = Declaration.Star_of_day;

						// A new task object is needed because an AsyncTask instance can be
						// executed only once.
						new Star_of_the_Day().execute();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

}
