/*
 * Tests another user's profile as reached from a search row: its header counts, follow button,
 * tabs, and the lists and playback in those tabs. open() builds SelectedProfileDisplay from the
 * same two extras a search row sends. tab() then builds a tab activity alone, with no intent, so
 * it is called only after open(). ProfileTest imports shown and tab as well.
 */
package abs.mcv;

import static abs.mcv.ProfilepostTest.column;
import static abs.mcv.ProfilepostTest.row;
import static abs.mcv.ProfilepostTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Another user's profile and its tabs. */
@Config(shadows = TabIndicatorShadow.class) // counts the tabs
public class SelectedProfileTest extends AppTestBase {

	/** Opens a profile as a search row does. */
	static SelectedProfileDisplay open(User u, String followingStatus) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectedProfileDisplay.class)
				.putExtra("Nextpageuserid", u.id).putExtra("Following_status", followingStatus);
		SelectedProfileDisplay a = Robolectric.buildActivity(SelectedProfileDisplay.class, in).setup().get();
		// Idles so pending main-thread work finishes before the caller reads the header.
		idle();
		return a;
	}

	/** The texts of the given views, joined by spaces. */
	static String shown(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// Looks up each id in the whole window's view tree; the first text gets no leading
			// space.
			s.append(s.length() == 0 ? "" : " ").append(text(a.getWindow().getDecorView(), id).getText());
		}
		return s.toString();
	}

	static <T extends Activity> T tab(Class<T> c) {
		T a = Robolectric.buildActivity(c).setup().get();
		idle();
		return a;
	}

	@Test
	public void profileShowsCountsAndItsTabsShowTheUsersLists() throws Exception {
		User me = newUser(), star = newUser(), fan = newUser(), idol = newUser();
		follow(me, star);
		follow(fan, star);
		follow(star, idol);
		String postId = post(star, "Audio", "star voice");
		call("mcv_like.php?postid=" + postId + "&userid=" + fan.id + "&status=1");
		signIn(me);
		SelectedProfileDisplay a = open(star, "1");
		// Expected: the name, unfollow because the status is 1, 1 post, 0 shared, 2 followers (me
		// and fan) and 1 followed user (idol).
		assertEquals(star.name + " unfollow 1 0 2 1", shown(a, R.id.tvusername, R.id.tv_follow,
				R.id.tv_post_count, R.id.tv_shared_count, R.id.tv_follower_count, R.id.tv_following_count));
		assertEquals(".SelecteduserProfile_post .SelecteduserProfile_followers .Selecteduserprofile_following",
				LandingPageTest.tabs(a));
		assertEquals(star.id, SelectedProfileDisplay.selecteduser);

		ListView posts = tab(SelecteduserProfile_post.class).getListView();
		assertEquals("star voice", column(posts, R.id.tv_Des));
		// The fan's like, made directly on the backend, shows as a count of 1.
		assertEquals("1", column(posts, R.id.tv_likes));
		assertEquals(me.name + " " + fan.name, column(tab(SelecteduserProfile_followers.class).getListView(), R.id.tv_commenter_name));
		assertEquals(idol.name, column(tab(Selecteduserprofile_following.class).getListView(), R.id.tv_commenter_name));
	}

	@Test
	public void followAndUnfollowChangeTheBackend() throws Exception {
		User me = newUser(), star = newUser();
		signIn(me);
		SelectedProfileDisplay a = open(star, "0");
		assertEquals("follow", shown(a, R.id.tv_follow));
		assertEquals(0, tab(SelecteduserProfile_followers.class).getListView().getCount());
		click(a.findViewById(R.id.tv_follow));
		// Following starts MainActivity; the follower count is then read straight from the
		// backend.
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("1", call("mcv_userProfile.php?userid=" + star.id).getJSONArray("result").getJSONObject(0).getString("Followers"));

		a = open(star, "1");
		assertEquals("unfollow", shown(a, R.id.tv_follow));
		click(a.findViewById(R.id.tv_follow));
		assertEquals("0", call("mcv_userProfile.php?userid=" + star.id).getJSONArray("result").getJSONObject(0).getString("Followers"));

		// On one's own profile the follow button is hidden.
		assertEquals(View.GONE, open(me, "0").findViewById(R.id.tv_follow).getVisibility());
	}

	@Test
	public void postsBindRecycledRowsAndALikeReloadsWithoutDuplicates() throws Exception {
		User me = newUser(), star = newUser();
		post(star, "Audio", "first");
		post(star, "Audio", "second");
		signIn(me);
		open(star, "1");
		ListView lv = tab(SelecteduserProfile_post.class).getListView();
		// Binds position 1 into the view already showing row 0, to check that a recycled row gets
		// the new post's text.
		View recycled = lv.getAdapter().getView(1, row(lv, 0), lv);
		assertEquals("first", text(recycled, R.id.tv_Des).getText().toString());

		long tapped = System.nanoTime();
		row(lv, 1).findViewById(R.id.img_like).performClick();
		// Times only the click, before idling, so any slow work run directly on the tap counts
		// against the one-second limit.
		assertTrue("the tap blocks the main thread", System.nanoTime() - tapped < 1000000000L);
		idle();
		// The reload after a like must still hold two rows, not the list appended again.
		assertEquals(2, lv.getCount());
		assertEquals("1", call("list_audio.php?userid=" + star.id).getJSONArray("result").getJSONObject(1).getString("People_Likes"));
		click(row(lv, 0).findViewById(R.id.img_comment)); // another post's comments
		// The comment screen's static like count is set for the untapped post, so it reads 0
		// rather than the like just made.
		assertEquals("0", Comment_list.like_count);
	}

	@Test
	public void aClipPlaysAgainAfterItHasFinished() throws Exception {
		ShadowMediaPlayer[] player = ProfilepostTest.lastPlayer();
		User me = newUser(), star = newUser();
		post(star, "Audio", "voice");
		signIn(me);
		open(star, "1");
		ActivityController<SelecteduserProfile_post> posts = Robolectric.buildActivity(SelecteduserProfile_post.class).setup();
		View play = row(posts.get().getListView(), 0).findViewById(R.id.img_play);
		click(play);
		assertEquals(State.STARTED, player[0].getState());
		// Two seconds outlast the one-second clip, so the player has completed before the replay
		// tap.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		click(play);
		assertEquals(State.STARTED, player[0].getState());
		posts.pause().stop().destroy();
		// Destroying the tab screen must release its player.
		assertEquals(State.END, player[0].getState());
	}
}
