/*
 * Exercises the tour screen: the tour stops loaded from the backend become markers recorded by
 * MapRecorder, and beacon sightings are fed straight into the range notifiers the screen
 * registered with AltBeacon's BeaconManager. Each test opens the screen through open(), which
 * grants or withholds location permission, enables Bluetooth LE, stores the beacon list fetched
 * from getUniqueBeacons, and then drives the activity lifecycle. After the screen reacts, the
 * tests read the alert text, started intents, dialogs or view visibility. range() and the
 * Bluetooth broadcast idle the main looper so that posted work has run before anything is
 * asserted.
 */
package com.braronex.chambers.activities;

import static com.braronex.chambers.TestSupport.alertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.pojo.request.GetUniqueBeaconsRequest;
import com.braronex.chambers.tools.Config;
import com.braronex.chambers.tools.PrefManager;
import com.google.android.gms.maps.GoogleMap;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The tour map and its beacons. The map comes from a recording stand-in for the map
 * service (no renderer here), the beacons from AltBeacon's Beacon.Builder, handed to the range
 * notifier that the screen registers when AltBeacon binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoricTourActivityTest {
    /**
     * One recorder per test instance; its markers list collects every addMarker call from any map
     * it hands out, including a second map given later.
     */
    private final MapRecorder maps = new MapRecorder();
    /**
     * Kept so tests can pause, stop, restart and destroy the same activity instance.
     */
    private ActivityController<HistoricTourActivity> controller;
    private HistoricTourActivity tour;

    /** Opens the tour as the Experience tile does, with the beacon list stored as the dashboard stores it, and hands it the map. */
    private void open(boolean locationGranted) throws Exception {
        open(locationGranted, true);
    }

    /** As open, the map handed over before the tour stops answer, or not at all. */
    private void open(boolean locationGranted, boolean mapFirst) throws Exception {
        TestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        if (locationGranted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Bluetooth LE support and an enabled adapter are both set so the screen starts with
        // scanning possible; liveIndicatorFollowsBluetooth relies on this starting state.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The beacon list is fetched synchronously and stored through PrefManager before the
        // activity exists, so it is already in preferences when the screen is created.
        new PrefManager(app).sensorIdsList(ApiClient.getClient().create(ApiInterface.class)
                .getUniqueBeacons(new GetUniqueBeaconsRequest("tour")).execute().body());
        GoogleMap map = maps.map();
        // Only create() runs here, so onMapReady can be called before start and resume when
        // mapFirst is true; otherwise the map comes after the tour stops may already have loaded.
        controller = Robolectric.buildActivity(HistoricTourActivity.class, new Intent(app, HistoricTourActivity.class)).create();
        tour = controller.get();
        if (mapFirst) tour.onMapReady(map);
        controller.start().resume().visible();
    }

    /** The beacons of major 100 and these minors (the stand-in's list has minors 1-3) come in range. */
    private void range(int... minors) {
        List<Beacon> beacons = new ArrayList<>();
        for (int minor : minors) {
            // Every beacon shares one id1 and major 100 and differs only in its minor. Per the
            // assertions, minor 1 is Harbor Threads (501), 2 is Bean There Cafe (502) and 3 is a
            // campaign beacon (503), while a minor missing from the stored list, such as 9, is
            // expected to be ignored.
            beacons.add(new Beacon.Builder().setId1("0D1E2F30-4A5B-4C6D-8E7F-90A1B2C3D4E5").setId2("100").setId3(String.valueOf(minor)).build());
        }
        // Every registered notifier gets the same list, as one ranging cycle would deliver it.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(tour).getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(beacons, new Region("myRangingUniqueId", null, null, null));
        }
        // Idling runs whatever the notifiers posted to the main thread before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started(Class<?> screen) {
        // A one-element array lets the lambda record the match, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            // Each poll drains every started intent and keeps the last one for the requested
            // class, so intents for other screens are skipped instead of failing the check.
            for (Intent i; (i = shadowOf(tour).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private int visibility(int id) {
        return tour.findViewById(id).getVisibility();
    }

    @Test
    public void tourStopsAreMarkedOnTheMap() throws Exception {
        open(true);
        // Marker order follows the order of the tour stops from the backend; each expected string
        // joins title and snippet with ", ".
        TestSupport.waitFor(() -> maps.markers.size() == 3);
        assertEquals(Arrays.asList("Old Town Hall, Market Square", "Clock Tower, Station Road", "Stone Bridge, River Road"),
                maps.markers.stream().map(m -> m.getTitle() + ", " + m.getSnippet()).collect(Collectors.toList()));
    }

    @Test
    public void tourStopsThatAnswerBeforeTheMapAreMarkedWhenItComes() throws Exception {
        // With mapFirst false, the map is handed over only after the progress dialog closes, so
        // the stops are already loaded and must be marked when onMapReady comes.
        open(true, false);
        TestSupport.waitFor(() -> !tour.customeProgressDialog.isShowing());
        tour.onMapReady(maps.map());
        assertEquals(3, maps.markers.size());
    }

    @Test
    public void liveIndicatorFollowsBluetooth() throws Exception {
        open(true);
        assertEquals(View.VISIBLE, visibility(R.id.live_layout));
        // Turns Bluetooth off and then on. Each pass sets the adapter state and sends the
        // broadcast, and the visible view is expected to swap between live_layout and
        // live_inactive.
        for (boolean on : new boolean[]{false, true}) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
            tour.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(on ? View.VISIBLE : View.GONE, visibility(R.id.live_layout));
            assertEquals(on ? View.GONE : View.VISIBLE, visibility(R.id.live_inactive));
        }
    }

    @Test
    public void locationServicesOffOffersTheSettings() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off before open, so the screen should ask to enable location services
        // once the markers have loaded.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open(true);
        TestSupport.waitFor(() -> maps.markers.size() == 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(tour.getString(R.string.enableLocationServiceMessage), TestSupport.text(dialog, R.id.confirm_text));
        dialog.findViewById(R.id.yesbutton).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(tour).getNextStartedActivity().getAction());
    }

    @Test
    public void locationPermissionIsAskedThenDecliningClosesTheTour() throws Exception {
        open(false);
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION};
        assertEquals(asked[0], shadowOf(tour).getLastRequestedPermission().requestedPermissions[0]);
        // Reflection is needed because Activity's dispatchRequestPermissionsResult is private; the
        // extras carry the permission names and results under the keys the platform's
        // permission-result intent uses.
        for (int denial = 0; denial < 2; denial++) { // asked again, then the settings dialog
            Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
            ReflectionHelpers.callInstanceMethod(Activity.class, tour, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, 26954), ClassParameter.from(Intent.class, result));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need location permission to scan using bluetooth", shadowOf(dialog).getMessage().toString());
        // The negative button should toast and finish the screen; idling lets the posted work run
        // before the checks.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Can't continue without Location permission", ShadowToast.getTextOfLatestToast());
        assertTrue(tour.isFinishing());
    }

    @Test
    public void oneBusinessNearbyIsAnnouncedAndOpened() throws Exception {
        open(true);
        // A single known beacon, minor 1, should show the approach alert and open
        // ProximityBusinessInfo with sensor id 501.
        range(1);
        assertEquals("You are approaching \nHarbor Threads", alertText());
        Intent intent = started(ProximityBusinessInfo.class);
        assertEquals("501", intent.getStringExtra("sensorIds"));
        assertEquals("", intent.getStringExtra("from"));
        ProximityBusinessInfo info = Robolectric.buildActivity(ProximityBusinessInfo.class, intent).setup().get();
        TextView name = (TextView) info.findViewById(R.id.name_textview);
        TestSupport.waitFor(() -> name.getText().toString().equals("Harbor Threads"));
    }

    @Test
    public void severalBusinessesOpenTheCollisionScreenAndUnknownBeaconsAreLeftOut() throws Exception {
        open(true);
        // Of minors 1, 9 and 2, minor 9 is not in the stored list, so the alert names two
        // businesses in sighting order and the collision screen gets "501, 502".
        range(1, 9, 2);
        assertEquals("You are approaching \nHarbor Threads, Bean There Cafe", alertText());
        assertEquals("501, 502", started(CollisionActivity.class).getStringExtra("dashboard_sensorid"));
    }

    @Test
    public void campaignsAloneAreShownAndTheNextSetIsStillSent() throws Exception {
        open(true);
        // Minor 3 alone gives a campaigns dialog with two pages; the following range(3, 1) sends
        // "503, 501" on to the business screen, so the campaign beacon is still included.
        range(3);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.singleton_campaigns_pager) != null);
        ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.singleton_campaigns_pager);
        assertEquals(2, pager.getAdapter().getCount());
        range(3, 1);
        assertEquals("503, 501", started(ProximityBusinessInfo.class).getStringExtra("sensorIds"));
    }

    @Test
    public void theLastGridIsOfferedAgainOnReturn() throws Exception {
        open(true);
        range(1);
        started(ProximityBusinessInfo.class);
        // After the business screen opens, stopping the tour leaves popup_toggle visible, so the
        // last grid can be reopened after the restart.
        controller.pause().stop();
        assertEquals(View.VISIBLE, visibility(R.id.popup_toggle));
        controller.restart().resume();
        tour.findViewById(R.id.popup_toggle).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        assertTrue(grid.isShowing());
        ViewGroup tiles = (ViewGroup) grid.findViewById(R.id.businessitems_layout);
        // The caption is child 1 of the first tile in the first row of businessitems_layout; this
        // path depends on that view layout.
        TextView caption = (TextView) ((ViewGroup) ((ViewGroup) tiles.getChildAt(0)).getChildAt(0)).getChildAt(1);
        assertEquals("Harbor Threads", caption.getText().toString());
        ((View) caption.getParent()).performClick();
        Intent intent = started(BusinessNoDetectionActivity.class);
        assertEquals("501", intent.getStringExtra("sensorIds"));
        assertEquals("grid", intent.getStringExtra("from")); // the screen it opens: oneBusinessNearbyIsAnnouncedAndOpened
    }

    @Test
    public void theScanClockSendsABusinessRangedOfflineAndStopsWithTheTour() throws Exception {
        open(true);
        // The network is removed while ranging so the sighting cannot be sent at once. Restoring
        // it and advancing the looper by Config.CYCLE_TIME lets the scan clock send 501.
        ConnectivityManager connectivity = (ConnectivityManager) tour.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        range(1);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.CYCLE_TIME));
        assertEquals("501", started(ProximityBusinessInfo.class).getStringExtra("sensorIds"));
        // Destroying the screen should remove the runnable from its handler, so no scan cycle runs
        // after the tour has closed.
        controller.pause().stop().destroy();
        assertFalse(tour.handler.hasCallbacks(tour.runnable));
    }
}
