/*
 * Runs the email and password login screen and a Facebook sign-in path that registers the Facebook
 * user. A tap on the login layout sets login_url, checks the fields with validate, and starts
 * Login_get. Login_get posts the credentials in the background, then on a "Success" status stores
 * the profile in the MainActivity.Login_pref preferences and opens Navigation_Drawer. On the
 * Facebook path, loginToFacebook restores or requests a token, getProfileInformation fills NAME,
 * EMAIL, PASSWORD and PHONE, and signUp posts those fields and opens Landing_Page. The background
 * tasks take their inputs from activity fields, which must be set before each task is executed.
 */
package abs.mcv;

import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends ActionBarActivity implements View.OnClickListener {
	RelativeLayout rel1_loginpage , btn_loginpage_login;
	EditText et_login_email, et_login_password;
	private TextView tv_forgetpwd_signup;
	TextView tv_login_signup;
	private ProgressDialog progressDialog;
	/**
	 * login_url is reassigned from Declaration.login on every login tap before Login_get starts.
	 * PASSWORD is set only by getProfileInformation, for signUp to send.
	 */
	String login_url, PASSWORD;

	// FB Sign In

	Button btnFbLogin;
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID"; // Replace your App ID
														// here
	// Instance of Facebook Class
	private Facebook facebook = new Facebook(APP_ID);
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Written by getProfileInformation's callback and read by signUp's doInBackground, so they
	 * must be filled before signUp is executed.
	 */
	String EMAIL, NAME, PHONE;
	String FILENAME = "AndroidSSO_data";
	/**
	 * Assigned in loginToFacebook from getPreferences, so the authorize callback can only use it
	 * after that method has run.
	 */
	private SharedPreferences mPrefs;
	String fbname, fbemail,id;
	// To get App identifier
	String AppIdentifier = "http://gateway.example/mobileservices/appgateway.php?identifier=mcv" ;
	String App_url;
	ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_in);
		getSupportActionBar().hide();
		
		tv_forgetpwd_signup = (TextView) findViewById(R.id.tv_forgetpwd_signup);
		tv_forgetpwd_signup.setOnClickListener(this);
		
		rel1_loginpage = (RelativeLayout)findViewById(R.id.rel1_loginpage);
	       
		et_login_email = (EditText)findViewById(R.id.et_login_email);
		// The hint goes through Html.fromHtml so the label shows in small text; the empty font tag
		// adds no characters.
		et_login_email.setHint(Html.fromHtml("<font size=\"5\"></font>"+
		"<small>Username</small>"));
		
       et_login_password = (EditText)findViewById(R.id.et_login_password);
       et_login_password.setHint(Html.fromHtml("<font size=\"5\"></font>"+
    			"<small>Password</small>"));
	
       btn_loginpage_login = (RelativeLayout)findViewById(R.id.layoutLogin);
       // Repeats the steps of onClick's btn_loginpage_login case, but for the view with id
       // layoutLogin.
       btn_loginpage_login.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// toggleSoftInput flips the keyboard state. A NullPointerException from the
				// service lookup is swallowed so the login still goes ahead.
				try {
		            ((InputMethodManager) Login.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
		        } catch (NullPointerException e) {
		        }
				System.out.println("herere");
				et_login_email.getText().toString().trim();
				et_login_password.getText().toString().trim();
				System.out.println("login_url is =====" + login_url);
				// Set before execute so Login_get's doInBackground posts to the current endpoint.
				// The println above shows the earlier value, which is null on the first tap.
				login_url = Declaration.login;
				
				// Each tap that passes validation starts a new Login_get.
				if (validate()) {
					 new Login_get().execute();

				}
			}
		});

		tv_login_signup=(TextView)findViewById(R.id.tv_login_signup);
		tv_login_signup.setOnClickListener(this);
	}


//	-------------------------------Validation started-------------------------//

	/** validation function **/

	

	private boolean validate() {

		// The checks run in order and stop at the first failure with a toast and false. For
		// example, a well-formed email with an empty password reaches the third branch, and both
		// fields are cleared.
		if (et_login_email.getText().length() <= 0) {
			Toast.makeText(this, "please enter Mail Address",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		
		else if (!isEmailValid(et_login_email.getText().toString())) {
			Toast.makeText(this, "Invalid Mail Address", Toast.LENGTH_SHORT)
					.show();
			// A malformed email clears only the email field and keeps the password.
			et_login_email.setText("");
			return false;
		}
		else if (et_login_password.getText().length() <= 0) {
			Toast.makeText(this, "Invalid Password", Toast.LENGTH_SHORT).show();
			et_login_password.setText("");
			et_login_email.setText("");
			return false;
		}
		return true;

	}


	boolean isEmailValid(CharSequence email) {

		// matches() requires the whole text to fit the pattern, and the text is not trimmed here,
		// so a trailing space makes the address invalid.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	
	
	
	
	
	
//	---------------------------Validation end-------------------------//
	
	
	
	//	-------------------------------Login/Sign-up -------------------//
	
	
	
	private class Login_get extends AsyncTask<Void, Void, Void> {

		/**
		 * Filled by onPostExecute's loop. Each array element overwrites them, so only the last
		 * element's values are stored.
		 */
		String Login_user, user_nicename, user_email, user_phone,
				Profile_Image, User_id, user_registered;
		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// progressDialog is an activity field. Making it non-cancelable blocks the screen
			// until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(Login.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			System.out.println("Entered doInBackground");
			// Reads the EditText contents on the background thread and trims both values before
			// posting.
			BasicNameValuePair emailBasicNameValuePair = new BasicNameValuePair(
					"email",
					et_login_email.getText().toString().trim());
			BasicNameValuePair passwordBasicNameValuePAir = new BasicNameValuePair(
					"password",
					et_login_password.getText().toString()
							.trim());

			try {

				ServiceHandler sh = new ServiceHandler();
				System.out.println("Making Service Call ");
				// Making a POST request to url and getting response
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(emailBasicNameValuePair);
				nameValuePairs.add(passwordBasicNameValuePAir);

				// Sends a POST with the pairs email and password. Any exception is printed and
				// leaves jsonStr null.
				jsonStr = sh.makeServiceCall(login_url,
						ServiceHandler.POST, nameValuePairs);

				System.out.println("ULogin Response from URL is ==" + jsonStr);
				Log.d("Response: ", "> " + jsonStr);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();

			}

			// A null response ends the task silently, with no toast.
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					String status = jsonObj.getString("status");

					// The comparison ignores case. Any other status shows the wrong-credential
					// toast, and a missing status key throws JSONException, which the catch below
					// prints.
					if (status.equalsIgnoreCase("Success")) {
						JSONArray result_array = jsonObj
								.getJSONArray("result");
						System.out.println("json Array length is "
								+ result_array);
						// If result is empty, every field stays null. SharedPreferences treats
						// putString with null as removing that key.
						for (int i = 0; i < result_array.length(); i++) {
							JSONObject content = result_array.getJSONObject(i);
							User_id = content.getString("User_id");
							Login_user = content.getString("Login_User");
							user_nicename = content.getString("user_nicename");
							// The stored nicename is overwritten with the login name, yet
							// getString above still throws if the server omits user_nicename.
							user_nicename = Login_user;
							user_email = content.getString("user_email");
							user_phone = content.getString("user_phone");
							Profile_Image = content
									.getString("Profile_Image");
							user_registered = content
									.getString("user_registered");
						}
						SharedPreferences storing_chat_contents = getSharedPreferences(
								MainActivity.Login_pref, MODE_PRIVATE);
						SharedPreferences.Editor storing_chat_editor = storing_chat_contents
								.edit();
						storing_chat_editor.putString("user_id", User_id);
						storing_chat_editor.putString("user_name", Login_user);
						storing_chat_editor.putString("user_nicename",
								user_nicename);
						storing_chat_editor.putString("user_email", user_email);
						storing_chat_editor.putString("user_phone", user_phone);
						storing_chat_editor.putString("Profile_Image",
								Profile_Image);
						storing_chat_editor.putString("user_registered",
								user_registered);
						// The static flags are raised in memory and also persisted under change
						// and change1.
						MainActivity.change = true;
						MainActivity.change1 = true;
						storing_chat_editor.putBoolean("change",
								MainActivity.change);
						storing_chat_editor.putBoolean("change1",
								MainActivity.change1);
						// commit writes synchronously before Navigation_Drawer starts, so the next
						// screen reads the new values.
						storing_chat_editor.commit();

						Intent i2 = new Intent(getBaseContext(),
								Navigation_Drawer.class);
						startActivity(i2);
						// Removes Login from the back stack, so back from the next screen does not
						// return here.
						finish();

					} else {
						Toast.makeText(getBaseContext(),
								"Login credential is wrong.", Toast.LENGTH_SHORT)
								.show();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}
	
	private class signUp extends AsyncTask<Void, Void, Void> {
	
		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Shows pb while the registration request runs; onPostExecute hides it.
			pb.setVisibility(View.VISIBLE);
		
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Entered Details values
			BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair(
					"username",
					NAME);
			BasicNameValuePair passwordBasicNameValuePair = new BasicNameValuePair(
					"password",
					PASSWORD);
			BasicNameValuePair emailBasicNameValuePair = new BasicNameValuePair(
					"email",
					EMAIL);
			BasicNameValuePair phoneBasicNameValuePair = new BasicNameValuePair(
					"phone",
					PHONE);

			try {
				System.out.println("Making Service Call ");
				ServiceHandler sh = new ServiceHandler();

				// Making a POST request to url and getting response
				List<NameValuePair> nameValuePairs_signup = new ArrayList<NameValuePair>(
						4);
				nameValuePairs_signup.add(usernameBasicNameValuePair);
				nameValuePairs_signup.add(passwordBasicNameValuePair);
				nameValuePairs_signup.add(emailBasicNameValuePair);
				nameValuePairs_signup.add(phoneBasicNameValuePair);

				// Posts username, password, email and phone to Declaration.registration.
				jsonStr = sh.makeServiceCall(Declaration.registration, ServiceHandler.POST,
						nameValuePairs_signup);

				System.out.println("ULogin Response from URL is ==" + jsonStr);
				Log.d("Response: ", "> " + jsonStr);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					String status = jsonObj.getString("status");

					// Unlike Login_get, this reads the key Login_user, commits inside the loop,
					// stores current_password, sets only change, and opens Landing_Page.
					if (status.equalsIgnoreCase("Success")) {
						JSONArray result_array = jsonObj
								.getJSONArray("result");
						System.out.println("json Array length is "
								+ result_array);
						for (int i = 0; i < result_array.length(); i++) {
							JSONObject content = result_array.getJSONObject(i);
							String User_id = content.getString("User_id");
							String Login_user = content.getString("Login_user");
							String user_nicename = content
									.getString("user_nicename");
							user_nicename = Login_user;
							String user_email = content.getString("user_email");
							String user_phone = content.getString("user_phone");
							String Profile_Image = content
									.getString("Profile_Image");
							String user_registered = content
									.getString("user_registered");

							// store the response data in session variables
							// Simple i/p and o/p (Input and output operations
							// with sharedPreferences)

							SharedPreferences storing_chat_contents = getSharedPreferences(
									MainActivity.Login_pref,
									MODE_PRIVATE);
							SharedPreferences.Editor storing_chat_editor = storing_chat_contents
									.edit();
							storing_chat_editor.putString(
									"user_id", User_id);
							storing_chat_editor.putString("user_name",
									Login_user);
							storing_chat_editor.putString(
									"user_nicename", user_nicename);
							storing_chat_editor.putString(
									"user_email", user_email);
							storing_chat_editor.putString(
									"user_phone", user_phone);
							storing_chat_editor.putString(
									"Profile_Image", Profile_Image);
							storing_chat_editor.putString(
									"user_registered", user_registered);
							MainActivity.change = true;
							storing_chat_editor.putBoolean(
									"change", MainActivity.change);
							storing_chat_editor.putString(
									"current_password", "Fbvalue");
							// Each element commits to the same keys, so after the loop the last
							// element's values remain.
							storing_chat_editor.commit();

						}
						// Landing_Page opens on success even when result has no elements.
						Intent in_landing = new Intent(Login.this,
								Landing_Page.class);
						startActivity(in_landing);
						finish();

					} else {
						Toast.makeText(getBaseContext(),
								"Registration Failed Please Try Again..!",
								Toast.LENGTH_SHORT).show();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}
	
	
	
	
	//	-------------------------------facebook login -------------------//
	
	
	
	public void loginToFacebook() {
		// Uses the activity's own preferences file, not MainActivity.Login_pref. A missing token
		// is null and a missing expiry is 0.
		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		// A saved token starts the profile request at once, before the saved expiry is applied
		// below.
		if (access_token != null) {
			facebook.setAccessToken(access_token);
			getProfileInformation();
			Log.d("FB Sessions", "" + facebook.isSessionValid());
		}

		// 0 marks an expiry that was never stored, so it is skipped.
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		// Checked after the token and expiry are applied. An expired or absent token leads to
		// authorize, which asks for the email and publish_stream permissions.
		if (!facebook.isSessionValid()) {
			facebook.authorize(this,
					new String[] { "email", "publish_stream" },
					new Facebook.DialogListener() {

						@Override
						public void onCancel() {
							// Function to handle cancel event
						}

						@Override
						public void onComplete(Bundle values) {
							// Function to handle complete event
							// Edit Preferences and update facebook acess_token
							SharedPreferences.Editor editor = mPrefs.edit();
							editor.putString("access_token",
									facebook.getAccessToken());
							editor.putLong("access_expires",
									facebook.getAccessExpires());
							editor.commit();

						}

						@Override
						public void onError(DialogError error) {
							// Function to handle error

						}

						@Override
						public void onFacebookError(FacebookError fberror) {
							// Function to handle Facebook errors

						}

					});
		}
	}

	@Override
	public void onClick(View v) {

		// Sends each click to an action by view id; ids with no case do nothing.
		switch (v.getId()) {
		
		case R.id.btn_loginpage_login:
			et_login_email.getText().toString().trim();
			et_login_password.getText().toString().trim();
			System.out.println("login_url is =====" + login_url);
			login_url = Declaration.login;
			
			if (validate()) {
				 new Login_get().execute();

			}
			break;
			
			
		
		// Opens ForgetPassword without finishing Login, so back returns here.
		case R.id.tv_forgetpwd_signup:
			Intent in_forgetpwd = new Intent(this,ForgetPassword.class);
			startActivity(in_forgetpwd);
			break;
			
		case R.id.tv_login_signup:
				Intent in_register = new Intent(this,Signup.class);
				startActivity(in_register);
				break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result of the authorize activity to the SDK, which then calls the
		// DialogListener given in loginToFacebook.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	public void getProfileInformation() {
		// Requests the "me" graph object. The listener is called off the UI thread, hence the
		// runOnUiThread below.
		mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
			
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Profile", response);
				try {
					JSONObject profile = new JSONObject(response);

					// getting name of the user
					id=profile.getString("id");
					System.out.println("Facebook id is = "+id);
					fbname = profile.getString("name");
					NAME = fbname;

					// getting email of the user
					fbemail = profile.getString("email");
					EMAIL = fbemail;

					// Facebook accounts are registered with these fixed password and phone values.
					PASSWORD = "fbpassword";
					PHONE = "fbphone";

					// signUp touches pb in onPreExecute, so it is executed on the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							new signUp().execute();

							Toast.makeText(getApplicationContext(),
									"Facebook Login success..!",
									Toast.LENGTH_LONG).show();

						}

					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onIOException(IOException e, Object state) {
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
			}

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}
		});


	}

	public void postToWall() {
		// Opens the feed dialog; every callback is empty, so its outcome is ignored.
		facebook.dialog(this, "feed", new Facebook.DialogListener() {

			@Override
			public void onFacebookError(FacebookError e) {
			}

			@Override
			public void onError(DialogError e) {
			}

			@Override
			public void onComplete(Bundle values) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	
	
	
	// To get AppUrl
	
	private class GetAppIdentifier extends AsyncTask<Void, Void, Void> {

		/**
		 * Holds the GET response. It stays null if the call throws, because that exception is
		 * swallowed.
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
				// Making a GET request to url and getting response
				jsonStr = sh.makeServiceCall(AppIdentifier,
						ServiceHandler.GET);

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

					// Unlike the other tasks, this one expects SUCCESS, though the comparison
					// still ignores case. On success app_url is committed to the app_identifier
					// preferences; otherwise it shows a server-problem toast.
					if (status.equalsIgnoreCase("SUCCESS")) {

						App_url = jsonObj
								.getString("app_url");
						
						SharedPreferences sp = getSharedPreferences("app_identifier",
				                Context.MODE_PRIVATE);
						        SharedPreferences.Editor editor = sp.edit();
						        editor.putString("app_url", App_url);
						        editor.commit();

					} else {
						Toast.makeText(Login.this, "Server problem.",
								Toast.LENGTH_LONG).show();
					}

					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}


	

}
