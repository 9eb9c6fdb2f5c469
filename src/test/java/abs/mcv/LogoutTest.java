/*
 * Checks the Logout dialog on the user's own Profile and on SelectedProfileDisplay for another
 * user. "No" starts nothing and leaves the change preference true; "Yes" opens Login and sets it
 * to false. tapLogout finds the button by its text, and answer checks the dialog's title before
 * clicking an item.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log out from my profile and from another user's profile (their Logout button). */
public class LogoutTest extends AppTestBase {

	/** Taps the screen's Logout button, which opens the Yes/No dialog. */
	private static void tapLogout(Activity a) {
		ArrayList<View> found = new ArrayList<>();
		// Views are found by their visible text, and the first one labelled Logout is tapped.
		a.getWindow().getDecorView().findViewsWithText(found, "Logout", View.FIND_VIEWS_WITH_TEXT);
		click(found.get(0));
	}

	/** Answers the Logout dialog: item 0 is "Yes", 1 is "No". */
	private static Intent answer(Activity a, int item) {
		// The latest dialog is used, so answer must follow tapLogout directly.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Logout", shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).clickOnItem(item);
		idle();
		return nextStarted(a);
	}

	@Test
	public void yesOnMyProfileLogsOut() throws Exception {
		signIn(newUser());
		Profile a = Robolectric.buildActivity(Profile.class).setup().get();
		tapLogout(a);
		// No starts nothing and leaves change true.
		assertNull(answer(a, 1));
		assertEquals(true, prefs().getBoolean("change", false));
		tapLogout(a);
		assertEquals(Login.class.getName(), answer(a, 0).getComponent().getClassName());
		assertEquals(false, prefs().getBoolean("change", true));
	}

	@Test
	public void yesOnAnotherUsersProfileLogsOut() throws Exception {
		User me = newUser(), other = newUser();
		signIn(me);
		// The intent carries the other user's id and a not-following status.
		Intent i = new Intent().putExtra("Nextpageuserid", other.id).putExtra("Following_status", "0");
		SelectedProfileDisplay a = Robolectric.buildActivity(SelectedProfileDisplay.class, i).setup().get();
		tapLogout(a);
		assertEquals(Login.class.getName(), answer(a, 0).getComponent().getClassName());
		assertEquals(false, prefs().getBoolean("change", true));
	}
}
