/*
 * Fetches the "services" subcategories for the stored user from the server and shows them as a
 * list. onCreate binds the views, reads the title and related extras from the launching intent,
 * sets two click handlers that open DashBoardActivity, and only then calls GetExhibitList, because
 * its callbacks touch those views. GetExhibitList shows the progress dialog and sends one
 * asynchronous Retrofit request. A good reply fills exhibitorsListItems and attaches a
 * ServicesListAdapter. An empty or unexpected reply shows an alert and opens the dashboard two
 * seconds later. HTTP errors and transport failures show a full-screen dialog whose tap calls
 * GetExhibitList again.
 */
package com.braronex.chambers.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.adapters.ServicesListAdapter;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.items.ExhibitorsListItem;
import com.braronex.chambers.models.pojo.request.ExhibitsListRequestPojo;
import com.braronex.chambers.models.pojo.response.DineResponse;
import com.braronex.chambers.tools.ConnectionDetector;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServicesActivity extends AppCompatActivity {
    /**
     * Holds the activity itself as a Context for the progress dialog, prefs, alerts, retry dialogs
     * and the adapter.
     */
    Context mContext = ServicesActivity.this;
    LinearLayout exhibitsback_layout;
    TextView serviceheading;
    ImageView live_img;
    ListView services_list;
    ServicesListAdapter servicesListAdapter;
    /**
     * Only method is read after onCreate's intent parsing, and only to decide whether
     * subcategory_Id is read.
     */
    String method, success_msg, tilestate;
    SingleTonMethods singleTonMethods;
    String user_id;
    ConnectionDetector cd;
    /**
     * Assigned only in onFailure, from ConnectionDetector, to choose which error text the retry
     * dialog shows.
     */
    Boolean isInternetPresent = false;
    String latitude = "0.0", longitude = "0.0";
    CustomProgressDialog customProgressDialog;
    String subcategory = "", filter_type = "";
    /**
     * Sent as the last argument of every subcategory request, so this screen always asks for the
     * services category.
     */
    String category = "services";
    /**
     * Rows are appended on each successful reply, and the adapter is given this same list
     * instance; nothing here clears it before a new fetch.
     */
    ArrayList<ExhibitorsListItem> exhibitorsListItems = new ArrayList<>();
    /**
     * Refers to the most recent retry dialog; each retry click dismisses whatever dialog this
     * field refers to at click time.
     */
    Dialog dialogg;
    PrefManager prefManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        Window window = ServicesActivity.this.getWindow();
        //clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is off, which the two lines above ensure.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(ServicesActivity.this, R.color.service_status_color));

        exhibitsback_layout = findViewById(R.id.exhibitsback_layout);
        serviceheading = findViewById(R.id.serviceheading);
        live_img = findViewById(R.id.live_img);
        services_list = findViewById(R.id.services_list);
        customProgressDialog = new CustomProgressDialog(mContext);
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        // Read once here; every request, including retries, sends this same id.
        user_id = prefManager.getUserId();

        // If the intent has no "method" extra, method.equals throws, the catch swallows it, and
        // the heading keeps whatever text the layout defines.
        try {
            Intent intent = getIntent();
            String title = intent.getStringExtra("title");
            method = intent.getStringExtra("method");
            success_msg = intent.getStringExtra("success_msg");
            if (method.equals("get_restaurants")) {
                subcategory = intent.getStringExtra("subcategory_Id");
            }
            // Null, empty and the literal text "null" all fall back to the default service
            // heading; otherwise the title is trimmed, so "  Taxi " shows as "Taxi".
            if (title != null && !title.equals("") && !title.equals("null")) {
                serviceheading.setText(title.trim());
            } else {
                serviceheading.setText(R.string.dashboard_service);
            }
        } catch (Exception e) {
        }

        // Opens the dashboard without calling finish, so this screen stays on the back stack,
        // unlike the live image handler below.
        exhibitsback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ServicesActivity.this, DashBoardActivity.class);
                startActivity(i);
            }
        });

        live_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imageintent = new Intent(mContext, DashBoardActivity.class);
                startActivity(imageintent);
                finish();
            }
        });
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
        serviceheading.setTypeface(font);
        // Called last so the progress dialog and list view already exist when the callback runs.
        GetExhibitList();
    }

    /**
     * Each call shows the progress dialog and sends a fresh request; the retry dialogs call this
     * method again, so repeated failures can repeat the cycle.
     */
    private void GetExhibitList() {
        customProgressDialog.show();

        // The first two request arguments are fixed strings; only user_id and category come from
        // this activity's state.
        Call<DineResponse> dineResponseCall = ApiClient.getClient()
                .create(ApiInterface.class)
                .getexhibitlist(new ExhibitsListRequestPojo("get_subcategories",
                        "1", user_id, category));
        // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread, so the callbacks can touch views directly.
        dineResponseCall.enqueue(new Callback<DineResponse>() {
            @Override
            public void onResponse(Call<DineResponse> call, Response<DineResponse> response) {

                // Only HTTP 200 is treated as usable; with a null body no branch below runs and
                // only the final dismiss takes effect.
                if (response.code() == 200) {
                    DineResponse dineResponse = response.body();
                    if (dineResponse != null) {
                        // The status must match this exact string; any other value goes to the "no
                        // data" path in the else branch.
                        if (dineResponse.getStatus().equals("subcategories_success")) {
                            if (dineResponse.getData() != null && dineResponse.getData().size() > 0) {
                                int size = dineResponse.getData().size();
                                if (size > 0) {
                                    // Each entry becomes one row built from its id and name, so a
                                    // reply with three entries appends three rows.
                                    for (int i = 0; i < size; i++) {
                                        String subcategory = dineResponse.getData().get(i).getSubcategory();
                                        String subCategoryId = dineResponse.getData().get(i)
                                                .getSubcategory_id();

                                        ExhibitorsListItem exhibitorsListItem = new ExhibitorsListItem(subCategoryId, subcategory);
                                        exhibitorsListItems.add(exhibitorsListItem);
                                    }
                                    // A new adapter is created on every successful fetch rather
                                    // than refreshing an existing one.
                                    servicesListAdapter = new ServicesListAdapter(ServicesActivity.this, mContext, exhibitorsListItems);
                                    services_list.setAdapter(servicesListAdapter);
                                }
                            } else {
                                // Empty or missing data: the dialog closes, an alert is shown, and
                                // after 2000 ms the dashboard is started. This activity is not
                                // finished, so it stays on the back stack.
                                customProgressDialog.dismiss();
                                singleTonMethods.alert(getString(R.string.noAgendaData), true);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(getApplicationContext(), DashBoardActivity.class);
                                        startActivity(i);
                                    }
                                }, 2000);
                            }
                        } else {
                            // Same handling as the empty-data case, applied when the status string
                            // does not match.
                            customProgressDialog.dismiss();
                            singleTonMethods.alert(getString(R.string.noAgendaData), true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent i = new Intent(getApplicationContext(), DashBoardActivity.class);
                                    startActivity(i);
                                }
                            }, 2000);
                        }
                    }
                } else if (response.code() == 0) {
                    try {
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                    } catch (final Exception e) {
                    }
                    // Showing a dialog on an activity that is finishing fails with a window token
                    // error, so the handler stops here. This also skips the dismiss at the end of
                    // the method.
                    if (isFinishing()) {
                        return;
                    }
                    // Built with a full-screen light theme, made non-cancelable, and closed only
                    // by tapping the connection layout.
                    dialogg = new Dialog(mContext,
                            android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    TextView errormsg = (TextView) dialogg
                            .findViewById(R.id.favoritetextview);

                    LinearLayout connectionlayout = (LinearLayout) dialogg
                            .findViewById(R.id.connectionlayout);

                    errormsg.setText(R.string.networkerror);
                    Typeface font = Typeface.createFromAsset(
                            getAssets(),
                            "fonts/PoppinsRegular.ttf");
                    errormsg.setTypeface(font);
                    dialogg.show();
                    connectionlayout
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogg.dismiss();
                                    // Dismisses first so that the fresh progress dialog from
                                    // GetExhibitList is not hidden behind the retry screen.
                                    GetExhibitList();
                                }
                            });
                } else {
                    try {
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                    } catch (final Exception e) {
                    }
                    if (isFinishing()) {
                        return;
                    }
                    dialogg = new Dialog(mContext,
                            android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    TextView errormsg = (TextView) dialogg
                            .findViewById(R.id.favoritetextview);

                    LinearLayout connectionlayout = (LinearLayout) dialogg
                            .findViewById(R.id.connectionlayout);

                    // Any response code other than 200 and 0 shows the server-error text, for
                    // example 404 or 500.
                    errormsg.setText(R.string.serverError);
                    Typeface font = Typeface.createFromAsset(
                            getAssets(),
                            "fonts/PoppinsRegular.ttf");
                    errormsg.setTypeface(font);
                    dialogg.show();
                    connectionlayout
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogg.dismiss();
                                    GetExhibitList();
                                }
                            });
                }
                // The success path never dismisses the progress dialog itself, so this runs after
                // every branch that does not return early, including a null body.
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DineResponse> call, Throwable t) {
                // Runs for transport failures such as no connection, timeouts or parse errors, so
                // no response code is available here.
                try {
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                } catch (final Exception e) {
                }
                if (isFinishing()) {
                    return;
                }
                dialogg = new Dialog(mContext,
                        android.R.style.Theme_Light);
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.setCancelable(false);
                dialogg.setCanceledOnTouchOutside(false);
                dialogg.setContentView(R.layout.connection_ui);
                dialogg.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                TextView errormsg = (TextView) dialogg
                        .findViewById(R.id.favoritetextview);

                LinearLayout connectionlayout = (LinearLayout) dialogg
                        .findViewById(R.id.connectionlayout);
                // Because no response code is available, the message is chosen from the device's
                // connectivity: connected shows the server-error text, offline shows the
                // network-error text.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    errormsg.setText(R.string.serverError);
                } else {
                    errormsg.setText(R.string.networkerror);
                }
                Typeface font = Typeface.createFromAsset(
                        getAssets(),
                        "fonts/PoppinsRegular.ttf");
                errormsg.setTypeface(font);
                dialogg.show();
                connectionlayout
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogg.dismiss();
                                GetExhibitList();
                            }
                        });
            }
        });
    }
}
