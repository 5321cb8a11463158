/*
 * Checks that the directory screen loads into its WebView the URL named in the server's reply. It
 * also covers how a reply lacking the expected status is handled, both when the screen stays open
 * and when it is finished first.
 */
package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DirectoryActivityTest {

    /** The Blog tile differs only in the extras it puts (DashBoardActivityTest checks them). */
    @Test
    public void directoryTileLoadsThePageTheBackendNames() {
        // Built from the intent the dashboard's directory tile starts, extras included.
        DirectoryActivity a = Robolectric.buildActivity(DirectoryActivity.class, TestSupport.tile(R.id.directory_layout)).setup().get();
        assertEquals("DIRECTORY", TestSupport.text(a, R.id.header_textview));
        WebView web = (WebView) a.findViewById(R.id.donation_webview);
        // The URL is loaded only after the reply arrives.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(TestSupport.backend().baseUrl() + "pages/directory.html", shadowOf(web).getLastLoadedUrl());
    }

    /** A reply without the expected status ends the spinner with the retry; a screen left before it shows nothing. */
    @Test
    public void replyThatLoadsNothingOffersTheRetryUnlessTheScreenIsLeft() {
        // Only the method extra changes; the tile's title and status key stay as they were.
        Intent unknown = TestSupport.tile(R.id.directory_layout).putExtra("method", "get_donation_url");
        DirectoryActivity a = Robolectric.buildActivity(DirectoryActivity.class, unknown).setup().get();
        TestSupport.waitFor(() -> !a.customProgressDialog.isShowing());
        // After the spinner closes, the latest dialog is the error dialog carrying the serverError
        // message.
        assertEquals(a.getString(R.string.serverError), TestSupport.text(ShadowDialog.getLatestDialog(), R.id.favoritetextview));

        DirectoryActivity left;
        // Building and finishing inside the block means the screen is already finishing when the
        // reply is sent.
        synchronized (TestSupport.backend()) { // the stand-in answers once the screen is left
            left = Robolectric.buildActivity(DirectoryActivity.class, unknown).setup().get();
            left.finish();
        }
        TestSupport.waitFor(() -> !left.customProgressDialog.isShowing());
        // The latest dialog is still the spinner, so no error dialog followed the reply.
        assertSame(left.customProgressDialog, ShadowDialog.getLatestDialog());
    }
}
