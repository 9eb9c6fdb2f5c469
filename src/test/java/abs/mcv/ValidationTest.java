/*
 * Tests the Validation screen, opened with the intent a sign-up returns: the code carried in that
 * intent opens the drawer and sets "change", empty and wrong codes are refused with toasts, and
 * resending makes the screen accept only the backend's new code.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Confirm the sign-up code, reached from a sign-up. */
public class ValidationTest extends AppTestBase {

	private static Validation signedUp() {
		Intent next = SignupTest.signUp(unique("val") + "@mail.test");
		return Robolectric.buildActivity(Validation.class, next).setup().get();
	}

	/**
	 * Returns null when no activity was started, which is how the tests see that the screen
	 * stayed.
	 */
	private static Intent enter(Validation a, String code) {
		type(a, R.id.edtEnterCode, code);
		click(a.findViewById(R.id.btnContinue));
		return nextStarted(a);
	}

	@Test
	public void theMailedCodeOpensTheDrawer() {
		Validation a = signedUp();
		Intent next = enter(a, a.getIntent().getStringExtra("validationCode"));
		assertEquals(Navigation_Drawer.class.getName(), next.getComponent().getClassName());
		assertEquals(true, prefs().getBoolean("change", false));
	}

	@Test
	public void emptyAndWrongCodesAreRefused() {
		Validation a = signedUp();
		assertNull(enter(a, ""));
		assertEquals("Please enter validation code", ShadowToast.getTextOfLatestToast());
		// The backend's codes have four digits, so "0" never matches.
		assertNull(enter(a, "0"));
		assertEquals("Please enter the valid validation code.", ShadowToast.getTextOfLatestToast());
		// The default is true, so an absent key would fail this; it passes only when "change" is
		// stored as false.
		assertEquals(false, prefs().getBoolean("change", true));
	}

	@Test
	public void resendReplacesTheCodeWithTheBackendsNewOne() {
		Intent next = SignupTest.signUp(unique("val") + "@mail.test");
		// A first code the backend (four digits) never sends, so the resent one must differ.
		Validation a = Robolectric.buildActivity(Validation.class,
				next.putExtra("validationCode", "12")).setup().get();
		click(a.findViewById(R.id.txtResend));
		assertEquals("Please check your mail inbox.", ShadowToast.getTextOfLatestToast());
		// The code "12" came from the intent, so after the resend it no longer matches.
		assertNull(enter(a, "12"));
		// The new code reaches the user by mail only; the screen holds what the backend sent.
		String sent = ReflectionHelpers.getField(a, "mValidation_code");
		assertEquals(true, sent.matches("\\d{4}"));
		assertEquals(Navigation_Drawer.class.getName(), enter(a, sent).getComponent().getClassName());
	}
}
