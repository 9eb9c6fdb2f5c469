/*
 * Shows a feed of posts from followed users and plays their audio or video. onCreate and onResume
 * build a URL from Declaration.followersPost plus the stored user id, and Follower_post fetches
 * it. It then fills the static items list and the parallel attachedfiles list and sets
 * Home_list_Adapter on the ListView. Each row loads images through ImageLoader. A thumbnail tap
 * plays audio through the one shared MediaPlayer, or plays video inline through an HttpGetProxy
 * feeding the row's VideoView. Like taps run Check_likestatus and Add_like, each reading a URL
 * field set just before it is executed, and a successful Add_like reloads the feed.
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
import android.widget.Toast;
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
 * The activity is itself the prepared and buffering listener for player, so audio starts when
 * preparation ends and Progressbar follows buffering progress.
 */
public class Home extends ListActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener{

	/**
	 * One MediaPlayer shared by every row for audio; created in onCreate and released in
	 * onDestroy, so each new source is loaded only after a reset.
	 */
	MediaPlayer player;
	ProgressBar Progressbar;
	URL textUrl;
	TextView img_like,tv_nothing;
	/**
	 * Each request URL is stored here just before its AsyncTask is executed, and the task reads
	 * the field in doInBackground, so the assignment must come first.
	 */
	String Check_likestatus_url,add_like_url,chk_like_status,home_url,comment_list_url,add_comment_url;
	String mlikestatus;
	ListView lv;
	ImageView img_comment;

	/**
	 * File paths in the same order as items; rows look up their media by list position, so
	 * Follower_post clears and fills both lists together.
	 */
	List attachedfiles = new ArrayList();
	/**
	 * Filled in onCreate. onResume and Add_like read the id into locals, so like and comment taps
	 * use the value read here.
	 */
	String Str_UserId = "";
	private boolean isStarted = true;
	private boolean isMoveingSeekBar = false;
	private final Handler handler = new Handler();
	String like_status = "";
	/**
	 * Static feed list, replaced in onCreate and emptied and refilled by each successful
	 * Follower_post; every adapter keeps a reference to this same list.
	 */
	public static ArrayList<Item> items = null;
	private static final String TAG = "testVideoPlayer";

	/**
	 * Scratch fields overwritten for each JSON entry before an EntryItem is built. Tags, Followers
	 * and Followings are not assigned in this class, so each EntryItem gets their empty initial
	 * strings.
	 */
	String audio_file = "";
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
	 * Only written to the log by mOnPreparedListener.
	 */
	private long waittime = 8000;
	private long startTimeMills;

	private VideoView mVideoView;

	/**
	 * Capacity handed to HttpGetProxy: 210 × 1024 × 1024 = 220200960 bytes.
	 */
	private static final int BUFFER_SIZE = 220200960; // 210M
	private static final int UPDATE_FREQUENCY = 500;


	/**
	 * Replaced by a new HttpGetProxy each time a video row starts inline playback.
	 */
	private HttpGetProxy proxy;
	private MediaController mediaController;


	/**
	 * Attached to the inline VideoView; starts playback as soon as the stream is prepared and logs
	 * the elapsed time since startTimeMills.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mVideoView.start();
			long currentTimeMills = System.currentTimeMillis();
			long localBufferTimeMills = currentTimeMills - startTimeMills; //本地缓冲时间
			Log.e(TAG, "Wait buffer time:" + waittime + ",First buffer time:" + localBufferTimeMills);

		}

	};
	
	/**
	 * Download key for the current proxy stream, taken from the clock in milliseconds, so
	 * startDownload and getLocalURL use the same value.
	 */
	private String id = null;
	
	/**
	 * Acts on whichever VideoView a video tap last stored in mVideoView.
	 */
	public void stopVideo()
	{
		mVideoView.stopPlayback();
	}

	@Override
	public void onStop() {
		super.onStop();



	}

	/**
	 * Releases the shared MediaPlayer before teardown; player must not be used after this.
	 */
	@Override
	protected void onDestroy() {
		player.release();
		super.onDestroy();
	}

	/**
	 * Reloads the feed each time the activity returns to the foreground; on first start this runs
	 * right after onCreate, so Follower_post is started from both.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This local shadows the field, so the field used by like and comment taps keeps its
		// onCreate value.
		String Str_UserId = "";
		// A missing user_id falls back to "", leaving home_url as followersPost alone.
		SharedPreferences getuser_id = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
		Str_UserId = getuser_id.getString("user_id", Str_UserId);
		home_url = Declaration.followersPost+Str_UserId;
		new Follower_post().execute();
	}


	/**
	 * Builds the shared MediaPlayer and MediaController before any row can be tapped, makes an
	 * empty items list, then requests the feed for the stored user id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		player=new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaController = new MediaController(this);
		lv = (ListView) findViewById(android.R.id.list); 
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		Progressbar = (ProgressBar) findViewById(R.id.progressBar1);
		items = new ArrayList<Item>();

		SharedPreferences getuser_id = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
		Str_UserId = getuser_id.getString("user_id", Str_UserId);
		// Must be set before execute, because Follower_post reads home_url on its background
		// thread.
		home_url = Declaration.followersPost+Str_UserId;
		new Follower_post().execute();

	}


	/**
	 * Downloads the feed on a background thread, then rebuilds items, attachedfiles and the list
	 * adapter on the main thread.
	 */
	private class Follower_post extends AsyncTask<Void, Void, Void> {
		String jsonStr;  
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try{
				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();
				// Any exception here leaves jsonStr null, and onPostExecute then takes its no-data
				// branch.
				jsonStr = sh.makeServiceCall(home_url, ServiceHandler.GET);

				Log.d("Response: ", "> " + jsonStr);


			}catch(Exception ex){

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A reply whose status is not Success leaves the list and tv_nothing unchanged.
			if (jsonStr != null ) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					String status = jsonObj.getString("status");

					if(status.equalsIgnoreCase("Success"))
					{
						JSONArray result_array = jsonObj.getJSONArray("result");
						// Removing all of items from itself empties it; clearing attachedfiles at
						// the same time keeps the two lists position-aligned for the refill.
						items.removeAll(items);
						attachedfiles.clear();
						Home_list_Adapter objAdapter = new Home_list_Adapter(getApplicationContext(),items);
						lv.setAdapter(objAdapter);



						// A missing key makes getString throw, which jumps to the catch with only
						// the earlier entries added and skips the adapter and tv_nothing update
						// below.
						for (int i = 0; i < result_array.length(); i++) {
							JSONObject content = result_array.getJSONObject(i);
							Post_id = content.getString("Post_id");
							User_id = content.getString("User_id");
							People_Likes = content.getString("People_Likes");
							People_Comments = content.getString("People_Comments");
							audio_file = content.getString("audio_file");
							file_type = content.getString("file_type");
							audio_image = content.getString("audio_image"); 
							description = content.getString("description");
							Time = content.getString("Time");
							duration = content.getString("duration");
							Login_User = content.getString("Login_User");
	                        slike_status = content.getString("like_status");
							// audio_title and post_count reuse this entry's audio_file and Post_id
							// values.
							audio_title = content.getString("audio_file");
							post_count = content.getString("Post_id");
							Profile_Image = content.getString("Profile_Image");
							System.out.println("==========="+audio_file);
							// Added in step with items so attachedfiles.get(position) is this
							// entry's path.
							attachedfiles.add(audio_file);
							items.add(new EntryItem(Post_id,User_id,People_Likes,People_Comments,Tags,Followers,Followings,audio_file,file_type,audio_image,description,Time,duration,Login_User,Profile_Image,slike_status,audio_title,post_count));
						}
						// An empty result array shows the Nothing string; otherwise a new adapter
						// over the filled list replaces the empty one.
						if(items.size()== 0)
						{
							tv_nothing.setVisibility(View.VISIBLE);
							tv_nothing.setText(R.string.Nothing);

						}
						else
						{
							tv_nothing.setVisibility(View.GONE);
							Home_list_Adapter objAdapter1 = new Home_list_Adapter(getApplicationContext(),items);
							lv.setAdapter(objAdapter1);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} 
			else {   

				// With no reply, tv_nothing is shown with whatever text it already holds.
				tv_nothing.setVisibility(View.VISIBLE);

			}

		}

	}

	/**
	 * Binds each EntryItem to a freshly inflated row and wires its like, comment, fullscreen,
	 * thumbnail and close controls; it is also the click listener for the play and stop icons.
	 */
	public class Home_list_Adapter extends BaseAdapter implements ListAdapter,View.OnClickListener{


		boolean isInitialLayout = false;
		private LayoutInflater l_Inflater;
		private Context myContext;
		int mediaFileLengthInMilliseconds; 
		private String clicked_filetype;
		/**
		 * Held by reference, so getCount follows later changes made to items.
		 */
		ArrayList<Item> videoListVO;

		public Home_list_Adapter(Context c,ArrayList<Item> videoListVariable){
			myContext = c;
			videoListVO = videoListVariable;
			l_Inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		public int getCount() {
			return videoListVO.size();

		}


		public Object getItem(int arg0) {


			return null;

		}

		public long getItemId(int position) {

			return 0;
		}
		/**
		 * Inflates a new row on every call without reusing convertView, so listeners and image
		 * loads are set up again for each position; a null item returns convertView unchanged.
		 */
		public View getView(final int position, View convertView, final ViewGroup parent) {
			View v = convertView;

			Item i = videoListVO.get(position);

			if (i != null) {
				// Follower_post adds EntryItem instances, which this cast relies on.
				final EntryItem ei = (EntryItem)i;
				v = l_Inflater.inflate(R.layout.updated_home_list_childnew, null);
				ImageLoader imageLoader1 = ImageLoader.getInstance();

				final RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.img_like_buuton);
				final RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.img_comment_buuton);
				// img_like and img_comment are activity fields reassigned for each row; each
				// listener is attached to the row's own view at the moment of assignment.
				img_like = (TextView) v.findViewById(R.id.img_like);
				final FrameLayout image_frame=(FrameLayout)v.findViewById(R.id.image_frame);
				final VideoView surface_view=(VideoView)v.findViewById(R.id.surface_view);
				final ImageView img_close=(ImageView)v.findViewById(R.id.img_close);
				img_comment = (ImageView) v.findViewById(R.id.img_comment);
				final ImageView Snap_imageview=(ImageView)v.findViewById(R.id.Img_snapview);
				final ImageView play_ImageView=(ImageView)v.findViewById(R.id.img_play);
				play_ImageView.setOnClickListener(this);
				final ImageView stop_ImageView=(ImageView)v.findViewById(R.id.img_stop);
				stop_ImageView.setOnClickListener(this);
				ImageView img_fullscreen=(ImageView)v.findViewById(R.id.img_fullscreen);
				CircularImageView User_imageview=(CircularImageView)v.findViewById(R.id.img_user);
				TextView view=(TextView)v.findViewById(R.id.tv_time);
				TextView tv_desc=(TextView)v.findViewById(R.id.tv_desc);
				TextView tv_comment=(TextView)v.findViewById(R.id.tv_comment);
				final TextView tv_likes=(TextView)v.findViewById(R.id.tv_likes);
				TextView tv_min=(TextView)v.findViewById(R.id.tv_min);
				TextView tv_name=(TextView)v.findViewById(R.id.tv_name);


				// Avatar options fall back to default_user for empty or failed URIs, and the
				// thumbnail options below use bg_ct_love_tile; both cache on disc and decode as
				// RGB_565.
				DisplayImageOptions options1 = new DisplayImageOptions.Builder()

						.showImageForEmptyUri(R.drawable.default_user) 
						.showImageOnFail(R.drawable.default_user) 
						.resetViewBeforeLoading(true)
						.cacheOnDisc(true) 
						.imageScaleType(ImageScaleType.EXACTLY)                  
						.bitmapConfig(Bitmap.Config.RGB_565)                          
						.considerExifParams(true)                                       
						.displayer(new FadeInBitmapDisplayer(300))   
						.build();

				DisplayImageOptions options = new DisplayImageOptions.Builder()

						.showImageForEmptyUri(R.drawable.bg_ct_love_tile) 
						.showImageOnFail(R.drawable.bg_ct_love_tile) 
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
				String Min_str = ei.duration;
				String Name_str = ei.Login_User;
				final String audio_file= ei.audio_file;
				final String file_type = ei.file_type;
				final String Snap_image_Str = ei.audio_image;
				String User_image_Str = ei.Profile_Image;
				// Overwritten by every bound row, so it holds the status of the row bound last.
				like_status = ei.slike_status;
				System.out.println("in get view Like_status is = "+like_status);

				// Expand the short unit suffix of the post age
				if(Time_str.contains("m"))
				{
					Time_str = Time_str.replace("m", "minutes");
				}
				else if(Time_str.contains("s"))
				{
					Time_str = Time_str.replace("s", "seconds");
				} else if(Time_str.contains("h"))
				{
					Time_str = Time_str.replace("h", "hours");
				} else if(Time_str.contains("y"))
				{
					Time_str = Time_str.replace("y", "years");
				}


				tv_desc.setText(Desc_str);
				tv_comment.setText(Comment_str);
				tv_likes.setText(Likes_str);
				tv_min.setText(Min_str);
				// For Login_User "user1" and Time "5m" this reads "Posted by user1, 5minutes Ago".
				tv_name.setText("Posted by "+Name_str+", "+Time_str+" Ago");

				// Flips this row's like state: sends the toggled status through Add_like and shows
				// the adjusted count at once, and a successful Add_like then reloads the whole
				// feed.
				img_like.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String new_status="";
						System.out.println("chk_like_status = "+chk_like_status);
						String selectespostid = ei.Post_id;
						System.out.println("###Requested selectespostid="+selectespostid);
						final String selecteduserid=Str_UserId;
						System.out.println("###Requested selecteduserid="+selecteduserid);
						String selectedusertotallikes=ei.People_Likes;
						System.out.println("###Requested People_Likes="+People_Likes);
						String currentPostLikeStatus=ei.slike_status;
						System.out.println("###Requested currentPostLikeStatus="+currentPostLikeStatus);

						// The status check is keyed by this row's post id and the logged-in user's id.
						Check_likestatus_url = Declaration.server1+"mcv_listLikes.php?postid="+selectespostid+"&userid="+selecteduserid;
						// chk_like_status is set only in Check_likestatus.onPostExecute, which
						// runs on the main thread after this handler returns, so the null test
						// below sees the value left by an earlier request.
						new Check_likestatus().execute();
						if(chk_like_status == null)
						{
							// check again after 1000 ms, without blocking the main thread that
							// delivers the result
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									new Check_likestatus().execute();
								}
							}, 1000);
						}
						
						// parseInt throws on a non-numeric People_Likes. With 12 likes, status "1"
						// sends status 0 and shows 11, status "0" sends 1 and shows 13, and any
						// other status sends an empty status and shows 12.
						int totalLikeCount=Integer.parseInt(selectedusertotallikes);
						if(currentPostLikeStatus.equalsIgnoreCase("1"))
						{
							new_status="0";
							totalLikeCount=totalLikeCount-1;
							System.out.println("totalLikeCount_sub. ======="+totalLikeCount);
						}
						else if(currentPostLikeStatus.equalsIgnoreCase("0"))
						{
							new_status="1";
							totalLikeCount=totalLikeCount+1;
							System.out.println("totalLikeCount_add. ======="+totalLikeCount);
						}

						// Set before execute because Add_like reads add_like_url in
						// doInBackground.
						add_like_url = Declaration.Add_like_new+selectespostid+"&userid="+selecteduserid+"&status="+new_status;
						System.out.println("###Requested Like URL="+add_like_url);
						new Add_like().execute();
						tv_likes.setText(String.valueOf(totalLikeCount));

					}
				});
				// Opens TestVideoPlayer with the server URL of this row's file, located through
				// the list position of the row's thumbnail.
				img_fullscreen.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent in_fullscreenvideo = new Intent(Home.this,TestVideoPlayer.class);
						// getPositionForView gives the adapter position of the row holding the
						// view, or INVALID_POSITION when the view is not in the list, in which
						// case get throws.
						String url = Declaration.server1+attachedfiles.get(lv.getPositionForView(Snap_imageview));
						in_fullscreenvideo.putExtra("video_url", url);
						startActivity(in_fullscreenvideo);

					}
				});

				// The tap branches on this row's file_type: Audio toggles the shared player, Video
				// toggles inline playback in this row, and other types do nothing.
				Snap_imageview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						attachedfiles.get(lv.getPositionForView(Snap_imageview));
						System.out.println(attachedfiles.get(lv.getPositionForView(Snap_imageview)));
						System.out.println("AUdio file is ====="+audio_file);
						String clicked_filetype = ei.file_type;
						System.out.println("Clicked file type is = "+clicked_filetype);
						String audio_file= ei.audio_file;
						if(clicked_filetype.equalsIgnoreCase("Audio"))
						{
							parent.getChildCount();
							parent.getChildAt(0).setVisibility(1);
							String url = Declaration.server1+attachedfiles.get(lv.getPositionForView(Snap_imageview));

							System.out.println("URL is UUUUUUU"+url);
							// An audio tap toggles. It stops and resets when playing, otherwise it
							// loads and starts. prepareAsync() does not block; onPrepared starts it.
							if (player != null && player.isPlaying()) {
								player.stop();
								player.reset();
							} else {
								try {
									// A clip that finished on its own leaves the player completed.
									player.reset();
									player.setDataSource(url);
									// Home.this.onPrepared starts playback and hides Progressbar
									// once prepareAsync finishes.
									player.setOnPreparedListener(Home.this);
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
							// The branch is chosen by the thumbnail's own visibility; the else
							// branch hides image_frame, not the thumbnail, and shows the VideoView
							// with its close and fullscreen controls.
							if(Snap_imageview.getVisibility() == View.GONE)
							{
								surface_view.setVisibility(View.GONE);
								img_fullscreen.setVisibility(View.GONE);
								img_close.setVisibility(View.GONE);
								image_frame.setVisibility(View.VISIBLE);
								tv_desc.setVisibility(View.VISIBLE);
								tv_name.setVisibility(View.VISIBLE);
								stopVideo();
							}
							else
							{
								image_frame.setVisibility(View.GONE);
								tv_desc.setVisibility(View.GONE);
								tv_name.setVisibility(View.GONE);
								surface_view.setVisibility(View.VISIBLE);
								img_close.setVisibility(View.VISIBLE);
								img_fullscreen.setVisibility(View.VISIBLE);

								// The buffer directory on external storage has to exist before
								// HttpGetProxy writes into it; mkdirs does nothing when it is
								// already there.
								File mFile = new File(getBufferDir());//缓存目录
								mFile.mkdirs();

								// From here stopVideo and mOnPreparedListener act on this row's
								// VideoView, the one played last.
								mVideoView = surface_view;
                                 
								mVideoView.setMediaController(mediaController);
								mVideoView.setOnPreparedListener(mOnPreparedListener);

								//利用代理在线播放
								String url = Declaration.server1+attachedfiles.get(lv.getPositionForView(Snap_imageview));

								// The proxy downloads url into getBufferDir() with BUFFER_SIZE and
								// serves it on a local URL; the id below ties startDownload to
								// getLocalURL.
								proxy = new HttpGetProxy(getBufferDir(), BUFFER_SIZE, 10);
								id = String.valueOf(System.currentTimeMillis());
								try {
									proxy.startDownload(id, url, true);
								} catch (Exception e) {
									e.printStackTrace();
								}


								// This only begins preparing; playback starts in
								// mOnPreparedListener.
								mVideoView.setVideoPath(proxy.getLocalURL(id));



							}

						}

					}
				});

				// Returns the row to image mode by changing visibilities and hides Progressbar; it
				// makes no call on the VideoView.
				img_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						surface_view.setVisibility(View.GONE);
						img_close.setVisibility(View.GONE);
						Progressbar.setVisibility(View.GONE);
						image_frame.setVisibility(View.VISIBLE);
						tv_desc.setVisibility(View.VISIBLE);
						tv_name.setVisibility(View.VISIBLE);
					}
				});


				// Passes the post through static fields that Comment_list and Liked_people read,
				// so they are set before startActivity. Comment_list gets the logged-in user's id,
				// while Liked_people gets the post author's User_id.
				img_comment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Comment_list.postid = ei.Post_id;
						Comment_list.userid = Str_UserId;
						Comment_list.like_count =ei.People_Likes;
						Liked_people.postid = ei.Post_id;
						Liked_people.userid = ei.User_id;
						Intent i = new Intent(getBaseContext(),Comment_list.class);
						startActivity(i);
					}
				});

				// Shared by the thumbnail and avatar loads, so each distinct URI fades in only on
				// its first completed load.
				ImageLoadingListener  animateFirstListener1 = new AnimateFirstDisplayListener();

				try {
					// Entry image paths are relative and are joined to server1.
					String snap_img_url = Declaration.server1+Snap_image_Str;
					imageLoader1.displayImage(snap_img_url, Snap_imageview, options, animateFirstListener1);


				} catch (Exception ex) {
					System.out.println(ex);
				}

				try {
					String user_img_url = Declaration.server1+User_image_Str;
					imageLoader1.displayImage(user_img_url,User_imageview,options1,animateFirstListener1);


				} catch (Exception ex) {
					System.out.println(ex);
				}
				v.setTag(position);


			}
			return v;
		}

		/**
		 * Handles the play and stop icons registered in getView: play starts a thread that only
		 * logs, and stop resets the shared player through stopAudio.
		 */
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.img_play:

				Thread thread = new Thread( new Runnable() {

					public void run() {
						try {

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
		 * Resets the shared player, shows Progressbar and prepares the link without blocking, with
		 * Progressbar hidden later by the prepared callback.
		 */
		public void playMp3(final String _link) {
			player.reset();
			Progressbar.setVisibility(View.VISIBLE);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				player.setDataSource(_link);
				player.setOnBufferingUpdateListener((MediaPlayer.OnBufferingUpdateListener) this);
				player.setOnPreparedListener((MediaPlayer.OnPreparedListener) this);
				player.prepareAsync(); //prepare async to not block main thread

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


		public void streamVideoFromServer(final String url) 
		{
			Intent in_playvideoproxy = new Intent(Home.this,TestVideoPlayer.class);
			startActivity(in_playvideoproxy);

		}
		/**
		 * Sets the source and prepares synchronously, blocking the calling thread until ready, and
		 * does not start playback.
		 */
		public void streamAudioFromServer(final String url) 
		{
			try {
				player.setDataSource(url);

				player.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 


		/**
		 * Reads the whole reply on the calling thread and shows Progressbar while the text is
		 * fetched and written.
		 */
		public void playAudioFromServer(final String url)
		{
			try {
				Progressbar.setVisibility(View.VISIBLE);
				textUrl = new URL(url);
				BufferedReader bufferReader = new BufferedReader(new InputStreamReader(textUrl.openStream()));
				String line;
				String stringText = "";
				while ((line = bufferReader.readLine()) != null) {
					stringText += line;
				}
				bufferReader.close();
				System.out.println("stringText is = "+stringText);



				// The reply is read line by line and joined without separators, then decoded as
				// Base64 with DEFAULT flags.
				byte[] decoded = Base64.decode(stringText, Base64.DEFAULT);
				File MCV = new File(Environment.getExternalStorageDirectory(), "MCV_HomePosts");
				// Creates MCV_HomePosts and any missing parent before temp.mp4 is opened inside
				// it.
				if( !MCV.exists() )
				{
					MCV.mkdirs();
				}

				File file2 = new File(Environment.getExternalStorageDirectory() + "/MCV_HomePosts/temp.mp4");
				// Opened in append mode, so each call adds its bytes after any earlier contents of
				// temp.mp4.
				FileOutputStream os = new FileOutputStream(file2, true);
				os.write(decoded);
				os.close();
				Progressbar.setVisibility(View.GONE);
				Toast.makeText(Home.this, "File downloaded", Toast.LENGTH_SHORT).show();
				play_audio("/storage/emulated/0/Samsung/Music/Over_the_horizon.mp3");
				System.out.println("Started player code ");

				player.setDataSource("/storage/emulated/0/Samsung/Music/Over_the_horizon.mp3");


			} catch (Exception e) {
				e.printStackTrace();
			}         
		}




		/**
		 * Prepares synchronously and then starts the shared player. Every exception is caught
		 * inside, so the declared throws do not reach a caller, and on failure isStarted keeps its
		 * old value.
		 */
		public void play_audio(final String Filepath) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
		{
			try {

				player.setDataSource(Filepath); 
				player.prepare();
				player.start();
				isStarted = true;
			} catch (Exception e) {

			}
		}

		/**
		 * stop then reset brings the player back to idle so a new data source can be set; if stop
		 * throws, the exception is logged and reset is skipped.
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
	 * Hides Progressbar at 100 percent and shows it for any lower value, so it stays visible while
	 * a stream is still buffering.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		 if(percent == 100)
			{
				Progressbar.setVisibility(View.INVISIBLE);
			}
			else
			{
				Progressbar.setVisibility(View.VISIBLE);
			}
	}


	/**
	 * Starts the shared player when preparation completes unless it is already playing, then hides
	 * Progressbar.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if(!player.isPlaying())
		{
			player.start();
			Progressbar.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Fetches like records for one post and user from Check_likestatus_url and stores the status
	 * in chk_like_status, also overwriting User_id, Login_User and Profile_Image.
	 */
	private class Check_likestatus extends AsyncTask<Void, Void, Void> {
		String jsonStr;  
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress bar
			Progressbar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try{
				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();
				jsonStr = sh.makeServiceCall(Check_likestatus_url, ServiceHandler.GET);

				Log.d("Response: ", "> " + jsonStr);


			}catch(Exception ex){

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

					if(status.equalsIgnoreCase("Success"))
					{
						JSONArray result_array = jsonObj.getJSONArray("result");
						// Every record overwrites the same fields, so after the loop they hold the
						// last record's values; an empty array leaves them unchanged.
						for (int k = 0; k < result_array.length(); k++) {
							JSONObject content = result_array.getJSONObject(k);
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

			// Hide the progress bar
			Progressbar.setVisibility(View.GONE);

		}

	}

	/**
	 * Sends the new like status to add_like_url; on a Success reply it reloads the feed so counts
	 * and statuses come back from the server.
	 */
	private class Add_like extends AsyncTask<Void, Void, Void> {
		String jsonStr;  
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress bar
			Progressbar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try{
				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();
				jsonStr = sh.makeServiceCall(add_like_url, ServiceHandler.GET);

				Log.d("Response: ", "> " + jsonStr);


			}catch(Exception ex){

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Hide the progress bar
			Progressbar.setVisibility(View.GONE);
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					String status = jsonObj.getString("status");

					if(status.equalsIgnoreCase("Success"))
					{
						JSONArray result_array = jsonObj.getJSONArray("result");
						// A missing key in any record throws before the reload below, so the feed
						// is then not refreshed.
						for (int k = 0; k < result_array.length(); k++) {
							JSONObject content = result_array.getJSONObject(k);
							String Post_id = content.getString("Post_id");
							String user_id = content.getString("user_id");
							String Login_User = content.getString("Login_User");
							String Profile_Image = content.getString("Profile_Image");
							String like_count = content.getString("like_count");
							String like_status = content.getString("like_status");

						}
						// Reads the stored id again, as onResume does, and sets home_url before
						// restarting Follower_post.
						String Str_UserId = "";
						SharedPreferences getuser_id = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
						Str_UserId = getuser_id.getString("user_id", Str_UserId);
						home_url = Declaration.followersPost+Str_UserId;
						new Follower_post().execute();



					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 

		}

	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; the static
	 * synchronized list records every URI shown and grows with each new one.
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
	public static String getBufferDir() {
		// The same path is used to create the buffer directory and to configure HttpGetProxy, so
		// the two always agree.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/ProxyBuffer/" + "files";
	}



}
