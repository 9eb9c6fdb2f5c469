/*
 * Shows the users that the logged-in user follows, fetched from the server by user id. onCreate
 * builds the URL from Declaration.Following_list and the stored user_id, then starts
 * Follower_Following. That task does a GET in the background and, on the UI thread, parses the
 * JSON into entries in the static items list. Follower_following_list_Adapter shows each entry's
 * name, counts and profile picture, and AnimateFirstDisplayListener fades each picture URI in only
 * the first time it is shown. An empty result shows the tv_nothing message instead.
 */
package abs.mcv;

import abs.mcv.adapter.Item;
import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

  public class profile_following extends ListActivity {

  String follower_following_url;

  ProgressBar pb;

  ListView lv;
  /**
   * Public and static, so it is shared by every instance. onCreate replaces it with a new list,
   * and the adapter holds this same list, not a copy.
   */
  public static ArrayList<Item> items = null;
  TextView tv_nothing;

  private  String following_count;
  private String follower_count;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.profile_post);
    lv = (ListView) findViewById(android.R.id.list);
    pb = (ProgressBar) findViewById(R.id.progressBar1);
    pb.setVisibility(View.GONE);
    tv_nothing = (TextView)findViewById(R.id.tv_nothing);
    tv_nothing.setText(R.string.Nothing);


    items = new ArrayList<Item>();

    String Str_UserId = "";
    SharedPreferences pref = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
    // With no saved user_id, the URL ends with the empty default.
    Str_UserId = pref.getString("user_id", Str_UserId);

    follower_following_url = Declaration.Following_list + Str_UserId;
    new Follower_Following().execute();
  }

  private class Follower_Following extends AsyncTask<Void, Void, Void> {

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
        // Making a request to url and getting response
        jsonStr = sh.makeServiceCall(follower_following_url, ServiceHandler.GET);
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
          // Clearing the list and attaching an empty adapter first means a parse error leaves only
          // the rows added before it, not the previous result.
          items.removeAll(items);
          Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(
                  getApplicationContext(), items);
          lv.setAdapter(post_adapter);

          JSONObject jsonObj = new JSONObject(jsonStr);
          String status_check = jsonObj.getString("status");
          // Any status other than "Success", ignoring case, adds no rows and so shows the nothing
          // message.
          if (status_check.equalsIgnoreCase("Success")) {

            JSONArray result_array = jsonObj.getJSONArray("result");
            System.out.println("Resultant array in followings is ===="+result_array);

            for (int i = 0; i < result_array.length(); i++) {
              JSONObject content = result_array.getJSONObject(i);
              String User_id = content.getString("User_id");
              String Login_user = content.getString("Login_User");
              String Profile_img = content.getString("Profile_Image");

              // These fields end up holding the last row's counts; each entry gets its own values.
              follower_count = content.getString("follower_count");
              following_count = content.getString("following_count");
              items.add(new Follower_following_EntryItem1( User_id, Login_user, Profile_img, follower_count,following_count));
            }

          }

        } catch (Exception e) {
          // A JSON error, such as a missing key in one row, stops the loop and keeps the rows
          // already added.
          e.printStackTrace();
        }
      } else {
        Toast.makeText(profile_following.this, "The list could not be loaded, please try again.", Toast.LENGTH_SHORT).show();
      }
      // A fresh adapter is set on the final list so the ListView redraws with all parsed rows.
      final int size = items.size();
      if (size == 0) {
        tv_nothing.setVisibility(View.VISIBLE);
        tv_nothing.setText(R.string.Nothing);
      } else {
        tv_nothing.setVisibility(View.GONE);
        Follower_following_list_Adapter post_adapter = new Follower_following_list_Adapter(
                getApplicationContext(), items);
        lv.setAdapter(post_adapter);

      }

      pb.setVisibility(View.GONE);

    }

  }



  public class Follower_following_list_Adapter extends BaseAdapter implements ListAdapter {

    /**
     * Holds the caller's list itself, so getCount follows later changes to it.
     */
    ArrayList<Item> videoListVO;
    private Context myContext;
    private LayoutInflater vi;
    private TextView followingscount;
    private TextView followerscount;

    public Follower_following_list_Adapter(Context context, ArrayList<Item> items) {
      myContext = context;
      videoListVO = items;

      vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
      return videoListVO.size();
    }

    /**
     * Returns null for every position, so getItemAtPosition on this list yields null; getItemId is
     * always 0.
     */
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
      // A new row is inflated on every call instead of reusing convertView, and a null entry
      // returns convertView unchanged. Every entry must be a Follower_following_EntryItem1, or the
      // cast throws.
      View v = convertView;
      final Item i = videoListVO.get(position);

      if (i != null) {
        final Follower_following_EntryItem1 ei = ((Follower_following_EntryItem1) i);

        v = vi.inflate(R.layout.search_people_child, null);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Missing or failed images show default_user; images are cached on disc, decoded as
        // RGB_565 and faded in over 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_user)
                .showImageOnFail(R.drawable.default_user).resetViewBeforeLoading(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();




        TextView tv_name = (TextView) v.findViewById(R.id.tv_commenter_name);
        // These views are adapter fields overwritten by each getView call; each row keeps its own
        // views regardless.
        followingscount = (TextView) v.findViewById(R.id.followingscount);
        followerscount = (TextView) v.findViewById(R.id.followerscount);
        CircularImageView Img_user = (CircularImageView) v.findViewById(R.id.imageView1);

        String user_img = ei.Profile_Image;
        String user_name = ei.Login_User;
        String  followerCount = ei.follower_count ;
        String  followingCount = ei.following_count;

        tv_name.setText(user_name);
        followingscount.setText(followingCount);
        followerscount.setText(followerCount);
        ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();

        try {
          // The picture URL is Declaration.server1 joined with the entry's Profile_Image path. An
          // exception from displayImage is printed, and the row is still returned.
          String snap_img_url = Declaration.server1 + user_img;
          imageLoader.displayImage(snap_img_url, Img_user, options,    animateFirstListener1);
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
     * Static and synchronized, so all instances share one record of displayed URIs, kept for the
     * life of the process.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      if (loadedImage != null) {
        ImageView imageView = (ImageView) view;
        // The first successful load of a URI fades in over 500 ms and is recorded; later loads of
        // it show without animation.
        boolean firstDisplay = !displayedImages.contains(imageUri);
        if (firstDisplay) {
          FadeInBitmapDisplayer.animate(imageView, 500);
          displayedImages.add(imageUri);
        }
      }
    }
  }


}
