/*
 * Shows the web page named by the "link" extra inside a WebView, with the header background and
 * status bar colour chosen by the "headerbg" extra. onCreate reads the extras, applies the
 * colours, shows a progress dialog, configures and loads the WebView, and then attaches a client.
 * That client's callbacks dismiss the dialog and take the heading from the page title, or replace
 * the page with the no-data text when a load fails. The hardware Back key steps back through
 * WebView history before closing. The header's back area calls onBackPressed instead, which pauses
 * and stops the WebView and closes the screen whatever the history holds.
 */
package com.braronex.chambers.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.PrefManager;

public class WebViewActivity extends Activity implements View.OnClickListener {
    LinearLayout back_layout;
    WebView incidentreport_webview;
    TextView heading;
    TextView nodata_textview;
    LinearLayout incidentreport_webview_report;
    CustomProgressDialog customeProgressDialog;
    String method = "";
    String link;
    String user_id;
    PrefManager prefManager;
    LinearLayout header_layout;
    String headerText;
    String header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        overridePendingTransition(0, 0);

        customeProgressDialog = new CustomProgressDialog(this);
        prefManager = new PrefManager(this);
        user_id = prefManager.getUserId();
        Bundle extras = getIntent().getExtras();
        link = extras.getString("link");
        // A missing (or null) "headerbg" reads as "", an unknown label: the default theme below.
        String headerbg = extras.getString("headerbg", "");
        try {
            headerText = extras.getString("header");
        } catch (Exception e) {

        }
        heading = (TextView) findViewById(R.id.heading);
        nodata_textview = (TextView) findViewById(R.id.nodata_textview);
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        header_layout = (LinearLayout) findViewById(R.id.header_layout);
        incidentreport_webview_report = (LinearLayout) findViewById(R.id.incidentreport_webview_report);
        back_layout.setOnClickListener(this);

        // The same Verdana asset font is applied to the heading and to the no-data text, so both
        // keep one typeface whichever view is visible.
        Typeface font = Typeface.createFromAsset(getAssets(),"fonts/verdana.ttf");
        heading.setTypeface(font);
        nodata_textview.setTypeface(font);

        if (!URLUtil.isValidUrl(link)) {
            super.onBackPressed();
        }

        // The "headerbg" label is mapped to a theme index, and the index picks the colours below.
        // For example, "DINE" gives 1, which selects the dine status colour and background. Any
        // label not listed, including the empty default, leaves -1 and falls to the wellness
        // colours.
        int type = -1;
        switch (headerbg) {
            case "DINE":
                type = 1;
                break;
            case "MEMBERS ONLY":
                type = 3;
                break;
            case "SHOP":
                type = 0;
                break;
            case "SERVICES":
                type = 2;
                break;
        }

        switch (type) {
            case 0:
                w.setStatusBarColor(ContextCompat.getColor(this, R.color.new_text_orange));
                header_layout.setBackground(getResources().getDrawable(R.drawable.rect_shop_bg));
                break;
            case 1:
                w.setStatusBarColor(ContextCompat.getColor(this, R.color.dine_status_color));
                header_layout.setBackground(getResources().getDrawable(R.drawable.rect_dine_bg));
                break;
            case 2:
                w.setStatusBarColor(ContextCompat.getColor(this, R.color.service_status_color));
                header_layout.setBackground(getResources().getDrawable(R.drawable.rect_service_bg));
                break;
            case 3:
                w.setStatusBarColor(ContextCompat.getColor(this, R.color.member_status_color));
                header_layout.setBackground(getResources().getDrawable(R.drawable.rect_members_bg));
                break;
            default:
                w.setStatusBarColor(ContextCompat.getColor(this, R.color.well_status_color));
                header_layout.setBackground(getResources().getDrawable(R.drawable.rect_wellness_bg));
                break;
        }

        // Shown before the load starts (not on a screen that is closing); dismissed when the page
        // finishes or a load error is reported.
        if (!isFinishing()) {
            customeProgressDialog.show();
        }
        incidentreport_webview = (WebView) findViewById(R.id.incidentreport_webview);

        // JavaScript and DOM storage are on so that script-driven pages work. Wide viewport
        // together with overview mode fits the page to the screen width, and zoom controls let the
        // user enlarge it.
        incidentreport_webview.getSettings().setJavaScriptEnabled(true);
        incidentreport_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        incidentreport_webview.getSettings().setAllowFileAccess(true);
        incidentreport_webview.getSettings().setLoadsImagesAutomatically(true);
        incidentreport_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        incidentreport_webview.getSettings().setLoadWithOverviewMode(true);
        incidentreport_webview.getSettings().setUseWideViewPort(true);
        incidentreport_webview.getSettings().setBuiltInZoomControls(true);
        incidentreport_webview.getSettings().setSupportZoom(true);
        // With LOAD_CACHE_ELSE_NETWORK, a cached copy is used whenever one exists, even if it has
        // expired. The network is used only when there is no cache entry.
        incidentreport_webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        incidentreport_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        incidentreport_webview.getSettings().setDomStorageEnabled(true);
        incidentreport_webview.loadUrl(link);
        incidentreport_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished runs again for every later page, including history steps, so the
                // dialog is dismissed only while it is still showing. The heading always follows
                // the title of the page that finished last.
                if (customeProgressDialog.isShowing()) {
                    customeProgressDialog.dismiss();
                }
                heading.setText(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error hides the WebView and its surrounding container and shows the
                // no-data text. Nothing in this class makes them visible again, so the screen
                // stays in this state until it closes.
                nodata_textview.setVisibility(View.VISIBLE);
                incidentreport_webview.setVisibility(View.GONE);
                incidentreport_webview_report.setVisibility(View.GONE);
                customeProgressDialog.dismiss();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP error statuses are only logged. The server's response is displayed like any
                // other page and does not switch to the no-data view.
                Log.d("Exc", "");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("Exc", "");
                // Cancelling refuses the certificate, which stops the load. The call then reuses
                // onReceivedError with the SSL handshake code, so the user sees the same no-data
                // view as for any other load error.
                handler.cancel();
                onReceivedError(view, ERROR_FAILED_SSL_HANDSHAKE, error.toString(), error.getUrl());
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; once there is no history left, the activity
        // finishes. Other keys are passed on.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && incidentreport_webview.canGoBack()) {
            incidentreport_webview.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }


    protected void onPause() {
        incidentreport_webview.loadUrl(link);
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        if (v == back_layout) {


            onBackPressed();
        }

    }

    /**
     * Calls Activity's own back handling directly, skipping the override below. The WebView is
     * therefore neither paused nor stopped on this route.
     */
    public void onBack() {
        super.onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Pausing and stopping the WebView halts page activity and any load still running before
        // the activity closes. The null branch covers a call made before onCreate has looked up
        // the view.
        if (incidentreport_webview != null) {
            incidentreport_webview.onPause();
            incidentreport_webview.stopLoading();
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
