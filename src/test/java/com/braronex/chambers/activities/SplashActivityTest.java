/*
 * Robolectric tests of the launcher screen. After three seconds of looper time it starts the
 * dashboard, adds sign-in on top when no user id is stored, and finishes. Another test checks that
 * the device id it registers is sent with the dashboard's beacons request and stays the same on a
 * second launch.
 */
package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.braronex.chambers.TestSupport;
import com.braronex.chambers.backend.BackendServer;
import com.braronex.chambers.tools.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherLeadsToDashboardWithSignInOnTop() {
        TestSupport.backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of looper time covers the splash delay before the next screens are
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowActivity shadow = shadowOf(splash);
        // the last one started comes first: sign-in, on top of the dashboard
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Intent dashboard = shadow.getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building the dashboard from the captured intent checks that it can set up from what
        // splash passes it.
        Robolectric.buildActivity(DashBoardActivity.class, dashboard).setup(); // the dashboard opens from it
    }

    @Test
    public void launcherRegistersTheDeviceAndRequestsCarryItsId() {
        BackendServer backend = TestSupport.backend();
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Registration completes asynchronously, so the id is read only once it is non-empty.
        TestSupport.waitFor(() -> !prefs.getDeviceRegId().isEmpty());
        String id = prefs.getDeviceRegId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The first intent taken, sign-in, is discarded; the second is the dashboard's.
        shadowOf(splash).getNextStartedActivity();
        Robolectric.buildActivity(DashBoardActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // The dashboard's get_unique_beacons request must carry the registered id as device_id.
        TestSupport.waitFor(() -> backend.lastRequest("get_unique_beacons") != null);
        assertEquals(id, backend.lastRequest("get_unique_beacons").get("device_id").getAsString());

        // A second launch with an id already stored must leave that id unchanged.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(id, prefs.getDeviceRegId());
    }

    @Test
    public void signedInUserGetsNoSignInScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The id is stored after setup but before the looper advances, so it is already there when
        // the delayed step runs.
        new PrefManager(splash).setUserId("1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowActivity shadow = shadowOf(splash);
        assertEquals(DashBoardActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Only the dashboard is started, with no sign-in intent after it.
        assertNull(shadow.getNextStartedActivity());
    }
}
