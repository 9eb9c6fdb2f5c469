/*
 * Drives the drawer's Feedback section. A signed-in user's message is sent, confirmed by a toast
 * and followed by MainActivity. An empty description is refused with a toast and starts nothing.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Send feedback from the drawer's Feedback entry. */
public class FeedbackTest extends AppTestBase {

	/**
	 * Fills the description box, taps done and returns the screen the drawer started next; the
	 * empty-description test expects null here when nothing starts.
	 */
	private static Intent send(Navigation_Drawer d, String text) {
		type(d, R.id.Description, text);
		click(d.findViewById(R.id.btn_done));
		return nextStarted(d);
	}

	@Test
	public void feedbackIsSentWithTheUsersMail() throws Exception {
		User u = newUser();
		signIn(u);
		Navigation_Drawer d = PasswordTest.pickDrawerEntry(3);
		// The Email field is already filled with the signed-in user's address before anything is
		// typed.
		assertEquals(u.email, ((TextView) d.findViewById(R.id.Email)).getText().toString());
		Intent next = send(d, "Nice app");
		assertEquals("We got your valuable feedback.", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void anEmptyDescriptionIsRefused() throws Exception {
		signIn(newUser());
		assertNull(send(PasswordTest.pickDrawerEntry(3), ""));
		assertEquals("Please provide your description.", ShadowToast.getTextOfLatestToast());
	}
}
