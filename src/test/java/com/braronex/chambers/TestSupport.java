package com.braronex.chambers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braronex.chambers.activities.DashBoardActivity;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.backend.BackendServer;
import com.braronex.chambers.tools.Config;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once per test JVM and points the app's base-URL setting at it. */
public final class TestSupport {
    /** How long waitFor waits for an answer before the test fails. */
    public static final int WAIT_SECONDS = 30;
    private static BackendServer server;
    private static Application resetFor;

    private TestSupport() {
    }

    /** The stand-in, as its data file has it when a test (a new application) first asks; later calls keep the test's changes. */
    public static BackendServer backend() {
        try {
            if (server == null) {
                server = BackendServer.start(0);
            }
            if (resetFor != RuntimeEnvironment.getApplication()) {
                server.reset();
                resetFor = RuntimeEnvironment.getApplication();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Config.BASE_URL = server.baseUrl();
        return server;
    }

    /** Runs the main looper until the condition holds (Retrofit answers arrive from OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_SECONDS * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in " + WAIT_SECONDS + " s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The intent a dashboard tile starts. */
    public static Intent tile(int id) {
        backend();
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dash.findViewById(id).performClick();
        return shadowOf(dash).getNextStartedActivity();
    }

    /** The text of the TextView of this id in a view, activity or dialog. */
    public static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The message of the latest SingleTonMethods.alert dialog. */
    public static String alertText() {
        return text(ShadowDialog.getLatestDialog(), R.id.singleton_alert_text);
    }

    /** Opens the screen with its request bound to fail, leaves it at once and gives the latest dialog after the answer. */
    public static Dialog leftBeforeFailure(Class<? extends Activity> screen) {
        backend();
        Config.BASE_URL = "http://127.0.0.1:1/";
        Robolectric.buildActivity(screen).create().get().finish();
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        backend();
        return ShadowDialog.getLatestDialog();
    }
}
