package com.braronex.chambers.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import com.braronex.chambers.R;
import com.braronex.chambers.tools.Config;
import com.braronex.chambers.tools.PrefManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Launcher: shows the splash image for two seconds, then opens the dashboard, and on top of it the
 * sign-in screen when nobody is signed in and the user has not skipped sign-in. While no device id
 * is stored, it registers with GCM meanwhile and keeps the id; a failure leaves it for the next start.
 */
public class SplashActivity extends Activity {
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        prefManager = new PrefManager(this);
        if (prefManager.getDeviceRegId().equals("")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        prefManager.setDeviceRegId(GoogleCloudMessaging.getInstance(getApplicationContext())
                                .register(Config.GCM_SENDER_ID));
                    } catch (IOException e) {
                        Log.e("SplashActivity", "GCM registration failed", e);
                    }
                }
            }).start();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left with back during the splash: open nothing
                if (isFinishing()) {
                    return;
                }
                startActivity(new Intent(SplashActivity.this, DashBoardActivity.class));
                if (prefManager.getUserId().equals("") && !prefManager.isSkipped()) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }
                finish();
            }
        }, 2000);
    }
}
