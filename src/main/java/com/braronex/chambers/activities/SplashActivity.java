package com.braronex.chambers.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;

import com.braronex.chambers.R;
import com.braronex.chambers.tools.PrefManager;

/**
 * Launcher: shows the splash image for two seconds, then opens the dashboard, and on top of it the
 * sign-in screen when nobody is signed in and the user has not skipped sign-in.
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
