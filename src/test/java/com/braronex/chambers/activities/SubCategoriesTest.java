package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class SubCategoriesTest {

    /**
     * Opens a sub-category screen, checks its rows and taps the first one: the business list it starts,
     * answered by the stand-in.
     */
    private static ShopActivity firstRow(Class<? extends Activity> screen, Intent intent, int list, int tapped,
                                         String... rows) {
        TestSupport.backend();
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.waitFor(() -> ((ListView) a.findViewById(list)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < rows.length; i++) {
            View row = ShopActivityTest.row(a, list, i);
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.exhibit_title)).getText().toString());
        }
        ShopActivityTest.row(a, list, 0).findViewById(tapped).performClick();
        return ShopActivityTest.open(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void servicesAndWellnessTilesListSubCategoriesThatOpenTheirBusinesses() {
        ShopActivity services = firstRow(ServicesActivity.class, ShopActivityTest.tile(R.id.service_layout),
                R.id.services_list, R.id.service_layout, "Banking", "Repairs");
        assertEquals("Banking", ((TextView) services.findViewById(R.id.sponsors_heading)).getText().toString());
        assertEquals(Arrays.asList("First Chamber Bank"), ShopActivityTest.names(services));
        assertEquals(ContextCompat.getColor(services, R.color.service_status_color), services.getWindow().getStatusBarColor());

        ShopActivity wellness = firstRow(WellnessActivity.class, ShopActivityTest.tile(R.id.wellness_layout),
                R.id.wellness_list, R.id.wellness_layout, "Fitness", "Spa");
        assertEquals(Arrays.asList("Peak Fitness"), ShopActivityTest.names(wellness));
        assertEquals(ContextCompat.getColor(wellness, R.color.well_status_color), wellness.getWindow().getStatusBarColor());
    }

    @Test
    public void dineSubCategoryOpensItsRestaurantsWhoseWebsiteOpensInTheDefaultTheme() {
        ShopActivity cafes = firstRow(DineActivity.class, new Intent(RuntimeEnvironment.getApplication(), DineActivity.class),
                R.id.exhibits_list, R.id.exhibit_layout, "Cafes", "Pizza");
        assertEquals(Arrays.asList("Bean There Cafe", "Morning Mug"), ShopActivityTest.names(cafes));
        assertEquals(ContextCompat.getColor(cafes, R.color.dine_status_color), cafes.getWindow().getStatusBarColor());
        ShopActivityTest.row(cafes, R.id.sponsors_listview, 0).findViewById(R.id.website_layout).performClick();
        Intent web = shadowOf(cafes).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(ContextCompat.getColor(page, R.color.well_status_color), page.getWindow().getStatusBarColor());
        assertEquals(web.getStringExtra("link"), shadowOf(page.incidentreport_webview).getLastLoadedUrl());
    }

    @Test
    public void restaurantsScreenAsksForTheRestaurantsAndReadsTheAnswer() {
        TestSupport.backend();
        RestaurantsActivity a = Robolectric.buildActivity(RestaurantsActivity.class).setup().get();
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        TestSupport.waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
    }
}
