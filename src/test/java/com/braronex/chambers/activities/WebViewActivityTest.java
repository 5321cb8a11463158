/*
 * Robolectric tests of the web page screens WebViewActivity and AdsWebviewActivity. They cover the
 * header theme that headerbg chooses, the handling of a certificate error, and that keys other
 * than back are passed on. The page URL is built from the backend's base URL when the test class
 * is instantiated.
 */
package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSslErrorHandler;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * As a field initializer this runs for every test instance, so the backend is started before
     * any activity is built.
     */
    private final String page = TestSupport.backend().baseUrl() + "pages/business.html";
    private final List<Class<? extends Activity>> screens = Arrays.asList(WebViewActivity.class, AdsWebviewActivity.class);

    @Test
    public void pageLoadsWithTheHeaderThemeThatHeaderbgNamesOrTheDefaultOne() {
        // labels and colors are parallel: each headerbg value maps to the colour at the same
        // index. The members label comes from resources, and null means no extra is set, which
        // expects the wellness colour as the default.
        String[] labels = {"SHOP", "DINE", "SERVICES", RuntimeEnvironment.getApplication().getString(R.string.dashboard_members), null};
        int[] colors = {R.color.new_text_orange, R.color.dine_status_color, R.color.service_status_color,
                R.color.member_status_color, R.color.well_status_color};
        for (int i = 0; i < labels.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                    .putExtra("link", page).putExtra("header", "WebView");
            if (labels[i] != null) {
                intent.putExtra("headerbg", labels[i]);
            }
            WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            // The label is the assertion message, so a failing case names its headerbg.
            assertEquals(labels[i], ContextCompat.getColor(a, colors[i]), a.getWindow().getStatusBarColor());
            // Every theme loads the same link, read back from the WebView shadow's last loaded
            // URL.
            assertEquals(page, shadowOf((WebView) a.findViewById(R.id.incidentreport_webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void certificateErrorCancelsTheLoadAndShowsTheNoDataText() {
        for (Class<? extends Activity> screen : screens) {
            Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("link", page)).setup().get();
            WebView web = (WebView) a.findViewById(R.id.incidentreport_webview);
            // A shadow SslErrorHandler records whether cancel was called, which the assertion
            // reads back.
            SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
            // The WebViewClient installed by the activity receives an expired-certificate error
            // directly.
            shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, page));
            assertTrue(screen.getName(), ((ShadowSslErrorHandler) Shadow.extract(handler)).wasCancelCalled());
            // After the error no dialog is left showing, and nodata_textview is visible.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_textview).getVisibility());
        }
    }

    @Test
    public void keysOtherThanBackArePassedOn() {
        for (Class<? extends Activity> screen : screens) {
            Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("link", page)).setup().get();
            // Volume up must not finish either screen.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(screen.getName(), a.isFinishing());
        }
    }
}
