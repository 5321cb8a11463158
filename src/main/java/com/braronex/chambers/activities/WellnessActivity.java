/*
 * Lists the wellness subcategories fetched from the server, with retry dialogs when the fetch
 * fails. onCreate sets the status colour and heading from intent extras, wires the two navigation
 * controls, and calls GetExhibitList. GetExhibitList posts a "get_subcategories" request and fills
 * the ListView from the asynchronous Retrofit callback. On network or server errors, one
 * full-screen connection dialog is built with a different message for each case. Tapping that
 * dialog calls GetExhibitList again, so the request can repeat any number of times. The dialog
 * field and the item list are shared between these callbacks and the activity's fields.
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
import com.braronex.chambers.adapters.WellnessListAdapter;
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

public class WellnessActivity extends AppCompatActivity {

    LinearLayout exhibitsback_layout;
    TextView wellnessheading;
    ImageView live_img;
    Dialog dialogg;
    String method;

    CustomProgressDialog customProgressDialog;
    PrefManager prefManager;
    SingleTonMethods singleTonMethods;
    Context mContext = this;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    String user_id;
    String success_msg;
    /**
     * Sent as the category of every subcategory request. It stays fixed at "wellness" because
     * nothing in this class reassigns it.
     */
    String category = "wellness";
    String latitude = "0.0";
    String longitude = "0.0";
    WellnessListAdapter wellnessListAdapter;
    String subcategory = "";
    ListView wellness_list;

    /**
     * Items from a successful response are appended here. The adapter is built over this same list
     * object.
     */
    ArrayList<ExhibitorsListItem> exhibitorsListItems = new ArrayList<>();
    String filter_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wellness);

        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ContextCompat.getColor(this, R.color.well_status_color));

        exhibitsback_layout = (LinearLayout) findViewById(R.id.exhibitsback_layout);
        wellnessheading = (TextView) findViewById(R.id.wellnessheading);
        live_img = (ImageView) findViewById(R.id.live_img);
        wellness_list = (ListView) findViewById(R.id.wellness_list);

        customProgressDialog = new CustomProgressDialog(mContext);
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        user_id = prefManager.getUserId();

        // The heading, method and success message come from intent extras. If the "method" extra
        // is absent, method.equals throws inside this block and the exception is swallowed. In
        // that case the heading-setting step is skipped and the heading keeps its layout text.
        try {
            Intent in = getIntent();
            String header = in.getStringExtra("title");
            method = in.getStringExtra("method");
            success_msg = in.getStringExtra("success_msg");

            // subcategory is read only when the caller passes the "get_restaurants" method;
            // otherwise it stays empty.
            if (method.equals("get_restaurants")) {
                subcategory = in.getStringExtra("subcategory_Id");

            }
            // A null title, an empty title or the literal text "null" all count as absent and fall
            // back to the default wellness string. Any other title is trimmed, so " Spa " is shown
            // as "Spa".
            if (header != null && !header.equals("") && !header.equals("null")) {
                wellnessheading.setText(header.trim());
            } else {
                wellnessheading.setText(R.string.dashboard_wellness);
            }
        } catch (Exception e) {

        }

        // The back area opens the dashboard without finishing, so this screen stays in the back
        // stack. live_img, below, opens the dashboard and also finishes this screen.
        exhibitsback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(WellnessActivity.this, DashBoardActivity.class);
                startActivity(in);
            }
        });

        live_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, DashBoardActivity.class);
                startActivity(in);
                finish();
            }
        });

        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/PoppinsRegular.ttf");
        wellnessheading.setTypeface(font);

        GetExhibitList();
    }

    private void GetExhibitList() {
        // Every path through both callbacks dismisses this dialog: onResponse ends with a dismiss,
        // and onFailure dismisses it first.
        customProgressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The request carries the action name, a fixed "1", the stored user id and the category.
        ExhibitsListRequestPojo exhibitsListRequestPojo = new ExhibitsListRequestPojo("get_subcategories", "1", user_id, category);
        Call<DineResponse> call = apiInterface.getexhibitlist(exhibitsListRequestPojo);
        call.enqueue(new Callback<DineResponse>() {
            @Override
            public void onResponse(Call<DineResponse> call, Response<DineResponse> response) {
                // Only status 200 is parsed. Code 0 shows the network-error dialog, and any other
                // code shows the server-error dialog. A 200 with a null body shows nothing beyond
                // the final dismiss at the end of onResponse.
                if (response.code() == 200) {
                    DineResponse dineResponse = response.body();

                    if (dineResponse != null) {
                        // The status string must equal "subcategories_success" exactly. Any other
                        // status shows the no-data alert and then the delayed move to the
                        // dashboard.
                        if (dineResponse.getStatus().equals("subcategories_success")) {
                            if (dineResponse.getData() != null && dineResponse.getData().size() > 0) {

                                // Each data entry becomes an ExhibitorsListItem built from its id
                                // and name and is appended to the shared list. A new adapter is
                                // then set over the whole list, so three entries give three rows.
                                int listCount = dineResponse.getData().size();
                                if (listCount > 0) {
                                    for (int j = 0; j < listCount; j++) {
                                        String subCategory_name = dineResponse.getData().get(j).getSubcategory();
                                        String subCategory_id = dineResponse.getData().get(j).getSubcategory_id();

                                        ExhibitorsListItem exhibitorsListItem = new ExhibitorsListItem(subCategory_id, subCategory_name);
                                        exhibitorsListItems.add(exhibitorsListItem);
                                    }

                                    wellnessListAdapter = new WellnessListAdapter(WellnessActivity.this, mContext, exhibitorsListItems);
                                    wellness_list.setAdapter(wellnessListAdapter);

                                }
                            } else {
                                // With empty or missing data, the progress dialog closes and the
                                // no-data alert is shown. After 2000 ms the dashboard is started,
                                // while this activity itself is not finished.
                                customProgressDialog.dismiss();

                                singleTonMethods.alert(getString(R.string.noAgendaData), true);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        Intent in = new Intent(getApplicationContext(), DashBoardActivity.class);
                                        startActivity(in);
                                    }
                                }, 2000);
                            }
                        } else {
                            customProgressDialog.dismiss();

                            singleTonMethods.alert(getString(R.string.noAgendaData), true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Intent in = new Intent(getApplicationContext(), DashBoardActivity.class);
                                    startActivity(in);
                                }
                            }, 2000);
                        }
                    }
                }
                else if (response.code() == 0) {
                    try {
                        // Dismissal is wrapped so that a failure to dismiss cannot stop the error
                        // dialog from being built.
                        if(customProgressDialog!=null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    // No dialog is created for an activity that is already closing, because it
                    // would have no live window to attach to.
                    if (isFinishing()) {
                        return;
                    }
                    // The Theme_Light dialog is full screen and cannot be cancelled by Back or by
                    // an outside touch. The only way out is tapping the connection layout, which
                    // dismisses the dialog and repeats the request.
                    dialogg = new Dialog(mContext, android.R.style.Theme_Light);

                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    final TextView favoritetextview = (TextView) dialogg.findViewById(R.id.favoritetextview);
                    final LinearLayout connection_layout = (LinearLayout) dialogg.findViewById(R.id.connectionlayout);
                    favoritetextview.setText(R.string.networkerror);

                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                    favoritetextview.setTypeface(font);

                    dialogg.show();
                    connection_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            GetExhibitList();
                        }
                    });
                }else {
                    try {
                        if(customProgressDialog!=null && customProgressDialog.isShowing()) {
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
                    final TextView favoritetextview = (TextView) dialogg.findViewById(R.id.favoritetextview);
                    final LinearLayout connection_layout = (LinearLayout) dialogg.findViewById(R.id.connectionlayout);
                    // This branch differs from the code-0 branch only in its message, which is the
                    // server-error text.
                    favoritetextview.setText(R.string.serverError);

                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                    favoritetextview.setTypeface(font);

                    dialogg.show();
                    connection_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            GetExhibitList();
                        }
                    });
                }

                // This final dismiss covers the 200 path, where the success and null-body cases do
                // not close the dialog themselves.
                if(customProgressDialog!=null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DineResponse> call, Throwable t) {
                try {
                    if(customProgressDialog!=null && customProgressDialog.isShowing()) {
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
                final TextView favoritetextview = (TextView) dialogg.findViewById(R.id.favoritetextview);
                final LinearLayout connection_layout = (LinearLayout) dialogg.findViewById(R.id.connectionlayout);

                // Without a response code, the message is chosen by checking the connection now.
                // If the device reports connectivity, the server-error text is shown; otherwise
                // the network-error text is shown.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    favoritetextview.setText(R.string.serverError);
                } else {
                    favoritetextview.setText(R.string.networkerror);
                }

                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                favoritetextview.setTypeface(font);

                dialogg.show();
                connection_layout.setOnClickListener(new View.OnClickListener() {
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
