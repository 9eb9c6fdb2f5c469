/*
 * Shows the signed-in user's stored name and phone from the Login_pref preferences, lets the user
 * change them, and saves them on the server with a GET whose query carries the encoded id, name
 * and phone. The save click checks the name and builds edit_url on the UI thread. Update_profile
 * then fetches that URL in the background through ServiceHandler and, back on the UI thread, reads
 * "status" from the JSON reply. Only a "Success" status copies the new values into the preferences
 * and closes the screen. Any other reply, text that is not JSON, or a null reply leaves the
 * preferences untouched.
 */
package abs.mcv;

import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the signed-in user's name and phone. The picture comes from pro_image, which the
 * profile screens set to the full image URL before opening this screen.
 */
public class EdittingNew extends Activity {

	/**
	 * Static, so it keeps whatever value was last set. A null or empty value makes the loader show
	 * default_user, as set by showImageForEmptyUri below.
	 */
	public static String pro_image;

	CircularImageView user_image;
	EditText et_edit_name, et_edit_phone;
	Button btn_edit_save;
	ProgressBar pb;
	String edit_url;
	/**
	 * new_name and new_phone are set on each save click and read again in onPostExecute, so the
	 * values stored are the ones that were sent.
	 */
	String Str_UserId = "", new_name = "", new_phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editting_new);

		user_image = (CircularImageView) findViewById(R.id.imageView1);
		et_edit_name = (EditText) findViewById(R.id.et_edit_name);
		et_edit_phone = (EditText) findViewById(R.id.et_edit_phone);
		btn_edit_save = (Button) findViewById(R.id.btn_edit_save);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		// Hidden until a save is running.
		pb.setVisibility(View.GONE);

		String user_name = "";
		String user_phone = "";
		// Missing keys fall back to the defaults passed in, so a user with no stored phone sees an
		// empty box.
		SharedPreferences getuser_id = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
		Str_UserId = getuser_id.getString("user_id", Str_UserId);
		user_name = getuser_id.getString("user_name", user_name);
		user_phone = getuser_id.getString("user_phone", user_phone);
		et_edit_name.setText(user_name);
		et_edit_phone.setText(user_phone);

		// A missing URL and a failed load both show default_user. Caching in memory and on disk
		// lets the loader reuse the picture when the screen is reopened.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(pro_image, user_image, options);

		btn_edit_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means a name of only spaces counts as empty and is refused before any
				// request. The phone may be left empty.
				new_name = et_edit_name.getText().toString().trim();
				new_phone = et_edit_phone.getText().toString().trim();
				if (new_name.length() == 0) {
					Toast.makeText(EdittingNew.this, "Please enter your name.",
							Toast.LENGTH_SHORT).show();
				} else {
					// edit_url must be set before the task runs, because doInBackground reads it.
					edit_url = Declaration.Edit_profile + "userid="
							+ Uri.encode(Str_UserId) + "&username="
							+ Uri.encode(new_name) + "&phone="
							+ Uri.encode(new_phone);
					// Each value above is percent-encoded with Uri.encode, so a name like "A & B"
					// travels as A%20%26%20B and cannot add a query parameter.
					new Update_profile().execute();
				}
			}
		});
	}

	/**
	 * On a "Success" status the new name and phone are stored in the preferences and the screen
	 * closes; anything else leaves it open with a message.
	 */
	private class Update_profile extends AsyncTask<Void, Void, Void> {
		/**
		 * Raw reply body, or null when the call failed. It is written in doInBackground and read
		 * in onPostExecute.
		 */
		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
			// While disabled, save cannot start a second task. onPostExecute enables it again
			// whatever the outcome.
			btn_edit_save.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			// A null here reaches onPostExecute and is shown as a failure.
			jsonStr = sh.makeServiceCall(edit_url, ServiceHandler.GET);
			Log.d("Response: ", "> " + jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			btn_edit_save.setEnabled(true);

			// status stays null when there is no reply, when the body is not JSON, or when it has
			// no "status" key; all three end in the failure message.
			String status = null;
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					status = jsonObj.getString("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The match ignores case, so "success" also counts, but a value with spaces around it
			// does not.
			if (status != null && status.equalsIgnoreCase("Success")) {
				SharedPreferences storing_contents = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
				SharedPreferences.Editor storing_editor = storing_contents.edit();
				storing_editor.putString("user_name", new_name);
				// user_nicename gets the same new name, so both name keys stay equal.
				storing_editor.putString("user_nicename", new_name);
				storing_editor.putString("user_phone", new_phone);
				// commit writes synchronously, so the values are stored before finish closes the
				// screen.
				storing_editor.commit();
				Toast.makeText(EdittingNew.this, "Your profile has been updated.",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(EdittingNew.this,
						"Profile could not be updated, please try again.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
