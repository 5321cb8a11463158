/*
 * Opens the map screen with a latitude and longitude stored in PrefManager and a headerbg extra,
 * then checks the status bar colour chosen for that theme. It hands the screen a MapRecorder map
 * and returns the markers added. Any marker's position must match the camera target in the map
 * fragment's options, and the back button must finish the screen. A missing latitude leaves no
 * marker and shows the invalid-address alert.
 */
package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.tools.PrefManager;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapViewActivityTest {

    /** Opens the map as ShopActivity's address tap does, hands it a map and returns the markers added. */
    private static List<MarkerOptions> open(String latitude, String headerbg, int statusColor) {
        // A null latitude stores nothing, so the screen finds no saved place.
        if (latitude != null) {
            PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
            prefs.setString("latitude", latitude);
            prefs.setString("longitude", "78.3855");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class).putExtra("headerbg", headerbg);
        MapViewActivity a = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        // headerbg "DINE" is expected to pick dine_status_color; no headerbg picks
        // well_status_color.
        assertEquals(ContextCompat.getColor(a, statusColor), a.getWindow().getStatusBarColor());
        MapRecorder maps = new MapRecorder();
        a.onMapReady(maps.map());
        List<MarkerOptions> markers = maps.markers;
        // The camera target is read from the fragment's "MapOptions" argument, so it shows the
        // centre chosen when the fragment was made, before any map was ready.
        GoogleMapOptions options = a.getSupportFragmentManager().findFragmentById(R.id.map_container)
                .getArguments().getParcelable("MapOptions");
        // Skipped when no marker was added, as in the no-place case.
        if (!markers.isEmpty()) {
            assertEquals(markers.get(0).getPosition(), options.getCamera().target);
        }
        a.findViewById(R.id.back_layout).performClick();
        assertTrue(a.isFinishing());
        return markers;
    }

    @Test
    public void mapIsCentredOnAndMarksTheStoredPlaceInTheThemeOfHeaderbg() {
        List<MarkerOptions> markers = open("17.4451", "DINE", R.color.dine_status_color);
        assertEquals(1, markers.size());
        // The stored strings are parsed to 17.4451 and 78.3855 for the marker's position.
        assertEquals(new LatLng(17.4451, 78.3855), markers.get(0).getPosition());
    }

    @Test
    public void noHeaderbgGivesTheDefaultThemeAndNoStoredPlaceGivesAMessageAndNoMarker() {
        assertTrue(open(null, null, R.color.well_status_color).isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalidAddress), TestSupport.alertText());
    }
}
