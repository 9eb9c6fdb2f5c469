/*
 * Lets the logged-in user change their password, and shows a banner ad whose container is made
 * visible once an ad loads. onCreate reads the stored email from shared preferences. The Save
 * button checks the three fields in a fixed order, and only if all checks pass does it start
 * Change_pass. That task posts email, new password and old password to the server, then reads the
 * "status" key from the JSON reply. On the expected status it opens Navigation_Drawer and
 * finishes; on any other outcome it shows a retry toast.
 */
package abs.mcv;

import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Change_password extends Activity {

	private EditText mEditOldPass, mEditNewPass, mEditConfirmPass;
	private Button mBtnOk;
	/**
	 * Raw server reply, written by Change_pass.doInBackground and read back in onPostExecute; the
	 * task's own return value does not carry it.
	 */
	private String jsonStr;
	/**
	 * Stays empty if preferences hold no "user_email", because getString falls back to this value.
	 */
	String user_email="";
	private String URLchange_password = Declaration.server1 + "change_password.php";

	private RelativeLayout adlayout;
	private AdView adView;

	@Override
	public void onResume() {
		// The ad view follows the activity lifecycle; adView is assigned in onCreate, so these
		// callbacks rely on onCreate having run first.
		adView.resume();
		super.onResume();
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		mEditOldPass = (EditText) findViewById(R.id.editOldpassword);
		mEditNewPass = (EditText) findViewById(R.id.editNewpassword);
		mEditConfirmPass = (EditText) findViewById(R.id.editConfirmPassword);
		mBtnOk = (Button) findViewById(R.id.btnSave);

		SharedPreferences getuser_id = getSharedPreferences(MainActivity.Login_pref,
				MODE_PRIVATE);

		adlayout= (RelativeLayout) findViewById(R.id.adlayout);
		adView = (AdView) this.findViewById(R.id.adView); 
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adlayout.setVisibility(View.VISIBLE);
			}
		});

		// Key "user_email" in the preferences file named by MainActivity.Login_pref supplies the
		// address sent to the server.
		user_email=getuser_id.getString("user_email",user_email);

		mBtnOk.setOnClickListener(new View.OnClickListener() {
			private String mOldPass, mNewPass, mConfirmPass, mUserId;

			@Override
			public void onClick(View arg0) {

				// The keyboard toggle is wrapped so that a NullPointerException from the system
				// service is swallowed and validation still runs.
				try {
					InputMethodManager inputMethodManager = (InputMethodManager) Change_password.this
							.getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(
							InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (NullPointerException e) {
				}
				mOldPass = mEditOldPass.getText().toString(); 
				mNewPass = mEditNewPass.getText().toString();
				mConfirmPass = mEditConfirmPass.getText().toString();
				
				// The first failing check shows its toast and stops the chain. For example, old
				// "abc" (3 characters) fails the length check, so the new and confirm fields are
				// never examined.
				if (mOldPass.length() == 0) {
					Toast.makeText(Change_password.this,"Please enter your old password", 1000).show();
				} else if (mOldPass.length() < 6) {
					Toast.makeText(Change_password.this,"Old password must be of 6 character", 1000).show();
				}else if (mNewPass.length() == 0) {
					Toast.makeText(Change_password.this,"Please enter your new password", 1000).show();
				} else if (mNewPass.length() < 6) {
					Toast.makeText(Change_password.this,"New password must be of 6 character", 1000).show();
				} else if (mConfirmPass.length() == 0) {
					Toast.makeText(Change_password.this,"Please enter your confirm password", 1000).show();
				} else if (mConfirmPass.length() < 6) {
					Toast.makeText(Change_password.this,"confirm password must be of 6 character", 1000).show();
				} else if (mConfirmPass.equals(mNewPass) == false) {
					Toast.makeText(Change_password.this,"New password and confirm password must be same.", 1000).show();

				} else {

					// Argument order is url, email, new password, old password.
					Change_pass n=new Change_pass(URLchange_password,user_email,mNewPass,mOldPass);
					n.execute();

				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back always goes explicitly to Navigation_Drawer and closes this screen.
		startActivity(new Intent(Change_password.this,Navigation_Drawer.class));
		finish();
	}

	/* async task that posts the password change to the server */

		public class Change_pass extends AsyncTask<String, String, String> {

			String res;
			private ProgressDialog progressDialog;
			private JSONObject json;
			String url, newpassword;
			String user_email,oldpassword,confirmpassword;
			private String Status,OldPassword;


			/**
			 * The password parameter is the new password; oldPassword goes into OldPassword, which
			 * is the field doInBackground sends.
			 */
			Change_pass(String url, String user_email, String password, String oldPassword) {
				this.url=url;
				this.newpassword=password;
				this.user_email = user_email;

				this.OldPassword = oldPassword;

			}

			@Override
			protected void onPreExecute() {
				// Shown on the UI thread before the request starts; onPostExecute cancels it.
				progressDialog = new ProgressDialog(Change_password.this);
				progressDialog.setMessage("Loading..Please wait");
				progressDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... arg0) {

				// The POST body holds exactly these three fields: "email", "new_password" and
				// "old_password".
				BasicNameValuePair EmailBasicNameValuePair = new BasicNameValuePair("email", user_email);
				BasicNameValuePair newPasswordNameValuePair = new BasicNameValuePair("new_password", newpassword);
				BasicNameValuePair oldPasswordBasicNameValuePair=new BasicNameValuePair("old_password",OldPassword);
				try {
					System.out.println("Making Service Call ");
					ServiceHandler sh = new ServiceHandler();

					List<NameValuePair> nameValuePairs_changepassword = new ArrayList<NameValuePair>(
							3);

					// Building basic post request
					nameValuePairs_changepassword.add(EmailBasicNameValuePair);
					nameValuePairs_changepassword.add(newPasswordNameValuePair);
					nameValuePairs_changepassword.add(oldPasswordBasicNameValuePair);


					// If the call throws, the stack trace is printed and jsonStr keeps its
					// previous value.
					jsonStr = sh.makeServiceCall(url, ServiceHandler.POST,
							nameValuePairs_changepassword);
					System.out.println("ULogin Response from URL is =="+ jsonStr);
					Log.d("Response: ", "> " + jsonStr);

				} catch (Exception e) {

					e.printStackTrace();
				}

				// res is never assigned in this class, so the result passed to onPostExecute is
				// null.
				return res;
			}

			@Override
			protected void onPostExecute(String result) {

				if ((progressDialog != null) && progressDialog.isShowing()) {
					progressDialog.cancel();
				}

				try {
					// A null reply or a JSONException (non-JSON text, or no "status" key) leaves
					// Status null, which falls through to the failure toast.
					if (jsonStr != null) {
						json = new JSONObject(jsonStr);

						Status = json.getString("status");
					}

				} catch (JSONException e) {

					e.printStackTrace();

				}

				// Matching is case-sensitive, but the trimmed form also counts, so " Password
				// updated Successfully\n" succeeds.
				if (Status != null && (Status.equals("Password updated Successfully") || Status.trim().equals("Password updated Successfully"))) {

					startActivity(new Intent(Change_password.this, Navigation_Drawer.class));
					Toast.makeText(Change_password.this,"Your password has been successfully changed!", 1000).show();
					finish(); 
				}else {
					Toast.makeText(Change_password.this,"Something went wrong,please try again!", 1000).show();
				}

				super.onPostExecute(result);
			}

			@Override
			protected void onProgressUpdate(String... values) {

				super.onProgressUpdate(values);
			}
		}

	}
