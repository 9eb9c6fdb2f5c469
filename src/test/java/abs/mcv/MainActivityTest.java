/*
 * MainActivity routes on sign-in state: with no user it opens Login and finishes, and after signIn
 * it opens Navigation_Drawer.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

	@Test
	public void signedOutOpensLogin() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Login.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals(true, a.isFinishing());
	}

	@Test
	public void signedInOpensTheDrawer() throws Exception {
		signIn(newUser());
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Navigation_Drawer.class.getName(), nextStarted(a).getComponent().getClassName());
	}
}
