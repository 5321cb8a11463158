/*
 * Loads a web page whose address comes from the server, for whichever screen opened this activity.
 * The starting intent supplies the header text, the request method and the status string that
 * counts as success. getDonationLink sends the method and user id; on a matching status it picks
 * the directory or blog URL and loads it into the WebView. The WebViewClient set in onCreate
 * removes the progress dialog when the page finishes or fails. A reply that loads nothing, a
 * non-200 code or a transport failure ends in a full-screen dialog, and tapping it repeats the
 * request.
 */
package com.braronex.chambers.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.pojo.request.DonationRequestPojo;
import com.braronex.chambers.models.pojo.response.DonationResponsePojo;
import com.braronex.chambers.tools.ConnectionDetector;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectoryActivity extends AppCompatActivity {
    Context context = this;
    LinearLayout donation_backlayout;
    ImageView live_img;
    TextView header_textview;
    WebView donation_webview;
    PrefManager prefManager;
    String user_id;
    /**
     * Set only inside a successful reply; it is either the directory URL or the blog URL,
     * depending on success_string.
     */
    String url;
    /**
     * Taken from the intent and sent with the user id in every request, including retries.
     */
    String method;
    /**
     * Status value that counts as success. It also decides which URL field is read, so the caller
     * must supply it.
     */
    String success_string;
    CustomProgressDialog customProgressDialog;
    Dialog dialogg;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donation_activity);

        donation_backlayout = findViewById(R.id.donation_backlayout);
        header_textview = findViewById(R.id.header_textview);
        donation_webview = findViewById(R.id.donation_webview);
        live_img = findViewById(R.id.live_img);
        customProgressDialog = new CustomProgressDialog(context);
        prefManager = new PrefManager(context);
        user_id = prefManager.getUserId();

        // A missing stored id is replaced by an empty string, so the request always carries a
        // non-null id.
        if (user_id == null) {
            user_id = "";
        }

        Intent iin = getIntent();
        String header = iin.getStringExtra("title");
        method = iin.getStringExtra("method");
        // The extra key is spelled "sucess_msg" and must match the sender. If it is absent, the
        // status comparison never matches and every reply ends in the failure dialog.
        success_string = iin.getStringExtra("sucess_msg");

        header_textview.setText(header);

        // Called before the WebViewClient is set. This still works because the enqueued callback
        // runs on the main thread only after onCreate returns, so the client is in place before
        // loadUrl.
        getDonationLink();

        donation_webview.setWebViewClient(new WebViewClient() {
            // On the success path the progress dialog is dismissed here, once the page finishes
            // loading (or before the screen closes on an invalid URL).
            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner may already be gone, for example after the invalid-URL path, so it
                // is dismissed only while showing.
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error hides the WebView and removes the spinner but offers no retry; the
                // header and back controls stay usable.
                donation_webview.setVisibility(View.GONE);
                customProgressDialog.dismiss();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Log.d("Exc", "");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("Exc", "");
            }
        });

        Typeface font_typeface = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
        header_textview.setTypeface(font_typeface);

        donation_backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back and then also finishes, so this screen closes whichever way
                // onBackPressed behaves.
                onBackPressed();
                finish();
            }
        });

        live_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard and closes this screen.
                Intent mainIntent = new Intent(context, DashBoardActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });

    }


    public void getDonationLink() {
        customProgressDialog.show();
        ApiClient.getClient().create(ApiInterface.class)
                .getdonationlink(new DonationRequestPojo(method, user_id))
                .enqueue(new Callback<DonationResponsePojo>() {
                    @Override
                    public void onResponse(Call<DonationResponsePojo> call, Response<DonationResponsePojo> response) {
                        if (response.code() == 200) {
                            // Set only after loadUrl is reached. An exception thrown earlier in
                            // the try is swallowed and leaves it false, so that case also reaches
                            // the failure dialog.
                            boolean loaded = false;
                            try {
                                DonationResponsePojo donationResponsePojo = response.body();
                                if (donationResponsePojo != null) {
                                    String mStatus = donationResponsePojo.getStatus();
                                    if (mStatus != null) {
                                        // The server status must equal the caller's success string
                                        // exactly; a null status or a mismatch leaves loaded
                                        // false.
                                        if (mStatus.equals(success_string)) {

                                            // Only the exact value "directory_success" reads the
                                            // directory URL; any other success string reads the
                                            // blog URL. Example: success_string
                                            // "directory_success" with the same status loads
                                            // getDirectory_url().
                                            if (success_string.equals("directory_success")) {
                                                url = donationResponsePojo.getDirectory_url();
                                            } else {
                                                url = donationResponsePojo.getBlog_url();
                                            }

                                            // The settings are applied on each successful reply,
                                            // just before loading. With LOAD_CACHE_ELSE_NETWORK a
                                            // cached copy is used even when it has expired.
                                            donation_webview.getSettings().setJavaScriptEnabled(true);
                                            donation_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
                                            donation_webview.getSettings().setAllowFileAccess(true);
                                            donation_webview.getSettings().setLoadsImagesAutomatically(true);
                                            donation_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                                            donation_webview.getSettings().setLoadWithOverviewMode(true);
                                            donation_webview.getSettings().setUseWideViewPort(true);
                                            donation_webview.getSettings().setBuiltInZoomControls(true);
                                            donation_webview.getSettings().setSupportZoom(true);
                                            donation_webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                                            donation_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                                            donation_webview.getSettings().setDomStorageEnabled(true);

                                            donation_webview.loadUrl(url);
                                            loaded = true;

                                            // Validity is checked after the load call. An invalid
                                            // URL removes the spinner and leaves the screen, and
                                            // because loaded is already true, no retry dialog
                                            // follows.
                                            if (!URLUtil.isValidUrl(url)) {
                                                customProgressDialog.dismiss();
                                                onBackPressed();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                            // A reply that loads nothing (no body, or not the expected status) fails
                            // like a failed request, so the spinner goes and the retry is offered.
                            if (!loaded) {
                                onFailure(call, null);
                            }
                        } else if (response.code() == 0) {
                            // A code of 0 is treated as a network problem. The spinner goes first,
                            // then the dialog is built only if the activity is still open.
                            customProgressDialog.dismiss();
                            if (isFinishing()) {
                                return;
                            }

                            // Not cancelable by back or an outside touch, so the tap handler below
                            // is the only way to close it.
                            dialogg = new Dialog(DirectoryActivity.this, android.R.style.Theme_Light);
                            dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogg.setCancelable(false);
                            dialogg.setCanceledOnTouchOutside(false);
                            dialogg.setContentView(R.layout.connection_ui);
                            dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            TextView connectiontext = dialogg.findViewById(R.id.favoritetextview);
                            LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                            connectiontext.setText(R.string.networkerror);
                            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                            connectiontext.setTypeface(face);
                            dialogg.show();
                            connectionlayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogg.dismiss();
                                    getDonationLink();
                                }
                            });
                        } else {
                            // Every other non-200 code is shown as a server error, with the same
                            // retry dialog.
                            customProgressDialog.dismiss();
                            if (isFinishing()) {
                                return;
                            }

                            dialogg = new Dialog(DirectoryActivity.this, android.R.style.Theme_Light);
                            dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogg.setCancelable(false);
                            dialogg.setCanceledOnTouchOutside(false);
                            dialogg.setContentView(R.layout.connection_ui);
                            dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            TextView connectiontext = dialogg.findViewById(R.id.favoritetextview);
                            LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                            connectiontext.setText(R.string.serverError);
                            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                            connectiontext.setTypeface(face);
                            dialogg.show();
                            connectionlayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogg.dismiss();
                                    getDonationLink();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<DonationResponsePojo> call, Throwable t) {
                        // Also reached by the direct call above with a null throwable; t is never
                        // read, so both routes behave alike.
                        customProgressDialog.dismiss();
                        // Building a dialog for an activity that is already finishing is skipped,
                        // because the window could not be shown.
                        if (isFinishing()) {
                            return;
                        }
                        dialogg = new Dialog(DirectoryActivity.this, android.R.style.Theme_Light);
                        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogg.setCancelable(false);
                        dialogg.setCanceledOnTouchOutside(false);
                        dialogg.setContentView(R.layout.connection_ui);
                        dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView connectiontext = dialogg.findViewById(R.id.favoritetextview);
                        LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                        // Connectivity is checked at failure time. If a connection exists the
                        // failure is reported as a server error, otherwise as a network error.
                        cd = new ConnectionDetector(getApplicationContext());
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            connectiontext.setText(R.string.serverError);
                        } else {
                            connectiontext.setText(R.string.networkerror);
                        }

                        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                        connectiontext.setTypeface(face);
                        dialogg.show();
                        // A tap closes the dialog and calls getDonationLink again, which reshows
                        // the spinner and repeats the full request.
                        connectionlayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogg.dismiss();
                                getDonationLink();
                            }
                        });
                    }
                });
    }
}
