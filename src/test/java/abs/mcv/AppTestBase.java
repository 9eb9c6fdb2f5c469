package abs.mcv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app as it starts (MainActivity first, which reads the server setting and starts the
 * image loader) against the backend stand-in that the build starts, with AsyncTasks run at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static final AtomicInteger counter = new AtomicInteger();

	/** A user registered with the stand-in for one test. */
	public static class User {
		public String id, name, email, password = "secret1";
	}

	@Before
	public void startApp() throws Exception {
		waitForServer();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(MainActivity.class).setup();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// MainActivity's own start of Login is not the test's.
		}
		prefs().edit().clear().commit();
	}

	static String server() {
		return RuntimeEnvironment.getApplication().getString(R.string.server_url);
	}

	private static void waitForServer() throws Exception {
		URL url = new URL(server());
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket(url.getHost(), url.getPort())) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the backend stand-in is not running at " + url);
	}

	/** Calls the stand-in directly (for setting up and checking data); pairs make it a POST. */
	static JSONObject call(String path, String... pairs) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
		if (pairs.length > 0) {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < pairs.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return new JSONObject(b.toString("UTF-8"));
		}
	}

	static String unique(String prefix) {
		return prefix + counter.incrementAndGet() + "x" + System.nanoTime() % 1000000;
	}

	/** Registers a new user with the stand-in. */
	static User newUser() throws Exception {
		User u = new User();
		u.name = unique("user");
		u.email = u.name + "@mail.test";
		JSONObject r = call("registration.php", "username", u.name, "password", u.password,
				"email", u.email);
		u.id = r.getJSONArray("result").getJSONObject(0).getString("User_id");
		return u;
	}

	static void follow(User follower, User followed) throws Exception {
		call("mcv_addfollow.php?follower_id=" + follower.id + "&following_id=" + followed.id
				+ "&status=1");
	}

	/** Adds a post of the user's with a small file, as Sharenew sends it. */
	static String post(User u, String type, String description) throws Exception {
		call("add_audio.php", "userid", u.id, "description", description, "file_type", type,
				"audio_file", "clip.mp4", "file_data", "AAAAGGZ0eXBtcDQy");
		JSONObject list = call("list_audio.php?userid=" + u.id);
		return list.getJSONArray("result").getJSONObject(0).getString("Post_id");
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences(MainActivity.Login_pref, Context.MODE_PRIVATE);
	}

	/** Stores the signed-in user as Login does. */
	static void signIn(User u) {
		prefs().edit().putString("user_id", u.id).putString("user_name", u.name)
				.putString("user_nicename", u.name).putString("user_email", u.email)
				.putString("user_phone", "")
				.putBoolean("change", true).putBoolean("change1", true).commit();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(View v) {
		v.performClick();
		idle();
	}

	static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
