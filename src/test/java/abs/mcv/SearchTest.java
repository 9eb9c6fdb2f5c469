/*
 * Searches for a user by name, then checks the row's name and follower count. It opens that user's
 * profile from the row and checks that an unmatched query shows the empty-state view. Two users
 * follow the found one, so the count reads 2. The searcher's own follow is what gives the opened
 * profile a Following_status of 1.
 */
package abs.mcv;

import static abs.mcv.ProfilepostTest.column;
import static abs.mcv.ProfilepostTest.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search users and open one's profile. */
public class SearchTest extends AppTestBase {

	@Test
	public void aFoundUserOpensTheirProfile() throws Exception {
		User me = newUser(), idol = newUser(), fan = newUser();
		follow(me, idol);
		follow(fan, idol);
		signIn(me);
		Searchpagelist_New a = Robolectric.buildActivity(Searchpagelist_New.class).setup().get();
		SearchView search = a.findViewById(R.id.action_search);
		search.setQuery(idol.name, true);
		assertEquals(idol.name + " 2", column(a.getListView(), R.id.tv_commenter_name)
				+ " " + column(a.getListView(), R.id.followerscount));

		// A second search screen is built to show the first keeps its own results, still exactly
		// one row.
		Robolectric.buildActivity(Searchpagelist_New.class).setup(); // another search screen
		assertEquals(1, a.getListView().getAdapter().getCount());
		row(a.getListView(), 0).performClick();
		Intent in = nextStarted(a);
		assertEquals(SelectedProfileDisplay.class.getName(), in.getComponent().getClassName());
		assertEquals(idol.id, in.getStringExtra("Nextpageuserid"));
		assertEquals("1", in.getStringExtra("Following_status"));

		// The prefix ensures no user name matches, so the list must empty.
		search.setQuery("nobody-" + idol.name, true);
		idle();
		assertEquals(0, a.getListView().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_nothing).getVisibility());
	}
}
