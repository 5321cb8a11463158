package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectoryActivityTest {

    /** The Blog tile differs only in the extras it puts (DashBoardActivityTest checks them). */
    @Test
    public void directoryTileLoadsThePageTheBackendNames() {
        DirectoryActivity a = Robolectric.buildActivity(DirectoryActivity.class, TestSupport.tile(R.id.directory_layout)).setup().get();
        assertEquals("DIRECTORY", TestSupport.text(a, R.id.header_textview));
        WebView web = (WebView) a.findViewById(R.id.donation_webview);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(TestSupport.backend().baseUrl() + "pages/directory.html", shadowOf(web).getLastLoadedUrl());
    }
}
