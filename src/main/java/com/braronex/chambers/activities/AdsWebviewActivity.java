/*
 * Shows a web page in a full-screen WebView, built from a "link" intent extra with the stored
 * device registration id appended as a last path segment. onCreate reads the extras, sets up the
 * progress dialog and fonts, configures the WebView and starts loading. The WebViewClient closes
 * the dialog and copies the page title into the heading when loading ends, or swaps the WebView
 * for a no-data message on a load or SSL error. The hardware back key steps back through WebView
 * history before closing. The on-screen back layout pauses and stops the WebView and leaves at
 * once.
 */
package com.braronex.chambers.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

public class AdsWebviewActivity extends Activity implements View.OnClickListener{

    TextView nodata_textview,heading;
    WebView incidentreport_webview;
    LinearLayout back_layout,incidentreport_webview_report;
    /**
     * link holds the intent's "link" extra with "/" and device_id appended once onCreate has run;
     * onPause loads this full value again.
     */
    String link,device_id,header,headerText;
    CustomProgressDialog customeProgressDialog;
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        overridePendingTransition(0, 0);
        customeProgressDialog=new CustomProgressDialog(this);
        prefManager = new PrefManager(this);
        //Getting the device registration id
        device_id=prefManager.getDeviceRegId();

        //Getting the Bundle Extras
        Bundle b=getIntent().getExtras();
        link = b.getString("link");
        link = link +"/"+device_id;
        //Getting the header name
        try{
            headerText = b.getString("header");
        }catch (Exception e){

        }
        //Fetching the ui of the page
        heading = (TextView) findViewById(R.id.heading);
        nodata_textview = (TextView) findViewById(R.id.nodata_textview);
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        incidentreport_webview_report = (LinearLayout) findViewById(R.id.incidentreport_webview_report);
        back_layout.setOnClickListener(this);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
        heading.setTypeface(font);
        nodata_textview.setTypeface(font);
        //Checking for validation of url
        if (!URLUtil.isValidUrl(link)) {

            super.onBackPressed();
        }
        // Activity.onBackPressed finishes the activity, so after an invalid link isFinishing is
        // true and no progress dialog is shown.
        if (!isFinishing()) {
            customeProgressDialog.show();
        }
        incidentreport_webview = (WebView) findViewById(R.id.incidentreport_webview);
        //Setting the webview properties
        incidentreport_webview.getSettings().setJavaScriptEnabled(true);
        incidentreport_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        incidentreport_webview.getSettings().setAllowFileAccess(true);
        incidentreport_webview.getSettings().setLoadsImagesAutomatically(true);
        incidentreport_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        incidentreport_webview.getSettings().setLoadWithOverviewMode(true);
        incidentreport_webview.getSettings().setUseWideViewPort(true);
        incidentreport_webview.getSettings().setBuiltInZoomControls(true);
        incidentreport_webview.getSettings().setSupportZoom(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, and goes to the
        // network only when nothing is cached.
        incidentreport_webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        incidentreport_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        incidentreport_webview.getSettings().setDomStorageEnabled(true);
        //Loading the incidentreport_webview with url and calling WebViewClient
        incidentreport_webview.loadUrl(link);
        incidentreport_webview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // The check is needed because onReceivedError may already have dismissed the
                // dialog before onPageFinished fires for the same load.
                if (customeProgressDialog.isShowing()) {
                    customeProgressDialog.dismiss();
                }
                // The heading shows the loaded page's own title, not the "header" extra.
                heading.setText(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a failed load the WebView and its report container are hidden and the nodata
                // text is shown; nothing in this class shows them again.
                nodata_textview.setVisibility(View.VISIBLE);
                incidentreport_webview.setVisibility(View.GONE);
                incidentreport_webview_report.setVisibility(View.GONE);
                customeProgressDialog.dismiss();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP error statuses are only logged, so whatever page the server returned stays
                // on screen.
                Log.d("Exc", "");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("Exc", "");
                // Cancelling the handler stops the load over the failed certificate, and the error
                // path then runs with ERROR_FAILED_SSL_HANDSHAKE so the user gets the same no-data
                // view as for other load errors.
                handler.cancel();
                onReceivedError(view, ERROR_FAILED_SSL_HANDSHAKE, error.toString(), error.getUrl());
            }
        });

    }

    //Handling the back button pressed in the incidentreport_webview; any other key is passed on
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && incidentreport_webview.canGoBack()) {
            incidentreport_webview.goBack();
            return true;
        }
        // Keys other than back get the default handling; back with no history left finishes the
        // activity and consumes the event.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;

    }
    //Handling the on pause and passing url to the incidentreport_webview
    @Override
    protected void onPause() {
        // Loading the full link on pause makes the WebView start that page again each time the
        // activity leaves the foreground.
        incidentreport_webview.loadUrl(link);
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //back button on click listener
    @Override
    public void onClick(View views) {
        // back_layout is the only view given this listener in onCreate, so this check matches that
        // one view.
        if (views == back_layout) {
            onBackPressed();
        }
    }
    //Handling the on back pressed
    @Override
    public void onBackPressed() {
        // The WebView is paused and its loading stopped before leaving; the null check covers a
        // back press before onCreate has found the WebView.
        if (incidentreport_webview != null) {
            incidentreport_webview.onPause();
            incidentreport_webview.stopLoading();
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
