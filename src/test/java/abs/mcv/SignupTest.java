/*
 * Drives the sign-up screen reached from Login. It covers the terms link, the field checks that
 * refuse input before any backend call, and the mail check run when focus leaves the mail field.
 * It also covers a successful registration that opens Validation. The static helpers fill,
 * leaveMail and signUp are package-visible for reuse; signUp runs the whole happy path for a new
 * mail and returns the intent the register button starts. Backend state is checked afterwards
 * through direct calls and the shared preferences.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign up, reached from Login's "sign up". */
public class SignupTest extends AppTestBase {

	static Signup openSignup() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		click(login.findViewById(R.id.tv_login_signup));
		return Robolectric.buildActivity(Signup.class, nextStarted(login)).setup().get();
	}

	static Signup fill(Signup a, String name, String mail, String password, String confirm) {
		type(a, R.id.et_reg_username, name);
		type(a, R.id.et_email_verify, mail);
		type(a, R.id.et_reg_pwd, password);
		type(a, R.id.et_reg_cnfpwd, confirm);
		return a;
	}

	/** Moves the focus from the mail field to the next one: the backend checks the mail. */
	static String leaveMail(Signup a) {
		EditText email = (EditText) a.findViewById(R.id.et_email_verify);
		email.requestFocus();
		// Moving the focus away is what runs the backend mail check; idle lets its reply update
		// the field.
		a.findViewById(R.id.et_reg_pwd).requestFocus();
		idle();
		// Gives what the field holds after the check: the mail itself when free, empty when it was
		// refused.
		return email.getText().toString();
	}

	/** Signs up a new user through the screen; returns the intent that opens Validation. */
	static Intent signUp(String mail) {
		Signup a = fill(openSignup(), "New User", mail, "secret1", "secret1");
		// A free mail must survive the focus change unchanged.
		assertEquals(mail, leaveMail(a));
		click(a.findViewById(R.id.btn_signup_register));
		return nextStarted(a);
	}

	@Test
	public void signUpRegistersTheUserAndOpensValidation() throws Exception {
		Signup a = openSignup();
		click(a.findViewById(R.id.termsofuse));
		Intent terms = nextStarted(a);
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals(Uri.parse(server() + "terms.html"), terms.getData());

		String mail = unique("new") + "@mail.test";
		Intent next = signUp(mail);
		assertEquals(Validation.class.getName(), next.getComponent().getClassName());
		// The code's value is not known to the test, only that it is all digits.
		assertEquals(true, next.getStringExtra("validationCode").matches("\\d+"));
		assertEquals(mail, prefs().getString("user_email", null));
		assertEquals(false, prefs().getBoolean("change", true));
		// The password must not be stored in the preferences after sign-up.
		assertFalse(prefs().contains("current_password"));
		assertEquals("Success", call("login.php", "email", mail, "password", "secret1").getString("status"));
	}

	@Test
	public void badInputIsRefusedBeforeAnyCall() throws Exception {
		String mail = unique("bad") + "@mail.test";
		// Each row has one bad field and valid values in the others, so only the expected message
		// should appear.
		String[][] cases = {
				{ "", mail, "secret1", "secret1", "Please enter User Name" },
				{ "Name2", mail, "secret1", "secret1", "Only Alphabets are accepted" },
				{ "Name", "", "secret1", "secret1", "Mail Address can't be empty" },
				{ "Name", "no-mail", "secret1", "secret1", "Invalid Mail Address" },
				{ "Name", mail, "", "secret1", "Password can't be empty" },
				{ "Name", mail, "short", "short", "Password should be minimum 6 characters" },
				{ "Name", mail, "secret1", "", "Confirm Password can't be empty" },
				{ "Name", mail, "secret1", "short", "Confirm Password should be minimum 6 characters" },
				{ "Name", mail, "secret1", "secret2", "Password and Confirm password should same" } };
		Signup a = openSignup();
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2], c[3]);
			click(a.findViewById(R.id.btn_signup_register));
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			// No screen may start for refused input.
			assertNull(nextStarted(a));
		}
		// The backend's check on the mail still gives True, so none of the refused rows registered
		// it.
		assertEquals("True", call("verify_email.php", "email", mail).getString("status"));
	}

	@Test
	public void aTakenMailIsClearedOnLeavingTheFieldAndRefusedAtRegistration() throws Exception {
		User u = newUser();
		Signup a = fill(openSignup(), "Other User", u.email, "secret1", "secret1");
		assertEquals("", leaveMail(a));
		assertEquals("Mail Id is already registered or Invald Mail id", ShadowToast.getTextOfLatestToast());

		// Retyped because leaving the field cleared it; registration must also refuse the taken
		// mail on its own.
		type(a, R.id.et_email_verify, u.email);
		click(a.findViewById(R.id.btn_signup_register));
		assertEquals("Registration Failed Please Try Again..!", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(a));
	}
}
