/*
 * Shows a themed, searchable list of sponsor listings fetched from the server, with address,
 * phone, website and coupon details for each row. onCreate reads the intent extras that choose the
 * request method, the expected success status and the colour theme, wires up the header, filter
 * and search controls, and then calls SponsorsData. SponsorsData posts a SponsorsRequest through
 * Retrofit and, on success, installs a new SponsorsAdapter. Every reload goes through SponsorsData
 * and reads the current method, category, coordinate and filter_type fields, so those must be set
 * before it runs. The inner adapter expands one row at a time through the shared adapterindex and
 * isOpen fields, and its call button goes through checkPermission, onRequestPermissionsResult and
 * performCall for the CALL_PHONE permission.
 */
package com.braronex.chambers.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.braronex.chambers.R;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.items.SponsorsItem;
import com.braronex.chambers.models.pojo.request.SponsorsRequest;
import com.braronex.chambers.models.pojo.response.SponsorsListResponse;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.GPSTracker1;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The hardware back key is ignored because onBackPressed is empty. The screen closes only through
 * onBack followed by finish, or by starting the dashboard and finishing.
 */
public class ShopActivity extends Activity {

    ListView sponsors_list;
    LinearLayout sponsors_back_layout, category_list;
    TextView sponsors_heading,coupons_category, all_category;
    SponsorsAdapter customadapter;
    PrefManager prefManager;
    String user_id;
    /**
     * Position of the expanded row, or -1 when no row is expanded. getView reads it to show
     * detail_layout and the up arrow, and only the arrow tap handlers change it.
     */
    int adapterindex = -1;
    Button yes, nob;
    Dialog locdialog;
    TextView txt;
    Dialog dialogg;
    EditText search_edittext;
    ImageView search_img, cancel_img, live_img,filter_img;
    /**
     * Paired with adapterindex by the arrow toggle. It is false while a row is expanded and
     * becomes true again when that row collapses.
     */
    Boolean isOpen = true;
    ArrayList<Uri> Uris;

    Context mContext = this;
    GPSTracker1 gpsTracker1;
    /**
     * Both are sent as strings in every SponsorsRequest. They stay "0.0" unless the tracker
     * reported a non-zero value for both when the activity was created.
     */
    String latitude = "0.0", longitude = "0.0";
    SingleTonMethods singleTonMethods;
    /**
     * Both come from intent extras. method names the server request, and success_msg is the status
     * string a response must equal to count as success.
     */
    String method = "", success_msg = "";

    /**
     * An empty filter_type means all listings, and the coupon tab sets it to "coupon". Its value
     * also decides whether an empty result closes the screen.
     */
    String subcategory = "",filter_type = "";
    String category_name = "";
    String exhbit_name;
    String subcategory_id = "";
    /**
     * Nothing in this class reassigns it, so every reload that passes it sends an empty search
     * string.
     */
    String search_text = "";
    RelativeLayout header_layout;
    LinearLayout search_layout;
    /**
     * The raw headerbg extra, forwarded unchanged to the web view and map screens.
     */
    String tilestate;
    /**
     * Theme key from the dash_header extra. "dineitem", "serviceitem" and "wellnessitem" pick
     * their own colours and icons; any other value gets the default look.
     */
    String checkStatus;
    CustomProgressDialog customeProgressDialog;
    boolean isGPSEnabled = false;
    // flag for network status
    boolean isNetworkEnabled = false;
    /**
     * One request code shared by the permission request and by the app-settings screen opened from
     * the permission dialog.
     */
    final int CALL_PHONE_CODE = 10253;
    /**
     * Counts the permission results that arrive for CALL_PHONE_CODE. checkPermission and
     * onRequestPermissionsResult use it to tell a first request from a repeat.
     */
    int requestCount = 0;
    /**
     * True while the category panel is hidden, which means the next filter tap opens it.
     */
    boolean iscategory_clicked = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsors_layout);

        Window window = ShopActivity.this.getWindow();
        // The status bar must not be translucent and must draw its own background, or the
        // setStatusBarColor calls below have no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        sponsors_heading = findViewById(R.id.sponsors_heading);
        filter_img = findViewById(R.id.filter_img);
        category_list = findViewById(R.id.category_list);
        coupons_category = findViewById(R.id.coupons_category);
        all_category = findViewById(R.id.all_category);

        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/PoppinsRegular.ttf");
        sponsors_heading.setTypeface(tf);
        Uris  = new ArrayList<>();
        sponsors_back_layout = (LinearLayout) findViewById(R.id.sponsors_back_layout);
        sponsors_list = (ListView) findViewById(R.id.sponsors_listview);
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        live_img = (ImageView) findViewById(R.id.live_img);
        search_edittext = (EditText) findViewById(R.id.search_edittext);
        search_img = (ImageView) findViewById(R.id.search_img);
        cancel_img = (ImageView) findViewById(R.id.cancel_img);
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);


        customeProgressDialog = new CustomProgressDialog(mContext);
        user_id = prefManager.getUserId();
        gpsTracker1 = new GPSTracker1(mContext);
        // Non-cancellable prompt to enable location. Its yes button opens the system location
        // settings, and its no button leaves this screen.
        locdialog = new Dialog(mContext);
        locdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        locdialog.setCancelable(false);
        locdialog.setCanceledOnTouchOutside(false);
        locdialog.setContentView(R.layout.logout_dialog);
        double latitudeAll = gpsTracker1.getLatitude();
        double longitudeAll = gpsTracker1.getLongitude();
        // The stored coordinates change only when both readings are non-zero. For example,
        // latitude 0.0 with any longitude keeps both strings at "0.0".
        if (latitudeAll != 0.0 && longitudeAll != 0.0) {
            latitude = Double.toString(latitudeAll);
            longitude = Double.toString(longitudeAll);
        }


        yes = locdialog.findViewById(R.id.yesbutton);
        nob = locdialog.findViewById(R.id.nobutton);
        txt = locdialog.findViewById(R.id.confirm_text);
        yes.setText(R.string.settingsString);
        yes.setTypeface(tf);
        nob.setTypeface(tf);
        txt.setTypeface(tf);
        txt.setText(R.string.enableLocationServiceMessage);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locdialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        nob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locdialog.dismiss();
                // onBack leaves through the default back handling, because this class's own
                // onBackPressed does nothing.
                onBack();
                finish();
            }
        });


        filter_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the panel. The first tap shows category_list and clears the flag,
                // and the next tap hides it again.
                if(iscategory_clicked)
                {
                    iscategory_clicked = false;
                    category_list.setVisibility(View.VISIBLE);
                }
                else
                {
                    iscategory_clicked = true;
                    category_list.setVisibility(View.GONE);
                }
            }
        });

        all_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the All tab, closes the panel and reloads with no filter.
                all_category.setBackground(getResources().getDrawable(R.color.grey));
                coupons_category.setBackground(getResources().getDrawable(R.color.white));
                iscategory_clicked = true;
                category_list.setVisibility(View.GONE);
                filter_type = "";
                SponsorsData(search_text);
            }
        });

        coupons_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the coupon tab, closes the panel and reloads with filter_type
                // "coupon".
                coupons_category.setBackground(getResources().getDrawable(R.color.grey));
                all_category.setBackground(getResources().getDrawable(R.color.white));
                iscategory_clicked = true;
                category_list.setVisibility(View.GONE);
                filter_type = "coupon";
                SponsorsData(search_text);
            }
        });


        // If the method or dash_header extra is missing, method.equals or the string switch throws
        // on null. The catch swallows it, so the remaining heading and theme steps are skipped,
        // while the list request further down still runs.
        try {
            Intent intent = getIntent();
            String title = intent.getStringExtra("title");
            method = intent.getStringExtra("method");
            success_msg = intent.getStringExtra("success_msg");
            checkStatus = intent.getStringExtra("dash_header");
            tilestate = intent.getStringExtra("headerbg");
            category_name = title;
            subcategory_id = intent.getStringExtra("subcategory_Id");
            // Only the get_restaurants method also copies the subcategory id into subcategory.
            if (method.equals("get_restaurants")) {
                subcategory = intent.getStringExtra("subcategory_Id");
            }
            // A literal "null" title is treated the same as a missing one.
            if (title != null && !title.equals("") && !title.equals("null")) {
                sponsors_heading.setText(title.trim());
            } else {
                sponsors_heading.setText("");
            }
            // The service and wellness themes also overwrite category_name, so the request sends
            // those fixed names instead of the title.
            switch (checkStatus) {
                case "dineitem":
                    header_layout.setBackground(getResources().getDrawable(R.drawable.rect_dine_bg));
                    search_layout.setBackground(getResources().getDrawable(R.drawable.round_search_dine));
                    window.setStatusBarColor(ContextCompat.getColor(ShopActivity.this, R.color.dine_status_color));
                    break;
                case "serviceitem":
                    header_layout.setBackground(getResources().getDrawable(R.drawable.rect_service_bg));
                    search_layout.setBackground(getResources().getDrawable(R.drawable.round_search_serv));
                    window.setStatusBarColor(ContextCompat.getColor(ShopActivity.this, R.color.service_status_color));
                    category_name = "services";
                    break;
                case "wellnessitem":
                    header_layout.setBackground(getResources().getDrawable(R.drawable.rect_wellness_bg));
                    search_layout.setBackground(getResources().getDrawable(R.drawable.round_search_well));
                    window.setStatusBarColor(ContextCompat.getColor(ShopActivity.this, R.color.well_status_color));
                    category_name = "wellness";
                    break;
                default:
                    window.setStatusBarColor(ContextCompat.getColor(ShopActivity.this, R.color.new_text_orange));
                    break;
            }
        } catch (Exception e) {
        }

        // On back pressed on action bar
        sponsors_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
                finish();
            }
        });

        live_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the dashboard and removes this screen.
                startActivity(new Intent(mContext, DashBoardActivity.class));
                finish();
            }
        });

        search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text does nothing. Otherwise the search icon swaps to the cancel icon and
                // the trimmed text is sent, so text made only of spaces passes the check but sends
                // an empty search.
                if (!search_edittext.getText().toString().equals("")) {
                    search_img.setVisibility(View.GONE);
                    cancel_img.setVisibility(View.VISIBLE);
                    SponsorsData(search_edittext.getText().toString().trim());
                }
            }
        });

        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the search icon, clears the field and reloads the unsearched list.
                cancel_img.setVisibility(View.GONE);
                search_img.setVisibility(View.VISIBLE);
                search_edittext.setText("");
                SponsorsData(search_text);
            }
        });


        try {
            // Initial load. It runs after every field that depends on the extras has been set
            // above.
            SponsorsData(search_text);
        } catch (Exception e) {
        }

        // CALL_PHONE Request
        checkPermission();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // This only requests a collection, and the runtime may ignore it.
            System.gc();
        } catch (Exception e) {
            Log.d("EXc", e.toString());
        }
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

    @Override
    protected void onStop() {
        try {
            // Dismiss the progress bar when application is closed
            if ((customeProgressDialog != null) && customeProgressDialog.isShowing()) {
                customeProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        super.onStop();
    }

    /**
     * Shows the progress dialog and queues one asynchronous request. The callbacks run on the main
     * thread, and each path either installs a new adapter, alerts and possibly closes the screen,
     * or shows a retry dialog. Callers choose the search string; everything else is read from the
     * fields at call time.
     */
    public void SponsorsData(String search_string) {
        customeProgressDialog.show();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);


        // The arguments are passed in the order SponsorsRequest's constructor takes them, and the
        // third is always "1".
        Call<SponsorsListResponse> call = apiService.getsponsorslist(new SponsorsRequest
                (method, user_id,"1", category_name, subcategory_id, latitude, longitude,filter_type,search_string));
        call.enqueue(new Callback<SponsorsListResponse>() {
            @Override
            public void onResponse(Call<SponsorsListResponse> call, Response<SponsorsListResponse> response) {
                // Only HTTP 200 is parsed. A null body falls through with no message, and only the
                // dismissal below runs.
                if (response.code() == 200) {
                    try {
                        SponsorsListResponse sponsorsListResponse = response.body();
                        if (sponsorsListResponse != null) {
                            // The status must match success_msg exactly. If success_msg is null,
                            // equals returns false, and the server error path runs.
                            if (sponsorsListResponse.getStatus().equals(success_msg)) {
                                final ArrayList<SponsorsItem> sponsorsItems = sponsorsListResponse.getData();

                                // A non-empty list replaces the whole adapter, which also resets
                                // every row to collapsed unless adapterindex still points inside
                                // the new list.
                                if ((sponsorsListResponse.getData() != null) && (sponsorsListResponse.getData().size() > 0)) {
                                    sponsors_list.setVisibility(View.VISIBLE);
                                    customadapter = new SponsorsAdapter(ShopActivity.this, sponsorsItems);
                                    sponsors_list.setAdapter(customadapter);
                                    sponsors_list.setTextFilterEnabled(true);
                                } else {
                                    sponsors_list.setVisibility(View.GONE);

                                    // The progress dialog is dismissed before the alert so the
                                    // alert is not covered.
                                    customeProgressDialog.dismiss();
                                    // Under the coupon filter, an empty result only alerts and the
                                    // screen stays open so the user can switch back to All.
                                    // Otherwise the screen closes 2000 ms after the alert.
                                    if(filter_type.equals("coupon"))
                                    {
                                        singleTonMethods.alert(getString(R.string.noData), true);
                                    }else {
                                        // Disabling the back row keeps it from starting a second
                                        // exit during the 2000 ms wait.
                                        sponsors_back_layout.setEnabled(false);
                                        singleTonMethods.alert(getString(R.string.noData), true);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                onBack();
                                                finish();
                                            }
                                        }, 2000);
                                    }
                                }
                            } else {
                                // A status other than success_msg is shown as a server error, and
                                // the screen closes the same delayed way.
                                customeProgressDialog.dismiss();
                                sponsors_back_layout.setEnabled(false);
                                singleTonMethods.alert(getString(R.string.serverError), true);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        onBack();
                                        finish();
                                    }
                                }, 2000);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the body, such as a null status, shows a
                        // server error but leaves the screen open.
                        singleTonMethods.alert(getString(R.string.serverError), true);
                    }
                    // Dismiss the dialog

                    if (customeProgressDialog.isShowing()) {
                        customeProgressDialog.dismiss();
                    }
                } else if (response.code() == 0) {
                    customeProgressDialog.dismiss();
                    // A dialog cannot be shown for an activity that is finishing, so that case
                    // stops here.
                    if (isFinishing()) {
                        return;
                    }
                    dialogg = new Dialog(ShopActivity.this, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView textView = (TextView) dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout linearLayout = (LinearLayout) dialogg.findViewById(R.id.connectionlayout);
                    textView.setText(R.string.noInternetConnection);
                    Typeface tf = Typeface.createFromAsset(getAssets(),
                            "fonts/PoppinsRegular.ttf");
                    textView.setTypeface(tf);
                    dialogg.show();
                    // A retry reloads with an empty search string, while the filter and category
                    // fields keep their current values.
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            SponsorsData("");
                        }
                    });
                }else {
                    customeProgressDialog.dismiss();
                    if (isFinishing()) {
                        return;
                    }
                    dialogg = new Dialog(ShopActivity.this, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView textView = (TextView) dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout linearLayout = (LinearLayout) dialogg.findViewById(R.id.connectionlayout);
                    textView.setText(R.string.serverError);
                    Typeface tf = Typeface.createFromAsset(getAssets(),
                            "fonts/PoppinsRegular.ttf");
                    textView.setTypeface(tf);
                    dialogg.show();
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            SponsorsData("");
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<SponsorsListResponse> call, Throwable t) {
                customeProgressDialog.dismiss();
                if (isFinishing()) {
                    return;
                }
                dialogg = new Dialog(ShopActivity.this, android.R.style.Theme_Light);
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.setCancelable(false);
                dialogg.setCanceledOnTouchOutside(false);
                dialogg.setContentView(R.layout.connection_ui);
                dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView textView = (TextView) dialogg.findViewById(R.id.favoritetextview);
                LinearLayout linearLayout = (LinearLayout) dialogg.findViewById(R.id.connectionlayout);
                textView.setText(R.string.serverError);
                Typeface tf = Typeface.createFromAsset(getAssets(),
                        "fonts/PoppinsRegular.ttf");
                textView.setTypeface(tf);
                dialogg.show();
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogg.dismiss();
                        SponsorsData("");
                    }
                });
            }
        });
    }

    /**
     * Runs the framework's default back behaviour, which finishes the activity, because the
     * override below blocks the key.
     */
    public void onBack() {
        super.onBackPressed();
    }

    //CALL Permission
    private boolean checkPermission() {
        // Returns true only when CALL_PHONE is already granted. Otherwise it starts a request or
        // opens the settings prompt and returns false, so the user must tap call again after
        // deciding.
        int call_phone = ContextCompat.checkSelfPermission(ShopActivity.this, Manifest.permission.CALL_PHONE);
        if (call_phone != PackageManager.PERMISSION_GRANTED) {
            // The rationale flag is true after a plain earlier denial, so the system request is
            // shown again directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(ShopActivity.this, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(ShopActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_CODE);
            } else {
                // The flag is false both before any request and after a denial with "don't ask
                // again". A recorded result means it is the second case, so the user is sent to
                // the app's settings page instead.
                if (requestCount > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Phone Permission");
                    builder.setMessage("Need phone permission to call feature from the app");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            // The settings screen is opened with CALL_PHONE_CODE, but no result
                            // handling for it appears in this class.
                            startActivityForResult(intent, CALL_PHONE_CODE);
                            Toast.makeText(getBaseContext(), "Go to Permissions to grant Phone", Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    // CALL_PHONE Request
                    ActivityCompat.requestPermissions(ShopActivity.this, new String[]{Manifest.permission.CALL_PHONE},
                            CALL_PHONE_CODE);
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Dials the number directly with ACTION_CALL, without a dialer confirmation step. A null or
     * empty number does nothing.
     */
    private void performCall(String phoneno) {
        if (phoneno != null && !phoneno.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneno));
            // Without the permission it returns silently, since starting ACTION_CALL unpermitted
            // would throw a SecurityException.
            if (ActivityCompat.checkSelfPermission(ShopActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        }
    }

    /**
     * Records each CALL_PHONE_CODE result in requestCount. A grant is only logged, because the
     * call is not retried automatically.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code used in ActivityCompat.requestPermissions()
        // and returned in the Activity's onRequestPermissionsResult()
        if (requestCode == CALL_PHONE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("CALL_PHONE_CODE", "onRequestPermissionsResult: Granted");
            } else {
                // Trace: the first denial sees 0 and the second sees 1, so neither toasts. From
                // the third denial result on (count 2 or more) the toast appears.
                if (requestCount > 1) {
                    Toast.makeText(mContext, "Can't get the Phone permission", Toast.LENGTH_SHORT).show();
                }
            }
            // The count goes up for grants and denials alike.
            requestCount++;
        }
    }

    /**
     * Empty on purpose in effect: the back key does nothing, so the timed exits and onBack are the
     * only ways out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Binds SponsorsItem rows for the list. It reads and writes the activity's adapterindex,
     * isOpen, dialogg and exhbit_name fields, and it is rebuilt whenever a new response or an
     * arrow tap calls setAdapter.
     */
    public class SponsorsAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater = null;
        public ArrayList<SponsorsItem> sponsorsItems;

        public SponsorsAdapter(Activity a, ArrayList<SponsorsItem> sponsors) {
            activity = a;
            this.sponsorsItems = sponsors;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // SponsorsData only constructs the adapter with a non-null, non-empty list, so size is
            // safe here.
            return sponsorsItems.size(); // total number of elements in the list.
        }

        @Override
        public Object getItem(int i) {
            // Returns the position as an Integer, not the SponsorsItem, so the row code reads
            // sponsorsItems directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // Every position gets its own view type, so ListView only hands a recycled row back to
            // the same position it was built for.
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Because of the per-position view types, a non-null convertView already shows this
            // position's item, so content is bound only when the row is first inflated.
            View rowView = convertView;

            if (rowView == null) {

                rowView = inflater.inflate(R.layout.sponsors_listitem, null);

                ViewHolder holder = new ViewHolder();
                // required fields
                holder.sponsors_img = (ImageView) rowView
                        .findViewById(R.id.experience_img);

                holder.allabt_lay = (RelativeLayout) rowView.findViewById(R.id.allabt_lay);
                holder.title = (TextView) rowView
                        .findViewById(R.id.experience_title);

                holder.website_layout = (LinearLayout) rowView.findViewById(R.id.website_layout);
                holder.phone_layout = (LinearLayout) rowView.findViewById(R.id.phone_layout);
                holder.address_layout = (LinearLayout) rowView.findViewById(R.id.address_layout);
                holder.sponsors_website_textview = (TextView) rowView
                        .findViewById(R.id.sponsors_website_textview);

                holder.sponsors_description = (TextView) rowView
                        .findViewById(R.id.sponsors_description);
                holder.short_desc = (TextView) rowView
                        .findViewById(R.id.short_desc);
                holder.address_textview = (TextView) rowView
                        .findViewById(R.id.address_textview);
                holder.phone_textview = (TextView) rowView
                        .findViewById(R.id.phone_textview);
                holder.sponsors_more = (Button) rowView
                        .findViewById(R.id.sponsors_more);
                holder.detail_layout = (LinearLayout) rowView
                        .findViewById(R.id.detail_layout);
                holder.coupon_img = (ImageView) rowView
                        .findViewById(R.id.coupon_img);
                holder.coupon_text = (TextView) rowView
                        .findViewById(R.id.coupon_text);
                holder.map_btn = (Button) rowView.findViewById(R.id.map_btn);
                holder.phone_btn = (Button) rowView.findViewById(R.id.phone_btn);
                holder.website_btn = (Button) rowView.findViewById(R.id.website_btn);

                // A failure anywhere in the binding, such as a null checkStatus in the switch,
                // skips everything after it, yet the holder is still stored as the tag below.
                try {
                    // Shared field overwritten by each freshly bound row, so it ends up holding
                    // the name from the last row inflated.
                    exhbit_name = sponsorsItems.get(position).getExhibit_name();
                    String address = sponsorsItems.get(position).getAddress();
                    String city_name = sponsorsItems.get(position).getCity_name();
                    String state_name = sponsorsItems.get(position).getState_name();
                    String zipcode = sponsorsItems.get(position).getZipcode();
                    // The parts are joined with ", " and empty parts are skipped. For example,
                    // address "12 Main", city "Springfield", state "" and zip "01101" give "12
                    // Main, Springfield, 01101", while an empty address with city "Springfield"
                    // gives ", Springfield".
                    if (address == null || address.equals("")) {
                        address = "";
                    }
                    if (city_name != null && !city_name.equals("")) {
                        address = address + ", " + city_name;
                    }
                    if (state_name != null && !state_name.equals("")) {
                        address = address + ", " + state_name;
                    }
                    if (zipcode != null && !zipcode.equals("")) {
                        address = address + ", " + zipcode;
                    }
                    if (address != null && !address.equals("")) {
                        holder.address_layout.setVisibility(View.VISIBLE);
                        holder.address_textview.setText(address);
                    } else {
                        holder.address_layout.setVisibility(View.GONE);
                    }

                    // The coupon image and coupon text are shown independently, each only when its
                    // string is non-empty.
                    if (sponsorsItems.get(position).getCoupon_image() != null && !sponsorsItems.get(position).getCoupon_image().equals("")){
                        holder.coupon_img.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .load(sponsorsItems.get(position).getCoupon_image())
                                .placeholder(R.drawable.loading)
                                .into(holder.coupon_img);
                    }else {
                        holder.coupon_img.setVisibility(View.GONE);
                    }
                    if (sponsorsItems.get(position).getCoupon_text() != null && !sponsorsItems.get(position).getCoupon_text().equals("")){
                        holder.coupon_text.setVisibility(View.VISIBLE);
                        holder.coupon_text.setText(sponsorsItems.get(position).getCoupon_text());
                    }else {
                        holder.coupon_text.setVisibility(View.GONE);
                    }

                    // Empty, null or literal "null" names hide the title instead of leaving it
                    // blank.
                    if (sponsorsItems.get(position).getExhibit_name() != null && !sponsorsItems.get(position).getExhibit_name().equals("") && !sponsorsItems.get(position).getExhibit_name().equals("null")) {
                        holder.title.setText(sponsorsItems.get(position).getExhibit_name());
                    } else {
                        holder.title.setVisibility(View.GONE);
                    }


                    if (sponsorsItems.get(position).getDescription() != null && !sponsorsItems.get(position).getDescription().equals("") && !sponsorsItems.get(position).getDescription().equals("null")) {
                        holder.sponsors_description.setVisibility(View.VISIBLE);
                        holder.sponsors_description.setText(sponsorsItems.get(position).getDescription().trim());
                    }else {
                        holder.sponsors_description.setVisibility(View.GONE);
                    }

                    // A missing number hides the whole phone row; the visible state comes from the
                    // layout.
                    if (sponsorsItems.get(position).getContact_num() != null && !sponsorsItems.get(position).getContact_num().equals("") && !sponsorsItems.get(position).getContact_num().equals("null")) {
                        holder.phone_textview.setText(sponsorsItems.get(position).getContact_num());
                    } else {
                        holder.phone_layout.setVisibility(View.GONE);
                    }

                    // Only presence is checked here, and the tap handler checks that the URL is
                    // valid before opening it.
                    if (sponsorsItems.get(position).getUrl() != null && !sponsorsItems.get(position).getUrl().equals("") && !sponsorsItems.get(position).getUrl().equals("null")) {
                        holder.website_layout.setVisibility(View.VISIBLE);
                    } else {
                        holder.website_layout.setVisibility(View.GONE);
                    }


                    // The main image always loads, with the loading drawable shown until Glide
                    // finishes.
                    Glide.with(activity)
                            .load(sponsorsItems.get(position).getImage())
                            .placeholder(R.drawable.loading)
                            .into(holder.sponsors_img);
                    Typeface tf = Typeface.createFromAsset(activity.getAssets(),
                            "fonts/PoppinsRegular.ttf");
                    holder.sponsors_description.setTypeface(tf);
                    holder.coupon_text.setTypeface(tf);
                    holder.title.setTypeface(tf, Typeface.BOLD);
                    holder.sponsors_website_textview.setTypeface(tf);
                    holder.address_textview.setTypeface(tf);
                    holder.phone_textview.setTypeface(tf);
                    holder.short_desc.setTypeface(tf);

                    // Themed icons and text colours for the three known themes. The default case
                    // leaves the layout's own look.
                    switch (checkStatus) {
                        case "dineitem":
                            holder.map_btn.setBackground(getResources().getDrawable(R.drawable.dine_mapicon));
                            holder.phone_btn.setBackground(getResources().getDrawable(R.drawable.dine_phoneicon));
                            holder.website_btn.setBackground(getResources().getDrawable(R.drawable.dine_webicon));
                            holder.address_textview.setTextColor(getResources().getColor(R.color.dine_textcolor));
                            holder.sponsors_website_textview.setTextColor(getResources().getColor(R.color.dine_textcolor));
                            holder.phone_textview.setTextColor(getResources().getColor(R.color.dine_textcolor));
                            holder.sponsors_more.setBackground(getResources().getDrawable(R.drawable.dine_downicon));
                            break;
                        case "serviceitem":
                            holder.map_btn.setBackground(getResources().getDrawable(R.drawable.service_mapicon));
                            holder.phone_btn.setBackground(getResources().getDrawable(R.drawable.service_phnicon));
                            holder.website_btn.setBackground(getResources().getDrawable(R.drawable.service_webicon));
                            holder.address_textview.setTextColor(getResources().getColor(R.color.service_textcolor));
                            holder.sponsors_website_textview.setTextColor(getResources().getColor(R.color.service_textcolor));
                            holder.phone_textview.setTextColor(getResources().getColor(R.color.service_textcolor));
                            holder.sponsors_more.setBackground(getResources().getDrawable(R.drawable.service_downicon));
                            break;
                        case "wellnessitem":
                            holder.map_btn.setBackground(getResources().getDrawable(R.drawable.wellness_mapicon));
                            holder.phone_btn.setBackground(getResources().getDrawable(R.drawable.well_phnicon));
                            holder.website_btn.setBackground(getResources().getDrawable(R.drawable.well_webicon));
                            holder.address_textview.setTextColor(getResources().getColor(R.color.wellness_textcolor));
                            holder.sponsors_website_textview.setTextColor(getResources().getColor(R.color.wellness_textcolor));
                            holder.phone_textview.setTextColor(getResources().getColor(R.color.wellness_textcolor));
                            holder.sponsors_more.setBackground(getResources().getDrawable(R.drawable.wellness_downicon));
                            break;
                        default:
                            break;

                    }
                    // The expand arrow appears when there is anything to show in the details: a
                    // description, coupon text or a coupon image.
                    if ((sponsorsItems.get(position).getDescription() != null && !sponsorsItems.get(position).getDescription().equals("")) ||
                            (sponsorsItems.get(position).getCoupon_text() != null && !sponsorsItems.get(position).getCoupon_text().equals("")) ||
                            (sponsorsItems.get(position).getCoupon_image() != null && !sponsorsItems.get(position).getCoupon_image().equals(""))) {
                        holder.sponsors_more.setEnabled(true);
                        holder.sponsors_more.setVisibility(View.VISIBLE);
                    } else {
                        holder.sponsors_more.setEnabled(false);
                        holder.sponsors_more.setVisibility(View.GONE);
                    }

                    //Arrow
                    if (adapterindex == position) {
                        sponsors_list.smoothScrollToPosition(adapterindex);
                        holder.detail_layout.setVisibility(View.VISIBLE);
                        switch (checkStatus) {
                            case "dineitem":
                                holder.sponsors_more.setBackground(getResources().getDrawable(R.drawable.dine_upicon));
                                break;
                            case "serviceitem":
                                holder.sponsors_more.setBackground(getResources().getDrawable(R.drawable.service_upicon));
                                break;
                            case "wellnessitem":
                                holder.sponsors_more.setBackground(getResources().getDrawable(R.drawable.wellness_upicon));
                                break;
                            default:
                                holder.sponsors_more.setBackground(getResources().getDrawable(R.drawable.agenda_newup));
                                break;

                        }

                    } else {

                        holder.detail_layout.setVisibility(View.GONE);
                        switch (checkStatus) {
                            case "dineitem":
                                holder.sponsors_more.setBackground(getResources().getDrawable(R.drawable.dine_downicon));
                                break;
                            case "serviceitem":
                                holder.sponsors_more.setBackground(getResources().getDrawable(R.drawable.service_downicon));
                                break;
                            case "wellnessitem":
                                holder.sponsors_more.setBackground(getResources().getDrawable(R.drawable.wellness_downicon));
                                break;
                            default:
                                holder.sponsors_more.setBackground(getResources().getDrawable(R.drawable.agenda_newdown));
                                break;

                        }

                    }

                    // Toggle trace: with adapterindex -1, tapping row 2 sets adapterindex 2 and
                    // isOpen false, which expands it. Tapping row 2 again sets adapterindex -1 and
                    // isOpen true, which collapses it. Tapping row 5 while row 2 is open moves the
                    // expansion to row 5.
                    holder.sponsors_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adapterindex == position) {
                                if (isOpen) {
                                    isOpen = false;
                                } else {
                                    adapterindex = -1;
                                    isOpen = true;
                                }

                            } else {
                                adapterindex = position;
                                isOpen = false;
                            }
                            // Setting the adapter again discards the list's recycled rows, so
                            // every row is rebuilt and picks up the new adapterindex. setSelection
                            // then moves the list back to the tapped row.
                            sponsors_list.setAdapter(customadapter);
                            sponsors_list.setSmoothScrollbarEnabled(true);
                            sponsors_list.setSelection(position);
                        }
                    });
                } catch (Exception e) {
                }

                // The tag lets the block below find the holder on both fresh and recycled rows.
                rowView.setTag(holder);
            }
            // The row's listeners are set for every row, whether just inflated or handed back.
            {
                final ViewHolder holder = (ViewHolder) rowView.getTag();

                // Set OnClickListener for sponsor clicked
                holder.website_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Invalid or empty URLs do nothing. A valid one opens the in-app web view
                        // with the row's link and the screen's headerbg.
                        if (URLUtil.isValidUrl(sponsorsItems.get(position).getUrl())) {
                            Intent webintent = new Intent(activity, WebViewActivity.class);
                            webintent.putExtra("link", sponsorsItems.get(position).getUrl());
                            webintent.putExtra("header", "WebView");
                            webintent.putExtra("headerbg", tilestate);
                            activity.startActivity(webintent);
                        }
                    }
                });

                holder.phone_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dialogg is shared with the connection dialogs, so the yes and no buttons
                        // dismiss whichever dialog this field holds when they are tapped.
                        dialogg = new Dialog(ShopActivity.this);
                        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogg.setCancelable(false);
                        dialogg.setCanceledOnTouchOutside(false);
                        dialogg.setContentView(R.layout.logout_dialog);
                        dialogg.show();
                        Button yes = (Button) dialogg.findViewById(R.id.yesbutton);
                        Button no = (Button) dialogg.findViewById(R.id.nobutton);
                        TextView txt = (TextView) dialogg.findViewById(R.id.confirm_text);
                        LinearLayout linear = (LinearLayout) dialogg.findViewById(R.id.LinearLayout02);
                        Typeface tf = Typeface.createFromAsset(getAssets(),
                                "fonts/PoppinsRegular.ttf");
                        // The confirmation dialog takes the same theme colour as the status bar
                        // set in onCreate.
                        switch (checkStatus) {
                            case "dineitem":
                                linear.setBackgroundColor(getResources().getColor(R.color.dine_status_color));
                                yes.setBackgroundColor(getResources().getColor(R.color.dine_status_color));
                                no.setBackgroundColor(getResources().getColor(R.color.dine_status_color));
                                break;
                            case "serviceitem":
                                linear.setBackgroundColor(getResources().getColor(R.color.service_status_color));
                                yes.setBackgroundColor(getResources().getColor(R.color.service_status_color));
                                no.setBackgroundColor(getResources().getColor(R.color.service_status_color));
                                break;
                            case "wellnessitem":
                                linear.setBackgroundColor(getResources().getColor(R.color.well_status_color));
                                yes.setBackgroundColor(getResources().getColor(R.color.well_status_color));
                                no.setBackgroundColor(getResources().getColor(R.color.well_status_color));
                                break;
                            default:
                                linear.setBackgroundColor(getResources().getColor(R.color.new_text_orange));
                                yes.setBackgroundColor(getResources().getColor(R.color.new_text_orange));
                                no.setBackgroundColor(getResources().getColor(R.color.new_text_orange));
                                break;

                        }

                        yes.setTypeface(tf);
                        no.setTypeface(tf);
                        txt.setTypeface(tf);
                        yes.setText("Call");
                        no.setText("Cancel");

                        // The prompt shows the number exactly as received, even though the row
                        // hides it when it is missing.
                        txt.setText("Call to " + sponsorsItems.get(position).getContact_num() + "?");

                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogg.dismiss();
                                // When the permission is missing, checkPermission starts the
                                // request flow instead, and the user has to tap call again after
                                // granting.
                                if (checkPermission()) {
                                    performCall(sponsorsItems.get(position).getContact_num());
                                }
                            }
                        });
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogg.dismiss();
                            }
                        });
                    }
                });

                holder.address_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's coordinates are passed through PrefManager rather than the
                        // intent, so the map screen must read the "latitude" and "longitude" keys.
                        String latitude = String.valueOf(sponsorsItems.get(position).getLatitude());
                        String longitude = String.valueOf(sponsorsItems.get(position).getLongitude());
                        prefManager.setString("latitude", latitude);
                        prefManager.setString("longitude", longitude);

                        Intent mIntent = new Intent(mContext, MapViewActivity.class);
                        mIntent.putExtra("headerbg", tilestate);
                        mContext.startActivity(mIntent);
                    }
                });

                // Same toggle as in the null branch; set on every row after it, so this copy is the
                // one that runs. Both copies must still change together.
                holder.sponsors_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapterindex == position) {
                            if (isOpen) {
                                isOpen = false;
                            } else {
                                adapterindex = -1;
                                isOpen = true;
                            }

                        } else {
                            adapterindex = position;
                            isOpen = false;
                        }
                        sponsors_list.setAdapter(customadapter);
                        sponsors_list.setSmoothScrollbarEnabled(true);
                        sponsors_list.setSelection(position);
                    }
                });
            }
            return rowView;
        }

        /**
         * Views found once when a row is inflated and kept as that row's tag, so later getView
         * calls reuse them without searching the layout again.
         */
        public class ViewHolder {
            private ImageView sponsors_img;
            private TextView title, sponsors_website_textview;
            private TextView sponsors_description;
            private TextView short_desc;
            private TextView address_textview;
            private TextView phone_textview;
            private CardView cardView;
            private Button up_arrow, sponsors_more;
            private RelativeLayout allabt_lay;
            private LinearLayout website_layout, phone_layout, address_layout, detail_layout;
            private ImageView coupon_img;
            private TextView coupon_text;
            Button map_btn,phone_btn,website_btn;

        }
    }

}
