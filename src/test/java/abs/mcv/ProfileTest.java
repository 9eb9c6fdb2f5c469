/*
 * Opens the signed-in user's own Profile screen against a backend seeded with one follower, one
 * followed user and one audio post. It checks the header counts, the three tabs and the edit
 * action. open() fills the me, fan and idol fields, and the assertions read them back to build the
 * expected texts.
 */
package abs.mcv;

import static abs.mcv.ProfilepostTest.column;
import static abs.mcv.SelectedProfileTest.shown;
import static abs.mcv.SelectedProfileTest.tab;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** My profile (Landing_Page's Profile tab). */
@Config(shadows = TabIndicatorShadow.class) // counts the tabs
public class ProfileTest extends AppTestBase {

	private User me, fan, idol;

	private Profile open() throws Exception {
		me = newUser();
		fan = newUser();
		idol = newUser();
		follow(fan, me);
		follow(me, idol);
		post(me, "Audio", "mine");
		signIn(me);
		Profile a = Robolectric.buildActivity(Profile.class).setup().get();
		idle();
		return a;
	}

	@Test
	public void profileShowsCountsAndItsTabs() throws Exception {
		Profile a = open();
		// Expected order: the name, then 1 post, 0 shared, 1 follower (fan) and 1 followed user
		// (idol).
		assertEquals(me.name + " 1 0 1 1", shown(a, R.id.tvusername, R.id.tv_post_count,
				R.id.tv_shared_count, R.id.tv_follower_count, R.id.tv_following_count));
		assertEquals(".Profilepost .Profile_followers .profile_following", LandingPageTest.tabs(a));
		click(a.findViewById(R.id.following_tab));
		assertEquals(2, a.getTabHost().getCurrentTab());

		// Each tab activity is built on its own after open(), so it relies on the sign-in and
		// seeding done there.
		assertEquals("mine", column(tab(Profilepost.class).getListView(), R.id.tv_desc));
		assertEquals(fan.name, column(tab(Profile_followers.class).getListView(), R.id.tv_commenter_name));
		assertEquals(idol.name, column(tab(profile_following.class).getListView(), R.id.tv_commenter_name));
	}

	@Test
	public void editShowsTheLoadedPicture() throws Exception {
		// Seeded with a different value so the check below can only pass if the edit action
		// overwrites this static.
		EdittingNew.pro_image = "http://another.profile/seen-before.jpg";
		Profile a = open();
		// The edit action has no id used here, so it is taken as the first child of the actions
		// container.
		click(((ViewGroup) a.findViewById(R.id.profile_actions)).getChildAt(0));
		assertEquals(EdittingNew.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals(server(), EdittingNew.pro_image); // a user without a picture: the base URL
	}
}
