/*
 * Drives the favourites grid screen under Robolectric against the backend that
 * TestSupport.backend() provides. Each test stores a user id in PrefManager, builds the screen,
 * waits for its asynchronous load, and then checks the grid or the dialog it shows. The first test
 * follows a tile into the business screen and toggles its favourite mark, reading the stored count
 * back through the same ApiInterface call the list uses. As the assertions show, user "1" has one
 * favourite and user "2" has none.
 */
package com.braronex.chambers.activities;

import static com.braronex.chambers.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.adapters.FavoriteAdapter;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.items.SensorItem;
import com.braronex.chambers.models.pojo.request.GetFavoritesRequest;
import com.braronex.chambers.tools.PrefManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityScanTest {
    /**
     * Root URL of the backend; the business's website text is expected to be built on it.
     */
    private final String base = TestSupport.backend().baseUrl();

    /**
     * The user id is written before the activity is built because setup() runs the whole start-up
     * lifecycle, so the screen's load begins inside this call.
     */
    private static FavoritesActivityScan favorites(String userId) {
        new PrefManager(RuntimeEnvironment.getApplication()).setUserId(userId);
        return Robolectric.buildActivity(FavoritesActivityScan.class, new Intent().putExtra("from", "")).setup().get();
    }

    /** The stand-in's favourites count for user 1, asked the way the list screen asks. */
    private static int storedFavorites() {
        // execute() runs synchronously, so each poll from waitFor sends a real request; the
        // IOException is rethrown unchecked so the call can sit inside a lambda.
        try {
            return ApiClient.getClient().create(ApiInterface.class)
                    .getfavoriteslist(new GetFavoritesRequest("get_favorites", "1")).execute().body().getData().size();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void favouriteOpensTheBusinessWhichTogglesTheMark() {
        FavoritesActivityScan list = favorites("1");
        GridView grid = (GridView) list.findViewById(R.id.favorites_grid);
        // The adapter is set only when the list answer arrives, so the test polls instead of
        // reading it at once.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(1, adapter.getCount());
        View tile = adapter.getView(0, null, grid);
        assertEquals("Harbor Threads", text(tile, R.id.title));
        // One click on the image both starts the business screen and finishes the list, and both
        // effects are checked below.
        tile.findViewById(R.id.image).performClick();
        assertTrue(list.isFinishing());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(BusinessInfoOnlineActivity.class.getName(), next.getComponent().getClassName());

        // Building the business screen from the captured intent carries over whatever extras the
        // list put in it.
        BusinessInfoOnlineActivity b = Robolectric.buildActivity(BusinessInfoOnlineActivity.class, next).setup().get();
        CheckBox fav = (CheckBox) b.findViewById(R.id.favorite_checkbox);
        TestSupport.waitFor(() -> text(b, R.id.name_textview).equals("Harbor Threads"));
        assertEquals("Clothes for the whole family, made in town.", text(b, R.id.description_textview));
        assertEquals("12 Main Street", text(b, R.id.address_textview));
        assertEquals("5550101", text(b, R.id.phone_textview));
        assertEquals(base + "pages/business.html", text(b, R.id.website_textview));
        assertTrue(fav.isChecked());
        // Each click is followed by polling the server-side count, so the step passes only once
        // the toggle's request has been handled: unchecking drops user 1's count from 1 to 0, and
        // checking raises it back to 1.
        fav.performClick();
        TestSupport.waitFor(() -> storedFavorites() == 0);
        fav.performClick(); // and marked again
        TestSupport.waitFor(() -> storedFavorites() == 1);
    }

    @Test
    public void updatedFavouritesOpenTheirOwnBusiness() {
        FavoritesActivityScan list = favorites("1");
        GridView grid = (GridView) list.findViewById(R.id.favorites_grid);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        // Gson builds two items with only sensor_id set, in the order 502 then 501, so position 0
        // is the cafe.
        SensorItem[] items = new Gson().fromJson("[{'sensor_id':'502'},{'sensor_id':'501'}]", SensorItem[].class);
        ((FavoriteAdapter) grid.getAdapter()).updateSensorList(new ArrayList<>(Arrays.asList(items)),
                new ArrayList<>(Arrays.asList("", "")), new ArrayList<>(Arrays.asList("Bean There Cafe", "Harbor Threads")));
        // Clicking position 0 should store its sensor id, 502, under "e_id", which shows the
        // adapter uses the replaced list and not the one it loaded.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        assertEquals("502", new PrefManager(list).getString("e_id"));
    }

    @Test
    public void noFavouritesSaysSo() {
        FavoritesActivityScan list = favorites("2");
        // Waits both for a dialog to exist and for the progress dialog to close, so the latest
        // dialog read next is the result alert and not the spinner.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && !list.customeProgressDialog.isShowing());
        assertEquals(list.getString(R.string.noData), TestSupport.alertText());
    }
}
