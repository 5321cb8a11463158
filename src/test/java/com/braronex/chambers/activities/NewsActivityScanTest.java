/*
 * Robolectric tests of the news list screen. The first opens it from the explore tile with a
 * signed-in user and checks the request and the rows. It then opens and closes a row's description
 * and follows that row's website link. The second checks that a failure arriving after the screen
 * is left shows no dialog.
 */
package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.tools.Config;
import com.braronex.chambers.tools.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityScanTest {

    /**
     * Idles the main looper for 100 ms first, so any relayout queued by an earlier click has run
     * before the row is fetched through ShopActivityTest.row.
     */
    private static View row(NewsActivityScan a, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ShopActivityTest.row(a, R.id.news_list, position);
    }

    @Test
    public void exploreTileListsNewsForTheSignedInUserWithDescriptionAndWebsite() {
        // A screen 2000dp high lays out both rows at once, so row(a, 1) finds a child instead of
        // null.
        RuntimeEnvironment.setQualifiers("h2000dp");
        // The user id is stored before the activity is built, because the get_news request checked
        // below must carry it as user_id.
        new PrefManager(RuntimeEnvironment.getApplication()).setUserId("1");
        NewsActivityScan a = Robolectric.buildActivity(NewsActivityScan.class, TestSupport.tile(R.id.explore_layout)).setup().get();
        // Waits until customNewsAdapter is set, taken here as the sign that the news answer has
        // been handled and rows can be read.
        TestSupport.waitFor(() -> a.customNewsAdapter != null);
        assertEquals("1", TestSupport.backend().lastRequest("get_news").get("user_id").getAsString());
        assertEquals("EXPLORE", TestSupport.text(a, R.id.newsheading));
        assertEquals("New parking on Market Square", TestSupport.text(row(a, 0), R.id.explore_title));
        assertEquals("2025-05-18", TestSupport.text(row(a, 0), R.id.news_timing));
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.website_layout).getVisibility());

        row(a, 0).findViewById(R.id.more).performClick();
        TextView description = (TextView) row(a, 0).findViewById(R.id.desc_txt);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("Forty new parking spaces open next to Market Square this month.", description.getText().toString());
        // A second tap on more hides the description again.
        row(a, 0).findViewById(R.id.more).performClick();
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.desc_txt).getVisibility());

        row(a, 0).findViewById(R.id.website_layout).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Config.BASE_URL + "pages/news.html", web.getStringExtra("link"));
        // The news link opens the web view with no headerbg extra, while shop rows pass their tile
        // label.
        assertNull(web.getStringExtra("headerbg"));
    }

    @Test
    public void failureAfterLeavingShowsNoDialog() {
        assertFalse(TestSupport.leftBeforeFailure(NewsActivityScan.class).isShowing());
    }
}
