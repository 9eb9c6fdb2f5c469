/*
 * Collects a description and one audio or video clip, then uploads them. Each of the three pick
 * buttons opens another screen for a result. onActivityResult stores that screen's path and shown
 * name in shared fields, with a file type chosen from the request code. Share is refused while no
 * path is set. Otherwise Upload_post reads the whole file into memory, Base64-encodes it and POSTs
 * five form pairs to Declaration.Upload_audio through ServiceHandler. A "Success" status clears
 * the form and the chosen file. A read failure or any other reply keeps them, so the user can
 * press share again.
 */
package abs.mcv;

import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Post" tab: a description plus one clip, either recorded (Recordshare) or picked from
 * storage (Music_library_list, Video_library_list), sent to the server in Base64.
 */
public class Sharenew extends Activity {

	/**
	 * Request codes let onActivityResult tell the three screens apart. Record and music both give
	 * "Audio"; video gives "Video".
	 */
	private static final int REQUEST_RECORD = 1;
	private static final int REQUEST_MUSIC = 2;
	private static final int REQUEST_VIDEO = 3;

	EditText ed_description;
	Button btn_record, btn_music, btn_video, btn_share_post;
	TextView tv_file_name;
	ProgressBar pb;

	// Full path of the chosen file, the name shown for it, and "Audio" or "Video".
	String filename, ActualFileName, file_type;
	/**
	 * Read from the box when share is pressed, so typing during an upload does not change what is
	 * sent.
	 */
	String description = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharenew);

		ed_description = (EditText) findViewById(R.id.ed_description);
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_music = (Button) findViewById(R.id.btn_music);
		btn_video = (Button) findViewById(R.id.btn_video);
		btn_share_post = (Button) findViewById(R.id.btn_share_post);
		tv_file_name = (TextView) findViewById(R.id.tv_file_name);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);

		btn_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recordshare names the clip "MCV-<audioName>.mp4".
				String audioName = ed_description.getText().toString().trim();
				// With an empty description the clip would be named MCV-.mp4, so the current time
				// in milliseconds is used instead and repeated recordings get different names.
				if (audioName.length() == 0) {
					audioName = String.valueOf(System.currentTimeMillis());
				}
				Intent in_record = new Intent(Sharenew.this, Recordshare.class);
				in_record.putExtra("audioName", audioName);
				startActivityForResult(in_record, REQUEST_RECORD);
			}
		});

		btn_music.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Sharenew.this,
						Music_library_list.class), REQUEST_MUSIC);
			}
		});

		btn_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Sharenew.this,
						Video_library_list.class), REQUEST_VIDEO);
			}
		});

		btn_share_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// filename is null until a screen returns a path, and again after a successful
				// upload, so in those states share only shows a warning.
				if (filename == null || filename.length() == 0) {
					Toast.makeText(Sharenew.this,
							"Please record or choose a file first.",
							Toast.LENGTH_SHORT).show();
				} else {
					description = ed_description.getText().toString().trim();
					// A new task is made for each upload because an AsyncTask runs only once.
					// onPreExecute disables share before the work starts, so uploads cannot
					// overlap.
					new Upload_post().execute();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three screens send back "filename" (full path) and "ActualFileName" (shown name)
		// with RESULT_OK.
		if (resultCode != RESULT_OK || data == null
				|| data.getStringExtra("filename") == null) {
			// A cancelled pick or a reply with no path keeps the earlier choice.
			return;
		}
		if (requestCode == REQUEST_RECORD || requestCode == REQUEST_MUSIC) {
			file_type = "Audio";
		} else if (requestCode == REQUEST_VIDEO) {
			file_type = "Video";
		} else {
			// Unknown request codes also leave the fields untouched.
			return;
		}
		filename = data.getStringExtra("filename");
		ActualFileName = data.getStringExtra("ActualFileName");
		// With no shown name, the last path segment is used; for example /sdcard/Music/a.mp3 gives
		// a.mp3.
		if (ActualFileName == null) {
			ActualFileName = new File(filename).getName();
		}
		tv_file_name.setText(ActualFileName);
	}

	/**
	 * Reads the chosen file, Base64-encodes it and posts it with the user id, description, type
	 * and shown name. The reply's status says whether the post was stored.
	 */
	private class Upload_post extends AsyncTask<Void, Void, Void> {
		/**
		 * Reply body; null if the call failed or was never reached.
		 */
		String jsonStr;
		/**
		 * Set only after the whole file is read and encoded, so onPostExecute can tell a read
		 * failure from a failed call. If the call itself fails, fileRead is true and jsonStr is
		 * null, which leads to the upload message.
		 */
		boolean fileRead = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
			btn_share_post.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				String Str_UserId = "";
				SharedPreferences getuser_id = getSharedPreferences(
						MainActivity.Login_pref, MODE_PRIVATE);
				// With no stored id, an empty string is sent as userid.
				Str_UserId = getuser_id.getString("user_id", Str_UserId);

				InputStream in = new FileInputStream(new File(filename));
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				int read;
				// read returns how many bytes it filled, so only that many are copied; -1 marks
				// the end of the file.
				while ((read = in.read(chunk)) != -1) {
					bytes.write(chunk, 0, read);
				}
				in.close();
				// Base64 turns every 3 bytes into 4 characters, so a 3,000,000-byte clip becomes
				// 4,000,000 characters. NO_WRAP keeps the result on one line.
				String file_data = Base64.encodeToString(bytes.toByteArray(),
						Base64.NO_WRAP);
				fileRead = true;

				// ServiceHandler joins these pairs as name=value&... with each part URL-encoded,
				// so Base64's +, / and = go out as %2B, %2F and %3D.
				List<NameValuePair> nameValuePairs_upload = new ArrayList<NameValuePair>(5);
				nameValuePairs_upload.add(new BasicNameValuePair("userid", Str_UserId));
				nameValuePairs_upload.add(new BasicNameValuePair("description", description));
				nameValuePairs_upload.add(new BasicNameValuePair("file_type", file_type));
				// The shown name goes under the key audio_file, for video too.
				nameValuePairs_upload.add(new BasicNameValuePair("audio_file", ActualFileName));
				nameValuePairs_upload.add(new BasicNameValuePair("file_data", file_data));

				ServiceHandler sh = new ServiceHandler();
				jsonStr = sh.makeServiceCall(Declaration.Upload_audio, ServiceHandler.POST,
						nameValuePairs_upload);
				Log.d("Response: ", "> " + jsonStr);

			} catch (Exception e) {
				// Any exception, from a missing file to a failed call, lands here. fileRead and
				// jsonStr then tell onPostExecute what to report.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			btn_share_post.setEnabled(true);

			// Checked first, so a read failure is never reported as an upload failure.
			if (!fileRead) {
				Toast.makeText(Sharenew.this, "Could not read the selected file.",
						Toast.LENGTH_SHORT).show();
				return;
			}

			String status = null;
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					status = jsonObj.getString("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The status is trimmed before a case-insensitive match, so " Success\n" also counts.
			if (status != null && status.trim().equalsIgnoreCase("Success")) {
				Toast.makeText(Sharenew.this, "Your post has been shared.",
						Toast.LENGTH_SHORT).show();
				// Ready for the next post.
				ed_description.setText("");
				tv_file_name.setText("");
				// Clearing filename makes share warn again until a new clip is chosen.
				filename = null;
				ActualFileName = null;
				file_type = null;
			} else {
				Toast.makeText(Sharenew.this,
						"Upload failed, please try again.", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
