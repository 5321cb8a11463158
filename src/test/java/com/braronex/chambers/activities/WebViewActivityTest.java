package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.webkit.WebView;

import com.braronex.chambers.R;
import com.braronex.chambers.tools.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String LINK = "http://127.0.0.1:8080/pages/business.html";

    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.incidentreport_webview)).getLastLoadedUrl();
    }

    @Test
    public void pageLoadsWithTheHeaderThemeThatHeaderbgNamesOrTheDefaultOne() {
        String[] labels = {"SHOP", "DINE", "SERVICES", RuntimeEnvironment.getApplication().getString(R.string.dashboard_members),
                "WELLNESS", null};
        int[] colors = {R.color.new_text_orange, R.color.dine_status_color, R.color.service_status_color,
                R.color.member_status_color, R.color.well_status_color, R.color.well_status_color};
        for (int i = 0; i < labels.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                    .putExtra("link", LINK).putExtra("header", "WebView");
            if (labels[i] != null) {
                intent.putExtra("headerbg", labels[i]);
            }
            WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(labels[i], ContextCompat.getColor(a, colors[i]), a.getWindow().getStatusBarColor());
            assertEquals(LINK, loaded(a));
        }
    }

    @Test
    public void adPageLoadsTheLinkFollowedByTheDeviceId() {
        new PrefManager(RuntimeEnvironment.getApplication()).setString("reg_id", "reg-42");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsWebviewActivity.class).putExtra("link", LINK);
        assertEquals(LINK + "/reg-42", loaded(Robolectric.buildActivity(AdsWebviewActivity.class, intent).setup().get()));
    }
}
