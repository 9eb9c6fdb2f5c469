/*
 * Tests the HomePage fragment in the drawer's Home section: feed rows and their counts, the like
 * and comment buttons, opening video and image posts, and the fragment's audio player. Each test
 * builds posts, likes and comments through backend calls, then signs in and builds the drawer.
 * feed keeps the drawer in a field so nextStarted and the fragment lookup can use it afterwards.
 * HomeTest also uses the static helpers file, likers, text, shownBitmap and PNG.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The feed in the drawer's Home section (HomePage). The tall screen lays out every row. */
@Config(qualifiers = "h3000dp")
public class HomePageTest extends AppTestBase {

	/** A 3 × 2 PNG. */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==";

	private Navigation_Drawer drawer;

	/**
	 * Signs in before building the drawer, because the feed is expected to belong to whoever is
	 * signed in; idle lets the load finish so the list already holds its rows.
	 */
	private ListView feed(User me) {
		signIn(me);
		drawer = Robolectric.buildActivity(Navigation_Drawer.class).setup().get();
		idle();
		return drawer.findViewById(android.R.id.list);
	}

	/**
	 * Reads a row's TextView by id as a plain string; HomeTest uses it too.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The post's file as the server serves it. */
	static String file(User author, String postId) throws Exception {
		// Scans the author's list_audio.php rows for the matching Post_id and prefixes server() to
		// its audio_file path, giving the full URL the app should pass on; throws if the author
		// has no such post.
		JSONArray rows = call("list_audio.php?userid=" + author.id).getJSONArray("result");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("Post_id").equals(postId)) {
				return server() + rows.getJSONObject(i).getString("audio_file");
			}
		}
		throw new AssertionError("no post " + postId);
	}

	/**
	 * The result array holds one entry per user liking the post, so its length is the server-side
	 * like count.
	 */
	static JSONArray likers(String postId) throws Exception {
		return call("mcv_listLikes.php?postid=" + postId).getJSONArray("result");
	}

	/** Waits (at most 5 s) for the image loader to show the 3 × 2 PNG in the view. */
	static Bitmap shownBitmap(ImageView v) throws Exception {
		// Polls up to 250 times, sleeping 20 ms and idling the main looper on each try, about 5 s
		// in all, until the drawable is a bitmap of height 2; after that the drawable is cast
		// anyway and the caller's size asserts decide.
		for (int i = 0; i < 250 && !(v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().getHeight() == 2); i++) {
			Thread.sleep(20);
			idle();
		}
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	@Test
	public void rowsShowPostsWithCountsAndOpenThem() throws Exception {
		User author = newUser(), fan = newUser(), me = newUser();
		follow(me, author);
		// The image post goes straight through add_audio.php with the base64 PNG as file_data, so
		// the image loader has a real picture to fetch.
		call("add_audio.php", "userid", author.id, "description", "my picture", "file_type", "Image",
				"audio_file", "a.png", "file_data", PNG);
		// Posts are made picture, video, song; the feed is expected newest first, so row 0 is the
		// song, row 1 the video and row 2 the picture.
		String video = post(author, "Video", "my video");
		String audio = post(author, "Audio", "my song");
		call("mcv_like.php?postid=" + audio + "&userid=" + fan.id + "&status=1");
		call("mcv_comment.php?postid=" + audio + "&userid=" + fan.id + "&comment=nice&status=1");
		ListView lv = feed(me);

		// Three rows, and only the song has fan's like and comment.
		assertEquals(3, lv.getCount());
		View row = lv.getChildAt(0);
		assertEquals("my song", text(row, R.id.tv_Des));
		assertEquals(author.name, text(row, R.id.tvName_User));
		assertEquals("1", text(row, R.id.tv_likes));
		assertEquals("1", text(row, R.id.tv_comment));
		assertEquals("0", text(lv.getChildAt(1), R.id.tv_likes));

		// The comment screen opened next must still get row 0's own like count of 1, unchanged by
		// this tap on row 1.
		click(lv.getChildAt(1).findViewById(R.id.img_like)); // another post's like
		click(lv.getChildAt(0).findViewById(R.id.img_comment));
		// Comment_list receives its post id, user id and like count through static fields, which
		// are read right after the start.
		assertEquals(Comment_list.class.getName(), nextStarted(drawer).getComponent().getClassName());
		assertEquals(audio, Comment_list.postid);
		assertEquals(me.id, Comment_list.userid);
		assertEquals("1", Comment_list.like_count);

		// On a video row, play starts TestVideoPlayer with the post's full file URL as video_url.
		click(lv.getChildAt(1).findViewById(R.id.img_play));
		Intent player = nextStarted(drawer);
		assertEquals(TestVideoPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals(file(author, video), player.getStringExtra("video_url"));

		assertEquals("my picture", text(lv.getChildAt(2), R.id.tv_Des));
		// On an image row, img_play holds the loaded picture; a 3 × 2 size shows that the posted
		// PNG itself was decoded.
		Bitmap picture = shownBitmap(lv.getChildAt(2).findViewById(R.id.img_play));
		assertEquals(3, picture.getWidth());
		assertEquals(2, picture.getHeight());
	}

	@Test
	public void likeTogglesOnlyTheSignedInUsersLike() throws Exception {
		User author = newUser(), fan = newUser(), me = newUser();
		follow(me, author);
		// fan's like makes the count 1 before my tap, so the test can tell a toggle of my like
		// from a change to everyone's likes.
		String p = post(author, "Audio", "song");
		call("mcv_like.php?postid=" + p + "&userid=" + fan.id + "&status=1");
		ListView lv = feed(me);
		ImageView like = lv.getChildAt(0).findViewById(R.id.img_like);
		assertEquals("1", text(lv.getChildAt(0), R.id.tv_likes));
		assertEquals(R.drawable.like_greyy, shadowOf(like.getDrawable()).getCreatedFromResId());

		// The click must return within 1000000000 ns, one second, so the backend work is expected
		// off the main thread; idle then runs the posted result.
		long tapped = System.nanoTime();
		like.performClick();
		assertTrue("the tap blocks the main thread", System.nanoTime() - tapped < 1000000000L);
		idle();
		// Two likers now, fan and me. The row is redrawn with "2" and the coloured icon, which is
		// why the like view is looked up again.
		assertEquals(2, likers(p).length());
		like = lv.getChildAt(0).findViewById(R.id.img_like);
		assertEquals("2", text(lv.getChildAt(0), R.id.tv_likes));
		assertEquals(R.drawable.likecolor_last, shadowOf(like.getDrawable()).getCreatedFromResId());

		// The second tap removes only my like; fan's like stays, so the count drops back to 1 and
		// the icon turns grey.
		click(like);
		assertEquals(1, likers(p).length());
		assertEquals(fan.id, likers(p).getJSONObject(0).getString("User_id"));
		like = lv.getChildAt(0).findViewById(R.id.img_like);
		assertEquals("1", text(lv.getChildAt(0), R.id.tv_likes));
		assertEquals(R.drawable.like_greyy, shadowOf(like.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void audioTapStopsThePlayingClipElsePlaysTheTappedOne() throws Exception {
		User author = newUser(), me = newUser();
		follow(me, author);
		// second is posted before first so that first is newer and sits in row 0; file gives each
		// clip's URL.
		String second = file(author, post(author, "Audio", "second"));
		String first = file(author, post(author, "Audio", "first"));
		// Registers each URL with ShadowMediaPlayer as 60000 ms long with no preparation delay, so
		// both clips can be prepared and played.
		for (String url : new String[] { first, second }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		ListView lv = feed(me);
		// Every row shares the fragment's single MediaPlayer field, so one player is followed
		// across all the taps.
		MediaPlayer player = ((HomePage) drawer.getFragmentManager()
				.findFragmentById(R.id.content_frame)).player;
		// As on a device, a call in the wrong state fails.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

		// Row 0 plays first. Tapping row 1 while it plays only stops it, and a second tap on row 1
		// then plays the second clip.
		click(lv.getChildAt(0).findViewById(R.id.img_play));
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(first), shadowOf(player).getDataSource());
		click(lv.getChildAt(1).findViewById(R.id.img_play));
		assertFalse(player.isPlaying());
		click(lv.getChildAt(1).findViewById(R.id.img_play));
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(second), shadowOf(player).getDataSource());

		// Removing the fragment and running the transaction at once must release the player,
		// leaving it in END.
		drawer.getFragmentManager().beginTransaction()
				.remove(drawer.getFragmentManager().findFragmentById(R.id.content_frame)).commit();
		drawer.getFragmentManager().executePendingTransactions();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
