/*
 * Checks a code typed by the user against an expected code held in memory and, on a match, opens
 * the navigation drawer screen. The expected code comes from the launching intent's
 * "validationCode" extra. It can be replaced by ResendCode, which posts the stored user email to
 * the server and reads a new code from the JSON reply. The continue button and the resend task
 * share mValidation_code, so input is always compared with the newest code received.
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
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Validation extends ActionBarActivity {

	private EditText mEditCode;

	private Button mBtnContinue;

	/**
	 * Stays empty until an intent extra or a successful resend sets it; an empty typed code is
	 * rejected first, so no entry can match while it is empty.
	 */
	private String mValidation_code = "";

	private String mUserId;

	private String mMobileNo;

	private TextView mTxtResend;

	private String mMobileNO;

	/**
	 * Never reset, so after the first press every later back press goes to the home screen.
	 */
	private int backButtonCount = 0;

	private String user_email = "";
	
	private String response;

	private HttpEntity httpEntity;

	private String URLResend_mobile;

	private String URLResendCode;

	private String AppIdentifierShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validation);
		
		setWidgets();

		// Hiding common action bar
		getSupportActionBar().hide();

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			mValidation_code = extra.getString("validationCode");
		}
		
		
		SharedPreferences getuser_id = getSharedPreferences(MainActivity.Login_pref, MODE_PRIVATE);
		user_email = getuser_id.getString("user_email", user_email);

		mBtnContinue.setOnClickListener(new View.OnClickListener() {
			private String mCode;
			private ProgressDialog progressDialog;

			@Override
			public void onClick(View arg0) {
				try {
					// A NullPointerException from the keyboard toggle is swallowed so the code
					// check below still runs.
					final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (NullPointerException e) {
				}

				mCode = mEditCode.getText().toString();

				System.out.println("mCode length= " + mCode.length());

				// Only the stored code is trimmed, not the typed one: stored "1234 " accepts
				// "1234", but typed "1234 " against stored "1234" is refused.
				if (mCode.length() == 0) {
					Toast.makeText(Validation.this,
							"Please enter validation code", 1000).show();

				}
				else if(!mValidation_code.equals(mCode) && !mValidation_code.trim().equals(mCode))
				{
					Toast.makeText(Validation.this,
							"Please enter the valid validation code.", 1000).show();
	
				}
				else {
					
					SharedPreferences storing_chat_contents = getSharedPreferences(
							MainActivity.Login_pref, MODE_PRIVATE);
					SharedPreferences.Editor storing_chat_editor = storing_chat_contents
							.edit();
					// Sets the shared MainActivity.change flag and stores it under "change" in the
					// login preferences; commit writes synchronously, before the next screen
					// starts.
					MainActivity.change = true;
					storing_chat_editor.putBoolean("change", MainActivity.change);
					storing_chat_editor.commit();

					Intent i = new Intent(Validation.this,
							Navigation_Drawer.class);
					startActivity(i);
					// Finishing removes this screen from the back stack, so going back from the
					// drawer does not return here.
					finish();

				}

			}
		});
		
		
		mTxtResend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			// Each tap creates a new task because an AsyncTask instance can be executed only once.
			ResendCode data = new ResendCode();
			data.execute();
			}
		});

	}

	private void setWidgets() {

		mEditCode = (EditText) findViewById(R.id.edtEnterCode);
		mBtnContinue = (Button) findViewById(R.id.btnContinue);
		mTxtResend = (TextView) findViewById(R.id.txtResend);

	}

	@Override
	public void onBackPressed() {

		if (backButtonCount >= 1) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The home intent only moves the app to the background; this activity is not finished.
			startActivity(intent);
		} else {
			Toast.makeText(this,
					"Press the back button once again to close the application.",
					Toast.LENGTH_SHORT).show();
			backButtonCount++;
		}
	}

	
	//Resending code to email
	public class ResendCode extends AsyncTask<String, String, String>
	{
		
		private String jsonStr;
		private String name;
		private String mVerificationCode;
		private String mStatus;
		private ProgressDialog progressDialog;

	
		
		@Override
		protected void onPreExecute() {
			System.out.println("check 1111111111111");
			progressDialog = new ProgressDialog(Validation.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.show();
			super.onPreExecute();
			
		}
		
		
		/**
		 * Posts a single "email" pair to Declaration.validation; any exception is printed and
		 * leaves jsonStr null, which onPostExecute treats as no reply.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			
			BasicNameValuePair emailBasicNameValuePair = new BasicNameValuePair(
					"email", user_email);
			
			try {

				System.out.println("Making Service Call ");
				ServiceHandler sh = new ServiceHandler();
				// Making a request to url and getting response

				List<NameValuePair> nameValuePairs_validation = new ArrayList<NameValuePair>(1);
		
				nameValuePairs_validation.add(emailBasicNameValuePair);

				jsonStr = sh.makeServiceCall(
						
						Declaration.validation, ServiceHandler.POST,
						nameValuePairs_validation);

				System.out.println("Resend reponce=="+jsonStr);
				Log.d("Response: ", "> " + jsonStr);

			} catch (Exception e) {
				e.printStackTrace();
			}

			
			
			return jsonStr;
			
		}
		
		
		 @Override     
		 protected void onPostExecute(String result) {
		        // hide progress dialog          
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		        
		        // A null reply or a JSON error changes nothing, and a status other than SUCCESS is
		        // ignored without a message.
		        if (result != null) {
		        try {
		        	
		        	JSONObject jsonobj = new JSONObject(result);
		        	
		        	System.out.println("response in validation");

					mStatus = jsonobj.getString("status");
					
					
					if (mStatus.equals("SUCCESS") || mStatus.trim().equals("SUCCESS")) {
						
						// Replaces the expected code checked by the continue button, so codes from
						// earlier sends stop being accepted.
						mValidation_code  = jsonobj.getString("validation_code");
						
						Toast.makeText(Validation.this, "Please check your mail inbox.", 1000).show();
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        }

		       
		        
		        super.onPostExecute(result);
		    }

		
		
	}
}
