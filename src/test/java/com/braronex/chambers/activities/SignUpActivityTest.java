/*
 * Robolectric tests of sign-up, reached from the sign-in screen. Before each test the sign-in
 * activity is set up and its footer tapped. It is then paused and stopped while the captured
 * intent builds the sign-up activity, as on a real back stack. One test signs up and checks that
 * sign-in finishes itself when resumed; the other tries each invalid field and then an email that
 * is refused.
 */
package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.tools.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    /**
     * Kept as a controller rather than an activity so the test can restart and resume it after
     * sign-up.
     */
    private ActivityController<LoginActivity> signIn;
    private SignUpActivity signUp;

    /** The "new user" footer of the sign-in screen opens the sign-up screen over it. */
    @Before
    public void openSignUp() {
        TestSupport.backend();
        signIn = Robolectric.buildActivity(LoginActivity.class).setup();
        signIn.get().findViewById(R.id.footer_layout).performClick();
        Intent intent = shadowOf(signIn.get()).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping sign-in puts it in the state of a screen under sign-up, so its
        // later restart runs the path that closes it.
        signIn.pause().stop();
        signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
    }

    @Test
    public void signUpSignsInAndTheSignInScreenClosesItself() {
        enter("Robin", "Park", "robin.park@example.com", "secret9");
        // Sign-up finishing is the sign that the request succeeded and the user id was stored.
        TestSupport.waitFor(signUp::isFinishing);
        PrefManager prefs = new PrefManager(signUp);
        assertFalse(prefs.getUserId().isEmpty());
        signIn.restart().resume();
        assertTrue(signIn.get().isFinishing());
    }

    @Test
    public void signUpRefusesEmptyOrBadFieldsAndAKnownEmail() {
        // Each case empties or breaks one field and names the string resource of the expected
        // message; for example r@example, with no dot after the @, expects enterValidEmail.
        String[][] cases = {{"", "Park", "r@example.com", "pw", "act_enterFirstName"},
                {"Robin", "", "r@example.com", "pw", "act_enterLastName"}, {"Robin", "Park", "", "pw", "enterEmail"},
                {"Robin", "Park", "r@example", "pw", "enterValidEmail"}, {"Robin", "Park", "r@example.com", "", "enterPassword"}};
        for (String[] c : cases) {
            enter(c[0], c[1], c[2], c[3]);
            // The resource name is also the assertion message, so a failure names its case.
            assertEquals(c[4], LoginActivityTest.string(c[4]), LoginActivityTest.message());
        }
        // A known email makes the request fail with act_signUpFailed, leaving the screen open and
        // no user id saved.
        enter("Jane", "Doe", "jane@example.com", "secret1");
        TestSupport.waitFor(LoginActivityTest::isShowingAlert);
        assertEquals(signUp.getString(R.string.act_signUpFailed), LoginActivityTest.message());
        assertFalse(signUp.isFinishing());
        assertEquals("", new PrefManager(signUp).getUserId());
    }

    private void enter(String firstName, String lastName, String email, String password) {
        ((EditText) signUp.findViewById(R.id.firstname_edittext)).setText(firstName);
        ((EditText) signUp.findViewById(R.id.lastname_edittext)).setText(lastName);
        ((EditText) signUp.findViewById(R.id.email_edittext)).setText(email);
        ((EditText) signUp.findViewById(R.id.password_edittext)).setText(password);
        signUp.findViewById(R.id.signup_button).performClick();
    }
}
