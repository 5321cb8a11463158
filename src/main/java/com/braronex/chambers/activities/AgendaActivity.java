/*
 * Loads the user's agenda from the server and lists it under a heading taken from the launching
 * intent. onCreate reads the title extras, wires two navigation views to the dashboard and calls
 * getAgenda, which shows the progress dialog and posts the stored user id through Retrofit. A 200
 * reply with status "agenda_success" and at least one entry fills agendaItems and sets a new
 * AgendaAdapter on the list. An empty list or other status shows an alert and opens the dashboard
 * two seconds later. Other HTTP codes and failed calls show a full-screen connection dialog whose
 * tap retries getAgenda. The hardware back key is ignored.
 */
package com.braronex.chambers.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.adapters.AgendaAdapter;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.items.AgendaItem;
import com.braronex.chambers.models.items.NewsItem;
import com.braronex.chambers.models.pojo.request.GetAgendaRequest;
import com.braronex.chambers.models.pojo.response.GetAgendaResponse;
import com.braronex.chambers.tools.ConnectionDetector;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings({"ALL", "deprecation"})
public class AgendaActivity extends Activity {

    LinearLayout back_layout;
    ArrayList<NewsItem> list_txt;
    CustomProgressDialog customProgressDialog;
    String[] list1, list2, list3, list4, list5, list6, list7;
    ListView agenda_list;
    AgendaAdapter agendaAdapter;
    // Entries are only appended here, never cleared; retries are offered only after a non-200
    // reply or a failed call, neither of which adds entries first.
    ArrayList<AgendaItem> agendaItems = new ArrayList<>();
    TextView allabtheading;
    ImageView live_img;
    // Holds the latest connection dialog so its retry tap can dismiss it; each error path replaces
    // it with a new dialog.
    Dialog dialogg = null;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    PrefManager prefManager;
    String user_id;
    SingleTonMethods singleTonMethods;
    int index = -1;
    // Assigned when the activity is constructed, so it already refers to this activity when
    // onCreate uses it.
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda_layout);
        allabtheading = (TextView) findViewById(R.id.allabtheading);
        back_layout = (LinearLayout) findViewById(R.id.abtback_layout);
        agenda_list = (ListView) findViewById(R.id.allabt_list);
        live_img = (ImageView) findViewById(R.id.live_img);
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        user_id = prefManager.getUserId();
        list_txt = new ArrayList<>();
        String title = "", default_txt = "";

        try {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            default_txt = intent.getStringExtra("default_txt");

            // A missing, empty or literal "null" title falls back to default_txt; if default_txt
            // is null too, trim throws and the empty catch leaves the layout's heading text and
            // skips the font.
            if (title == null || title.equals("") || title.equals("null")) {
                allabtheading.setText(default_txt.trim());
            } else {
                allabtheading.setText(title.trim());
            }

            Typeface font_text = Typeface.createFromAsset(mContext.getAssets(), "fonts/PoppinsRegular.ttf");
            allabtheading.setTypeface(font_text, Typeface.BOLD);
        } catch (Exception e) {

        }

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back opens the dashboard without finishing, so this activity stays
                // below it, unlike live_img, which finishes.
                Intent intent = new Intent(AgendaActivity.this, DashBoardActivity.class);
                startActivity(intent);
            }
        });

        live_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DashBoardActivity.class);
                startActivity(intent);
                finish();
            }
        });
        customProgressDialog = new CustomProgressDialog(mContext);
        getAgenda();
    }

    // Left empty so the hardware back key does nothing; leaving happens through the back layout,
    // the live image or the delayed dashboard redirect.
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests a garbage collection; the VM may ignore it.
        System.gc();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Sends one agenda request for user_id and handles the reply in Retrofit's callback; each
    // retry tap calls this again, so the progress dialog is shown anew and a new client service is
    // created per call.
    private void getAgenda() {
        customProgressDialog.show();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        GetAgendaRequest request = new GetAgendaRequest(user_id);
        Call<GetAgendaResponse> call = apiService.getAgenda(request);
        call.enqueue(new Callback<GetAgendaResponse>() {
            @Override
            public void onResponse(Call<GetAgendaResponse> call, Response<GetAgendaResponse> response) {
                // Only status 200 reads the body; a 200 with a null body reaches the dismissal
                // after the branches with no message shown.
                if (response.code() == 200) {
                    GetAgendaResponse success_resp = response.body();
                    if (success_resp != null) {
                        // Any status other than agenda_success takes the same path as an empty
                        // list.
                        if (success_resp.getStatus().equals("agenda_success")) {
                            // length only gates the loop; the loop reads getData().size() again
                            // and gets the same count.
                            int length = success_resp.getData().size();
                            if (length > 0) {
                                for (int i = 0; i < success_resp.getData().size(); i++) {
                                    String name = success_resp.getData().get(i).getName();
                                    String description = success_resp.getData().get(i).getDescription();
                                    String location = success_resp.getData().get(i).getLocation();
                                    String posted_date = success_resp.getData().get(i).getPosted_date();
                                    String start_date = success_resp.getData().get(i).getStart_date();
                                    String end_date = success_resp.getData().get(i).getEnd_date();
                                    String start_time = success_resp.getData().get(i).getStart_time();
                                    String end_time = success_resp.getData().get(i).getEnd_time();
                                    // Arguments must follow AgendaItem's constructor order; all
                                    // eight are Strings, so a swapped date and time would still
                                    // compile.
                                    AgendaItem agendaItem = new AgendaItem(name, description, location, posted_date, start_date, end_date, start_time, end_time);
                                    agendaItems.add(agendaItem);
                                }
                                // A new adapter over the whole list is set on each success; the
                                // progress dialog is closed by the check after the branches.
                                agendaAdapter = new AgendaAdapter(AgendaActivity.this, mContext, agendaItems);
                                agenda_list.setAdapter(agendaAdapter);
                            } else {
                                // With no entries the user sees the noAgendaData alert, and 2000
                                // ms later the dashboard starts; this activity is not finished, so
                                // it stays below the dashboard.
                                customProgressDialog.dismiss();
                                singleTonMethods.alert(getString(R.string.noAgendaData), true);
                                // The Handler binds to the main looper because Retrofit on Android
                                // delivers onResponse on the main thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
                                        startActivity(intent);
                                    }
                                }, 2000);
                            }
                        } else {
                            // A status other than agenda_success is shown to the user the same way
                            // as an empty agenda.
                            customProgressDialog.dismiss();
                            singleTonMethods.alert(getString(R.string.noAgendaData), true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
                                    startActivity(intent);
                                }
                            }, 2000);
                        }
                    }
                } else if (response.code() == 0) {
                    try {
                        // An exception from dismissing is ignored so the connection dialog below
                        // is still built.
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                    // Theme_Light fills the screen, and with cancelling and outside-touch
                    // cancelling both off, tapping connectionlayout, which retries, is the only
                    // way out of the dialog.
                    dialogg = new Dialog(mContext, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    // The transparent window background leaves the visible look to the
                    // connection_ui layout.
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView txt_favoritetext = (TextView) dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout connectionlayout = (LinearLayout) dialogg.findViewById(R.id.connectionlayout);
                    txt_favoritetext.setText(R.string.networkerror);
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                    txt_favoritetext.setTypeface(font);
                    dialogg.show();
                    connectionlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View views) {
                            dialogg.dismiss();
                            // The dialog is dismissed before retrying, so getAgenda's progress
                            // dialog is not hidden behind it.
                            getAgenda();
                        }
                    });
                } else {
                    try {
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                    dialogg = new Dialog(mContext, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView txt_favoritetext = (TextView) dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout connectionlayout = (LinearLayout) dialogg.findViewById(R.id.connectionlayout);
                    txt_favoritetext.setText(R.string.serverError);
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                    txt_favoritetext.setTypeface(font);
                    dialogg.show();
                    connectionlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View views) {
                            dialogg.dismiss();
                            getAgenda();
                        }
                    });
                }
                // Runs after every branch, so the progress dialog is closed on the success path
                // and for a null body too.
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetAgendaResponse> call, Throwable t) {
                // onFailure runs when the call gets no usable HTTP response, such as a network
                // failure or a body that cannot be converted.
                try {
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                dialogg = new Dialog(mContext, android.R.style.Theme_Light);
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.setCancelable(false);
                dialogg.setCanceledOnTouchOutside(false);
                dialogg.setContentView(R.layout.connection_ui);
                dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView txt_favoritetext = (TextView) dialogg.findViewById(R.id.favoritetextview);
                LinearLayout connectionlayout = (LinearLayout) dialogg.findViewById(R.id.connectionlayout);
                // ConnectionDetector picks the message: with a connection present the failure is
                // shown as a server error, otherwise as a network error.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    txt_favoritetext.setText(R.string.serverError);
                } else {
                    txt_favoritetext.setText(R.string.networkerror);
                }
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                txt_favoritetext.setTypeface(font);
                dialogg.show();
                connectionlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View views) {
                        dialogg.dismiss();
                        getAgenda();
                    }
                });
            }
        });

    }
}
