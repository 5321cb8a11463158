/*
 * Robolectric tests of the services, wellness and dine sub-category screens and of the restaurants
 * screen. firstRow builds a screen, waits for its list adapter, checks the titles of its first
 * rows and taps a control in row 0. It then opens the business list that tap started through
 * ShopActivityTest.open, and each test checks that list's heading, names and status bar colour.
 * The restaurants test checks the JSON request built from the stored user id and the last known
 * GPS location.
 */
package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.tools.PrefManager;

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
        // Waits for the list to get an adapter, used as the sign that the sub-category answer was
        // handled.
        TestSupport.waitFor(() -> ((ListView) a.findViewById(list)).getAdapter() != null);
        // Idling afterwards lets the list lay out the rows whose titles are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < rows.length; i++) {
            View row = ShopActivityTest.row(a, list, i);
            assertEquals(rows[i], TestSupport.text(row, R.id.exhibit_title));
        }
        // tapped names the clickable part of the row, which differs per screen: service_layout,
        // wellness_layout or exhibit_layout.
        ShopActivityTest.row(a, list, 0).findViewById(tapped).performClick();
        // The started intent becomes the business list, so its extras decide that screen's heading
        // and request.
        return ShopActivityTest.open(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void servicesAndWellnessTilesListSubCategoriesThatOpenTheirBusinesses() {
        ShopActivity services = firstRow(ServicesActivity.class, TestSupport.tile(R.id.service_layout),
                R.id.services_list, R.id.service_layout, "Banking", "Repairs");
        assertEquals("Banking", TestSupport.text(services, R.id.sponsors_heading));
        assertEquals(Arrays.asList("First Chamber Bank"), ShopActivityTest.names(services));
        // Each sub-category passes its own theme on to the business list, seen in the status bar
        // colour.
        assertEquals(ContextCompat.getColor(services, R.color.service_status_color), services.getWindow().getStatusBarColor());

        ShopActivity wellness = firstRow(WellnessActivity.class, TestSupport.tile(R.id.wellness_layout),
                R.id.wellness_list, R.id.wellness_layout, "Fitness", "Spa");
        assertEquals(Arrays.asList("Peak Fitness"), ShopActivityTest.names(wellness));
        assertEquals(ContextCompat.getColor(wellness, R.color.well_status_color), wellness.getWindow().getStatusBarColor());
    }

    @Test
    public void dineSubCategoryOpensItsRestaurants() {
        // DineActivity is opened with a plain intent rather than a dashboard tile.
        ShopActivity cafes = firstRow(DineActivity.class, new Intent(RuntimeEnvironment.getApplication(), DineActivity.class),
                R.id.exhibits_list, R.id.exhibit_layout, "Cafes", "Pizza");
        assertEquals(Arrays.asList("Bean There Cafe", "Morning Mug"), ShopActivityTest.names(cafes));
        assertEquals(ContextCompat.getColor(cafes, R.color.dine_status_color), cafes.getWindow().getStatusBarColor());
    }

    @Test
    public void failureAfterLeavingShowsNoDialog() {
        // The simple name labels each assertion, so a failure tells which screen left a dialog
        // showing.
        for (Class<? extends Activity> screen : Arrays.asList(ServicesActivity.class, WellnessActivity.class, DineActivity.class)) {
            assertFalse(screen.getSimpleName(), TestSupport.leftBeforeFailure(screen).isShowing());
        }
    }

    @Test
    public void restaurantsScreenAsksForTheUsersPlaceAndHandlesItsAnswer() {
        new PrefManager(RuntimeEnvironment.getApplication()).setUserId("1");
        // Permission and last known location are set before the activity is built, because its
        // request is sent during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.5);
        here.setLongitude(78.25);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        TestSupport.backend();
        Robolectric.buildActivity(RestaurantsActivity.class).setup();
        // ApiClient's call factory is cast to OkHttpClient so the test can wait until no calls are
        // running.
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        TestSupport.waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle(); // runs the answer's callback
        // The exact JSON checks field order and values: 17.5 and 78.25 come straight from the
        // location, user_id is the stored 1, and subcategory_id is sent empty.
        assertEquals("{\"method\":\"get_restaurants\",\"company_id\":\"1\",\"user_id\":\"1\",\"subcategory_id\":\"\",\"latitude\":\"17.5\",\"longitude\":\"78.25\"}",
                TestSupport.backend().lastRequest("get_restaurants").toString());
    }
}
