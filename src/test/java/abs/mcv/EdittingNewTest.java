/*
 * Saves a new name and phone through EdittingNew for a freshly registered, signed-in user, then
 * checks the backend profile and the preferences. save() also confirms that the name box was
 * filled from the preferences before it types. Each check joins two values with a space, so one
 * assertEquals covers both.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Edit my name and phone. */
public class EdittingNewTest extends AppTestBase {

	private User me;

	private EdittingNew save(String name, String phone) throws Exception {
		me = newUser();
		signIn(me);
		EdittingNew a = Robolectric.buildActivity(EdittingNew.class).setup().get();
		assertEquals(me.name, SelectedProfileTest.shown(a, R.id.et_edit_name));
		type(a, R.id.et_edit_name, name);
		type(a, R.id.et_edit_phone, phone);
		click(a.findViewById(R.id.btn_edit_save));
		return a;
	}

	/**
	 * Fetches the user's row from the backend again on each call.
	 */
	private JSONObject profile() throws Exception {
		return call("mcv_userProfile.php?userid=" + me.id).getJSONArray("result").getJSONObject(0);
	}

	@Test
	public void savedNameAndPhoneReachTheBackendAndThePrefs() throws Exception {
		EdittingNew a = save("New Name", "5551234");
		assertEquals(true, a.isFinishing());
		assertEquals("New Name 5551234", profile().getString("Login_User") + " " + profile().getString("user_phone"));
		assertEquals("New Name 5551234", prefs().getString("user_name", "") + " " + prefs().getString("user_phone", ""));
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		// Only spaces, which trim to an empty name.
		EdittingNew a = save("  ", "5551234");
		assertEquals("Please enter your name.", ShadowToast.getTextOfLatestToast());
		assertEquals(false, a.isFinishing());
		// The phone was never set, so the joined string ends in a single space.
		assertEquals(me.name + " ", profile().getString("Login_User") + " " + profile().getString("user_phone"));
		assertEquals(me.name, prefs().getString("user_name", ""));
	}
}
