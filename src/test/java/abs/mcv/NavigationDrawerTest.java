/*
 * Walks the drawer through its entries by label. Followers, Following, Feedback and Home swap the
 * fragment in content_frame, while Change Password and Post / Profile / Search start activities.
 * open taps an entry, and shown reads the class of the fragment on screen.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The drawer moves between sections. */
public class NavigationDrawerTest extends AppTestBase {

	/** Taps the drawer entry with this label. */
	static void open(Navigation_Drawer a, String label) {
		ListView list = a.findViewById(R.id.left_drawer);
		for (int i = 0; i < list.getCount(); i++) {
			// Labels are matched by equals against the adapter item, so they must match exactly;
			// an unknown label throws.
			if (label.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no drawer entry " + label);
	}

	static Class<?> shown(Navigation_Drawer a) {
		return a.getFragmentManager().findFragmentById(R.id.content_frame).getClass();
	}

	@Test
	public void sectionsShowTheirScreens() throws Exception {
		signIn(newUser());
		Navigation_Drawer a = Robolectric.buildActivity(Navigation_Drawer.class).setup().get();
		idle();
		assertEquals(HomePage.class, shown(a));
		open(a, "Followers");
		assertEquals(Followers_Nav.class, shown(a));
		assertEquals("Followers", a.getTitle());
		open(a, "Following");
		assertEquals(Following_java.class, shown(a));
		open(a, "Feedback");
		assertEquals(Feedback.class, shown(a));
		open(a, "Home");
		assertEquals(HomePage.class, shown(a));
		open(a, "Change Password");
		assertEquals(Change_password.class.getName(), nextStarted(a).getComponent().getClassName());
		open(a, "Post / Profile / Search");
		assertEquals(Landing_Page.class.getName(), nextStarted(a).getComponent().getClassName());
		// Starting Landing_Page leaves the Home fragment shown in the drawer.
		assertEquals(HomePage.class, shown(a));
	}
}
