/*
 * Builds each screen that the app's own navigation never reaches and checks what it lists, how its
 * like and comment buttons act for the signed-in user, how its search works, and that its audio
 * player is stopped and released. makeStar first makes a post that out-likes all others so the
 * day-star screens show it, and likedBy checks the server's like list. playStopPlay runs one play,
 * stop, play cycle, reading the newest player from the first slot of the array
 * ProfilepostTest.lastPlayer returns.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The screens nothing in the app starts, each started on its own. */
public class OldScreensTest extends AppTestBase {

	private static ListAdapter list(Activity a) {
		return ((ListView) a.findViewById(android.R.id.list)).getAdapter();
	}

	/**
	 * Asks the adapter for a new view with no convert view, so the row is not the one on screen
	 * and must be fetched again after data changes.
	 */
	private static View row(Activity a, int i) {
		ListView lv = a.findViewById(android.R.id.list);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Gives the star's one new post more likes than anyone else's posts hold; returns its id. */
	private static String makeStar(User star, String description) throws Exception {
		// Sums People_Likes over every current day-star row; with no negative counts, the sum is
		// at least any one post's likes.
		JSONArray rows = call("mcv_dayStar.php").getJSONArray("result");
		int most = 0;
		for (int i = 0; i < rows.length(); i++) {
			most += rows.getJSONObject(i).getInt("People_Likes");
		}
		String postId = post(star, "Audio", description);
		// i runs from 0 to most inclusive, giving most + 1 likes from fresh users; for existing
		// rows of 2 and 3 likes, 6 likes are added.
		for (int i = 0; i <= most; i++) {
			call("mcv_like.php?postid=" + postId + "&userid=" + newUser().id + "&status=1");
		}
		return postId;
	}

	/**
	 * Searches the raw JSON text for a quoted User_id entry equal to the id, so one id cannot
	 * match inside a longer one.
	 */
	private static boolean likedBy(String postId, User u) throws Exception {
		return call("mcv_listLikes.php?postid=" + postId).toString()
				.contains("\"User_id\":\"" + u.id + "\"");
	}

	@Test
	public void favoriteShowsRecentPostsOfMineAndOfWhomIFollow() throws Exception {
		User me = newUser(), friend = newUser(), stranger = newUser();
		// Only my post and the friend's should show, without the stranger's, and my newer post
		// comes first.
		follow(me, friend);
		post(friend, "Audio", "friend clip");
		post(stranger, "Audio", "stranger clip");
		post(me, "Video", "my clip");
		signIn(me);
		Favorite a = Robolectric.buildActivity(Favorite.class).setup().get();
		assertEquals(2, list(a).getCount());
		assertEquals("my clip", text(row(a, 0), R.id.tv_desc));
		assertEquals(friend.name, text(row(a, 1), R.id.tv_name));
		assertEquals("friend clip", text(row(a, 1), R.id.tv_desc));
	}

	@Test
	public void favoriteStopsAndReleasesItsPlayer() throws Exception {
		// Taken before the screen is built and passed on, so playStopPlay can read the newest
		// player from its first slot.
		ShadowMediaPlayer[] player = ProfilepostTest.lastPlayer();
		User me = newUser();
		post(me, "Audio", "my clip");
		signIn(me);
		playStopPlay(row(Robolectric.buildActivity(Favorite.class).setup().get(), 0), player);
	}

	/** Each row shows its own description and age, and the like is the signed-in user's. */
	@Test
	public void starPostShowsTheStarsPostsAndLikesAsTheSignedInUser() throws Exception {
		User star = newUser(), me = newUser();
		String postId = makeStar(star, "star song");
		signIn(me);
		Star_post a = Robolectric.buildActivity(Star_post.class).setup().get();
		View row = row(a, 0);
		assertEquals("star song", text(row, R.id.tv_name));
		// The age is whole seconds followed by s, such as 4s, because the post was just made.
		assertTrue(text(row, R.id.tv_time).matches("\\d+s"));
		// The count is read from the screen; one tap must raise it by exactly one on a freshly
		// built row.
		int likes = Integer.parseInt(text(row, R.id.tv_likes));
		click(row.findViewById(R.id.img_like_buuton));
		assertTrue(likedBy(postId, me));
		assertEquals(String.valueOf(likes + 1), text(row(a, 0), R.id.tv_likes));
	}

	/** Like and comment act as the signed-in user. */
	@Test
	public void searcholdShowsTheStarLikesAsMeAndSearchesPosts() throws Exception {
		User star = newUser(), me = newUser();
		String postId = makeStar(star, "old star song");
		signIn(me);
		Searchold a = Robolectric.buildActivity(Searchold.class).setup().get();
		// The header shows the day star's name, which is why makeStar gave the post the most
		// likes.
		assertEquals(star.name, ((TextView) a.findViewById(R.id.tvusername)).getText().toString());
		assertEquals("old star song", text(row(a, 0), R.id.tv_name));
		click(row(a, 0).findViewById(R.id.img_like_buuton));
		assertTrue(likedBy(postId, me));
		click(row(a, 0).findViewById(R.id.img_comment_buuton));
		assertEquals(Comment_list.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals(me.id, Comment_list.userid);
		assertEquals(postId, Comment_list.postid);

		// Typing the star's name and sending Enter down runs the search; the profile header is
		// hidden and only the star's post is listed.
		type(a, R.id.ed_search, star.name);
		a.findViewById(R.id.ed_search).dispatchKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		assertEquals(View.GONE, a.findViewById(R.id.profile_layout).getVisibility());
		assertEquals(1, list(a).getCount());
		assertEquals("old star song", text(row(a, 0), R.id.tv_name));
	}

	/** A name with a space is found, and one press of Enter (down and up) hides the keyboard. */
	@Test
	public void searcholdFindsANameWithASpaceOnOneEnter() throws Exception {
		User lee = newUser(), other = newUser();
		// The name becomes one containing a space, and lee.name is updated in the same expression
		// so the later typing uses the new name.
		call("mcv_updateProfile.php", "userid", lee.id, "username", lee.name = "user " + unique("lee"));
		post(lee, "Audio", "lee clip");
		post(other, "Audio", "other clip");
		signIn(other);
		Searchold a = Robolectric.buildActivity(Searchold.class).setup().get();
		View box = a.findViewById(R.id.ed_search);
		InputMethodManager keyboard = a.getSystemService(InputMethodManager.class);
		// The keyboard is shown first so the test can check that Enter hides it.
		keyboard.showSoftInput(box, 0);
		type(a, R.id.ed_search, lee.name);
		// Down and up together form one Enter press; after it the keyboard must be hidden and the
		// single match listed.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertEquals(1, list(a).getCount());
		assertEquals("lee clip", text(row(a, 0), R.id.tv_name));
	}

	/** Plays a row's audio, stops it and plays it again: stop stops it, the next play releases it. */
	private static void playStopPlay(View row, ShadowMediaPlayer[] player) {
		// first keeps a reference because player[0] is replaced once the second play creates a new
		// player.
		click(row.findViewById(R.id.img_play));
		ShadowMediaPlayer first = player[0];
		assertEquals(State.STARTED, first.getState());
		click(row.findViewById(R.id.img_stop));
		assertEquals(State.IDLE, first.getState());
		click(row.findViewById(R.id.img_play));
		assertEquals(State.END, first.getState());
		assertEquals(State.STARTED, player[0].getState());
	}

	@Test
	public void searcholdStopsAndReleasesItsPlayersInBothLists() throws Exception {
		ShadowMediaPlayer[] player = ProfilepostTest.lastPlayer();
		User star = newUser();
		makeStar(star, "star clip");
		signIn(newUser());
		Searchold a = Robolectric.buildActivity(Searchold.class).setup().get();
		// The cycle runs on the initial list and again after a search, because the search results
		// are a separate list with their own rows.
		playStopPlay(row(a, 0), player);
		type(a, R.id.ed_search, star.name);
		a.findViewById(R.id.ed_search).dispatchKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		playStopPlay(row(a, 0), player);
	}

	@Test
	public void starPostStopsAndReleasesItsPlayer() throws Exception {
		ShadowMediaPlayer[] player = ProfilepostTest.lastPlayer();
		makeStar(newUser(), "star song");
		signIn(newUser());
		playStopPlay(row(Robolectric.buildActivity(Star_post.class).setup().get(), 0), player);
	}

	/** The signed-in user's feed, video posts left out. */
	@Test
	public void oldProfileListsTheFeedOfTheSignedInUser() throws Exception {
		User me = newUser(), friend = newUser();
		follow(me, friend);
		post(friend, "Audio", "followed clip");
		post(friend, "Video", "followed video");
		post(me, "Audio", "own clip");
		signIn(me);
		OldProfile_postnotused a = Robolectric.buildActivity(OldProfile_postnotused.class).setup().get();
		assertEquals(1, list(a).getCount());
		assertEquals("followed clip", text(row(a, 0), R.id.tv_desc));
		assertEquals(friend.name, text(row(a, 0), R.id.tv_name));
	}

	/** Stop stops the audio, the next play releases the player, and a finished clip plays again. */
	@Test
	public void oldProfileStopsReleasesAndReplaysItsPlayer() throws Exception {
		ShadowMediaPlayer[] player = ProfilepostTest.lastPlayer();
		User me = newUser(), friend = newUser();
		follow(me, friend);
		post(friend, "Audio", "followed clip");
		signIn(me);
		View row = row(Robolectric.buildActivity(OldProfile_postnotused.class).setup().get(), 0);
		playStopPlay(row, player);
		// After the cycle the new player holds the clip; idling the main looper 2 s is expected to
		// reach PLAYBACK_COMPLETED, and a further play tap starts it again.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(State.PLAYBACK_COMPLETED, player[0].getState());
		click(row.findViewById(R.id.img_play));
		assertEquals(State.STARTED, player[0].getState());
	}

	@Test
	public void screensWithoutDataOpen() {
		// Login_mcv hides its action bar and shows the email field.
		Login_mcv login = Robolectric.buildActivity(Login_mcv.class).setup().get();
		assertFalse(login.getActionBar().isShowing());
		assertTrue(login.findViewById(R.id.et_login_email).isShown());
		assertFalse(Robolectric.buildActivity(post_delte.class).setup().get().isFinishing());
		// Both shared-profile screens, built without any user passed, show the placeholder text
		// and a hidden progress bar.
		for (Activity a : new Activity[] {
				Robolectric.buildActivity(Profile_shared.class).setup().get(),
				Robolectric.buildActivity(SelecteduserProfile_shared.class).setup().get() }) {
			assertEquals("Nothing to show", text(a.getWindow().getDecorView(), R.id.tv_nothing));
			assertEquals(View.GONE, a.findViewById(R.id.progressBar1).getVisibility());
		}
	}
}
