/*
 * Drives the sign-in screen and its effect on the dashboard. Before each test, the splash screen
 * runs for three seconds, its two started intents (sign-in first, then dashboard) are captured,
 * the dashboard is built and paused underneath, and the sign-in screen is built on top. Tests then
 * fill in fields, or feed the screen the results Google and Facebook sign-in would return. They
 * check the message shown, whether the screen finishes, and the user id and reg_type left in
 * PrefManager. message() reads either the alert text or the latest toast, so assertions work for
 * both kinds of feedback.
 */
package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.tools.PrefManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ActivityController<DashBoardActivity> dashboard;
    private LoginActivity login;
    private PrefManager prefs;

    /** The launcher opens the dashboard and the sign-in screen on top of it. */
    @Before
    public void openSignIn() {
        TestSupport.backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper by three seconds lets the splash's delayed work start its
        // screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent signIn = shadowOf(splash).getNextStartedActivity();
        // The dashboard is left paused so it can be resumed after sign-in, as a user returning to
        // it would.
        dashboard = Robolectric.buildActivity(DashBoardActivity.class, shadowOf(splash).getNextStartedActivity()).setup().pause();
        login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        prefs = new PrefManager(login);
    }

    @Test
    public void emailSignInReturnsToSignedInDashboard() {
        signIn("jane@example.com", "secret1");
        TestSupport.waitFor(login::isFinishing);
        assertSignedIn("1", "normal");
        dashboard.resume();
        // Opening the menu should show logout and hide plugin, the signed-in menu state.
        dashboard.get().findViewById(R.id.menuicon).performClick();
        assertEquals(View.VISIBLE, dashboard.get().findViewById(R.id.logout_layout).getVisibility());
        assertEquals(View.GONE, dashboard.get().findViewById(R.id.plugin_layout).getVisibility());
    }

    @Test
    public void emailSignInRefusesEmptyOrBadFieldsAndWrongPassword() {
        // Each row holds an email, a password and the name of the expected string resource;
        // validation answers without a request, so the message can be read at once.
        String[][] cases = {{"", "secret1", "enterEmail"}, {"jane@example", "secret1", "enterValidEmail"},
                {"jane@example.com", "", "enterPassword"}};
        for (String[] c : cases) {
            signIn(c[0], c[1]);
            // The resource name doubles as the assertion message, so a failing row can be told
            // apart.
            assertEquals(c[2], string(c[2]), message());
        }
        signIn("jane@example.com", "wrong");
        // A wrong password needs a server round trip, so the test waits for the alert before
        // reading it; the user id must stay empty.
        TestSupport.waitFor(LoginActivityTest::isShowingAlert);
        assertEquals(string("loginFailed"), message());
        assertFalse(login.isFinishing());
        assertEquals("", prefs.getUserId());
    }

    @Test
    public void forgotPasswordShowsEachReply() {
        // Each email draws a different server reply, mapped to its string: sent, unknown
        // (formatted with app_name), already registered, and three social-account variants.
        String[][] cases = {{"jane@example.com", login.getString(R.string.emailSentSuccess)},
                {"nobody@example.com", login.getString(R.string.cantRecognizeEmail, login.getString(R.string.app_name))},
                {"pat@example.com", login.getString(R.string.userAlreadyRegistered)},
                {"alex@example.com", login.getString(R.string.forgotpwd_both)},
                {"sam@example.com", login.getString(R.string.forgotpwd_fb)},
                {"gina@example.com", login.getString(R.string.forgotpwd_google)}};
        for (String[] c : cases) {
            Dialog forgot = forgotPassword(c[0]);
            // The forgot dialog closes when the reply arrives, which marks when the message can be
            // read.
            TestSupport.waitFor(() -> !forgot.isShowing());
            assertEquals(c[1], message());
        }
    }

    @Test
    public void forgotPasswordRefusesEmptyOrBadEmailBeforeAnyRequest() {
        for (String email : new String[] {"", "pat@example"}) {
            Dialog forgot = forgotPassword(email);
            assertEquals(login.getString(email.isEmpty() ? R.string.enterEmail : R.string.enterValidEmail), message());
            // With the progress dialog hidden and the forgot dialog still open, no request was
            // sent; cancel closes the dialog so the next pass opens a fresh one.
            assertFalse(login.customeProgressDialog.isShowing());
            assertTrue(forgot.isShowing());
            forgot.findViewById(R.id.cancelbtnf).performClick();
        }
    }

    @Test
    public void googleButtonStartsSignInAndItsAccountSignsIn() throws Exception {
        // The account with id g-5005 is expected to map to user 5 with reg_type google.
        googleAnswers(Activity.RESULT_OK, account("g-5005", "gina@example.com", "Gina"));
        TestSupport.waitFor(login::isFinishing);
        assertSignedIn("5", "google");
    }

    @Test
    public void facebookButtonStartsItsLoginAndTheProfileSignsIn() {
        login.findViewById(R.id.fb_btn).performClick();
        // Only the started Facebook activity is checked here; the profile callback is then
        // imitated by facebookAnswers.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        facebookAnswers("fb-2002", "sam@example.com", "Sam");
        TestSupport.waitFor(login::isFinishing);
        assertSignedIn("2", "facebook");
    }

    @Test
    public void googleProfileWithoutGivenNameAsksTheNameThenRegistersTheNewUser() throws Exception {
        // An empty given name makes the screen ask for a name in a dialog before it registers the
        // user.
        googleAnswers(Activity.RESULT_OK, account("g-7007", "robin.signin@example.com", ""));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("User Details", TestSupport.text(prompt, R.id.enteremailtextview));
        ((EditText) prompt.findViewById(R.id.enteremailedittext)).setText(" Robin ");
        prompt.findViewById(R.id.sendemailbutton).performClick();
        assertFalse(prompt.isShowing());
        TestSupport.waitFor(login::isFinishing); // social_login answers socialfail, then user_registration
        assertFalse(prefs.getUserId().isEmpty());
        assertEquals("google", prefs.getString("reg_type"));
    }

    @Test
    public void socialLoginOfAnEmailRegisteredOtherwiseConnectsThatAccount() {
        facebookAnswers("fb-3003", "pat@example.com", "Pat");
        // Waits until the latest dialog is the confirm dialog with yesbutton, since alert and
        // progress dialogs can come before it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.yesbutton) != null);
        Dialog connect = ShadowDialog.getLatestDialog();
        assertEquals("Connect", TestSupport.text(connect, R.id.yesbutton));
        connect.findViewById(R.id.yesbutton).performClick();
        TestSupport.waitFor(login::isFinishing); // update_user links the account
        assertEquals("3", prefs.getUserId());
    }

    @Test
    public void googleSignInThatDidNotSucceedIsReported() {
        googleAnswers(Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertEquals(login.getString(R.string.googleLoginFailed), message());
        assertFalse(login.isFinishing());
    }

    @Test
    public void skipLeavesForTheDashboardAndIsRemembered() {
        // Skipping should be remembered, so a second splash run starts only the dashboard.
        login.findViewById(R.id.skip_text).performClick();
        assertTrue(login.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(DashBoardActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // No second intent means the sign-in screen is not started this time.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private void signIn(String email, String password) {
        ((EditText) login.findViewById(R.id.username_edittext)).setText(email);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    private Dialog forgotPassword(String email) {
        login.findViewById(R.id.forgotpassword_textview).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((EditText) forgot.findViewById(R.id.enteremailedittext)).setText(email);
        forgot.findViewById(R.id.sendemailbutton).performClick();
        return forgot;
    }

    /**
     * Taps the Google button and answers its sign-in screen the way the SDK does. The app's signOut() that
     * follows the answer needs the GoogleApiClient connected, which only Play services does.
     */
    private void googleAnswers(int resultCode, Intent data) {
        login.findViewById(R.id.google_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The request code must be RC_SIGN_IN for the delivered result to reach the screen's
        // Google handling.
        assertEquals(login.RC_SIGN_IN, started.requestCode);
        assertTrue(started.intent.getComponent().getClassName().endsWith("signin.internal.SignInHubActivity"));
        try {
            // Any IllegalStateException with a different message fails the test through the
            // assertion below.
            shadowOf(login).receiveResult(started.intent, resultCode, data);
        } catch (IllegalStateException e) {
            assertEquals("GoogleApiClient is not connected yet.", e.getMessage());
        }
    }

    /** The sign-in result with the account in it, built from the JSON form the SDK stores accounts in. */
    private static Intent account(String id, String email, String givenName) throws Exception {
        // The JSON is built by plain concatenation, so the id, email and given name must not
        // contain quotes or backslashes.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"" + id
                + "\",\"email\":\"" + email + "\",\"givenName\":\"" + givenName
                + "\",\"expirationTime\":\"0\",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[]}"));
    }

    /** What the Graph "me" callback sets from the Facebook profile before it calls SocialLogin(). */
    private void facebookAnswers(String id, String email, String firstName) {
        // The fields are set directly, skipping the Graph request, and SocialLogin() then runs the
        // same server flow the callback would start.
        login.social_type = "facebook";
        login.social_id = id;
        login.social_email = email;
        login.socail_fName = firstName;
        login.socail_lName = "";
        login.social_gender = "";
        login.SocialLogin();
    }

    private void assertSignedIn(String userId, String regType) {
        assertTrue(login.isFinishing());
        assertEquals(userId, prefs.getUserId());
        assertEquals(regType, prefs.getString("reg_type"));
    }

    /** The app's string of this resource name. */
    static String string(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // The id is looked up by name at run time so the case table can hold plain names; an
        // unknown name gives id 0, and getString then throws.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    static boolean isShowingAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The singleton_alert_text view tells the app's alert dialog apart from the progress
        // dialog and other dialogs.
        return d != null && d.isShowing() && d.findViewById(R.id.singleton_alert_text) != null;
    }

    /** The latest message: the alert dialog's text (closed after reading), else the latest toast. */
    static String message() {
        if (isShowingAlert()) {
            // Dismissing the alert after reading it keeps a stale alert from being taken for the
            // next message.
            ShadowDialog.getLatestDialog().dismiss();
            return TestSupport.alertText();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
