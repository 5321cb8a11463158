/*
 * Robolectric test of the profile screen for stored user 3. It checks the fields loaded from the
 * backend, that a blank first name is refused, and that a saved change appears when the screen is
 * opened again.
 */
package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.tools.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    private static UserProfileActivity open(String firstName) {
        UserProfileActivity p = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The fields fill in after the profile answer arrives, so open waits for the expected
        // first name; this also tells a newly saved name from the old one.
        TestSupport.waitFor(() -> field(p, R.id.firstname_edittext).getText().toString().equals(firstName));
        return p;
    }

    private static EditText field(UserProfileActivity p, int id) {
        return (EditText) p.findViewById(id);
    }

    /** Types the names, taps save and waits for the answer's message. */
    private static String save(UserProfileActivity p, String first, String last) {
        field(p, R.id.firstname_edittext).setText(first);
        field(p, R.id.lastname_edittext).setText(last);
        p.findViewById(R.id.save_button).performClick();
        // Both conditions are needed: a dialog must exist and the progress dialog must have
        // closed, so the text read is the answer's message.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && !p.customeProgressDialog.isShowing());
        return TestSupport.alertText();
    }

    @Test
    public void showsAndSavesTheProfile() {
        TestSupport.backend();
        new PrefManager(RuntimeEnvironment.getApplication()).setUserId("3");
        UserProfileActivity p = open("Pat");
        assertEquals("Kim", field(p, R.id.lastname_edittext).getText().toString());
        assertEquals("pat@example.com", field(p, R.id.email_edittext).getText().toString());
        // A first name of a single space counts as empty, so saving stops with act_enterFirstName.
        assertEquals(p.getString(R.string.act_enterFirstName), save(p, " ", "Kim"));

        assertEquals(p.getString(R.string.act_profileUpdated), save(p, "Patricia", "Kimball"));
        // A new activity loads the profile again, so seeing Patricia there shows the change was
        // stored.
        UserProfileActivity again = open("Patricia");
        assertEquals("Kimball", field(again, R.id.lastname_edittext).getText().toString());
    }
}
