/*
 * Shows a feedback form whose email field is filled from the login preferences and locked, beside
 * a banner ad. Tapping done with a non-empty description starts SendFeedback, which POSTs the
 * email and description to Declaration.feedback in the background under a progress dialog. A
 * "Success" status shows a thank-you toast and opens MainActivity, and a null response or
 * unreadable JSON shows an error toast. The AdView is found and loaded in onCreateView and then
 * paused, resumed and destroyed along with the fragment, so those callbacks rely on onCreateView
 * having run first.
 */
package abs.mcv;

import abs.mcv.extra.Declaration;
import abs.mcv.extra.ServiceHandler;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Feedback extends Fragment {

	private EditText Email;
	private EditText Description;
	private String mgetDesc;
	private AdView adView;
	private RelativeLayout adlayout;
	/**
	 * The email that gets sent; it comes from the preferences, not from the text field, and stays
	 * empty when no "user_email" is stored.
	 */
	private String user_email = "";
	private View rootView;
	
	@Override
	public void onResume() {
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

	private Button btn_done;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.feedback, container, false);

		Email = (EditText) rootView.findViewById(R.id.Email);
		Description = (EditText) rootView.findViewById(R.id.Description);
		btn_done = (Button) rootView.findViewById(R.id.btn_done);

		// Not focusable, so the user cannot edit it; the value sent is user_email either way.
		Email.setFocusable(false);

		SharedPreferences getuser_id = getActivity().getSharedPreferences(
				MainActivity.Login_pref, Context.MODE_PRIVATE);

		user_email = getuser_id.getString("user_email", user_email);

		Email.setText(user_email);
		
		adlayout = (RelativeLayout) rootView.findViewById(R.id.adlayout);
		adView =(AdView)rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// The ad container is made visible only once an ad has loaded.
		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				adlayout.setVisibility(View.VISIBLE);
			}

		});

		
		

		btn_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mgetDesc = Description.getText().toString();

				// Only an empty string is rejected; a description of spaces alone passes and is
				// sent.
				if (mgetDesc.length() == 0) {

					Toast.makeText(getActivity(),
							"Please provide your description.",
							1000).show();
				} else {

					SendFeedback data = new SendFeedback();

					data.execute();
				}

			}
		});

		return rootView;

	}

	public class SendFeedback extends AsyncTask<String, String, String> {

		private ProgressDialog progressDialog;

		private String jsonStr;

		private String mStatus;

		private String mVerificationCode;

		private String name;

		protected void onPreExecute() {
			System.out.println("check 1111111111111");

			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Please wait...");
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// Reads user_email and mgetDesc when the task runs, so it sends the text captured at
			// the moment of the click.
			BasicNameValuePair emailBasicNameValuePair = new BasicNameValuePair(
					"email", user_email);

			BasicNameValuePair descriptionBasicNameValuePair = new BasicNameValuePair(
					"description", mgetDesc);

			try {
				ServiceHandler sh = new ServiceHandler();

				List<NameValuePair> nameValuePairs_Feedback = new ArrayList<NameValuePair>(
						2);

				nameValuePairs_Feedback.add(emailBasicNameValuePair);
				nameValuePairs_Feedback.add(descriptionBasicNameValuePair);

				jsonStr = sh.makeServiceCall(Declaration.feedback,
						ServiceHandler.POST, nameValuePairs_Feedback);

				System.out.println("Resend reponce==" + jsonStr);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Null when the call threw before assigning jsonStr; onPostExecute turns that into the
			// error toast.
			return jsonStr;
		}

		protected void onPostExecute(String result) {

			// The dialog is closed first, so it goes away whatever the outcome.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			try {
				// no response body when the request failed
				if (result != null) {
				JSONObject jsonreplyverification = new JSONObject(result);
				mStatus = jsonreplyverification.getString("status");

				// The match is case-sensitive. Any other status gives no message and stays on this
				// screen.
				if (mStatus.equals("Success") || mStatus.trim().equals("Success")) {

					Toast.makeText(getActivity(),
							"We got your valuable feedback.",
							1000).show();

					startActivity(new Intent(getActivity(),
							MainActivity.class));

				}
				} else {
					Toast.makeText(getActivity(),
							"Your feedback could not be sent, please try again.",
							1000).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(),
						"Your feedback could not be sent, please try again.",
						1000).show();
			}
			super.onPostExecute(result);
		}
	}

}
