/*
 * Loads the stored user's post list from a URL, turns the JSON result into Recent_EntryItem rows
 * in the shared static items list, and shows them through Home_list_Adapter. Follower_post does
 * the fetch off the UI thread and builds the list on it. Each row fills its text and two images
 * and wires play and stop buttons: rows whose file type is video play in the row's VideoView, and
 * the others stream through the activity's one mediaPlayer, which onDestroy releases. Add_like
 * sends a GET to add_like_url and, on success, points home_url at Declaration.followersPost and
 * runs Follower_post again.
 */
package abs.mcv;

import abs.mcv.adapter.Item;
import abs.mcv.adapter.Recent_EntryItem;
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

public class Favorite extends ListActivity{

	/**
	 * URL that Follower_post fetches; onCreate sets it to Declaration.Recent_post plus the stored
	 * user id, and a successful Add_like replaces it.
	 */
	String home_url;
	
	String add_like_url;
	
	String add_comment_url;
	
	String comment_list_url;
	
	ListView lv;

	ProgressBar pb;

	TextView tv_nothing;
	
	/** The audio player of the last row played; the next play releases it. */
	MediaPlayer mediaPlayer;
	
	/**
	 * Static, so one list is shared by every instance; onCreate replaces it, Follower_post clears
	 * and refills it, and each adapter holds this same list by reference rather than a copy.
	 */
	public static ArrayList<Item> items = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.favorite);
		
		lv = (ListView)findViewById(android.R.id.list);
		
		pb = (ProgressBar)findViewById(R.id.progressBar1);
		
		// Hidden from the start; nothing else in this class shows it again.
		pb.setVisibility(View.GONE);
	
		items = new ArrayList<Item>();
		
		tv_nothing = (TextView)findViewById(R.id.tv_nothing);
		
		tv_nothing.setText(R.string.Nothing);
		
		String Str_UserId = "";

		SharedPreferences pref1 = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE); 
		
		// With no "user_id" saved, the empty default stays, so home_url is Declaration.Recent_post
		// with nothing appended.
		Str_UserId = pref1.getString("user_id", Str_UserId);
		
		home_url = Declaration.Recent_post + Str_UserId;
		
		// Must run after home_url is built, since the task reads that field when it runs.
		new Follower_post().execute();
		
	}
	
	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}
	
	
	
/**
 * Runs the GET in doInBackground and does all JSON parsing and view changes in onPostExecute, on
 * the UI thread.
 */
private class Follower_post extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Stays null when makeServiceCall throws, because the catch below swallows it;
		 * onPostExecute then leaves the screen unchanged.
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

				jsonStr = sh.makeServiceCall(home_url, ServiceHandler.GET);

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

					// The status match ignores case, so "success" also passes; any other status
					// leaves the list and the adapter as they were.
					if (status.equalsIgnoreCase("Success")) {

						JSONArray result_array = jsonObj
								.getJSONArray("result");

						// Empties the list in place, so the adapters that hold this same list see
						// the change.
						items.removeAll(items);

						// Note that it needs the Context and List
						Home_list_Adapter objAdapter = new Home_list_Adapter(
								Favorite.this.getApplicationContext(),
								items);

						// Attached while the list is still empty; when the result array has no
						// rows, this zero-row adapter is the one that stays.
						lv.setAdapter(objAdapter);

						// Every field is read with getString, so a row missing any key throws a
						// JSONException; the catch below then skips the remaining rows and the
						// empty-state step, while rows added before it stay in items.
						for (int i = 0; i < result_array.length(); i++) {

							JSONObject content = result_array
									.getJSONObject(i);

							String User_id = content.getString("User_id");

							String People_Likes = content.getString("People_Likes");
							
							String People_Comments = content.getString("People_Comments");
							
						
							String Tags = content.getString("Tags");

							String user_nicename = content
									.getString("user_nicename");
							
							String audio_file = content.getString("audio_file");
							String file_type = content.getString("file_type");

							
							
							
							String audio_image = content.getString("audio_image");
							
							String description = content.getString("description");
							
							String Time = content.getString("Time");
							
							String duration = content.getString("duration");
							
							
							String Profile_Image = content.getString("Profile_Image");
							
							// The twelve strings go to Recent_EntryItem in this order, so changing
							// the order here or in the constructor swaps fields on screen.
							items.add(new Recent_EntryItem(User_id,People_Likes,People_Comments,Tags,user_nicename,audio_file,file_type,audio_image,description,Time,duration,Profile_Image));
						}
								
							
							

							// For example, an empty result array shows the "Nothing" text, while
							// three rows hide it and attach a new adapter over those three items.
							if (items.size() == 0) {

								tv_nothing.setVisibility(View.VISIBLE);

								tv_nothing.setText(R.string.Nothing);

							}

							else {

								tv_nothing.setVisibility(View.GONE);
								// Note that it needs the Context and List
								Home_list_Adapter objAdapter1 = new Home_list_Adapter(
										Favorite.this.getApplicationContext(),
										items);

								lv.setAdapter(objAdapter1);

							}

						}

					}
				

				catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
}
	
	
	
	
	/**
	 * Binds each shared Recent_EntryItem to a freshly inflated row and keeps all playback and
	 * display state inside that row's views and listeners.
	 */
	public class Home_list_Adapter extends BaseAdapter implements ListAdapter{

		ArrayList<Item> videoListVO;

		private Context myContext;
		private LayoutInflater vi;

		public Home_list_Adapter(Context context, ArrayList<Item> videoListVO) {
			super();
			this.myContext = context;
			this.videoListVO = videoListVO;
			this.vi = (LayoutInflater) this.myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Reads the live size of the shared list, so the count follows any later change to
			// items.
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
		public View getView(final int position, View convertView, ViewGroup parent1) {
			// convertView is only returned when the entry is null; otherwise a new row is inflated
			// on every call, so a row scrolled out and back shows its initial state again.
			View v = convertView;

			Item i = videoListVO.get(position);

			if (i != null) {

				// The cast holds because Follower_post adds only Recent_EntryItem objects to the
				// list.
				Recent_EntryItem ei = (Recent_EntryItem) i;

				v = vi.inflate(R.layout.home_list_child, null);
				ImageLoader imageLoader = ImageLoader.getInstance();
				
					RelativeLayout layout = (RelativeLayout) v
							.findViewById(R.id.img_like_buuton);

					RelativeLayout layout1 = (RelativeLayout) v
							.findViewById(R.id.img_comment_buuton);

					

					final ImageView Snap_imageview = (ImageView) v.findViewById(R.id.Img_snapview);
					
					final ImageView play_ImageView = (ImageView) v.findViewById(R.id.img_play);
					
					final ImageView stop_ImageView = (ImageView) v.findViewById(R.id.img_stop);
					
					
					CircularImageView User_imageview  = (CircularImageView)v.findViewById(R.id.img_user);
					
					
				
					final VideoView Snap_Video = (VideoView) v.findViewById(R.id.Video_snapview);
					
					




					TextView tv_time = (TextView) v.findViewById(R.id.tv_time);

					TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);

					TextView tv_comment = (TextView) v
							.findViewById(R.id.tv_comment);

					
					TextView tv_likes = (TextView) v
							.findViewById(R.id.tv_likes);

					
					TextView tv_min = (TextView) v
							.findViewById(R.id.tv_min);

					TextView tv_name = (TextView) v
							.findViewById(R.id.tv_name);

					TextView view = (TextView) v.findViewById(R.id.tv_likee);
					
					
					// Starting state: thumbnail shown, video hidden, play button shown, stop
					// button gone; stop and completion return the row to this same state.
					Snap_Video.setVisibility(View.INVISIBLE);
					
					Snap_imageview.setVisibility(View.VISIBLE);
					
					
					play_ImageView.setVisibility(View.VISIBLE);
					
					stop_ImageView.setVisibility(View.GONE);
					
					
					
					
					// Used for both the thumbnail and the user picture: default_user is shown for
					// an empty or failed URI, images are cached on disc, decoded as RGB_565 and
					// faded in over 300 ms.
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

					
					final String Time_str = ei.Time;
					
					
					
					final String Desc_str = ei.description;

					String Comment_str = ei.People_Comments;
					
					
					String Likes_str = ei.People_Likes;
					
					String Min_str = ei.duration;
					String Name_str = ei.user_nicename;
					
					final String Video_path_str = ei.audio_file;
					
					final String File_type_str = ei.file_type;
					
					
					String Snap_image_Str = ei.audio_image;
					
					String User_image_Str = ei.Profile_Image;
					
					
					// A comment count of the text "null", in any case, is shown as 0; the likes
					// count gets no such check.
					if (Comment_str.equalsIgnoreCase("null")) {

						Comment_str = "0";

					}
					
					
					
					tv_time.setText(Time_str);
					
					tv_desc.setText(Desc_str);

					tv_comment.setText(Comment_str);
					
					tv_likes.setText(Likes_str);

					tv_min.setText(Min_str);
					
					tv_name.setText(Name_str);
					
					
					play_ImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Media URLs are Declaration.server1 followed by the item's file path,
							// the same prefix used for both images below.
							String path = Declaration.server1+Video_path_str;
							
							Toast.makeText(getBaseContext(), File_type_str, 2000).show();
								
							// The branch is chosen by file type, ignoring case: "Video" plays in
							// the row's VideoView, while "audio" or any other value goes to the
							// shared MediaPlayer.
							if(File_type_str.equalsIgnoreCase("video")){
								
								Snap_Video.setVisibility(View.VISIBLE);
								
								Snap_imageview.setVisibility(View.INVISIBLE);
								
								Snap_Video.setVideoPath(path);
								
								Snap_Video.start();
								
								play_ImageView.setVisibility(View.GONE);
								
								stop_ImageView.setVisibility(View.VISIBLE);
								
							}
							
							
							else{

								play_ImageView.setVisibility(View.GONE);
								
								stop_ImageView.setVisibility(View.VISIBLE);
								
								try {
							
								// One player for the screen: the last one is released first. The
								// completion listener acts on the VideoView alone. The player
								// prepares off the UI thread and starts once ready. An
								// exception here leaves the stop button showing.
								if (mediaPlayer != null) {
									mediaPlayer.release();
								}
								mediaPlayer = new MediaPlayer();
					            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					            mediaPlayer.setDataSource(path);
					            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					            	@Override
					            	public void onPrepared(MediaPlayer mp) {
					            		mp.start();
					            	}
					            });
					            mediaPlayer.prepareAsync(); // might take long! (for buffering, etc)
									
					            
					            
							} catch (Exception e) {
								
								
								
							}
								
								
								
								
								
								
							}
							
							
							
							
							
						}
					});
					
					
					// Restores the initial row state and stops the VideoView and any playing audio.
					stop_ImageView.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													
												
													play_ImageView.setVisibility(View.VISIBLE);
													
													stop_ImageView.setVisibility(View.GONE);
													
													Snap_Video.setVisibility(View.INVISIBLE);
													
													Snap_imageview.setVisibility(View.VISIBLE);
													
													Snap_Video.stopPlayback();
													if (mediaPlayer != null) {
														// reset stops the audio, or a clip that is still loading.
														mediaPlayer.reset();
													}
													
													
												}
											});
					
					
					
					// Fires only when the VideoView's clip ends, and puts the row back as the stop
					// button does, without stopping the shared audio player.
					Snap_Video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							
							Snap_Video.setVisibility(View.INVISIBLE);
							
							Snap_imageview.setVisibility(View.VISIBLE);
							
							play_ImageView.setVisibility(View.VISIBLE);
							
							stop_ImageView.setVisibility(View.GONE);
							
							
						}
						
					});
					
					
					
					// A new listener for each row, but the set of shown URIs is static, so the
					// fade runs once per image URL across all rows.
					ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

					// The two images load in separate try blocks so that a failure with the
					// thumbnail still lets the user picture load.
					try {

						String snap_img_url = Declaration.server1
								+ Snap_image_Str;

						imageLoader.displayImage(snap_img_url, Snap_imageview, options,animateFirstListener);

					} catch (Exception ex) {
						System.out.println(ex);
					}
					
					try{
					
					String user_img_url = Declaration.server1
							+ User_image_Str;
					
					imageLoader.displayImage(user_img_url, User_imageview, options,animateFirstListener);
				
				

			} catch (Exception ex) {
				System.out.println(ex);
			}
					
					v.setTag(position);
					
				} 
			
			return v;

		}
	}

/**
 * Adds a fade when an image URI finishes loading for the first time; later loads of the same URI
 * show without it.
 */
private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

/**
 * Shared by all listeners and never cleared in this class, so it grows by one entry for each new
 * URI; the synchronized wrapper keeps each single add or lookup from clashing with another thread.
 */
final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

@Override
public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	// A failed or empty load gives a null bitmap, which is neither animated nor recorded, so a
	// later successful load still fades in.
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
 * Same flow as Follower_post: the GET runs in the background, and the response is handled on the
 * UI thread.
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

		
		if (jsonStr != null) {
			
			
			
			

			try {

				JSONObject jsonObj = new JSONObject(
						jsonStr);

				String status = jsonObj.getString("status");

				if (status.equalsIgnoreCase("Success")) {
					
					JSONArray result_array = jsonObj.getJSONArray("result");
					
					
					for (int k = 0; k < result_array.length(); k++) {

						JSONObject content = result_array
								.getJSONObject(k);

						String Post_id = content.getString("Post_id");

						String User_id = content.getString("User_id");
						
						String Login_User = content.getString("Login_User");
						
					
						String Profile_image = content
								.getString("Profile_image");

						String likecount = content
								.getString("likecount");
						
						String likestatus = content
								.getString("likestatus");
												
						
					}
					
					
					
					// After this, home_url no longer carries the user id, so this reload and any
					// later Follower_post run fetch Declaration.followersPost.
					home_url = Declaration.followersPost;
					
					new Follower_post().execute();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		
	}
	
	
	
}
}
