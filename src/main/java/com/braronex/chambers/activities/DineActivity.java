/*
 * Shows a list of subcategories fetched from the server, and falls back to the dashboard when
 * there is nothing to show. onCreate binds the views, reads the stored user id and calls
 * GetExhibitList. That method shows the progress dialog and sends one asynchronous request. Its
 * callback turns each returned subcategory into an ExhibitorsListItem, appends it to the shared
 * exhibitorsListItems list and gives that list to a new ExhibitsListAdapter. An unexpected status
 * or empty data shows an alert and reopens the dashboard two seconds later; a network or server
 * failure shows a full-screen dialog, and tapping it repeats the request.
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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.adapters.ExhibitsListAdapter;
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

public class DineActivity extends AppCompatActivity {
    Context mContext = this;
    LinearLayout exhibitsback_layout;
    ImageView live_img;
    ListView exhibits_list;
    ExhibitsListAdapter exhibitsListAdapter;
    TextView exhibitsheading;
    CustomProgressDialog customProgressDialog;
    /**
     * Holds the most recently built error dialog, so the retry click listener can dismiss that
     * same dialog before it calls GetExhibitList again.
     */
    Dialog dialogg;
    /**
     * Written only in onFailure, where it chooses between the server and network error messages.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    SingleTonMethods singleTonMethods;
    PrefManager prefManager;
    String user_id;
    /**
     * Sent as the last argument of the subcategory request and never changed in this class, so
     * every request carries the empty string.
     */
    String category = "";
    /**
     * Rows shown by the list; the success path only appends and never clears, so a second
     * successful reply would add its rows after the existing ones.
     */
    ArrayList<ExhibitorsListItem> exhibitorsListItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibit_list);

        exhibitsback_layout = findViewById(R.id.exhibitsback_layout);
        exhibitsheading = findViewById(R.id.exhibitsheading);
        live_img = findViewById(R.id.live_img);
        exhibits_list = findViewById(R.id.exhibits_list);
        customProgressDialog = new CustomProgressDialog(mContext);
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        // Read once here and then captured by each request built in GetExhibitList, so a retry
        // reuses the same id.
        user_id = prefManager.getUserId();

        // Opens the dashboard without finishing, so this screen stays in the back stack; the
        // live_img handler below finishes it instead.
        exhibitsback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(DineActivity.this, DashBoardActivity.class);
                startActivity(mainIntent);
            }
        });

        live_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(mContext, DashBoardActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });
        // The font is loaded from the app's assets; the error dialogs later load the same font for
        // their message text.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
        exhibitsheading.setTypeface(face);

        // Runs last, after the views and user_id are set, because the request reads user_id and
        // the callback writes into exhibits_list.
        GetExhibitList();
    }

    private void GetExhibitList() {

        customProgressDialog.show();
        // The request object carries the action name "get_subcategories", a fixed "1", the user id
        // and the category; the callback runs later on the main thread, so it can touch views
        // directly.
        ApiClient.getClient().create(ApiInterface.class)
                .getexhibitlist(new ExhibitsListRequestPojo("get_subcategories", "1", user_id, category))
                .enqueue(new Callback<DineResponse>() {
                    @Override
                    public void onResponse(Call<DineResponse> call, Response<DineResponse> response) {
                        // Only HTTP 200 is parsed. A code of 0 gets the network message, and every
                        // other code gets the server message.
                        if (response.code() == 200) {
                            String category_name;
                            String category_id;
                            DineResponse dineResponse = response.body();
                            // A null body skips both the list and the alert, and ends at the final
                            // dismissal below with nothing shown.
                            if (dineResponse != null) {
                                // The status must equal "subcategories_success" exactly; any other
                                // value takes the alert branch further down.
                                if (dineResponse.getStatus().equals("subcategories_success")) {
                                    if (dineResponse.getData() != null && dineResponse.getData().size() > 0) {
                                        int newSize = dineResponse.getData().size();
                                        if (newSize > 0) {
                                            // Example: three entries in data give three items
                                            // appended in server order, at indexes 0, 1 and 2,
                                            // each built from the subcategory id and name.
                                            for (int index = 0; index < newSize; index++) {
                                                category_name = dineResponse.getData().get(index).getSubcategory();
                                                category_id = dineResponse.getData().get(index).getSubcategory_id();
                                                ExhibitorsListItem exhibitorsListItem = new ExhibitorsListItem(
                                                        category_id, category_name);
                                                exhibitorsListItems.add(exhibitorsListItem);
                                            }
                                            // A new adapter is built on each success and receives
                                            // the activity as well as the context.
                                            exhibitsListAdapter = new ExhibitsListAdapter(DineActivity.this, mContext, exhibitorsListItems);
                                            exhibits_list.setAdapter(exhibitsListAdapter);
                                        }
                                    } else {
                                        // The status was a success but data was missing or empty,
                                        // so the spinner is removed, the no-data alert is shown
                                        // and the dashboard opens after a delay.
                                        customProgressDialog.dismiss();
                                        singleTonMethods.alert(getString(R.string.noAgendaData), true);

                                        // The Handler is created on the main thread where the
                                        // callback runs, so the runnable also runs there 2000 ms
                                        // later.
                                        Handler handler = new Handler();
                                        Runnable runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isFinishing()) {
                                                    return;
                                                }
                                                Intent i = new Intent(getApplicationContext(), DashBoardActivity.class);
                                                startActivity(i);
                                            }
                                        };
                                        // If the user closes this screen within the 2 seconds,
                                        // the runnable opens nothing.
                                        handler.postDelayed(runnable, 2000);
                                    }
                                } else {
                                    // Any status other than subcategories_success gets the same
                                    // alert and delayed dashboard redirect as empty data.
                                    customProgressDialog.dismiss();
                                    singleTonMethods.alert(getString(R.string.noAgendaData), true);

                                    Handler handler = new Handler();
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isFinishing()) {
                                                return;
                                            }
                                            Intent i = new Intent(getApplicationContext(), DashBoardActivity.class);
                                            startActivity(i);
                                        }
                                    };
                                    handler.postDelayed(runnable, 2000);
                                }
                            }
                        } else if (response.code() == 0) {
                            // An error thrown while dismissing is swallowed, so the network dialog
                            // is still built.
                            try {
                                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                }
                            } catch (Exception e) {

                            }
                            // No dialog is built for an activity that is already finishing,
                            // because showing a window on a closing activity can fail.
                            if (isFinishing()) {
                                return;
                            }
                            // Full-screen light theme, and neither back nor an outside touch
                            // closes it, so the only way out is the retry tap.
                            dialogg = new Dialog(mContext, android.R.style.Theme_Light);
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
                            // The retry closes this dialog and sends the request again, which
                            // shows the spinner again; the loop ends only when a reply is handled
                            // without error.
                            connectionlayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogg.dismiss();
                                    GetExhibitList();
                                }
                            });
                        } else {
                            // Any code other than 200 or 0 is reported as a server error, with the
                            // same dialog and retry.
                            try {
                                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                }
                            } catch (Exception e) {

                            }
                            if (isFinishing()) {
                                return;
                            }
                            dialogg = new Dialog(mContext, android.R.style.Theme_Light);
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
                                    GetExhibitList();
                                }
                            });
                        }

                        // On the success path this is the only place the spinner is dismissed; on
                        // the other paths it is usually already gone.
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<DineResponse> call, Throwable t) {
                        // Transport failure: there is no HTTP reply at all. The same guarded
                        // dismissal and finishing check come before the dialog.
                        try {
                            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                            }
                        } catch (Exception e) {

                        }
                        if (isFinishing()) {
                            return;
                        }
                        dialogg = new Dialog(mContext, android.R.style.Theme_Light);
                        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogg.setCancelable(false);
                        dialogg.setCanceledOnTouchOutside(false);
                        dialogg.setContentView(R.layout.connection_ui);
                        dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView connectiontext = dialogg.findViewById(R.id.favoritetextview);
                        LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                        // Connectivity is checked at failure time. If a connection exists the
                        // failure is shown as a server error, otherwise as a network error.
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
                        // As in onResponse, a tap dismisses the dialog and repeats the whole
                        // request.
                        connectionlayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogg.dismiss();
                                GetExhibitList();
                            }
                        });
                    }
                });
    }
}
