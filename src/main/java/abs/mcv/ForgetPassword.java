/*
 * Lets the user ask for a password reset by email. onCreate hides the action bar and wires the
 * send button, and onClick either rejects blank input or starts a verifyMail task. The task shows
 * the progress bar and posts the trimmed field text as an "email" form value to
 * Declaration.forgetpassword through ServiceHandler. Back on the UI thread it hides the bar and
 * reads the "status" field of the JSON reply. A "Success" status closes the screen, and any other
 * status shows an invalid-address toast.
 */
package abs.mcv;

import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgetPassword extends ActionBarActivity implements View.OnClickListener 
{
	EditText et_login_username,et_login_password,et_email_verify;
	RelativeLayout rel1_loginpage;
	Button btn_sendmail;
	/**
	 * Shown while a request runs and hidden again in onPostExecute, whatever the outcome.
	 */
	ProgressBar pb;
	String mail_id;
	





	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.forgetpassword);
		getSupportActionBar().hide();
		pb = (ProgressBar) findViewById(R.id.pb_verifymail);
		et_email_verify =(EditText) findViewById(R.id.et_email_verify);
		// The hint goes through Html.fromHtml so that "Mail Id" is drawn in small text.
		et_email_verify.setHint(Html.fromHtml("<font size=\"5\"></font><small>Mail Id</small>"));
		btn_sendmail = (Button) findViewById(R.id.btn_verifymail);
		btn_sendmail.setOnClickListener(this);
		
		
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_verifymail){
			// The text is trimmed before the empty match, so input such as "   " becomes "" and
			// gets the toast instead of a request.
			if(et_email_verify.getText().toString().trim().matches("")){
				Toast.makeText(ForgetPassword.this, "Please Enter valid Mail Address", Toast.LENGTH_SHORT).show();
			}else{
				mail_id =et_email_verify.getText().toString().trim();
				// An AsyncTask instance can run only once, so each tap creates a new one.
				new verifyMail().execute();
			}
			
		}
	}
	private class verifyMail extends AsyncTask<Void,Void,Void>{

		/**
		 * Written on the background thread and read in onPostExecute. It stays null unless
		 * makeServiceCall returned.
		 */
		String jsonStr;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pb.setVisibility(View.VISIBLE);
		}

		
		@Override
		protected Void doInBackground(Void... arg0) {
			
			BasicNameValuePair usermailverifyBasicNameValuePair = new BasicNameValuePair("email",et_email_verify.getText().toString().trim());
			
			try 
			{
				ServiceHandler sh = new ServiceHandler();
				System.out.println("Making Service Call ");
				// The capacity is 1 because the request carries exactly one form pair.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(usermailverifyBasicNameValuePair);
				
				// Making a request to url and getting response
				
				jsonStr = sh.makeServiceCall(Declaration.forgetpassword, ServiceHandler.POST,nameValuePairs);
				System.out.println("ULogin Response from URL is =="+jsonStr);
				Log.d("Response: ", "> " + jsonStr);
			} catch (Exception e) 
			{
				// Any failure here leaves jsonStr null, so onPostExecute hides the progress bar and
				// says the request failed.
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Hide the progress bar
			pb.setVisibility(View.GONE);
			// A null response shows that the request failed.
			if (jsonStr != null)
			{
				try 
				{
					JSONObject jsonObj = new JSONObject(jsonStr);
					// getString throws if the reply has no "status" key. The catch below then
					// swallows it, so the user sees no message.
					String status = jsonObj.getString("status");

					// The comparison ignores case, so "success" or "SUCCESS" also closes the
					// screen.
					if(status.equalsIgnoreCase("Success")){
						
						Toast.makeText(ForgetPassword.this, "Response is Success", Toast.LENGTH_SHORT).show();
						// finish() closes this activity after the confirmation toast.
						finish();
						
					}
					else{
						Toast.makeText(getBaseContext(), "Invald Mail id", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) 
				{
					
					// Malformed JSON is only logged here. The progress bar is already hidden and
					// no toast is shown.
					e.printStackTrace();
				}
			} 
			else
			{
				Toast.makeText(ForgetPassword.this, "The request could not be sent, please try again.", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}

}
