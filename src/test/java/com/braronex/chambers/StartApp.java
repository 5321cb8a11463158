/*
 * Drives the app from its launcher screen to the dashboard under Robolectric and records what the
 * dashboard shows. The splash activity is built and the main looper is advanced. The activities it
 * started are then consumed until the dashboard's intent appears, and that intent builds the
 * dashboard. After network replies have had time to arrive, the visible texts are printed
 * depth-first and the decor view is drawn into a PNG file.
 */
package com.braronex.chambers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braronex.chambers.activities.DashBoardActivity;
import com.braronex.chambers.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): runs the launcher under Robolectric against the backend stand-in, follows it to
 * the dashboard, prints the texts the screen shows and saves a picture of it as target/dashboard.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Called first so that Config.BASE_URL points at the local server before any activity
        // sends a request.
        System.out.println("Backend stand-in at " + TestSupport.backend().baseUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs main-looper tasks posted with delays of up to 3 s of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        // Each intent taken here is removed from the queue; the loop ends at the dashboard's
        // intent, or at null if there is none.
        while ((next = shadowOf(splash).getNextStartedActivity()) != null
                && !next.getComponent().getClassName().equals(DashBoardActivity.class.getName())) {
            System.out.println("Opened on top of the dashboard: " + next.getComponent().getShortClassName());
        }
        Activity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
        // Real time rather than simulated time: Retrofit replies come from OkHttp threads and are
        // posted to the main looper, which is drained every 50 ms for 3 s.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = dashboard.getWindow().getDecorView();
        System.out.println("Screen: " + dashboard.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/dashboard.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
