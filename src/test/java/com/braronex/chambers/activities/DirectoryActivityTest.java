package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.tools.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DirectoryActivityTest {

    /** Opens the screen with the extras the dashboard tile puts and returns the link its web view loads. */
    private static String page(String title, String method, String successMsg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectoryActivity.class)
                .putExtra("title", title).putExtra("method", method).putExtra("sucess_msg", successMsg);
        DirectoryActivity a = Robolectric.buildActivity(DirectoryActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) a.findViewById(R.id.header_textview)).getText().toString());
        WebView web = (WebView) a.findViewById(R.id.donation_webview);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void directoryAndBlogTilesLoadTheirPages() {
        TestSupport.backend();
        assertEquals(Config.BASE_URL + "pages/directory.html", page("DIRECTORY", "get_directory_url", "directory_success"));
        assertEquals(Config.BASE_URL + "pages/blog.html", page("BLOG", "get_blog_url", "blog_success"));
    }
}
