/*
 * Runs the app's home screen. onCreate binds the dashboard tiles, social icons, ad images and
 * side-menu entries, and wires their clicks to other activities, browser intents or server calls.
 * Intent extras from a push notification can open a plain message popup or a campaign popup at
 * launch. onResume fetches beacon data once per activity instance through getUuidList. That
 * callback stores the ad image urls and links in fields and in PrefManager, and onResume probes
 * those urls on a background thread before showing or hiding the images. The side menu is rebuilt
 * from the stored user id whenever its icon is tapped, and logging out clears that id and restarts
 * the process.
 */
package com.braronex.chambers.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braronex.chambers.R;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.items.CampaignItem;
import com.braronex.chambers.models.pojo.request.AvailableOffersRequest;
import com.braronex.chambers.models.pojo.request.GetUniqueBeaconsRequest;
import com.braronex.chambers.models.pojo.request.MembersOnlyRequest;
import com.braronex.chambers.models.pojo.response.AvailableOffersResponse;
import com.braronex.chambers.models.pojo.response.GetUniqueBeaconse;
import com.braronex.chambers.models.pojo.response.MembersOnlyResponse;
import com.braronex.chambers.tools.ConnectionDetector;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.GPSTracker1;
import com.braronex.chambers.tools.ImageViewLoader;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;
import com.braronex.chambers.ui.controllers.SlideHolder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Dashboard will display options available for end user
 */

public class DashBoardActivity extends Activity {
    RelativeLayout experience_layout, explore_layout, events_layout, directory_layout;
    FrameLayout trivia_layout;
    RelativeLayout thinkproxilogo_layout, blog_layout;
    ImageView experience_img, dine_layout, shop_layout, events_img, members_layout, wellness_layout, service_layout;
    ImageView dine_img, live_image, live_inactive, trivia_img, blog_img, twitterimage, instagramimage, shareimage, fbimage;
    TextView wellness_title, service_title, explore_title, events_title, experience_title, shop_title, blog_title, directory_title, dine_title, trivia_title, members_title;

    ImageView menu_ads_img, dashboard_ads_img;
    ImageViewLoader imageViewLoader;
    CustomProgressDialog customeProgressDialog;
    Context mContext = this;
    ConnectionDetector cd;
    PrefManager prefManager;
    LinearLayout home_layout, menuIcon, favorite_layout, live_layout;
    TextView home_textview, logout_textview, userprofile_textview, availableoffers_textview, plugin_txtview, favorite_textview;
    LinearLayout plugin_layout, fav_seplayout, plugin_separator;
    /**
     * loginRequest holds a pending action that onResume acts on and then clears. webviewLink keeps
     * the last members url returned by getMemberLink.
     */
    private String loginRequest = "", webviewLink = "";
    LinearLayout logout_layout, logout_seplayout, userprofile_layout, userprofile_seperator, availableoffers_layout, social_images;
    LinearLayout selfie_layout, availableoffers_sepLayout, selfie_sepLayout;
    TextView selfie_textview;
    /**
     * company_id is set to "1" in onCreate and sent with the offers request. The two ad links are
     * filled from the beacon response and read by the ad image click handlers.
     */
    String company_id, dashboard_ads, dashboard_ads_link;
    SlideHolder mSlideHolder;
    /**
     * Dialogs are kept in fields so that onStop and the dialog buttons can dismiss the same
     * instance that was shown. onStop dismisses loc_dialog only if it exists and is showing.
     */
    Dialog loc_dialog, log_dialogg;
    GPSTracker1 gpsTracker;
    double latitude, longitude;
    SingleTonMethods singleTonMethods;
    Dialog notifyCampaignDailog;
    /**
     * menu_ads and dashboard_ads hold ad image urls, and menu_ads_link holds the menu ad's target.
     * All three stay null until the callback in getUuidList sets them.
     */
    String user_id, menu_ads, menu_ads_link;
    ArrayList<String> sensorid_arr;
    ArrayList<String> sensortype_arr;
    Dialog notificationDialog;
    boolean isNetworkEnabled = false;
    /**
     * isfirst turns true the first time onResume sees a connection and calls getUuidList, so later
     * resumes of the same instance skip the fetch. While the device is offline it stays false, and
     * the fetch is tried again on the next resume.
     */
    Boolean isInternetPresent = false, isfirst = false, isNavigated = false, ispause = false;
    boolean isbeaconscanning = false;
    Boolean isscanning = false;
    String device_id = "";
    boolean isScanned = false;
    /**
     * beaconCount is reset to 0 when getUuidList starts. It is set to the number of beacons only
     * when a successful response carries at least one.
     */
    int beaconCount = 0;
    Boolean isPausedOrStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below; otherwise every lookup
        // returns null and the listener setup fails.
        setContentView(R.layout.dashboard_layout);


        live_image = (ImageView) findViewById(R.id.live_image);

        live_inactive = (ImageView) findViewById(R.id.live_inactive);

        shareimage = (ImageView) findViewById(R.id.shareimage);
        fbimage = (ImageView) findViewById(R.id.fbimage);
        twitterimage = (ImageView) findViewById(R.id.twitterimage);
        instagramimage = (ImageView) findViewById(R.id.instagramimage);
        social_images = (LinearLayout) findViewById(R.id.social_images);
        live_layout = (LinearLayout) findViewById(R.id.live_layout);
        home_layout = (LinearLayout) findViewById(R.id.home_layout);
        favorite_layout = (LinearLayout) findViewById(R.id.favorite_layout);
        experience_img = (ImageView) findViewById(R.id.experience_img);
        thinkproxilogo_layout = (RelativeLayout) findViewById(R.id.thinkproxilogo_layout);
        menu_ads_img = (ImageView) findViewById(R.id.menu_ads_img);
        dashboard_ads_img = (ImageView) findViewById(R.id.dashboard_ads_img);

        explore_title = (TextView) findViewById(R.id.explore_title);
        events_title = (TextView) findViewById(R.id.event_title);
        experience_title = (TextView) findViewById(R.id.experience_title);

        shop_layout = (ImageView) findViewById(R.id.shop_layout);

        dine_layout = (ImageView) findViewById(R.id.dine_layout);

        service_layout = (ImageView) findViewById(R.id.service_layout);
        wellness_layout = (ImageView) findViewById(R.id.wellness_layout);
        members_layout = (ImageView) findViewById(R.id.members_layout);

        experience_layout = (RelativeLayout) findViewById(R.id.experience_layout);
        explore_layout = (RelativeLayout) findViewById(R.id.explore_layout);
        events_layout = (RelativeLayout) findViewById(R.id.events_layout);
        directory_layout = (RelativeLayout) findViewById(R.id.directory_layout);
        blog_layout = (RelativeLayout) findViewById(R.id.blog_layout);
        menuIcon = (LinearLayout) findViewById(R.id.menuicon);
        logout_textview = (TextView) findViewById(R.id.logout_textview);
        userprofile_textview = (TextView) findViewById(R.id.userprofile_textview);
        availableoffers_textview = (TextView) findViewById(R.id.availableoffers_textview);
        favorite_textview = (TextView) findViewById(R.id.favorite_textview);
        plugin_txtview = (TextView) findViewById(R.id.plugin_txtview);
        home_textview = (TextView) findViewById(R.id.home_textview);
        plugin_layout = (LinearLayout) findViewById(R.id.plugin_layout);
        // The sliding side menu container. Most menu handlers call toggle on it before starting
        // the next screen, which closes the menu.
        mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);

        userprofile_seperator = (LinearLayout) findViewById(R.id.userprofile_seperator);
        logout_seplayout = (LinearLayout) findViewById(R.id.logout_seplayout);
        plugin_separator = (LinearLayout) findViewById(R.id.plugin_separator);
        fav_seplayout = (LinearLayout) findViewById(R.id.fav_seplayout);
        userprofile_layout = (LinearLayout) findViewById(R.id.userprofile_layout);
        logout_layout = (LinearLayout) findViewById(R.id.logout_layout);

        availableoffers_layout = (LinearLayout) findViewById(R.id.availableoffers_layout);
        availableoffers_sepLayout = (LinearLayout) findViewById(R.id.availableoffers_sepLayout);
        // The company id is a constant. getAvailableOffers sends it together with the user and
        // device ids.
        company_id = "1";
        selfie_sepLayout = (LinearLayout) findViewById(R.id.selfie_sepLayout);


        // Helpers are created after the views and before the listeners below, because those
        // handlers call into singleTonMethods and prefManager.
        customeProgressDialog = new CustomProgressDialog(mContext);
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        gpsTracker = new GPSTracker1(mContext);
        // The device id and user id are read from preferences once here. onResume refreshes
        // user_id on every resume, but device_id keeps the value read at creation, and both
        // getAvailableOffers and getUuidList send it.
        device_id = prefManager.getDeviceRegId();
        user_id = prefManager.getUserId();
        sensorid_arr = new ArrayList<>();
        sensortype_arr = new ArrayList<>();

        // Display the push notification popup passed in the intent
        try {
            // The popup opens only for a non-null, non-empty "pop_message". Any exception while
            // reading extras or building the dialog is swallowed, so the dashboard still opens.
            Intent intent = getIntent();
            String pushMsg = intent.getStringExtra("pop_message");
            if (pushMsg != null && !pushMsg.equals("")) {
                String title = intent.getStringExtra("title");
                NotificationPopup(title, pushMsg);
            }

        } catch (Exception e) {

        }


        try {

            // A campaign notification is recognised by a non-empty "name" extra. When an intent
            // carries both "pop_message" and "name", both popups are created one after the other.
            Intent intent = getIntent();
            String name = intent.getStringExtra("name");
            String contenttype = intent.getStringExtra("content_type");
            String description = intent.getStringExtra("description");
            String content = intent.getStringExtra("content");
            if (name != null && !name.equals("")) {

                NotificationPopupCampaign(name, contenttype, description, content);
            }

        } catch (Exception e) {

        }

        // Connectivity is sampled once here for the startup check at the end of onCreate. The
        // click handlers and onResume build a fresh ConnectionDetector each time instead of
        // reusing this value.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        imageViewLoader = new ImageViewLoader(this);
        // The Poppins font is loaded from assets. Menu labels use it in bold, while the home label
        // keeps the regular weight.
        Typeface head = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");

        logout_textview.setTypeface(head, Typeface.BOLD);
        userprofile_textview.setTypeface(head, Typeface.BOLD);
        favorite_textview.setTypeface(head, Typeface.BOLD);
        availableoffers_textview.setTypeface(head, Typeface.BOLD);
        plugin_txtview.setTypeface(head, Typeface.BOLD);
        home_textview.setTypeface(head);
        // Facebook link
        fbimage.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Connectivity is rechecked on every tap. The stored link counts as missing when
                // it is null, empty or a single space; onResume also treats a space as missing.
                // When it is missing, the links are requested from the server again and a
                // server-error alert is shown, so a later tap may find the link.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent) {
                    String fblink = prefManager.getString("facebook_url");
                    if (fblink != null && !fblink.equals("") && !fblink.equals(" ")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fblink));
                        startActivity(intent);
                    } else {
                        singleTonMethods.getSocialMediaLinks();
                        singleTonMethods.alert(getString(R.string.serverError), true);
                    }
                } else {
                    singleTonMethods.alert(getString(R.string.noInternetConnection), true);
                }

            }
        });
        // Twitter link
        twitterimage.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent) {
                    // Same flow as the Facebook icon, keyed on the "twiter_url" preference,
                    // spelled exactly as stored.
                    String twiterlink = prefManager.getString("twiter_url");
                    if (twiterlink != null && !twiterlink.equals("") && !twiterlink.equals(" ")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twiterlink));
                        startActivity(intent);
                    } else {
                        singleTonMethods.getSocialMediaLinks();
                        singleTonMethods.alert(getString(R.string.serverError), true);
                    }
                } else {
                    singleTonMethods.alert(getString(R.string.noInternetConnection), true);
                }
            }
        });
        // Instagram link
        instagramimage.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent) {

                    // Same flow again, keyed on the "instagram_url" preference.
                    String instagramlink = prefManager.getString("instagram_url");
                    if (instagramlink != null && !instagramlink.equals("") && !instagramlink.equals(" ")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramlink));
                        startActivity(intent);
                    } else {
                        singleTonMethods.getSocialMediaLinks();
                        singleTonMethods.alert(getString(R.string.serverError), true);
                    }

                } else {
                    singleTonMethods.alert(getString(R.string.noInternetConnection), true);
                }

            }
        });

        // Shop and Dine open the same ShopActivity and differ only in the title, dash_header and
        // headerbg extras. Both request "get_businesses_list" and expect "success" as the success
        // status.
        shop_layout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopActivity.class);
                intent.putExtra("title", "SHOP");
                intent.putExtra("dash_header", "shopitem");
                intent.putExtra("headerbg", "SHOP");
                intent.putExtra("method", "get_businesses_list");
                intent.putExtra("success_msg", "success");
                startActivity(intent);

            }
        });
        dine_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopActivity.class);
                intent.putExtra("title", "DINE");
                intent.putExtra("dash_header", "dineitem");
                intent.putExtra("headerbg", "DINE");
                intent.putExtra("method", "get_businesses_list");
                intent.putExtra("success_msg", "success");
                startActivity(intent);

            }
        });
        // Services and Wellness both request "get_subcategories" and expect
        // "subcategories_success". Their title and header come from string resources rather than
        // fixed text.
        service_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ServicesActivity.class);
                intent.putExtra("title", getResources().getString(R.string.dashboard_service));
                intent.putExtra("method", "get_subcategories");

                intent.putExtra("headerbg", getResources().getString(R.string.dashboard_service));
                intent.putExtra("success_msg", "subcategories_success");
                startActivity(intent);

            }
        });
        wellness_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WellnessActivity.class);
                intent.putExtra("title", getResources().getString(R.string.dashboard_wellness));
                intent.putExtra("headerbg", getResources().getString(R.string.dashboard_wellness));
                intent.putExtra("method", "get_subcategories");
                intent.putExtra("success_msg", "subcategories_success");
                startActivity(intent);

            }
        });

        // The members tile does not open a screen directly. getMemberLink first asks the server
        // for the url and opens WebViewActivity only when the status is success.
        members_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getMemberLink();


            }
        });
        experience_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, HistoricTourActivity.class));

            }
        });
        // Explore and Events pass the label shown on their tile as the next screen's title, so
        // changing that string resource also changes the header of the opened screen.
        explore_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsActivityScan.class);
                intent.putExtra("title", explore_title.getText().toString());
                startActivity(intent);

            }
        });
        events_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AgendaActivity.class);
                intent.putExtra("title", events_title.getText().toString());
                startActivity(intent);

            }
        });
        directory_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // DirectoryActivity reads the extra as "sucess_msg".
                Intent intent = new Intent(mContext, DirectoryActivity.class);
                intent.putExtra("title", "DIRECTORY");
                intent.putExtra("method", "get_directory_url");
                intent.putExtra("sucess_msg", "directory_success");
                startActivity(intent);

            }
        });
        // Blog reuses DirectoryActivity and selects its content through the "method" extra,
        // "get_blog_url" instead of "get_directory_url", with a matching success status.
        blog_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DirectoryActivity.class);
                intent.putExtra("title", "BLOG");
                intent.putExtra("method", "get_blog_url");
                intent.putExtra("sucess_msg", "blog_success");
                startActivity(intent);

            }
        });
        // The dashboard ad opens only after getUuidList has supplied a non-empty link. Before that
        // the field is null and a tap does nothing.
        dashboard_ads_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dashboard_ads_link != null && !dashboard_ads_link.equals("")) {
                    Intent intent = new Intent(mContext, AdsWebviewActivity.class);
                    intent.putExtra("link", dashboard_ads_link);
                    startActivity(intent);
                }
            }
        });
        // Unlike the dashboard ad check, a link of a single space is also rejected here;
        // getUuidList stores a single space when the menu link is empty. The side menu is closed
        // before the web view starts.
        menu_ads_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (menu_ads_link != null && !menu_ads_link.equals("") && !menu_ads_link.equals(" ")) {
                    mSlideHolder.toggle();
                    Intent intent = new Intent(mContext, AdsWebviewActivity.class);
                    intent.putExtra("link", menu_ads_link);
                    startActivity(intent);
                }
            }
        });
        // Each tap toggles the menu and then runs sidemenuValidation, which sets the entries from
        // the stored user id, so a login or logout done on another screen shows up. Errors are
        // swallowed so that a failure here does not crash the dashboard.
        menuIcon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {

                    mSlideHolder.toggle();

                    sidemenuValidation();
                } catch (Exception e) {
                }
            }
        });

        userprofile_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    mSlideHolder.toggle();
                    startActivity(new Intent(mContext, UserProfileActivity.class));

                } catch (Exception e) {
                    Log.d("exc", e.toString());
                }
            }
        });


        // The logo row closes the side menu and opens the company info screen.
        thinkproxilogo_layout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                mSlideHolder.toggle();
                Intent intent = new Intent(mContext, Thinkproxi_companyinfo.class);
                startActivity(intent);


            }
        });
        // The menu is closed first in every case. The offers request is sent only when a
        // connection is present; otherwise the no-internet alert is shown.
        availableoffers_layout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                try {


                    mSlideHolder.toggle();
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();

                    if (isInternetPresent) {
                        getAvailableOffers();
                    } else {

                        singleTonMethods.alert(getResources().getString(R.string.noInternetConnection), true);

                    }
                } catch (Exception e) {

                }
            }
        });
        // Favorites opens with an empty "from" extra.
        favorite_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    mSlideHolder.toggle();
                    Intent intent = new Intent(mContext, FavoritesActivityScan.class);
                    intent.putExtra("from", "");
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d("exc", e.toString());
                }
            }
        });
        // LoginActivity starts before the menu closes. This entry is visible only while no user id
        // is stored (see sidemenuValidation).
        plugin_layout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                mSlideHolder.toggle();

            }
        });

        // Logout asks for confirmation in a custom dialog, kept in log_dialogg so that the No
        // button can dismiss the same instance.
        logout_layout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {
                    mSlideHolder.toggle();
                    log_dialogg = new Dialog(mContext);
                    log_dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    log_dialogg.setCancelable(false);
                    log_dialogg.setCanceledOnTouchOutside(true);
                    log_dialogg.setContentView(R.layout.logout_dialog);
                    log_dialogg.show();
                    Button yesbutton = (Button) log_dialogg.findViewById(R.id.yesbutton);
                    Button nobutton = (Button) log_dialogg.findViewById(R.id.nobutton);
                    TextView confirm_text = (TextView) log_dialogg.findViewById(R.id.confirm_text);
                    Typeface head = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                    yesbutton.setTypeface(head);
                    nobutton.setTypeface(head);
                    confirm_text.setTypeface(head);

                    confirm_text.setText(getResources().getString(R.string.logoutConfirmation));
                    yesbutton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {


                            // Yes stores an empty user id, which sidemenuValidation and onResume
                            // treat as logged out. It then starts SplashActivity with
                            // FLAG_ACTIVITY_CLEAR_TOP, sends the task to the background and kills
                            // the process, so the app starts again from the splash screen.
                            prefManager.setUserId("");
                            Intent restart = new Intent(mContext, SplashActivity.class);
                            restart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(restart);
                            moveTaskToBack(true);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);

                        }
                    });
                    nobutton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            log_dialogg.dismiss();
                        }
                    });

                } catch (Exception e) {
                    Log.d("exc", e.toString());
                }


            }
        });

        // On creation without internet, the shared no-internet dialog is raised unless the one
        // held by SingleTonMethods is already showing, so repeated creations do not stack dialogs.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            if (singleTonMethods.internet_dialogg == null || !singleTonMethods.internet_dialogg.isShowing())
                singleTonMethods.internetValidation();

        }
    }


    /**
     * onDestroy and onLowMemory each only request a garbage collection after the framework
     * callback. System.gc is a hint that the runtime may ignore.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            System.gc();
        } catch (Exception e) {
        }
    }

    public void onLowMemory() {
        super.onLowMemory();

        System.gc();
    }

    /**
     * Builds a cancelable popup from pushnotification_dialog that a touch outside does not close.
     * The title argument is set before show but replaced with the app name right after, so the
     * visible title is always the app name; msg becomes the body text and OK dismisses the dialog.
     */
    public void NotificationPopup(String title, String msg) {
        notificationDialog = new Dialog(mContext);
        notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationDialog.setCancelable(true);
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.setContentView(R.layout.pushnotification_dialog);
        TextView title_textview = (TextView) notificationDialog.findViewById(R.id.title_textview);
        TextView ok_btn = (TextView) notificationDialog.findViewById(R.id.ok_btn);
        TextView desc_textview = (TextView) notificationDialog.findViewById(R.id.desc_textview);
        Typeface head = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
        title_textview.setTypeface(head, Typeface.BOLD);
        ok_btn.setTypeface(head, Typeface.BOLD);
        desc_textview.setTypeface(head);
        title_textview.setText(title);
        notificationDialog.show();
        title_textview.setText(getResources().getString(R.string.app_name));
        desc_textview.setText(msg);
        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                notificationDialog.dismiss();
            }
        });
    }

    /**
     * Shows a campaign popup whose body depends on contenttype, compared case-sensitively. "URL"
     * shows the content as tappable url text, and "Image" loads it with Picasso. Anything else,
     * including null or "url", shows it as plain text. The Interested button is hidden, and the
     * secondary text becomes a Close button.
     */
    public void NotificationPopupCampaign(String name, String contenttype, String description, final String content) {
        notifyCampaignDailog = new Dialog(mContext);
        notifyCampaignDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notifyCampaignDailog.setCancelable(true);
        notifyCampaignDailog.setCanceledOnTouchOutside(false);
        notifyCampaignDailog.setContentView(R.layout.notify_campign_list);
        TextView campign_name = (TextView) notifyCampaignDailog.findViewById(R.id.campign_name);
        TextView campaign_desc = (TextView) notifyCampaignDailog.findViewById(R.id.campaign_desc);
        ImageView content_image = (ImageView) notifyCampaignDailog.findViewById(R.id.content_image);
        TextView content_text = (TextView) notifyCampaignDailog.findViewById(R.id.content_text);
        TextView content_url = (TextView) notifyCampaignDailog.findViewById(R.id.content_url);
        TextView interestedButton = (TextView) notifyCampaignDailog.findViewById(R.id.interestedButton);
        TextView notInterestedText = (TextView) notifyCampaignDailog.findViewById(R.id.notInterestedText);

        Typeface head = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
        campign_name.setTypeface(head, Typeface.BOLD);
        campaign_desc.setTypeface(head);
        content_text.setTypeface(head);
        notifyCampaignDailog.show();
        notInterestedText.setVisibility(View.VISIBLE);
        notInterestedText.setText("Close");
        interestedButton.setVisibility(View.GONE);
        // A null name or description leaves the layout's default text in place rather than
        // clearing it.
        if (name != null) {
            campign_name.setText(name);
        }
        if (description != null) {
            campaign_desc.setText(description);
        }

        if (contenttype != null && contenttype.equals("URL")) {
            content_url.setVisibility(View.VISIBLE);
            content_image.setVisibility(View.GONE);
            content_url.setText(content);
        } else if (contenttype != null && contenttype.equals("Image")) {
            content_url.setVisibility(View.GONE);
            content_text.setVisibility(View.GONE);
            content_image.setVisibility(View.VISIBLE);
            // If the Picasso call throws while setting up the load, the loading drawable is set
            // directly instead.
            try {
                Picasso.with(mContext).load(content).placeholder(R.drawable.loading).into(content_image);
            } catch (Exception e) {
                content_image.setImageResource(R.drawable.loading);
            }

        } else {
            content_url.setVisibility(View.GONE);
            content_text.setVisibility(View.VISIBLE);
            content_image.setVisibility(View.GONE);
            content_text.setText(content);
        }

        notInterestedText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                notifyCampaignDailog.dismiss();

            }
        });
        content_url.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    if (URLUtil.isValidUrl(content)) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("headerbg", "campdialog");
                        intent.putExtra("link", content);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        });


    }

    /**
     * Shows or hides side-menu entries based on the stored user id. An empty id shows only the
     * login entry and its separator. Any other id shows profile, favorites and logout and hides
     * login. The available-offers entry and its separator are hidden in both branches. A null id
     * throws on equals; the exception is only logged, and the previous visibility stays.
     */
    public void sidemenuValidation() {
        try {
            if (prefManager.getUserId().equals("")) {
                userprofile_layout.setVisibility(View.GONE);
                userprofile_seperator.setVisibility(View.GONE);
                availableoffers_layout.setVisibility(View.GONE);
                availableoffers_sepLayout.setVisibility(View.GONE);
                favorite_layout.setVisibility(View.GONE);
                fav_seplayout.setVisibility(View.GONE);
                logout_layout.setVisibility(View.GONE);
                logout_seplayout.setVisibility(View.GONE);
                plugin_layout.setVisibility(View.VISIBLE);
                plugin_separator.setVisibility(View.VISIBLE);
            } else {
                userprofile_layout.setVisibility(View.VISIBLE);
                userprofile_seperator.setVisibility(View.VISIBLE);
                availableoffers_layout.setVisibility(View.GONE);
                availableoffers_sepLayout.setVisibility(View.GONE);
                favorite_layout.setVisibility(View.VISIBLE);
                fav_seplayout.setVisibility(View.VISIBLE);
                logout_layout.setVisibility(View.VISIBLE);
                logout_seplayout.setVisibility(View.VISIBLE);
                plugin_layout.setVisibility(View.GONE);
                plugin_separator.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("Ex", e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // user_id is read again on every resume so that a login or logout made on another screen
        // takes effect here. A null or single-space id is normalised to "", because the checks
        // below test for the empty string.
        user_id = prefManager.getUserId();
        // The last sensor ids preference is reset to a single space on every resume.
        prefManager.setString("lastSensorIds", " ");
        /*
         *  Menu ads display on the side menu and dashboard ads on the dashboard when their urls are reachable
         */

        if (user_id == null || user_id.equals(" ")) {
            user_id = "";
        }
        // Until getUuidList has answered, menu_ads is still null, so both branches hide the image.
        // The callback in getUuidList shows the ads once the data arrives.
        // The ad urls are probed off the main thread, which may not do network I/O; the ads are then
        // shown or hidden back on it, unless the screen is gone by then or the beacon fetch has
        // meanwhile set (and shown) other ads.
        final String probedMenuAds = menu_ads, probedDashboardAds = dashboard_ads;
        // Copying the two url fields before the probe lets the UI step compare them afterwards
        // with TextUtils.equals, which treats two nulls as equal. Example: the first resume probes
        // null, and meanwhile the beacon callback sets menu_ads to an image url; the comparison
        // then fails and the stale probe result is dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The two probes run one after the other, each with a 2000 ms connect limit. They
                // read the current fields rather than the copies taken above.
                final Boolean isMenuAdReachable = isOnlineMenu(mContext);
                final Boolean isDashboardAdReachable = isOnlineDashboard(mContext);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed() || !TextUtils.equals(probedMenuAds, menu_ads)
                                || !TextUtils.equals(probedDashboardAds, dashboard_ads)) {
                            return;
                        }
                        // An image is shown only when its url is both reachable and non-empty; an
                        // unreachable or empty url hides it.
                        if (isMenuAdReachable) {
                            if (menu_ads != null && !menu_ads.equals("")) {
                                menu_ads_img.setVisibility(View.VISIBLE);

                                Glide.with(mContext)
                                        .load(menu_ads).into(menu_ads_img);
                            } else {
                                menu_ads_img.setVisibility(View.GONE);

                            }
                        } else {
                            menu_ads_img.setVisibility(View.GONE);
                        }
                        if (isDashboardAdReachable) {
                            if (dashboard_ads != null && !dashboard_ads.equals("")) {
                                dashboard_ads_img.setVisibility(View.VISIBLE);

                                Glide.with(mContext)
                                        .load(dashboard_ads).into(dashboard_ads_img);
                            } else {
                                dashboard_ads_img.setVisibility(View.GONE);
                            }
                        } else {
                            dashboard_ads_img.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();

        // Fetch beacon data once when internet is connected
        cd = new ConnectionDetector(getApplicationContext());
        // isscanning is set only for a logged-in user with a connection; onPause and onStop clear
        // it again.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            if (!user_id.equals("")) {
                isscanning = true;
            }
            if (!isfirst) {
                isfirst = true;
                getUuidList();

            }
        }
        // If any of the three social links is a single space, all of them are requested again.
        // equals is called on the returned values directly, so PrefManager must return non-null
        // strings for these keys.
        String fblink = prefManager.getString("facebook_url");

        String twitterlink = prefManager.getString("twiter_url");

        String instalink = prefManager.getString("instagram_url");
        if (fblink.equals(" ") || twitterlink.equals(" ") || instalink.equals(" ")) {
            singleTonMethods.getSocialMediaLinks();
        }
        // A pending "Quiz" request is acted on only once a user id exists, by clicking the trivia
        // tile in code. loginRequest is cleared on every resume in either case, so the request
        // cannot fire on a later resume.
        if (user_id != null && !user_id.equals("")) {


            if (loginRequest.equals("Quiz")) {
                loginRequest = "";
                trivia_layout.performClick();
            }
        }
        loginRequest = "";


    }

    @Override
    protected void onPause() {
        // Pausing marks the screen as navigated away, stops scanning and closes the progress
        // dialog if it is showing. Errors are swallowed so that super.onPause always runs.
        try {
            isNavigated = true;
            isscanning = false;
            isPausedOrStopped = true;
            if (customeProgressDialog.isShowing())
                customeProgressDialog.dismiss();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onStop() {

        // Stopping closes the location and notification dialogs if they are showing, then sets the
        // same flags as onPause and closes the progress dialog.
        if (loc_dialog != null && loc_dialog.isShowing())
            loc_dialog.dismiss();

        if (notificationDialog != null && notificationDialog.isShowing())
            notificationDialog.dismiss();
        try {
            isscanning = false;
            isNavigated = true;
            isPausedOrStopped = true;
            if (customeProgressDialog.isShowing())
                customeProgressDialog.dismiss();
        } catch (Exception e) {
        }

        super.onStop();

    }

    /**
     * The back key is consumed without calling super, so pressing it leaves the dashboard open.
     */
    @Override
    public void onBackPressed() {

    }

    /*
     * Get members link
     */
    private void getMemberLink() {
        // Requests the members url for the current user with method "get_members_login_url" and
        // api "1". Only HTTP 200 with a non-null body and status "success" opens WebViewActivity;
        // any other status shows a server error. A code of 0 shows the no-internet alert, and
        // other codes show a server error. Exceptions while reading the body, such as a null
        // status, are swallowed without an alert.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String api = "1";
        MembersOnlyRequest membersOnly_request = new MembersOnlyRequest("get_members_login_url", user_id, api);
        apiInterface.getMemberslink(membersOnly_request).enqueue(new Callback<MembersOnlyResponse>() {
            @Override
            public void onResponse(Call<MembersOnlyResponse> call, Response<MembersOnlyResponse> response) {
                if (response.code() == 200) {
                    try {

                        MembersOnlyResponse memberslink_response = response.body();
                        if (memberslink_response != null) {
                            if (memberslink_response.getStatus().equals("success")) {
                                webviewLink = memberslink_response.getMembers_link();

                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("headerbg", getResources().getString(R.string.dashboard_members));
                                intent.putExtra("link", webviewLink);
                                startActivity(intent);

                            } else {
                                customeProgressDialog.dismiss();
                                singleTonMethods.alert(getString(R.string.serverError), true);

                            }

                        }
                    } catch (Exception e) {

                    }
                } else if (response.code() == 0) {

                    singleTonMethods.alert(getString(R.string.noInternetConnection), true);
                } else {

                    singleTonMethods.alert(getString(R.string.serverError), true);

                }
            }

            @Override
            public void onFailure(Call<MembersOnlyResponse> call, Throwable t) {

                // A transport failure, where no response arrives at all, shows the check-network
                // message.
                singleTonMethods.alert(getString(R.string.checkNetworkTry), true);
            }
        });

    }

    /*
     * Get offers for specific user
     */

    public void getAvailableOffers() {
        // Asks for the user's viewed campaigns, sending the user, company and device ids. The
        // status is lowercased before comparison, so "Campaigns_Success" also matches. A matching
        // status with at least one item passes the list to showMyOffers, and an empty list shows
        // the no-offers alert. A null body or any other status with code 200 shows nothing.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        AvailableOffersRequest offers_list_request = new AvailableOffersRequest("get_viewed_campaigns", user_id, company_id, device_id);
        apiInterface.getAvailableOffers(offers_list_request).enqueue(new Callback<AvailableOffersResponse>() {
            @Override
            public void onResponse(Call<AvailableOffersResponse> call, Response<AvailableOffersResponse> response) {
                if (response.code() == 200) {
                    AvailableOffersResponse offers_response = response.body();
                    if (offers_response != null && offers_response.getStatus().toLowerCase().equals("campaigns_success")) {
                        if (offers_response.getData().size() > 0) {
                            ArrayList<CampaignItem> offers_list = offers_response.getData();
                            singleTonMethods.showMyOffers(offers_list, user_id, "offer");
                        } else {
                            singleTonMethods.alert(getString(R.string.noOfferavailable), true);

                        }
                    }
                } else if (response.code() == 0) {
                    singleTonMethods.alert(getString(R.string.noInternetConnection), true);

                } else {
                    singleTonMethods.alert(getString(R.string.serverError), true);

                }
            }

            @Override
            public void onFailure(Call<AvailableOffersResponse> call, Throwable t) {
                singleTonMethods.alert(getString(R.string.serverError), true);

            }
        });
    }

    /*
     * Get ibeacon data based on device id
     */
    public void getUuidList() {

        // Fetches the beacons registered for this device id. beaconCount is reset first, so a
        // failed or empty answer leaves it at 0.
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        beaconCount = 0;
        Call<GetUniqueBeaconse> call = service.getUniqueBeacons(new GetUniqueBeaconsRequest(device_id));
        call.enqueue(new Callback<GetUniqueBeaconse>() {
            @Override
            public void onResponse(Call<GetUniqueBeaconse> call, Response<GetUniqueBeaconse> response) {
                if (response.code() == 200) {

                    final GetUniqueBeaconse beaconse = response.body();
                    // Only a "beacon_success" status, in any letter case, updates state. A null
                    // body, another status, a non-200 code or a failure leaves the ad fields
                    // untouched, so the images stay as the last probe left them.
                    if (beaconse != null && beaconse.getStatus().toLowerCase().equals("beacon_success")) {
                        int count = beaconse.getData().size();
                        dashboard_ads = beaconse.getDashboard_ads();
                        menu_ads = beaconse.getMenu_ads();
                        menu_ads_link = beaconse.getMenu_ads_link();
                        dashboard_ads_link = beaconse.getDashboard_ads_link();

                        // The menu ad url and link are stored in preferences. A null or empty link
                        // is stored as a single space, the value the menu ad click handler
                        // rejects.
                        prefManager.setString("sidemenu_ads", menu_ads);
                        prefManager.setString("menu_ads_link", menu_ads_link);
                        if (menu_ads_link == null || menu_ads_link.equals("")) {
                            prefManager.setString("menu_ads_link", " ");

                        }

                        // The images are shown straight from the response, without the
                        // reachability probe that onResume applies; a later resume probes again
                        // and may hide them.
                        if (dashboard_ads != null && !dashboard_ads.equals("")) {
                            dashboard_ads_img.setVisibility(View.VISIBLE);

                            Glide.with(mContext)
                                    .load(dashboard_ads).into(dashboard_ads_img);
                        } else {
                            dashboard_ads_img.setVisibility(View.GONE);
                        }
                        if (menu_ads != null && !menu_ads.equals("")) {
                            menu_ads_img.setVisibility(View.VISIBLE);

                            Glide.with(mContext)
                                    .load(menu_ads).into(menu_ads_img);
                        } else {
                            // An empty menu ad url is also stored as a single space.
                            prefManager.setString("sidemenu_ads", " ");
                            menu_ads_img.setVisibility(View.GONE);

                        }
                        // The beacon list is passed to sensorIdsList only when it has at least one
                        // entry, so an empty answer makes no call.
                        if (count > 0) {
                            prefManager.sensorIdsList(beaconse);
                            beaconCount = count;

                        }
                    }
                }

            }

            // Failures are ignored. Because isfirst is already true, the fetch is not repeated on
            // later resumes of this instance.
            @Override
            public void onFailure(Call<GetUniqueBeaconse> call, Throwable t) {
            }
        });
    }




    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {

        super.onRestart();

    }


    /*
     * Alert dialog perform action for retry
     */

    private void noBeaconsAlert() {
        // Offers to retry getUuidList after a network problem. Retry starts a new fetch and closes
        // the dialog; Cancel only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Network Issue").setMessage("Please check the network and try again.").setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getUuidList();
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /*
     * Checks whether the menu ad url is reachable
     */

    public boolean isOnlineMenu(Context context) {
        // Returns true only when a connection is present, the active network reports connected or
        // connecting, and a GET to menu_ads answers 200 within the 2000 ms connect limit. A null
        // or malformed url throws MalformedURLException, which is an IOException, so it is caught
        // and gives false; any other status, such as 404, also gives false. It blocks on the
        // network, so it must run off the main thread, and it overwrites the shared cd and
        // isInternetPresent fields.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {

            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                    URL url = new URL(menu_ads);
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.setConnectTimeout(2000);
                    urlc.connect();
                    if (urlc.getResponseCode() == 200) {
                        urlc.disconnect();
                        return true;

                    } else {
                        urlc.disconnect();
                        return false;
                    }
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return false;
    }

    /*
    * Checks whether the dashboard ad url is reachable
    */
    public boolean isOnlineDashboard(Context context) {
        // Same check as isOnlineMenu, applied to dashboard_ads, with the same 2000 ms connect
        // limit and the same false result for a null url or a non-200 status.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {

            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                    URL url = new URL(dashboard_ads);
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.setConnectTimeout(2000);
                    urlc.connect();
                    if (urlc.getResponseCode() == 200) {
                        urlc.disconnect();
                        return true;

                    } else {
                        urlc.disconnect();
                        return false;
                    }
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return false;
    }
}
