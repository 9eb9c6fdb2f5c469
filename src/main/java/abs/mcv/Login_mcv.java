/*
 * Shows the login_in layout in a plain Activity and hides its action bar.
 */
package abs.mcv;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

public class Login_mcv extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_in);
		ActionBar bar = getActionBar();
		bar.hide();
	}
}
