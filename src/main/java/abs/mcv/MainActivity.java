package abs.mcv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Launcher with no screen of its own. It reads the server address, starts the image loader, then
 * opens Navigation_Drawer when the stored "change" flag says a user is signed in, else Login.
 */
public class MainActivity extends Activity {

	// Name of the SharedPreferences file every screen keeps the signed-in user in.
	public static String Login_pref = "Login_pref";
	public static boolean change, change1;
	// Server base URL ending in "/". Declaration copies it once when it first loads, so it is
	// set here before anything touches Declaration.
	public static String temp_server;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		temp_server = getString(R.string.server_url);

		// Every image goes through Universal Image Loader, which must be initialised once.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		SharedPreferences getuser_id = getSharedPreferences(Login_pref, MODE_PRIVATE);
		change = getuser_id.getBoolean("change", false);
		change1 = getuser_id.getBoolean("change1", false);

		Intent i;
		if (change) {
			i = new Intent(MainActivity.this, Navigation_Drawer.class);
		} else {
			i = new Intent(MainActivity.this, Login.class);
		}
		startActivity(i);
		finish();
	}
}
