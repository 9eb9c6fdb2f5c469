/*
 * Shows a list of posts fetched from a server in a single ListView: either the star-of-the-day
 * feed, with a header for the starred user, or the results of a text search. onResume and cancel
 * load the star feed, and pressing Enter in the search box loads search results. Tapping like
 * sends a like request, and when it succeeds the star feed reloads. Each loader is an AsyncTask
 * that fetches JSON through ServiceHandler in the background, then on the UI thread refills the
 * shared static items list and binds a new adapter. Each task reads its URL from an activity
 * field, so that field must be set before execute. Both adapters inflate the same row layout and
 * share one player field, so starting audio in any row releases the audio of the row played
 * before.
 */
package abs.mcv;

import abs.mcv.adapter.Item;
import abs.mcv.adapter.Search_EntryItem;
import abs.mcv.adapter.Star_day_EntryItem;
import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

/**
 * Being a ListActivity, the screen's list is the view with id android.R.id.list; the view fields
 * below are looked up once in onCreate and used by every task and adapter.
 */
public class Searchold extends ListActivity {
	/**
	 * Each URL is assigned just before its task is started and is read later in that task's
	 * doInBackground, so a task uses whatever value the field holds when the background call runs.
	 */
	String star_of_the_day_url, search_url, add_like_url;
	Button btn_cancel, btn_follow;
	RelativeLayout profileLayout, tabLayout;
	TextView tv_tab_grad, tv_star_user, tv_nothing;
	ScrollView scroll_Layout;
	CircularImageView star_User_imageview;
	EditText ed_search;
	ListView lv;
	/**
	 * Mirrors the "star_follow" preference: onResume reloads it and follow() flips it and writes
	 * it back.
	 */
	boolean follow_flag=false;
	/** The audio player of the last row played; the next play releases it. */
	MediaPlayer player;
	/** Starts a row's audio once its player has prepared it off the UI thread. */
	MediaPlayer.OnPreparedListener startWhenPrepared = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
		}
	};
	/**
	 * Static and shared: both loaders empty and refill this same list, and each adapter keeps a
	 * reference to it, so an adapter's getCount follows whatever the last loader put here.
	 */
	public static ArrayList<Item> items = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.search);

		lv = (ListView) findViewById(android.R.id.list);
		profileLayout = (RelativeLayout) findViewById(R.id.profile_layout);
		tabLayout = (RelativeLayout) findViewById(R.id.tab_layout);
		tv_nothing=(TextView)findViewById(R.id.tv_nothing);
		tv_nothing.setText(R.string.Nothing);
		scroll_Layout = (ScrollView) findViewById(R.id.scroll_layout);
		tv_tab_grad = (TextView) findViewById(R.id.tab_grad);
		tv_star_user = (TextView) findViewById(R.id.tvusername);
		ed_search = (EditText) findViewById(R.id.ed_search);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_follow = (Button) findViewById(R.id.btn_follow);
		star_User_imageview = (CircularImageView) findViewById(R.id.star_user);

		// Starting state is the star view: the scroll area and profile header are shown, the tab
		// bar is hidden, and cancel stays hidden until text is typed.
		scroll_Layout.setVisibility(View.VISIBLE);
		profileLayout.setVisibility(View.VISIBLE);
		tabLayout.setVisibility(View.GONE);
		tv_tab_grad.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.GONE);
		// items is created here, before onResume starts the first task, so onPostExecute always
		// has a list to clear and fill.
		items = new ArrayList<Item>();

		// The watcher only toggles the cancel button; it never starts a search.
		ed_search.addTextChangedListener(filterTextWatcher);
		// A tap on the box hides the whole scroll area (header and list) and shows cancel, so the
		// screen is empty until a search result arrives.
		ed_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scroll_Layout.setVisibility(View.GONE);
				btn_cancel.setVisibility(View.VISIBLE);
			}
		});
		ed_search.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the press of Enter starts a search, not its release. The query is the trimmed
				// text, encoded, appended to Declaration.Search, so an empty box still sends a request.
				if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// toggleSoftInput flips the keyboard state, so while the keyboard is up for
					// typing this call hides it.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

					String name = ed_search.getText().toString().trim();
					search_url = Declaration.Search + Uri.encode(name);

					new Search_result().execute();
				}
				// Returning false leaves the key unconsumed, so the EditText still gets its
				// default handling of the event.
				return false;
			}
		});
	}

	/**
	 * Puts the screen back into the star view: every section is shown again, the box is cleared,
	 * and the star feed is reloaded. Clearing the text also makes the watcher hide cancel.
	 */
	public void cancel(View V) {
		scroll_Layout.setVisibility(View.VISIBLE);
		profileLayout.setVisibility(View.VISIBLE);
		tabLayout.setVisibility(View.VISIBLE);
		tv_tab_grad.setVisibility(View.VISIBLE);
		ed_search.setText("");
		btn_cancel.setVisibility(View.GONE);
		
		// The URL must be stored before execute, because Star_of_the_Day reads this field on its
		// background thread.
		star_of_the_day_url = Declaration.Star_of_day;
		new Star_of_the_Day().execute();
	}
	/**
	 * Flips the follow state, updates the button label and saves the new value under "star_follow"
	 * in the login preferences; both branches differ only in the label and the stored boolean.
	 */
	public void follow(View V) {
		if(!follow_flag)
		{
			btn_follow.setText(R.string.Following);
			follow_flag=true;
			
			SharedPreferences storing_chat_contents = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
			Editor storing_chat_editor = storing_chat_contents.edit();
			storing_chat_editor.putBoolean("star_follow", follow_flag);
			// commit writes synchronously, so the next onResume reads the value just saved and
			// shows the matching label.
			storing_chat_editor.commit();
			
		}else
		{
			btn_follow.setText(R.string.Follow);
			follow_flag=false;
			
			SharedPreferences storing_chat_contents = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
			Editor storing_chat_editor = storing_chat_contents.edit();
			storing_chat_editor.putBoolean("star_follow", follow_flag);
			storing_chat_editor.commit();
		}
		
		
	}

	/**
	 * Runs after onCreate and whenever the screen returns to the front, so the star feed is
	 * fetched again each time.
	 */
	@Override
	protected void onResume() {
		
		SharedPreferences getuser_id = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
		// The current flag is the default, so when the key is missing the in-memory value (false
		// on a fresh start) is kept.
		follow_flag = getuser_id.getBoolean("star_follow", follow_flag);
		
		if(follow_flag)
		{
			btn_follow.setText(R.string.Following);
		}else
		{
			btn_follow.setText(R.string.Follow);
		}
		
		star_of_the_day_url = Declaration.Star_of_day;
		new Star_of_the_Day().execute();
		// The task has only been queued here; its onPostExecute runs later on the UI thread, after
		// this method returns.
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// player is null until some audio row has been played, so the check avoids releasing
		// nothing.
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}

	/**
	 * Only afterTextChanged acts; the other two callbacks are required by the interface and left
	 * empty.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text hides cancel and any text shows it. Typing "a" shows the button; deleting
			// back to "", or cancel() calling setText(""), hides it again.
			String text_str = ed_search.getText().toString();
			if (text_str != null) {
				if (text_str.equalsIgnoreCase("")) {
					btn_cancel.setVisibility(View.GONE);
				} else {
					btn_cancel.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Renders Search_EntryItem rows from the list it is given. getCount follows the list size, and
	 * getView builds a new row for each call.
	 */
	public class Search_Adapter extends BaseAdapter implements ListAdapter {
		ArrayList<Item> videoListVO;
		private Context myContext;
		private LayoutInflater vi;

		public Search_Adapter(Context context, ArrayList<Item> items2) {
			this.myContext = context;
			// The list is kept by reference rather than copied, so later changes to items change
			// what getCount reports.
			videoListVO = items2;
			vi = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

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
		public View getView(final int position, View convertView, ViewGroup parent) {

			// convertView is returned unchanged only when the item is null; otherwise a newly
			// inflated row replaces it.
			View v = convertView;

			final Item i = videoListVO.get(position);

			if (i != null) {

				// The cast relies on Search_result adding only Search_EntryItem objects before it
				// binds this adapter.
				final Search_EntryItem ei = (Search_EntryItem) i;

				v = vi.inflate(R.layout.home_list_child, null);
				final ImageLoader imageLoader = ImageLoader.getInstance();

				RelativeLayout btn_like = (RelativeLayout) v.findViewById(R.id.img_like_buuton);
				RelativeLayout btn_comment = (RelativeLayout) v.findViewById(R.id.img_comment_buuton);
				final ImageView Snap_imageview = (ImageView) v.findViewById(R.id.Img_snapview);
				final ImageView play_ImageView = (ImageView) v.findViewById(R.id.img_play);
				final ImageView stop_ImageView = (ImageView) v.findViewById(R.id.img_stop);
				final CircularImageView User_imageview = (CircularImageView) v.findViewById(R.id.img_user);
				final VideoView Snap_Video = (VideoView) v.findViewById(R.id.Video_snapview);

				TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
				TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);
				TextView tv_comment = (TextView) v.findViewById(R.id.tv_comment);
				TextView tv_likes = (TextView) v.findViewById(R.id.tv_likes);
				TextView tv_min = (TextView) v.findViewById(R.id.tv_min);
				TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
				TextView tv_like = (TextView) v.findViewById(R.id.tv_likee);

				// Each new row starts in thumbnail state: the image is shown, the video is hidden,
				// play is visible and stop is gone.
				Snap_Video.setVisibility(View.INVISIBLE);
				Snap_imageview.setVisibility(View.VISIBLE);
				play_ImageView.setVisibility(View.VISIBLE);
				stop_ImageView.setVisibility(View.GONE);

				// options is for the avatar and falls back to default_user; options1 is for the
				// post thumbnail and falls back to the tile drawable. Both cache on disk, decode
				// as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) and fade in over 300
				// ms.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user)
						.showImageOnFail(R.drawable.default_user).resetViewBeforeLoading(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300)).build();

				DisplayImageOptions options1 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_ct_love_tile)
						.showImageOnFail(R.drawable.bg_ct_love_tile).resetViewBeforeLoading(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300)).build();

				final String Time_str = ei.Time;
				String Desc_str = ei.description;
				String Comment_str = ei.People_Comments;
				String Likes_str = ei.People_Likes;
				final String Video_path_str = ei.audio_file;
				final String File_type_str = ei.file_type;
				String Snap_image_Str = ei.audio_image;
				String User_image_Str = ei.Profile_Image;
				
				tv_time.setText(Time_str);
				// The description goes into tv_name, while tv_desc and tv_min are blanked.
				tv_desc.setText("");
				tv_comment.setText(Comment_str);
				tv_likes.setText(Likes_str);
				tv_min.setText("");
				tv_name.setText(Desc_str);

				play_ImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The media URL is the server1 prefix joined directly with the item's file
						// path; a prefix P and the file "clip.mp3" give "Pclip.mp3".
						String path = Declaration.server1 + Video_path_str;
						Toast.makeText(getBaseContext(), File_type_str, 2000).show();
						// The type is compared ignoring case: "video" plays inline in this row's
						// VideoView, and any other type goes through the shared MediaPlayer.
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
								// The previous player is released before a new one is made, so
								// only one audio clip plays at a time across all rows of both
								// adapters. prepareAsync returns at once, and startWhenPrepared
								// starts playback later.
								if (player != null) {
									player.release();
								}
								player = new MediaPlayer();
								player.setAudioStreamType(AudioManager.STREAM_MUSIC);
								player.setDataSource(path);
								player.setOnPreparedListener(startWhenPrepared);
								player.prepareAsync();
							} catch (Exception e) {
							}
						}

					}
				});

				stop_ImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Stop puts the row back in thumbnail state and halts both kinds of
						// playback, whichever one was running.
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
				// When an inline video finishes by itself, the row returns to thumbnail state just
				// as it does on stop.
				Snap_Video.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						Snap_Video.setVisibility(View.INVISIBLE);
						Snap_imageview.setVisibility(View.VISIBLE);
						play_ImageView.setVisibility(View.VISIBLE);
						stop_ImageView.setVisibility(View.GONE);

					}
				});

				// A new listener is made for each row, but the list it checks is static, so the
				// extra fade runs only once per URL across all rows and both adapters.
				ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();
				try {

					String snap_img_url = Declaration.server1 + Snap_image_Str;
					imageLoader.displayImage(snap_img_url, Snap_imageview, options1, animateFirstListener1);

				} catch (Exception ex) {
					System.out.println(ex);
				}
				try {

					String user_img_url = Declaration.server1 + User_image_Str;
					imageLoader.displayImage(user_img_url, User_imageview, options, animateFirstListener1);

				} catch (Exception ex) {
					System.out.println(ex);
				}

				// The tag holds the row position.
				v.setTag(position);

			}
			return v;
		}

	}

	/**
	 * Plays an extra 500 ms fade the first time an image URL finishes loading in this process;
	 * later loads of the same URL skip it. The URL list is synchronized and is never cleared in
	 * this class, so it grows by one entry per distinct URL.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains walks the linked list, so each check costs time in proportion to the
				// number of URLs seen.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Runs a search: a GET to search_url in the background, then the parse and list refresh on the
	 * UI thread.
	 */
	private class Search_result extends AsyncTask<Void, Void, Void> {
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
				jsonStr = sh.makeServiceCall(search_url, ServiceHandler.GET);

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
					// getString throws when "status" is missing; the catch below then leaves the
					// screen unchanged. Only "Success", in any case, refreshes the list.
					String status = jsonObj.getString("status");
					if (status.equalsIgnoreCase("Success")) {
						JSONArray result_array = jsonObj.getJSONArray("result");

						// Empties the shared list and binds an adapter over it at once, so the old
						// rows disappear before the new ones are added.
						items.removeAll(items);
						Search_Adapter objAdapter = new Search_Adapter(getApplicationContext(), items);
						lv.setAdapter(objAdapter);

						// Every field is read with getString, so a missing key in any entry throws
						// and skips the rest of this method, including the visibility changes
						// below.
						for (int i = 0; i < result_array.length(); i++) {

							JSONObject content = result_array.getJSONObject(i);
							String Post_id = content.getString("Post_id");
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
							String Duration = content.getString("duration");
							String Login_user = content.getString("Login_User");
							String Profile_Image = content.getString("Profile_Image");

							Search_EntryItem item = new Search_EntryItem(Post_id, People_Likes, People_Comments, Tags, Followers,
									Followings, audio_file, file_type, audio_image, description, Time, Duration, Login_user, Profile_Image);
							items.add(item);

						}
						// Search mode hides the profile header, the tab bar and the gradient, and
						// keeps only the scroll area with the list.
						scroll_Layout.setVisibility(View.VISIBLE);
						profileLayout.setVisibility(View.GONE);
						tabLayout.setVisibility(View.GONE);
						tv_tab_grad.setVisibility(View.GONE);
						
						// With zero results the Nothing text is shown; otherwise a new adapter is
						// bound over the filled list.
						if (items.size() == 0) {
							tv_nothing.setVisibility(View.VISIBLE);
							tv_nothing.setText(R.string.Nothing);
						} else {
							tv_nothing.setVisibility(View.GONE);
							Search_Adapter objAdapter1 = new Search_Adapter(getApplicationContext(), items);
							lv.setAdapter(objAdapter1);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}


	/**
	 * Sends a like or unlike request built by a row's like button; on "Success" it reloads the
	 * star feed, so the like counts and colors are shown as the server returns them.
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

						// Each result entry must have all six keys, or getString throws and the
						// reload below is skipped.
						for (int k = 0; k < result_array.length(); k++) {

							JSONObject content = result_array.getJSONObject(k);

							String post_id = content.getString("Post_id");
							String user_id = content.getString("User_id");
							String login_user = content.getString("Login_User");
							String profile_image = content.getString("Profile_image");
							String likecount = content.getString("likecount");
							String likestatus = content.getString("likestatus");

						}
						// Reloading replaces the whole list, so the list is rebuilt from the
						// server's data rather than patched in place.
						star_of_the_day_url = Declaration.Star_of_day;
						new Star_of_the_Day().execute();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}



	/**
	 * Loads the star-of-the-day feed and header: a GET to star_of_the_day_url in the background,
	 * then the parse, header and list refresh on the UI thread.
	 */
	private class Star_of_the_Day extends AsyncTask<Void, Void, Void> {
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
				jsonStr = sh.makeServiceCall(star_of_the_day_url, ServiceHandler.GET);

				Log.d("Response: ", "> " + jsonStr);

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// These stay "" when the result array is empty, so the header then shows a blank name
			// and the avatar URL is just the server1 prefix.
			String Profile_Image = "";
			String Star_of_the_day = "";

			if (jsonStr != null) {
				try {

					JSONObject jsonObj = new JSONObject(jsonStr);
					String status = jsonObj.getString("status");
					if (status.equalsIgnoreCase("Success")) {
						JSONArray result_array = jsonObj.getJSONArray("result");

						items.removeAll(items);
						Star_of_the_Day_Adapter objAdapter = new Star_of_the_Day_Adapter(getApplicationContext(), items);
						lv.setAdapter(objAdapter);

						for (int i = 0; i < result_array.length(); i++) {

							JSONObject content = result_array.getJSONObject(i);
							String User_id = content.getString("User_id");
							String Post_id = content.getString("Post_id");
							String post_count = content.getString("Post_Count");
							String People_Likes = content.getString("People_Likes");
							String Followers = content.getString("followers");
							String Followings = content.getString("followings");
							String People_Comments = content.getString("People_Comments");
							String Tags = content.getString("Tags");
							// Overwritten on each pass, so the header shows the name and avatar of
							// the last entry in the array.
							Star_of_the_day = content.getString("Star_of_the_day");

							String audio_file = content.getString("audio_file");

							String file_type = content.getString("file_type");
							String audio_image = content.getString("audio_image");
							String likestatus = content.getString("likestatus");
							Profile_Image = content.getString("Profile_Image");
							String Time = content.getString("Time");
							String audio_title = content.getString("audio_title");
							String description = content.getString("description");
							// Entries whose type is "video", in any case, are left out of the
							// list, though they have already set the header values above.
							if (!file_type.equalsIgnoreCase("video")) {
								Star_day_EntryItem item = new Star_day_EntryItem(Post_id, User_id, People_Likes, People_Comments, Tags, Star_of_the_day,
										Followers, Followings, audio_file, file_type, audio_image, description, Time, Profile_Image, likestatus,
										audio_title, post_count);
								items.add(item);
							}

						}
						final ImageLoader imageLoader = ImageLoader.getInstance();
						ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();
						DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user)
								.showImageOnFail(R.drawable.default_user).resetViewBeforeLoading(true).cacheOnDisc(true)
								.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
								.displayer(new FadeInBitmapDisplayer(300)).build();

						// The header is filled only after the loop, from the last entry's values.
						tv_star_user.setText(Star_of_the_day);
						try {

							String user_img_url = Declaration.server1 + Profile_Image;
							imageLoader.displayImage(user_img_url, star_User_imageview, options, animateFirstListener1);

						} catch (Exception ex) {
							System.out.println(ex);
						}

						scroll_Layout.setVisibility(View.VISIBLE);
						
						// Only kept entries count: three entries that are all videos leave items
						// empty, so the Nothing text is shown.
						if (items.size() == 0) {
							tv_nothing.setVisibility(View.VISIBLE);
							tv_nothing.setText(R.string.Nothing);
						} else {
							tv_nothing.setVisibility(View.GONE);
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

	/**
	 * Same rows as Search_Adapter for Star_day_EntryItem, plus a like button, a comment button and
	 * a like-state text color.
	 */
	public class Star_of_the_Day_Adapter extends BaseAdapter implements ListAdapter {
		ArrayList<Item> videoListVO;
		private Context myContext;
		private LayoutInflater vi;

		public Star_of_the_Day_Adapter(Context context, ArrayList<Item> items2) {
			this.myContext = context;
			videoListVO = items2;
			vi = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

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
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v = convertView;

			final Item i = videoListVO.get(position);

			if (i != null) {

				// The cast relies on Star_of_the_Day adding only Star_day_EntryItem objects.
				final Star_day_EntryItem ei = (Star_day_EntryItem) i;

				v = vi.inflate(R.layout.home_list_child, null);
				final ImageLoader imageLoader = ImageLoader.getInstance();

				RelativeLayout btn_like = (RelativeLayout) v.findViewById(R.id.img_like_buuton);
				RelativeLayout btn_comment = (RelativeLayout) v.findViewById(R.id.img_comment_buuton);
				final ImageView Snap_imageview = (ImageView) v.findViewById(R.id.Img_snapview);
				final ImageView play_ImageView = (ImageView) v.findViewById(R.id.img_play);
				final ImageView stop_ImageView = (ImageView) v.findViewById(R.id.img_stop);
				final CircularImageView User_imageview = (CircularImageView) v.findViewById(R.id.img_user);
				final VideoView Snap_Video = (VideoView) v.findViewById(R.id.Video_snapview);

				TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
				TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);
				TextView tv_comment = (TextView) v.findViewById(R.id.tv_comment);
				TextView tv_likes = (TextView) v.findViewById(R.id.tv_likes);
				TextView tv_min = (TextView) v.findViewById(R.id.tv_min);
				TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
				TextView tv_like = (TextView) v.findViewById(R.id.tv_likee);

				Snap_Video.setVisibility(View.INVISIBLE);
				Snap_imageview.setVisibility(View.VISIBLE);
				play_ImageView.setVisibility(View.VISIBLE);
				stop_ImageView.setVisibility(View.GONE);

				// Only one options set is built, so the thumbnail also falls back to default_user
				// when it is empty or fails to load.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user)
						.showImageOnFail(R.drawable.default_user).resetViewBeforeLoading(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300)).build();

				final String Time_str = ei.Time;
				String Desc_str = ei.description;
				String Comment_str = ei.People_Comments;
				String Likes_str = ei.People_Likes;
				final String Video_path_str = ei.audio_file;
				final String File_type_str = ei.file_type;
				String Snap_image_Str = ei.audio_image;
				String User_image_Str = ei.Profile_Image;
				String Like_status = ei.likestatus;

				tv_time.setText(Time_str);
				tv_desc.setText("");
				tv_comment.setText(Comment_str);
				tv_likes.setText(Likes_str);
				tv_min.setText("");
				tv_name.setText(Desc_str);

				// A likestatus of "0" colors the label black and "1" colors it blue; any other
				// value leaves the layout's default color, since each row is freshly inflated.
				if (Like_status.equalsIgnoreCase("0")) {
					tv_like.setTextColor(getResources().getColor(R.color.black));

				} else if (Like_status.equalsIgnoreCase("1")) {
					tv_like.setTextColor(getResources().getColor(R.color.blue));
				}

				btn_like.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String postid = ei.Post_id;

						// The logged-in user id comes from the login preferences and is "" if it
						// was never stored.
						String userid = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE).getString("user_id", "");
						String status = "";

						String Like_status = ei.likestatus;

						// The request asks for the opposite of the current state, so "0" sends "1"
						// and "1" sends "0"; any other value sends an empty status. For post 42,
						// user 7 and likestatus "0", the URL is Declaration.Add_like +
						// "42&userid=7&status=1".
						if (Like_status.equalsIgnoreCase("0")) {
							status = "1";
						} else if (Like_status.equalsIgnoreCase("1")) {
							status = "0";

						}
						// The post id is appended directly after the prefix, and add_like_url is
						// set before execute because Add_like reads it in the background.
						add_like_url = Declaration.Add_like + postid + "&userid=" + userid + "&status=" + status;
						new Add_like().execute();

					}

				});
				btn_comment.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The data is handed over through static fields, so they must be assigned
						// before startActivity. Comment_list gets the logged-in user's id, while
						// Liked_people gets the post owner's User_id.
						Comment_list.postid = ei.Post_id;
						Comment_list.userid = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE).getString("user_id", "");
						Comment_list.like_count = ei.People_Likes;
						Liked_people.postid = ei.Post_id;
						Liked_people.userid = ei.User_id;
						Intent i = new Intent(getBaseContext(), Comment_list.class);
						startActivity(i);

					}

				});
				play_ImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same play logic as the search rows: inline video for "video", and the
						// shared player for any other type.
						String path = Declaration.server1 + Video_path_str;
						Toast.makeText(getBaseContext(), File_type_str, 2000).show();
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
								if (player != null) {
									player.release();
								}
								player = new MediaPlayer();
								player.setAudioStreamType(AudioManager.STREAM_MUSIC);
								player.setDataSource(path);
								player.setOnPreparedListener(startWhenPrepared);
								player.prepareAsync();
							} catch (Exception e) {
							}
						}

					}
				});

				stop_ImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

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
				Snap_Video.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						Snap_Video.setVisibility(View.INVISIBLE);
						Snap_imageview.setVisibility(View.VISIBLE);
						play_ImageView.setVisibility(View.VISIBLE);
						stop_ImageView.setVisibility(View.GONE);

					}
				});

				ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();
				try {

					String snap_img_url = Declaration.server1 + Snap_image_Str;
					imageLoader.displayImage(snap_img_url, Snap_imageview, options, animateFirstListener1);

				} catch (Exception ex) {
					System.out.println(ex);
				}
				try {

					String user_img_url = Declaration.server1 + User_image_Str;
					imageLoader.displayImage(user_img_url, User_imageview, options, animateFirstListener1);

				} catch (Exception ex) {
					System.out.println(ex);
				}

				// As in the search rows, the tag holds the row position.
				v.setTag(position);

			}
			return v;
		}

	}

}
