/*
 * Exercises the Login screen. Valid credentials start Navigation_Drawer and store the user's id,
 * name and a change flag in preferences without keeping the password. A bad address, an empty
 * password or a wrong password each gets its own toast and starts nothing.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log in. */
public class LoginTest extends AppTestBase {

	/**
	 * Builds a fresh Login on each call, fills both fields and taps the login layout; the caller
	 * reads the outcome.
	 */
	private Login login(String email, String password) {
		Login a = Robolectric.buildActivity(Login.class).setup().get();
		type(a, R.id.et_login_email, email);
		type(a, R.id.et_login_password, password);
		click(a.findViewById(R.id.layoutLogin));
		return a;
	}

	@Test
	public void logInOpensTheDrawerAndStoresTheUser() throws Exception {
		User u = newUser();
		Login a = login(u.email, u.password);
		assertEquals(Navigation_Drawer.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals(u.id, prefs().getString("user_id", null));
		assertEquals(u.name, prefs().getString("user_name", null));
		assertEquals(true, prefs().getBoolean("change", false));
		assertFalse(prefs().contains("current_password"));
	}

	@Test
	public void badInputAndWrongPasswordAreRefused() throws Exception {
		User u = newUser();
		assertNull(nextStarted(login("not-a-mail", u.password)));
		assertEquals("Invalid Mail Address", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(login(u.email, "")));
		assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(login(u.email, "wrong")));
		assertEquals("Login credential is wrong.", ShadowToast.getTextOfLatestToast());
		// After all three refusals, no user id has been stored.
		assertNull(prefs().getString("user_id", null));
	}
}
