/*
 * Drives the forgotten-password and change-password screens through Robolectric. For each one it
 * checks the toast left behind, whether the screen finishes, and what the backend's login call
 * reports afterwards. Each test reaches its screen the way a user does: forget() goes through
 * Login's link, and openChangePassword() goes through a drawer entry. The intent each tap starts
 * is handed to the next activity that gets built. The change tests sign in a freshly created user
 * first, so the old password typed on the screen is the one the backend holds.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Ask for a forgotten password (from Login); change the password (from the drawer). */
public class PasswordTest extends AppTestBase {

	private static ForgetPassword forget(String mail) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		click(login.findViewById(R.id.tv_forgetpwd_signup));
		// The screen is built from the intent Login started, so it receives whatever extras a real
		// tap would pass.
		ForgetPassword a = Robolectric.buildActivity(ForgetPassword.class, nextStarted(login)).setup().get();
		type(a, R.id.et_email_verify, mail);
		click(a.findViewById(R.id.btn_verifymail));
		return a;
	}

	/** Picks a drawer entry of Navigation_Drawer, as the user does. */
	static Navigation_Drawer pickDrawerEntry(int position) {
		Navigation_Drawer d = Robolectric.buildActivity(Navigation_Drawer.class).setup().get();
		ListView list = (ListView) d.findViewById(R.id.left_drawer);
		// performItemClick needs a row view, so the adapter makes one for the same position; the
		// position also serves as the id argument.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Lets posted main-thread work, such as starting the chosen screen, run before the caller
		// asks what was started.
		idle();
		return d;
	}

	private static Change_password openChangePassword() {
		// Entry 4 is the one whose started intent leads to Change_password, as the build below
		// relies on.
		Intent i = nextStarted(pickDrawerEntry(4));
		return Robolectric.buildActivity(Change_password.class, i).setup().get();
	}

	private static Intent save(Change_password a, String old, String password, String confirm) {
		type(a, R.id.editOldpassword, old);
		type(a, R.id.editNewpassword, password);
		type(a, R.id.editConfirmPassword, confirm);
		click(a.findViewById(R.id.btnSave));
		// Returns null when the save started nothing, which is how the refusal cases are told
		// apart from a successful change.
		return nextStarted(a);
	}

	private static String login(User u, String password) throws Exception {
		// Calls the backend directly and skips the UI, so the status only reflects which password
		// the server now accepts.
		return call("login.php", "email", u.email, "password", password).getString("status");
	}

	@Test
	public void forgottenPasswordIsSentForARegisteredMail() throws Exception {
		ForgetPassword a = forget(newUser().email);
		assertEquals("Response is Success", ShadowToast.getTextOfLatestToast());
		assertEquals(true, a.isFinishing());
	}

	@Test
	public void forgottenPasswordRefusesABlankOrUnknownMail() {
		assertEquals(false, forget("  ").isFinishing());
		assertEquals("Please Enter valid Mail Address", ShadowToast.getTextOfLatestToast());
		assertEquals(false, forget(unique("nobody") + "@mail.test").isFinishing());
		assertEquals("Invald Mail id", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		User u = newUser();
		signIn(u);
		Intent next = save(openChangePassword(), u.password, "newpass1", "newpass1");
		assertEquals(Navigation_Drawer.class.getName(), next.getComponent().getClassName());
		assertEquals("Your password has been successfully changed!", ShadowToast.getTextOfLatestToast());
		assertEquals("Success", login(u, "newpass1"));
		// The old password must now fail, which shows the change replaced the password rather than
		// adding one.
		assertEquals("Failure", login(u, u.password));
	}

	@Test
	public void badInputOrAWrongOldPasswordChangesNothing() throws Exception {
		User u = newUser();
		signIn(u);
		String[][] cases = {
				{ "", "newpass1", "newpass1", "Please enter your old password" },
				{ "short", "newpass1", "newpass1", "Old password must be of 6 character" },
				{ u.password, "", "", "Please enter your new password" },
				{ u.password, "short", "short", "New password must be of 6 character" },
				{ u.password, "newpass1", "", "Please enter your confirm password" },
				{ u.password, "newpass1", "short", "confirm password must be of 6 character" },
				{ u.password, "newpass1", "newpass2", "New password and confirm password must be same." },
				{ "wrongpass", "newpass1", "newpass1", "Something went wrong,please try again!" } };
		// One screen serves every case, so each refusal must leave the screen usable for the next
		// row.
		Change_password a = openChangePassword();
		for (String[] c : cases) {
			assertNull(save(a, c[0], c[1], c[2]));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// After all eight refusals, including the wrong old password that reached the backend, the
		// original password still logs in.
		assertEquals("Success", login(u, u.password));
	}
}
