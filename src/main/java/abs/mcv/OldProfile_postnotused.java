/*
 * Fetches the logged-in user's posts from a web service on a background task and keeps the entries
 * whose file_type is not "video". It shows them in a list with play and stop controls on each row.
 * onCreate reads the user id from shared preferences, builds the request URL and starts the task.
 * The task fills the static items list off the UI thread, then on the UI thread either shows the
 * empty message or attaches an adapter over that list. Each row streams its file from the server1
 * prefix joined to the row's path. Audio plays through the activity's one player field, which each
 * new play releases and replaces and onDestroy releases.
 */
package abs.mcv;

import abs.mcv.adapter.Item;
import abs.mcv.adapter.Profile_post_EntryItem;
import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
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

public class OldProfile_postnotused extends ListActivity {
	String post_url;
	/**
	 * Static, and replaced by a new list in every onCreate; the task appends to it from its
	 * background thread, and the adapter is handed this same list object.
	 */
	public static ArrayList<Item> items = null;
	ProgressBar pb;
	ListView lv;
	TextView tv_nothing;
	/** The audio player of the last row played; the next play releases it. */
	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_post);
		Toast.makeText(this, "profile_post", Toast.LENGTH_SHORT).show();
		lv = (ListView) findViewById(android.R.id.list);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		tv_nothing.setText(R.string.Nothing);
		items = new ArrayList<Item>();
		// With no stored user_id the default "" is kept, so the request goes to the followersPost
		// prefix with nothing appended.
		String Str_UserId = "";
		SharedPreferences getuser_id = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
		Str_UserId = getuser_id.getString("user_id", Str_UserId);
		post_url = Declaration.followersPost + Str_UserId;
		System.out.println("Profile Posr url is =" + Declaration.followersPost + Str_UserId);
		// Started only after post_url and items are set, because doInBackground reads post_url and
		// appends to items.
		new Profile_posts().execute();
	}

	@Override
	protected void onDestroy() {
		// player stays null until the first audio play, hence the check.
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
 

   private class Profile_posts extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request; onPostExecute hides it again whatever the outcome.
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... str) {
			String jsonStr="";
            try {
				ServiceHandler sh = new ServiceHandler();
		        // Runs on the background thread; if the call throws, the method returns at once
		        // with items unchanged, so onPostExecute shows the empty message.
		        jsonStr = sh.makeServiceCall(post_url, ServiceHandler.GET);
		        Log.d("Response: ", "> " + jsonStr);
            }
			catch(Exception e){
				return null;
			}
           try {
				// A null response skips parsing and leaves items empty.
				if (jsonStr != null) {
						JSONObject jsonObj = new JSONObject(jsonStr);
						String status = jsonObj.getString("status");
						// Only a status of Success, in any letter case, reads the result array;
						// any other status adds nothing.
						if(status.equalsIgnoreCase("Success"))
						{
							JSONArray result_array = jsonObj.getJSONArray("result");
							for(int i=0;i<result_array.length();i++)
							{
								// Each getString throws if its key is missing, and the catch below
								// then ends the loop, so only entries before the failing one are
								// kept; if the third of five lacks "Tags", two rows are listed.
								JSONObject content = result_array.getJSONObject(i);
								String Post_id = content.getString("Post_id");
								String Post_Count = content.getString("Post_Count");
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
								String Profile_Image = content.getString("Profile_Image");
								// These four values are fixed literals, not read from the entry.
								String Like_status = "0";
								String audio_title = "Sample title";
								String post_count = "80";
								String user_id = "4";
								// Only non-video posts are listed
								if(!file_type.equalsIgnoreCase("video"))
								{
                                    items.add(new Profile_post_EntryItem(Post_id, Post_Count, People_Likes, People_Comments, Tags,
											Followers, Followings, audio_file, file_type, audio_image, description, 
											Time, duration, Login_User, Profile_Image,Like_status,audio_title,post_count,user_id));
								}
							}	
						}
				} 
			}
             catch (Exception ex) {
				ex.printStackTrace();

			}
            return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread; zero covers a failed call, a non-Success status, a parse
			// error before the first add, and a result holding only video entries.
			int size= items.size();
			if(size==0)
			{
				tv_nothing.setVisibility(View.VISIBLE);
				tv_nothing.setText(R.string.Nothing);
			}
			else 
			{
				tv_nothing.setVisibility(View.GONE);
				// Built with the application context for inflating rows, and given the same items
				// list the task filled.
				Profile_post_list_Adapter post_adapter = new Profile_post_list_Adapter(getApplicationContext(), items);
				lv.setAdapter(post_adapter);
			}
			pb.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Adds a 500 ms fade the first time each image URI finishes loading; the URI list is static,
	 * so a URI already seen by any instance gets no extra fade on later loads.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means the load produced nothing to animate, so the URI is not recorded
			// either.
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
	 * Every getView call inflates a new row with its own listeners. The recycled view passed in is
	 * not reused. A row's play makes the screen's one MediaPlayer anew.
	 */
	public  class Profile_post_list_Adapter extends BaseAdapter implements ListAdapter {
		private LayoutInflater vi;
		private Context myContext;
		/**
		 * The same list object as items, indexed directly by getView.
		 */
		ArrayList<Item> videoListVO;

		public Profile_post_list_Adapter(Context context, ArrayList<Item> items) {
			myContext = context;
			videoListVO = items;
			vi = (LayoutInflater) myContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return videoListVO.size();
		}

		/**
		 * Returns null for every position, and getItemId returns 0; getCount and getView alone
		 * drive the list.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}
		
		

		public View getView(final int position, View v, ViewGroup parent) {
			View view = v;
			// A null entry skips all setup and returns v as it was passed in.
			Item i = videoListVO.get(position);
			if (i != null) {
				// The cast holds for entries built by the task, which adds only
				// Profile_post_EntryItem objects.
				final Profile_post_EntryItem ei = (Profile_post_EntryItem) i;
				view = vi.inflate(R.layout.home_list_childnew, null);
				final ImageLoader imageLoader = ImageLoader.getInstance();
				//Initialize the views
				final ImageView play_ImageView,stop_ImageView;
				final ImageView Snap_imageview;
				CircularImageView User_imageview;
				final VideoView Snap_Video;
				TextView tv_time,tv_desc,tv_comment,tv_likes,tv_min,tv_name;
				Snap_imageview=(ImageView)view.findViewById(R.id.Img_snapview);
				play_ImageView=(ImageView)view.findViewById(R.id.img_play);
				stop_ImageView=(ImageView)view.findViewById(R.id.img_stop);
				User_imageview=(CircularImageView)view.findViewById(R.id.img_user);
				Snap_Video=(VideoView)view.findViewById(R.id.Video_snapview);
				tv_time=(TextView)view.findViewById(R.id.tv_time);
				tv_desc=(TextView)view.findViewById(R.id.tv_desc);
				tv_comment=(TextView)view.findViewById(R.id.tv_comment);
				tv_likes=(TextView)view.findViewById(R.id.tv_likes);
				tv_min=(TextView)view.findViewById(R.id.tv_min);
				tv_name=(TextView)view.findViewById(R.id.tv_name);

				//Making choice for video and Image views for snap image
				Snap_Video.setVisibility(View.INVISIBLE);
				Snap_imageview.setVisibility(View.VISIBLE);
				play_ImageView.setVisibility(View.VISIBLE);
				stop_ImageView.setVisibility(View.GONE);
				//Set the options for image loading
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user).showImageOnFail(R.drawable.default_user)
						.resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300)).build();
				// options gives the avatar a default_user fallback; options1 gives the snap image
				// the bg_ct_love_tile fallback for an empty or failed URI.
				DisplayImageOptions options1 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_ct_love_tile).showImageOnFail(R.drawable.bg_ct_love_tile)
						.resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300)).build();
				
				//Feeding the images and videos with the contents from EntryItem Class
				final String Time_str=ei.Time;
				final String Desc_str=ei.description;
				final String Comment_str=ei.People_Comments;
				final String Likes_str=ei.People_Likes;
				final String Min_str=ei.duration;
				final String Name_str=ei.Login_User;
				final String Video_path_str=ei.audio_file;
				final String File_type_str=ei.file_type;
				final String Snap_image_Str=ei.audio_image;
				final String User_image_Str=ei.Profile_Image;
				//Assigning the values the text views
				tv_time.setText(Time_str);
				tv_desc.setText(Desc_str);
				tv_comment.setText(Comment_str);
				tv_likes.setText(Likes_str);
				tv_min.setText(Min_str);
				tv_name.setText(Name_str);
				
				//Making listeners for audio and video 
				play_ImageView.setOnClickListener(new View.OnClickListener() {
					// path is plain concatenation with no separator added, so the join works only
					// where server1 ends exactly where the stored file path begins.
					public void onClick(View v) {
						//Feed the url for video and audio streaming
						String path=Declaration.server1+Video_path_str;
					    //If it is a video, play it in the VideoView
						if(File_type_str.equalsIgnoreCase("video")) {
							Snap_Video.setVisibility(View.VISIBLE);
							Snap_imageview.setVisibility(View.INVISIBLE);
							Snap_Video.setVideoPath(path);
							Snap_Video.start();
							play_ImageView.setVisibility(View.GONE);
							stop_ImageView.setVisibility(View.VISIBLE);
						}
						//Else if it is audio set the audio container and make the mediaPlayer play the audio

						else {
							play_ImageView.setVisibility(View.GONE);
							stop_ImageView.setVisibility(View.VISIBLE);
							try {
								// Releasing the old player stops any audio another row started,
								// since all rows share this one field.
								if (player != null) {
									player.release();
								}
								player = new MediaPlayer();
								/*set OnCompletion Listener for player*/
								player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										play_ImageView.setVisibility(View.VISIBLE);
										stop_ImageView.setVisibility(View.GONE);
									}
								});
								player.setAudioStreamType(AudioManager.STREAM_MUSIC);
								player.setDataSource(path);
								// Listeners are attached before prepareAsync, so onPrepared starts
								// playback once the stream is ready without blocking the UI
								// thread.
								player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mp.start();
									}
								});
								// An exception anywhere in this block, such as from setDataSource,
								// is swallowed and leaves the row showing stop with no audio.
								player.prepareAsync();
							} catch (Exception e) {
							}
						}
					}
				});


				// Returns the row to its idle state and stops video and audio playback.
				stop_ImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						play_ImageView.setVisibility(View.VISIBLE);
						stop_ImageView.setVisibility(View.GONE);
						Snap_Video.setVisibility(View.INVISIBLE);
						Snap_imageview.setVisibility(View.VISIBLE);
						Snap_Video.stopPlayback();
						// player is shared, so stop on any row resets whatever audio is current,
						// even audio started from another row.
						if (player != null) {
							// reset stops the audio, or a clip that is still loading.
							player.reset();
						}
					}
				});
				/*set OnCompletion Listener for video*/
				Snap_Video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						Snap_Video.setVisibility(View.INVISIBLE);
						Snap_imageview.setVisibility(View.VISIBLE);
						play_ImageView.setVisibility(View.VISIBLE);
						stop_ImageView.setVisibility(View.GONE);
					}
				});
				//Load the snap image and the user image
				ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();
				// Each load has its own try, so an exception on the snap image still lets the
				// avatar load.
				try {
					String snap_img_url=Declaration.server1+Snap_image_Str;
					imageLoader.displayImage(snap_img_url, Snap_imageview,options1, animateFirstListener1);
				} catch (Exception ex) {
					System.out.println(ex);
				}
				try {
					String user_img_url=Declaration.server1+User_image_Str;
					imageLoader.displayImage(user_img_url, User_imageview,options, animateFirstListener1);
				} catch (Exception ex) {
					System.out.println(ex);
				}
				view.setTag(position);
				
			}
			return view;
		}
	}
}
