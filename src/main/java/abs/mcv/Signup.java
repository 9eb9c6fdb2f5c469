/*
 * Runs the registration screen, which collects a name, mail address, password and its
 * confirmation. When the mail field loses focus, verifyMail posts the address to the server, and a
 * rejected address clears the field. Tapping register stores the trimmed name and password in
 * fields, runs validate(), and only if every check passes starts signUp. signUp posts username,
 * password and email on a background thread. On success it saves the returned user data in the
 * MainActivity.Login_pref preferences and opens Validation with the returned validation code.
 */
package abs.mcv;

import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Signup extends ActionBarActivity implements View.OnClickListener{

	EditText et_reg_username,et_reg_pwd,et_reg_cnfpwd,et_reg_phone,et_email_verify; 
	Button btn_signup_register;
	ProgressBar pb_reg;
	
	private TextView termsofuse;

	/**
	 * username and password are set in onClick just before signUp starts, and its background
	 * thread reads them from here.
	 */
	String username,password,name,email,phone;

	/**
	 * Created in signUp.onPreExecute and cancelled in signUp.onPostExecute.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);

		getSupportActionBar().hide();

		
		termsofuse = (TextView) findViewById(R.id.termsofuse);

		et_reg_username = (EditText) findViewById(R.id.et_reg_username);
		et_reg_pwd = (EditText) findViewById(R.id.et_reg_pwd);
		et_reg_cnfpwd = (EditText) findViewById(R.id.et_reg_cnfpwd);
		et_reg_phone = (EditText) findViewById(R.id.et_reg_phone);
		
		// The empty font element followed by small renders each hint in a reduced text size.
		et_reg_username.setHint(Html.fromHtml("<font size=\"5\"></font><small>"+"Firstname Lastname"+"</small>"));
		et_reg_pwd.setHint(Html.fromHtml("<font size=\"5\"></font><small>"+"Password"+"</small>"));
		et_reg_cnfpwd.setHint(Html.fromHtml("<font size=\"5\"></font><small>"+"Confirm password"+"</small>"));

		et_email_verify =(EditText) findViewById(R.id.et_email_verify);
		et_email_verify.setHint(Html.fromHtml("<font size=\"5\"></font><small>"+"Mail Id"+"</small>"));
		
		// Check the mail address with the server once the field loses focus
		et_email_verify.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Fires only when focus leaves the field, and every such change starts a new
				// verifyMail task, even if the text is empty or unchanged.
				if(!hasFocus){
					new verifyMail().execute();

				}
			}
		});
		
		termsofuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse(Declaration.server1+"terms.html"));
				System.out.println("urlllllllllll= "+Declaration.server1+"terms.html");
				startActivity(browserIntent);
			}
		});
		
		pb_reg = (ProgressBar) findViewById(R.id.sugnup_progressBar);
		// Stays hidden until verifyMail.onPreExecute shows it during a mail check.
		pb_reg.setVisibility(View.GONE);

		btn_signup_register = (Button) findViewById(R.id.btn_signup_register);
		btn_signup_register.setOnClickListener(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item is consumed here with no further action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onClick(View v) {
		// toggle the soft keyboard
		try{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's current state, hiding it if shown and showing
			// it if hidden. The catch absorbs a null input service.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch(NullPointerException e){

		}
		if(v.getId() == R.id.btn_signup_register){
			// Both values are trimmed here, but validate measures the untrimmed text. A password
			// typed as "abcde " therefore passes the 6-character minimum, yet "abcde" is what gets
			// sent.
			username = et_reg_username.getText().toString().trim();
			password = et_reg_pwd.getText().toString().trim();

			if(validate()){
				new signUp().execute();
			}
		}
	}
	/**
	 * Runs the checks in a fixed order and stops at the first failure. Each failure shows one
	 * toast and clears the field at fault, and a password mismatch clears both password fields.
	 * Returns true only when every check passes.
	 */
	private boolean validate() {

		boolean valid = false;
		if(et_reg_username.getText().length()<=0){
			Toast.makeText(Signup.this, "Please enter User Name", Toast.LENGTH_SHORT).show();
			et_reg_username.setText("");
		}
		else if(!et_reg_username.getText().toString().matches("[a-zA-Z ]+")){
			Toast.makeText(Signup.this, "Only Alphabets are accepted", Toast.LENGTH_SHORT).show();
			et_reg_username.setText("");
		}
		else if(et_email_verify.getText().length() <=0){
			Toast.makeText(Signup.this, "Mail Address can't be empty", Toast.LENGTH_SHORT).show();
			et_email_verify.setText("");
		}
		else if(!isEmailValid(et_email_verify.getText().toString())){
			Toast.makeText(Signup.this, "Invalid Mail Address", Toast.LENGTH_SHORT).show();
			et_email_verify.setText("");
		}
		else if(et_reg_pwd.getText().length()<=0){
			Toast.makeText(Signup.this, "Password can't be empty", Toast.LENGTH_SHORT).show();
			et_reg_pwd.setText("");

		}
		else if(et_reg_pwd.getText().length()<6){
			Toast.makeText(Signup.this, "Password should be minimum 6 characters", Toast.LENGTH_SHORT).show();
			et_reg_pwd.setText("");

		}

		else if(et_reg_cnfpwd.getText().length()<=0){
			Toast.makeText(Signup.this, "Confirm Password can't be empty", Toast.LENGTH_SHORT).show();
			et_reg_cnfpwd.setText("");
		}
		else if(et_reg_cnfpwd.getText().length()<6){
			Toast.makeText(Signup.this, "Confirm Password should be minimum 6 characters", Toast.LENGTH_SHORT).show();
			et_reg_cnfpwd.setText("");
		}
		else if(!(et_reg_pwd.getText().toString().trim()).equals(et_reg_cnfpwd.getText().toString().trim()) ){
			Toast.makeText(Signup.this, "Password and Confirm password should same", Toast.LENGTH_SHORT).show();
			et_reg_cnfpwd.setText("");
			et_reg_pwd.setText("");
		}
		else{
			valid =true;
		}

		return valid;

	}

	boolean isEmailValid(CharSequence email) {
		// Uses Android's built-in address pattern, which must match the whole text.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	} 

	/**
	 * Async task class to get json by making HTTP call
	 * */
	private class signUp extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		private String validationCode;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Signup.this);
			progressDialog.setMessage("Please wait...");
			// A non-cancelable dialog blocks interaction with the form until the response is
			// handled.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair("username", username);

			BasicNameValuePair passwordBasicNameValuePair = new BasicNameValuePair("password", password);
			// The mail address is read from the EditText here on the background thread, whereas
			// username and password were captured earlier in onClick.
			BasicNameValuePair emailBasicNameValuePair = new BasicNameValuePair("email", et_email_verify.getText().toString().trim());


			try {
				System.out.println("Making Service Call ");

				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();

				List<NameValuePair> nameValuePairs_signup = new ArrayList<NameValuePair>(4);
				nameValuePairs_signup.add(usernameBasicNameValuePair);
				nameValuePairs_signup.add(passwordBasicNameValuePair);
				nameValuePairs_signup.add(emailBasicNameValuePair);


				System.out.println("usernameBasicNameValuePair is + "+usernameBasicNameValuePair);
				System.out.println("usernameBasicNameValuePair is + "+emailBasicNameValuePair);

				System.out.println("beforr sending= "+Declaration.registration);
				// Making a request to url and getting response
				jsonStr = sh.makeServiceCall(Declaration.registration, ServiceHandler.POST,nameValuePairs_signup);


				System.out.println("Signup Response from URL is ###########################################=="+jsonStr);

				Log.d("Response: ", "> " + jsonStr);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}

			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					String status = jsonObj.getString("status")	;		
					// The status is compared without regard to case; any other value falls through
					// to the failure toast.
					if(status.equalsIgnoreCase("Success")){


						JSONArray result_array = jsonObj.getJSONArray("result");
						System.out.println("json Array length is "+result_array);
						// Every element writes the same preference keys, so if several are
						// returned the last one wins, and validationCode likewise comes from the
						// last.
						for (int i = 0; i < result_array.length(); i++) {
							JSONObject content = result_array.getJSONObject(i);

							String User_id = content.getString("User_id");
							String Login_user = content.getString("Login_user");
							String user_nicename = content.getString("user_nicename");
							validationCode = content.getString("validation_code");
							// The stored nicename is replaced by the login name, so both keys end
							// up with the same value.
							user_nicename = Login_user;
							String user_email = content.getString("user_email");
							String Profile_Image = content.getString("Profile_Image");
							String user_registered = content.getString("user_registered");

							SharedPreferences storing_chat_contents = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
							SharedPreferences.Editor storing_chat_editor = storing_chat_contents.edit();
							
							storing_chat_editor.putString("user_id", User_id);
							storing_chat_editor.putString("user_name", Login_user);
							storing_chat_editor.putString("user_nicename", user_nicename);
							storing_chat_editor.putString("user_email", user_email);
							storing_chat_editor.putString("Profile_Image", Profile_Image);
							storing_chat_editor.putString("user_registered", user_registered);
							MainActivity.change = false;
							MainActivity.change1 = true;
							// The static MainActivity flags are set and then persisted under
							// "change" and "change1", keeping memory and preferences in step.
							storing_chat_editor.putBoolean("change", MainActivity.change);
							storing_chat_editor.putBoolean("change1", MainActivity.change1);
							
							// commit writes the preferences synchronously before Validation is
							// opened.
							storing_chat_editor.commit();
						}

						// Validation is opened even when the result array is empty, in which case
						// the validationCode extra is null.
						Intent in_validation = new Intent(Signup.this,Validation.class);
						in_validation.putExtra("validationCode", validationCode);
						startActivity(in_validation);
						// finish removes this screen, so pressing back from Validation does not
						// return to the form.
						finish();
					}

					else{
						Toast.makeText(getBaseContext(), "Registration Failed Please Try Again..!", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {

					e.printStackTrace();
					Toast.makeText(getBaseContext(), "Registration Failed Please Try Again..!", Toast.LENGTH_SHORT).show();
				}

			} 
			else{
				Toast.makeText(getBaseContext(), "Registration Failed Please Try Again..!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posts the mail address to Declaration.veriy_email. A status of "True" only hides the
	 * progress bar. Any other status clears the field and shows a toast. A null response or a
	 * parse error changes nothing besides hiding the bar.
	 */
	private class verifyMail extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb_reg.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {

			BasicNameValuePair usermailverifyBasicNameValuePair = new BasicNameValuePair("email", et_email_verify.getText().toString().trim());

			try {
				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();
				System.out.println("Making Service Call ");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(usermailverifyBasicNameValuePair);

				jsonStr = sh.makeServiceCall(Declaration.veriy_email, ServiceHandler.POST,nameValuePairs);
				System.out.println("ULogin Response from URL is =="+jsonStr);

				Log.d("Response: ", "> " + jsonStr);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			pb_reg.setVisibility(View.GONE);

			if (jsonStr != null) {

				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					String status = jsonObj.getString("status");
					if(status.equalsIgnoreCase("True")){
						// getJSONArray throws if "result" is absent, and the catch below absorbs
						// that silently.
						JSONArray result_array = jsonObj.getJSONArray("result");
						System.out.println("json Array length is "+result_array);

					}
					else{
						et_email_verify.setText("");
						Toast.makeText(getBaseContext(), "Mail Id is already registered or Invald Mail id", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}

	}
}
