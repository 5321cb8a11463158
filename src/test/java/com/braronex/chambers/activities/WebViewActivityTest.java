package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.webkit.WebView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageLoadsWithTheHeaderThemeThatHeaderbgNamesOrTheDefaultOne() {
        String link = TestSupport.backend().baseUrl() + "pages/business.html";
        String[] labels = {"SHOP", "DINE", "SERVICES", RuntimeEnvironment.getApplication().getString(R.string.dashboard_members), null};
        int[] colors = {R.color.new_text_orange, R.color.dine_status_color, R.color.service_status_color,
                R.color.member_status_color, R.color.well_status_color};
        for (int i = 0; i < labels.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                    .putExtra("link", link).putExtra("header", "WebView");
            if (labels[i] != null) {
                intent.putExtra("headerbg", labels[i]);
            }
            WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(labels[i], ContextCompat.getColor(a, colors[i]), a.getWindow().getStatusBarColor());
            assertEquals(link, shadowOf((WebView) a.findViewById(R.id.incidentreport_webview)).getLastLoadedUrl());
        }
    }
}
