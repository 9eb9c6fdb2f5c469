/*
 * Checks that the drawer's Followers and Following sections list the right users, and that tapping
 * a row opens SelectedProfileDisplay for that user with Following_status "1". The signed-in user
 * gets exactly one follower and follows exactly one user, so the first row of each list is the
 * user to check. section switches fragments, and assertOpens taps and inspects the started intent.
 */
package abs.mcv;

import static abs.mcv.ProfilepostTest.column;
import static abs.mcv.ProfilepostTest.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The drawer's Followers and Following lists open a profile. */
public class FollowListsTest extends AppTestBase {

	/** Picks a drawer section and gives the list of the fragment it shows. */
	private static ListView section(Navigation_Drawer d, int position) {
		// performItemClick at position 1 or 2 picks the section as a user tap would; idle then
		// lets the new fragment load its list before it is read from content_frame.
		ListView drawer = d.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, position, 0);
		idle();
		return d.getFragmentManager().findFragmentById(R.id.content_frame).getView()
				.findViewById(android.R.id.list);
	}

	/**
	 * Taps the first row, then checks that the started intent targets SelectedProfileDisplay and
	 * carries the user's id and a following status of "1".
	 */
	private static void assertOpens(Navigation_Drawer d, ListView lv, User u) {
		row(lv, 0).performClick();
		Intent in = nextStarted(d);
		assertEquals(SelectedProfileDisplay.class.getName(), in.getComponent().getClassName());
		assertEquals(u.id, in.getStringExtra("Nextpageuserid"));
		assertEquals("1", in.getStringExtra("Following_status"));
	}

	@Test
	public void followersAndFollowingOpenTheTappedProfile() throws Exception {
		User me = newUser(), fan = newUser(), idol = newUser(), other = newUser();
		// other follows fan and fan follows me, so fan's row shows one follower and one following,
		// which gives the "1 1" counts checked below.
		follow(fan, me);
		follow(other, fan);
		follow(me, idol);
		signIn(me);
		Navigation_Drawer d = Robolectric.buildActivity(Navigation_Drawer.class).setup().get();

		ListView followers = section(d, 1);
		assertEquals(fan.name + " 1 1", column(followers, R.id.tv_commenter_name)
				+ " " + column(followers, R.id.followerscount) + " " + column(followers, R.id.followingscount));
		assertOpens(d, followers, fan);

		ListView following = section(d, 2);
		assertEquals(idol.name, column(following, R.id.tv_commenter_name));
		assertOpens(d, following, idol);
	}
}
