/*
 * Tests Home, the activity Landing_Page shows in its Home tab, built here on its own. It covers
 * rows and counts, in-row audio playback, the in-row video view and its full-screen button, likes,
 * reloading on resume, and an empty or unreachable feed. feed signs in, builds the activity and
 * keeps its controller in the home field, so tests can later drive pause, resume and destroy. The
 * helpers come from HomePageTest.
 */
package abs.mcv;

import static abs.mcv.HomePageTest.file;
import static abs.mcv.HomePageTest.likers;
import static abs.mcv.HomePageTest.shownBitmap;
import static abs.mcv.HomePageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.mcv.extra.Declaration;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/** The feed in Landing_Page's Home tab (Home), started on its own as its tab would. */
@Config(qualifiers = "h3000dp")
public class HomeTest extends AppTestBase {

	private ActivityController<Home> home;

	/**
	 * Returns Home's own ListView after idle has let the feed load.
	 */
	private ListView feed(User me) {
		signIn(me);
		home = Robolectric.buildActivity(Home.class).setup();
		idle();
		return home.get().getListView();
	}

	/**
	 * Taps the row's snapshot and then its full-screen button, returning the screen Home starts.
	 * The snapshot tap also shows the row's VideoView, which the first test checks after this
	 * call.
	 */
	private Intent fullScreen(View row) {
		click(row.findViewById(R.id.Img_snapview));
		click(row.findViewById(R.id.img_fullscreen));
		return nextStarted(home.get());
	}

	@Test
	public void rowsShowPostsAndPlayThemInTheTappedRow() throws Exception {
		User author = newUser(), fan = newUser(), me = newUser();
		follow(me, author);
		call("add_audio.php", "userid", author.id, "description", "my picture", "file_type", "Image",
				"audio_file", "a.png", "file_data", HomePageTest.PNG);
		// Posts are made picture, older video, newer video, song, so the feed shows the song at 0,
		// the newer video at 1, the older video at 2 and the picture at 3.
		String older = post(author, "Video", "older video");
		post(author, "Video", "newer video");
		String song = file(author, post(author, "Audio", "my song"));
		call("mcv_comment.php?postid=" + older + "&userid=" + fan.id + "&comment=nice&status=1");
		// A 1000 ms clip, so idling 2 s later lets it run to the end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ListView lv = feed(me);

		assertEquals(4, lv.getCount());
		View row = lv.getChildAt(2);
		assertEquals("older video", text(row, R.id.tv_desc));
		// The name line begins with the author and a comma; the text after that is not checked.
		assertTrue(text(row, R.id.tv_name).startsWith("Posted by " + author.name + ", "));
		assertEquals("1", text(row, R.id.tv_comment));
		assertEquals("0", text(row, R.id.tv_likes));

		// EMULATE makes a call in the wrong player state fail, as on a device, so restarting a
		// finished clip is really tested.
		shadowOf(home.get().player).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		click(lv.getChildAt(0).findViewById(R.id.Img_snapview));
		assertTrue(home.get().player.isPlaying());
		assertEquals(DataSource.toDataSource(song), shadowOf(home.get().player).getDataSource());
		// Advancing the main looper 2 s passes the 1 s clip's end, so the next tap has to restart
		// a completed player.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		click(lv.getChildAt(0).findViewById(R.id.Img_snapview)); // the clip has finished
		assertTrue(home.get().player.isPlaying());

		// The older video opens full screen with its own file URL. Its in-row VideoView shows a
		// path on the local host, and close hides the view and brings back the description.
		Intent player = fullScreen(row);
		assertEquals(TestVideoPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals(file(author, older), player.getStringExtra("video_url"));
		VideoView surface = row.findViewById(R.id.surface_view);
		assertEquals(View.VISIBLE, surface.getVisibility());
		assertTrue(String.valueOf(shadowOf(surface).getVideoPath()).startsWith("http://127.0.0.1:"));
		click(row.findViewById(R.id.img_close));
		assertEquals(View.GONE, surface.getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_desc).getVisibility());

		assertEquals(3, shownBitmap(lv.getChildAt(3).findViewById(R.id.Img_snapview)).getWidth());
		// Destroying the activity must release the shared player to END.
		home.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(home.get().player).getState());
	}

	@Test
	public void likeIsTheSignedInUsersAndTogglesBack() throws Exception {
		User author = newUser(), me = newUser();
		follow(me, author);
		String p = post(author, "Audio", "song");
		ListView lv = feed(me);

		// The tap must return within one second (1000000000 ns); idle then lets the posted work
		// finish before the server is checked.
		long tapped = System.nanoTime();
		lv.getChildAt(0).findViewById(R.id.img_like).performClick();
		assertTrue("the tap blocks the main thread", System.nanoTime() - tapped < 1000000000L);
		idle();
		// The only liker is me, so the like went to the signed-in user.
		assertEquals(1, likers(p).length());
		assertEquals(me.id, likers(p).getJSONObject(0).getString("User_id"));
		assertEquals("1", text(lv.getChildAt(0), R.id.tv_likes));

		// A second tap removes the like, leaving no likers and a count of 0.
		click(lv.getChildAt(0).findViewById(R.id.img_like));
		assertEquals(0, likers(p).length());
		assertEquals("0", text(lv.getChildAt(0), R.id.tv_likes));
	}

	@Test
	public void afterAReloadRowsOpenTheirOwnFiles() throws Exception {
		User author = newUser(), me = newUser();
		follow(me, author);
		// old is posted before the activity loads and new after, so only a reload can put new in
		// row 0.
		post(author, "Video", "old");
		ListView lv = feed(me);
		String fresh = post(author, "Video", "new");
		// Pause then resume is expected to fetch the feed again. The full-screen check proves row
		// 0's button uses the new post's file rather than one from the earlier list.
		home.pause().resume();
		idle();
		assertEquals("new", text(lv.getChildAt(0), R.id.tv_desc));
		assertEquals(file(author, fresh), fullScreen(lv.getChildAt(0)).getStringExtra("video_url"));
	}

	@Test
	public void emptyOrFailedFeedSaysNothingToShow() throws Exception {
		// A new user follows nobody, so the feed is empty and the placeholder text shows.
		feed(newUser());
		TextView nothing = home.get().findViewById(R.id.tv_nothing);
		assertEquals(View.VISIBLE, nothing.getVisibility());
		assertEquals("Nothing to show", nothing.getText().toString());

		// The feed URL is a static field, so it is saved here and put back in finally; otherwise
		// later tests would keep the unreachable address.
		String feedUrl = Declaration.followersPost;
		Declaration.followersPost = "http://127.0.0.1:1/"; // the backend cannot be reached
		try {
			feed(newUser());
			assertEquals(View.VISIBLE, home.get().findViewById(R.id.tv_nothing).getVisibility());
		} finally {
			Declaration.followersPost = feedUrl;
		}
	}
}
