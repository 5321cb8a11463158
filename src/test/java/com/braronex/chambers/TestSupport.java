package com.braronex.chambers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braronex.chambers.backend.BackendServer;
import com.braronex.chambers.tools.Config;

import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once per test JVM and points the app's base-URL setting at it. */
public final class TestSupport {
    private static BackendServer server;

    private TestSupport() {
    }

    public static BackendServer backend() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
        Config.BASE_URL = server.baseUrl();
        return server;
    }

    /** Runs the main looper until the condition holds (Retrofit answers arrive from OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
