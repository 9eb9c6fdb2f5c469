/*
 * Shows the comments on one post, lets the user add a comment, and links to the list of people who
 * liked the post. The post, user and like count come from static fields that onCreate and
 * post_comment read as they stand. Coment_list fetches the comment JSON with a GET and refills the
 * shared static items_comments list. Comment_list_Adapter turns that list into rows and loads
 * profile images with Universal Image Loader. Typing shows the post button; posting sends a GET
 * through Add_comment, and the reply "Added Successfully" triggers a fresh Coment_list with userid
 * added to the URL.
 */
package abs.mcv;

import abs.mcv.adapter.Comments_EntryItem;
import abs.mcv.adapter.Comments_Item;
import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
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

public class Comment_list extends ListActivity {
	/**
	 * These static fields are shared by every instance and must hold values before the activity is
	 * created, because onCreate builds its URLs from them.
	 */
	static String postid;
	static String userid;
	static String like_count;
	static String comments_count;
	String comment_list_url;
	/**
	 * A new list is created in each onCreate; every adapter built here wraps this same list rather
	 * than a copy.
	 */
	public static ArrayList<Comments_Item> items_comments = null;
	TextView tv_like_count,tv_header;
	EditText ed_comment;
	Button btn_post_comment;
	ListView lv_comments;
	ProgressBar pb;
	String add_comment_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_dialog);
		lv_comments = (ListView) findViewById(android.R.id.list);
		tv_like_count = (TextView) findViewById(R.id.tv_people);
		tv_header=(TextView)findViewById(R.id.tv_header);
		ed_comment= (EditText) findViewById(R.id.ed_comments);
		btn_post_comment=(Button)findViewById(R.id.btn_post);
		items_comments = new ArrayList<Comments_Item>();
		pb=(ProgressBar)findViewById(R.id.progressBar1);
		// Both start hidden: the progress bar appears during requests, and the filterTextWatcher
		// shows the post button once text is typed.
		pb.setVisibility(View.GONE);
		btn_post_comment.setVisibility(View.GONE);

		tv_like_count.setText(like_count);
		ed_comment.addTextChangedListener(filterTextWatcher);




		System.out.println("postid= "+postid+"/"+userid);
		// The first load uses only postid; after a successful post the URL also carries the
		// userid.
		comment_list_url=Declaration.Comment_list+postid;
		Coment_list coment_list=new Coment_list();
		coment_list.execute();

	}

	public void go_back(View v) {
		finish();
	}
	
	/**
	 * Opens Liked_people without any extras.
	 */
	public void like_page(View v) {
		Intent i = new Intent(getBaseContext(), Liked_people.class);
		startActivity(i);
		
	}

	public void post_comment(View v) {
		System.out.println("clcik");
		String comment=ed_comment.getText().toString().trim();
		
		  InputMethodManager inputMethodManager = (InputMethodManager)
		  this.getSystemService(INPUT_METHOD_SERVICE);
		  inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		 
		
		// The comment is URI-encoded, so "a b&c" is sent as "a%20b%26c"; postid and userid are
		// appended without encoding.
		add_comment_url=Declaration.Add_comment+postid+"&userid="+userid+"&comment="+Uri.encode(comment)+"&status=1";
		Add_comment addcomment=new Add_comment();
		addcomment.execute();
		// Clearing the field also fires the watcher, which hides the button; the explicit GONE
		// below gives the same result.
		ed_comment.setText("");
		
		btn_post_comment.setVisibility(View.GONE);
	}

	/***************** Called after click on button ***********************/

	private class Add_comment extends AsyncTask<Void, Void, Void> {
		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				ServiceHandler sh = new ServiceHandler();
				jsonStr = sh.makeServiceCall(add_comment_url,
						ServiceHandler.GET);
System.out.println("adddddddd= "+jsonStr);
				Log.d("Response: ", "> " + jsonStr);

			} catch (Exception e) {

			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			pb.setVisibility(View.GONE);
			
			// Only a null reply shows the failure toast; a reply with any other status is ignored
			// silently.
			if (jsonStr!=null) {

			try {
				JSONObject  jsonObj = new JSONObject(jsonStr);
				String status=jsonObj.getString("status");
				
if (status.equalsIgnoreCase("Added Successfully")) {
	// Reuses the shared comment_list_url field, which the next Coment_list reads.
	comment_list_url=Declaration.Comment_list+postid+"&userid="+userid;
	System.out.println("After success added comment.");
	Coment_list coment_list=new Coment_list();
	coment_list.execute();
}

			} catch (Exception e) {
				e.printStackTrace();
			}
			} else {
				Toast.makeText(Comment_list.this, "Your comment could not be posted, please try again.", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/*******************
	 * Fades in images from UniversalImageLoader on first display
	 *
	 ******************/

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener and every adapter. Each URI
		 * fades in only the first time it is shown in the process, and the list is never cleared
		 * here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 500 ms fade on first display; cached repeats appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	

	/*********************** Background Task to get comment list **********************/

	private class Coment_list extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		int count;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				ServiceHandler sh = new ServiceHandler();
				jsonStr = sh.makeServiceCall(comment_list_url,
						ServiceHandler.GET);

				Log.d("Response: ", "> " + jsonStr);

			} catch (Exception e) {

			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			System.out
					.println("Return from server:check followers count and following count:-= "
							+ jsonStr);

			// A null reply shows a toast; a non-"Success" status leaves the current list
			// unchanged.
			if (jsonStr != null) {

				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					String status = jsonObj.getString("status");

					if (status.equalsIgnoreCase("Success")) {
						// Removing the list from itself empties it, the same as clear().
						items_comments.removeAll(items_comments);
						// lv_comments is android.R.id.list, so setListAdapter and setAdapter here
						// target the same ListView, which shows the emptied list while parsing
						// runs.
						Comment_list_Adapter objAdapter = new Comment_list_Adapter(
								getApplicationContext(), items_comments);
						setListAdapter(objAdapter);
						lv_comments.setAdapter(objAdapter);
						JSONArray result_array = jsonObj
								.getJSONArray("result");
						// The header comes from the array length, e.g. 3 entries give "3 comments"
						// and an empty array gives "0 comments".
						count = result_array.length();
						
						tv_header.setText(Integer.toString(count)+" comments");
						for (int k = 0; k < result_array.length(); k++) {

							JSONObject content = result_array.getJSONObject(k);
							// A missing key throws, is caught below, and skips the final adapter
							// swap, leaving only the entries added so far in the list.
							String User_id = content.getString("User_id");
							String People_comments = content
									.getString("People_comments");

							String Login_User = content.getString("Login_User");
							String Profile_Image = content
									.getString("Profile_Image");

							items_comments
									.add(new Comments_EntryItem(User_id,
											People_comments, Login_User,
											Profile_Image));

						}

						Comment_list_Adapter objAdapter1 = new Comment_list_Adapter(
								getApplicationContext(), items_comments);

						// The first adapter is invalidated before the second adapter, over the
						// same list, replaces it.
						objAdapter.notifyDataSetInvalidated();

						lv_comments.setAdapter(objAdapter1);
					}

				} catch (Exception e) {

					e.printStackTrace();

				}
			} else {
				Toast.makeText(Comment_list.this, "The comments could not be loaded, please try again.", Toast.LENGTH_SHORT).show();
			}
			// Runs after both branches, so the progress bar is hidden whatever the outcome.
			pb.setVisibility(View.GONE);

		}
	}

	/*********************
	 * *Adapter for comments
	 * 
	 *****************************/

	public class Comment_list_Adapter extends BaseAdapter implements ListAdapter {
		private Context myContext;
		ArrayList<Comments_Item> videoListVO;
		private LayoutInflater vi;

		public Comment_list_Adapter(Context context,
				ArrayList<Comments_Item> items) {

			myContext = context;
			videoListVO = items;
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			// The row count is the size of the list passed in, which here is the shared
			// items_comments.
			return videoListVO.size();
		}

		@Override
		public Object getItem(int arg0) {

			// No per-row item or id is exposed; rows are built only from the list.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, so a recycled convertView is replaced rather
			// than filled in.
			View v = convertView;
			Comments_Item i = videoListVO.get(position);

			if (i != null) {

				// The cast relies on Coment_list adding only Comments_EntryItem objects.
				Comments_EntryItem ei = (Comments_EntryItem) i;

				v = vi.inflate(R.layout.comments_dialog_list_child, null);

				
				
				ImageLoader imageLoader = ImageLoader.getInstance();
				// default_user is shown for an empty URI or a failed load; images are cached on
				// disk, decoded as RGB_565 and faded in over 300 ms.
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
				TextView tv_comments = (TextView) v
						.findViewById(R.id.tv_comments);

				CircularImageView Img_user = (CircularImageView) v
						.findViewById(R.id.imageView1);

				String user_name = ei.Login_User;
				String user_comments = ei.People_Comments;
				String user_img = ei.Profile_Image;

				tv_name.setText(user_name);
				tv_comments.setText(user_comments);

				ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();
				try {

					// Profile_Image is a path relative to Declaration.server1.
					String snap_img_url = Declaration.server1 + user_img;

					imageLoader.displayImage(snap_img_url, Img_user, options,animateFirstListener1);
				} catch (Exception ex) {

					System.out.println(ex);

				}

				

				v.setTag(position);

			}
			// For a null item, the untouched convertView is returned, which may itself be null.
			return v;
		}

	}
	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
             // Empty text hides the button, while any other text shows it, including spaces only;
             // post_comment then trims such input to an empty comment.
             String user_edit_txt=ed_comment.getText().toString();

				if (user_edit_txt!=null) {
					if (user_edit_txt.equalsIgnoreCase("")) {
						btn_post_comment.setVisibility(View.GONE);
						
					}else {
						btn_post_comment.setVisibility(View.VISIBLE);
					}
					
				}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	};
}
