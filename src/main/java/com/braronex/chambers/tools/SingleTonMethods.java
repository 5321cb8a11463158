package com.braronex.chambers.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braronex.chambers.R;
import com.braronex.chambers.adapters.CampaignsAdapter;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.items.CampaignItem;
import com.braronex.chambers.models.pojo.request.DashboardMapRequest;
import com.braronex.chambers.models.pojo.request.ExhibitDataRequest;
import com.braronex.chambers.models.pojo.response.ExhibitDataResponse;
import com.braronex.chambers.models.pojo.response.SocialMediaLinksResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen helpers shared by the activities and adapters: messages, the no-internet dialog, the
 * campaign pager dialog, the social links fetch and the agenda date/time texts. The context must
 * be an Activity for the dialogs.
 */
public class SingleTonMethods {

    Context context;
    PrefManager prefManager;
    public Dialog internet_dialogg;
    public Dialog campDialog;
    Dialog businessDialog;

    public SingleTonMethods(Context context) {
        this.context = context;
        prefManager = new PrefManager(context);
    }

    /**
     * Shows a message: in a dialog with an OK button when flag is true, as a toast when false (or
     * when the screen is closing).
     */
    public void alert(String message, boolean flag) {
        if (!flag || !canShowDialog()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else {
            messageDialog(message);
        }
    }

    /** The message for a request that failed: no internet when offline, else a server error. */
    public void requestFailed() {
        alert(context.getString(new ConnectionDetector(context).isConnectingToInternet()
                ? R.string.serverError : R.string.noInternetConnection), true);
    }

    /** Called from onResume: closes the no-internet dialog once the connection is back. */
    public void onResumed(boolean resumed) {
        if (resumed && internet_dialogg != null && internet_dialogg.isShowing()
                && new ConnectionDetector(context).isConnectingToInternet()) {
            internet_dialogg.dismiss();
        }
    }

    /** Full-screen no-internet dialog; tapping it closes it once the device is online again. */
    public void internetValidation() {
        if (!canShowDialog()) {
            return;
        }
        internet_dialogg = new Dialog(context, android.R.style.Theme_Light);
        internet_dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        internet_dialogg.setCancelable(false);
        internet_dialogg.setCanceledOnTouchOutside(false);
        internet_dialogg.setContentView(R.layout.connection_ui);
        internet_dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView messageText = (TextView) internet_dialogg.findViewById(R.id.favoritetextview);
        LinearLayout connectionlayout = (LinearLayout) internet_dialogg.findViewById(R.id.connectionlayout);
        messageText.setText(R.string.networkerror);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/PoppinsRegular.ttf");
        messageText.setTypeface(font);
        internet_dialogg.show();
        connectionlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                if (new ConnectionDetector(context).isConnectingToInternet()) {
                    internet_dialogg.dismiss();
                }
            }
        });
    }

    /** Fetches the Facebook, Twitter and Instagram links and stores them (" " for a missing one). */
    public void getSocialMediaLinks() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getSocialMediaLinks(new DashboardMapRequest("get_social_media_links", "1")).enqueue(new Callback<SocialMediaLinksResponse>() {
            @Override
            public void onResponse(Call<SocialMediaLinksResponse> call, Response<SocialMediaLinksResponse> response) {
                SocialMediaLinksResponse links = response.body();
                if (response.code() == 200 && links != null && "success".equalsIgnoreCase(links.getStatus())) {
                    prefManager.setString("facebook_url", linkOrMarker(links.getFacebook_url()));
                    prefManager.setString("twiter_url", linkOrMarker(links.getTwiter_url()));
                    prefManager.setString("instagram_url", linkOrMarker(links.getInstagram_url()));
                }
            }

            @Override
            public void onFailure(Call<SocialMediaLinksResponse> call, Throwable t) {
                Log.e("Exc", t.toString());
            }
        });
    }

    /** The "You are approaching ..." message of the tour screen; may be called off the main thread. */
    public void businessAlert(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (businessDialog != null && businessDialog.isShowing()) {
                    businessDialog.dismiss();
                }
                if (canShowDialog()) {
                    businessDialog = messageDialog(message);
                }
            }
        });
    }

    /** Asks which campaigns the given sensors carry (comma-separated ids) and shows them. */
    public void campaignsService(String sensor_ids) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getExhibitData(new ExhibitDataRequest("sensor_assigned", "", "1", sensor_ids, prefManager.getDeviceRegId(), "")).enqueue(new Callback<ExhibitDataResponse>() {
            @Override
            public void onResponse(Call<ExhibitDataResponse> call, Response<ExhibitDataResponse> response) {
                ExhibitDataResponse assigned = response.body();
                if (response.code() == 200 && assigned != null && "assigned_success".equalsIgnoreCase(assigned.getStatus())
                        && assigned.getCampaigns() != null && assigned.getCampaigns().size() > 0) {
                    showCampaigns(assigned.getCampaigns(), "", "", "");
                }
            }

            @Override
            public void onFailure(Call<ExhibitDataResponse> call, Throwable t) {
                Log.e("Exc", t.toString());
            }
        });
    }

    /**
     * Shows the campaigns in a pager dialog. Empty user and device ids are taken from the prefs;
     * the tag "offer" hides the interested buttons.
     */
    public void showCampaigns(List<CampaignItem> campaigns, String user_id, String device_id, String tag) {
        if (!canShowDialog()) {
            return;
        }
        if (campDialog != null && campDialog.isShowing()) {
            campDialog.dismiss();
        }
        if (user_id == null || user_id.equals("")) {
            user_id = prefManager.getUserId();
        }
        if (device_id == null || device_id.equals("")) {
            device_id = prefManager.getDeviceRegId();
        }
        campDialog = new Dialog(context);
        campDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        campDialog.setContentView(R.layout.singleton_campaigns);
        TextView title = (TextView) campDialog.findViewById(R.id.singleton_campaigns_title);
        ViewPager pager = (ViewPager) campDialog.findViewById(R.id.singleton_campaigns_pager);
        TextView close = (TextView) campDialog.findViewById(R.id.singleton_campaigns_close);
        title.setText("offer".equals(tag) ? R.string.singleton_my_offers : R.string.singleton_campaigns);
        pager.setAdapter(new CampaignsAdapter(context, campaigns, user_id, device_id, tag == null ? "" : tag));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                campDialog.dismiss();
            }
        });
        campDialog.show();
        campDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The campaigns this device marked, read-only. */
    public void showMyOffers(List<CampaignItem> offers, String user_id, String tag) {
        showCampaigns(offers, user_id, prefManager.getDeviceRegId(), tag);
    }

    /**
     * Date text of an event from "yyyy-MM-dd" dates: "Mon, Jan 6, 2020" for one day,
     * "Jan 6 - Jan 8, 2020" for several, "" without a start date. Unreadable dates are shown as given.
     */
    public String dateformat(String start_date, String end_date, String start_time, String end_time) {
        if (start_date == null || start_date.trim().equals("")) {
            return "";
        }
        boolean oneDay = end_date == null || end_date.trim().equals("") || end_date.trim().equals(start_date.trim());
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date start = in.parse(start_date.trim());
            if (oneDay) {
                return new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(start);
            }
            Date end = in.parse(end_date.trim());
            SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.US);
            String from = year.format(start).equals(year.format(end)) ? "MMM d" : "MMM d, yyyy";
            return new SimpleDateFormat(from, Locale.getDefault()).format(start) + " - "
                    + new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(end);
        } catch (ParseException e) {
            return oneDay ? start_date.trim() : start_date.trim() + " - " + end_date.trim();
        }
    }

    /**
     * Time text from "HH:mm[:ss]" (or "h:mm a") times: "7:00 PM - 9:00 PM", just "7:00 PM" without
     * an end time, "" without a start time.
     */
    public String timeformat(String start_time, String end_time) {
        if (start_time == null || start_time.trim().equals("")) {
            return "";
        }
        if (end_time == null || end_time.trim().equals("")) {
            return clockTime(start_time.trim());
        }
        return clockTime(start_time.trim()) + " - " + clockTime(end_time.trim());
    }

    private String clockTime(String time) {
        String[] patterns = {"hh:mm a", "HH:mm"};
        for (String pattern : patterns) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(time);
                return new SimpleDateFormat("h:mm a", Locale.US).format(date);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return time;
    }

    private static String linkOrMarker(String link) {
        return link == null || link.trim().equals("") ? " " : link.trim();
    }

    private boolean canShowDialog() {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    private Dialog messageDialog(String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.singleton_alert);
        TextView text = (TextView) dialog.findViewById(R.id.singleton_alert_text);
        TextView ok = (TextView) dialog.findViewById(R.id.singleton_alert_ok);
        text.setText(message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
