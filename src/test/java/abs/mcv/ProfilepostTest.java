/*
 * Tests the list of the signed-in user's own posts: row contents, the like, comment and
 * full-screen actions, inline video, and audio playback through shadowed MediaPlayers. Each test
 * seeds the backend, signs in and builds Profilepost. open() also keeps the controller in screen,
 * so a test can later drive pause, stop and destroy. The static helpers row, text and column are
 * imported by other test classes to read shown lists. lastPlayer installs global ShadowMediaPlayer
 * hooks and returns a one-slot array that the create listener fills with the newest player's
 * shadow.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** My posts (Profile tab 0). */
public class ProfilepostTest extends AppTestBase {

	/** The row at a position of a shown list, laid out as the screen shows it. */
	static View row(ListView lv, int i) {
		// Idles first so the ListView has laid out its children; getChildAt only covers rows on
		// screen, so i counts from the first visible row.
		idle();
		return lv.getChildAt(i);
	}

	static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	private static int likeIcon(View row) {
		Drawable icon = row.findViewById(R.id.img_like).getBackground();
		// Gives the resource id the like background was created from, or 0 when there is no
		// background, so tests can compare it with R.drawable values.
		return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
	}

	/** The texts of one view in every shown row, joined by spaces. */
	static String column(ListView lv, int id) {
		// Idles so the rows are laid out; a list with no shown rows yields the empty string.
		idle();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) {
			// A space goes before every row's text except the first: rows reading a and b give "a
			// b".
			s.append(i == 0 ? "" : " ").append(text(lv.getChildAt(i), id).getText());
		}
		return s.toString();
	}

	/** Every clip lasts one second; players behave as on a device when used in a wrong state. */
	static ShadowMediaPlayer[] lastPlayer() {
		// An array rather than a local so the lambda can store the shadow; made[0] stays null
		// until a player is created, and each new player replaces it.
		ShadowMediaPlayer[] made = new ShadowMediaPlayer[1];
		// Every data source reports 1000 ms, which is why tests idle the main looper two seconds
		// to reach completion.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// EMULATE makes a call in a wrong state behave as on a device instead of throwing, so
			// a misordered call shows up as a state, not an exception.
			shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
			made[0] = shadow;
		});
		return made;
	}

	private User me;
	private ActivityController<Profilepost> screen;
	private String videoId, audioId;

	private Profilepost open() throws Exception {
		me = newUser();
		videoId = post(me, "Video", "my video");
		audioId = post(me, "Audio", "my voice");
		signIn(me);
		screen = Robolectric.buildActivity(Profilepost.class).setup();
		idle();
		return screen.get();
	}

	@Test
	public void likeCommentAndFullScreenActOnTheTappedRow() throws Exception {
		Profilepost a = open();
		ListView lv = a.getListView();
		// Two posts were seeded, and the audio one, posted second, is shown at row 0.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("my voice", text(row(lv, 0), R.id.tv_desc).getText().toString());
		// The age part depends on elapsed time, so only its shape is matched.
		assertTrue(text(row(lv, 1), R.id.tv_name).getText().toString()
				.matches("Posted by " + me.name + ", \\d+s Ago"));

		View tapped = row(lv, 0), other = row(lv, 1);
		click(tapped.findViewById(R.id.img_like));
		assertEquals(R.drawable.blue_like, likeIcon(tapped));
		// The like must change only the tapped row, not its neighbour.
		assertEquals(0, likeIcon(other));
		// Reads the backend directly to confirm the like was stored on the audio post, not just
		// drawn.
		JSONObject mine = call("list_audio.php?userid=" + me.id).getJSONArray("result").getJSONObject(0);
		assertEquals(audioId, mine.getString("Post_id"));
		assertEquals("1", mine.getString("People_Likes"));

		click(row(lv, 1).findViewById(R.id.img_comment));
		assertEquals(Comment_list.class.getName(), nextStarted(a).getComponent().getClassName());
		// Comment_list takes the post id from a static field, so the check reads it there rather
		// than from the intent.
		assertEquals(videoId, Comment_list.postid);

		click(row(lv, 1).findViewById(R.id.img_fullscreen));
		Intent full = nextStarted(a);
		assertEquals(TestVideoPlayer.class.getName(), full.getComponent().getClassName());
		assertEquals(server() + "uploads/" + videoId + "_clip.mp4", full.getStringExtra("video_url"));
	}

	@Test
	public void videoPlaysInTheTappedRow() throws Exception {
		Profilepost a = open();
		View audioRow = row(a.getListView(), 0), videoRow = row(a.getListView(), 1);
		click(videoRow.findViewById(R.id.Img_snapview));
		VideoView surface = videoRow.findViewById(R.id.surface_view);
		assertEquals(View.VISIBLE, surface.getVisibility());
		// Only the scheme is checked; the next line shows the audio row's own VideoView was given
		// no path.
		assertTrue(shadowOf(surface).getVideoPath().startsWith("http://"));
		assertNull(shadowOf((VideoView) audioRow.findViewById(R.id.surface_view)).getVideoPath());
	}

	@Test
	public void aClipPlaysAgainAfterItWasStoppedOrHasFinished() throws Exception {
		ShadowMediaPlayer[] player = lastPlayer();
		Profilepost a = open();
		View audioRow = row(a.getListView(), 0);
		click(audioRow.findViewById(R.id.Img_snapview));
		assertEquals(State.STARTED, player[0].getState());
		// The player must be loaded from the clip URL built from the server base and the audio
		// post id.
		assertEquals(DataSource.toDataSource(server() + "uploads/" + audioId + "_clip.mp4"), player[0].getDataSource());
		click(audioRow.findViewById(R.id.img_stop));
		click(audioRow.findViewById(R.id.Img_snapview));
		assertEquals(State.STARTED, player[0].getState());
		// Two seconds exceeds the one-second length set by lastPlayer, so the clip completes.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(State.PLAYBACK_COMPLETED, player[0].getState());
		click(audioRow.findViewById(R.id.Img_snapview));
		assertEquals(State.STARTED, player[0].getState());
		// Tearing the screen down must release the player, which moves it to END.
		screen.pause().stop().destroy();
		assertEquals(State.END, player[0].getState());
	}

	/** The play icon fetches the tapped row's Base64 audio, keeps it and plays it. */
	@Test
	public void playIconPlaysTheTappedRowsDownload() throws Exception {
		ShadowMediaPlayer[] player = lastPlayer();
		me = newUser();
		for (String base64OfBase64 : new String[] { "YUdWc2JHOD0=", "ZDI5eWJHUT0=" }) { // hello, world
			call("add_audio.php", "userid", me.id, "description", "voice", "file_type", "Audio",
					"audio_file", "voice.txt", "file_data", base64OfBase64);
		}
		signIn(me);
		Profilepost a = Robolectric.buildActivity(Profilepost.class).setup().get();
		// Both downloads are expected at this one path, so each is read before the next tap can
		// overwrite it.
		File kept = new File(Environment.getExternalStorageDirectory(), "MCV_HomePosts/hello-4.mp4");
		String[] heard = new String[2];
		for (int i = 0; i < 2; i++) {
			click(row(a.getListView(), i).findViewById(R.id.img_play));
			// The download runs off the main thread, so this polls up to 250 times at 20 ms, five
			// seconds in all, for the player to start.
			for (int wait = 0; wait < 250 && (player[0] == null || player[0].getState() != State.STARTED); wait++) {
				Thread.sleep(20);
			}
			assertEquals(State.STARTED, player[0].getState());
			assertEquals(DataSource.toDataSource(kept.getPath()), player[0].getDataSource());
			heard[i] = new String(Files.readAllBytes(kept.toPath()), "UTF-8");
			// Lets the one-second clip finish before the next row's play icon is tapped.
			ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		}
		assertEquals("world hello", heard[0] + " " + heard[1]);
	}
}
