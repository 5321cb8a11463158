/*
 * Shows a historic tour on a Google map and reacts to the beacons the user walks past.
 * HistoricData loads the tour stops from the server into latLngArray and hands them to AddMarkers.
 * onMapReady also calls AddMarkers when the stops arrive before the map. Each beacon ranging
 * callback maps beacons to sensor IDs through PrefManager, alerts on businesses not announced
 * before, passes the IDs to gettingSenorIds and collects them in scanningSensorList. A Handler
 * tick every Config.CYCLE_TIME gives that list to beaconValidation, which keeps a five-slot window
 * of recent scans and asks getGridData for assets when the set changes. getGridData then opens a
 * detail activity, starts a campaign service or keeps the reply for the grid popup that showAssets
 * builds, while the flags isNavigated, ispause and isScanned keep these paths from overlapping.
 */
package com.braronex.chambers.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.braronex.chambers.R;
import com.braronex.chambers.adapters.HistoricTourPopupAdapter;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.items.BuildingLocationItem;
import com.braronex.chambers.models.items.LocationItem;
import com.braronex.chambers.models.pojo.request.GridDataRequest;
import com.braronex.chambers.models.pojo.request.HistoricTourRequestPojo;
import com.braronex.chambers.models.pojo.response.GridDataResponse;
import com.braronex.chambers.models.pojo.response.HistoricTourResponsePojo;
import com.braronex.chambers.tools.Config;
import com.braronex.chambers.tools.ConnectionDetector;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.GPSTracker1;
import com.braronex.chambers.tools.PathJSONParser;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;
import com.braronex.chambers.tools.SortPlaces;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements BeaconConsumer so the beacon library calls onBeaconServiceConnect after bind, and
 * OnMapReadyCallback so getMapAsync delivers the map to onMapReady.
 */
public class HistoricTourActivity extends AppCompatActivity implements BeaconConsumer, OnMapReadyCallback {

    /**
     * Request code sent with the system prompt that asks the user to turn Bluetooth on in
     * onCreate.
     */
    private static final int REQUEST_ENABLE_BT = 1234;
    /**
     * Shared per application. onResume adds a parser and binds it, and binding leads to
     * onBeaconServiceConnect. onStop and onDestroy unbind it.
     */
    BeaconManager beaconManager;
    LinearLayout tourback_layout;
    /**
     * Field initializers run before onCreate, but this refers to the activity itself, so the value
     * is usable there.
     */
    Context mContext = this;
    Button mapZoomIn, mapZoomOut;
    /**
     * Null until onMapReady stores the map. The click handlers and the location dialog check for
     * null, while AddMarkers relies on its catch when the map is not there yet.
     */
    GoogleMap googleMap;

    /**
     * Set by onlineModeValidation; the live indicator shows only while both are true.
     */
    Boolean livemode_loc = false, livemode_bluetooth = false;
    ImageView live_image, live_inactive;
    LinearLayout live_layout;
    ImageView popup_toggle;

    /**
     * Tour stops in the server's order until AddMarkers sorts them relative to the current
     * position. AddMarkers also replaces each entry with a copy that holds its Marker.
     */
    ArrayList<BuildingLocationItem> latLngArray;
    ArrayList<Marker> markers_arr;             // To store all markers in latLngArray
    /**
     * MyInfoWindowAdapter checks a marker's ID against this list to choose its layout branch.
     */
    ArrayList<String> markerstr_arr;             // To store all marker string in latLngArray
    /**
     * Parallel lists: the type at index j describes the ID at index j. isValidLocation therefore
     * adds and removes them in pairs, with the type "gps" for location zones.
     */
    ArrayList<String> sensorid_arr, sensortype_arr;             // detected sensor ids and their types

    PrefManager prefManager;
    /**
     * user_id and reg_id come from PrefManager in onCreate, and company_id is fixed there to "1".
     * All three go into every grid request.
     */
    String user_id, reg_id, company_id;

    SingleTonMethods singleTonMethods;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Error dialog for the tour request, rebuilt on each failure. Tapping its layout dismisses it
     * and calls HistoricData again.
     */
    Dialog dialogg;

    /**
     * Shown when HistoricData starts; each response and failure branch dismisses it.
     */
    CustomProgressDialog customeProgressDialog;

    /**
     * Containers inside gridDialog that addDynamicBusiness and addDynamicCampaigns clear and
     * refill each time showAssets runs.
     */
    LinearLayout businessDynamicLayout, campaignDynamicLayout, campaignTitlelayout;
    /**
     * Bottom-anchored popup that lists the businesses and campaigns from the last grid reply.
     * popup_toggle reopens it and the down arrow closes it.
     */
    Dialog gridDialog;
    TextView businessTitle, campaingTitle;
    ImageView toggle_downarrow;

    Dialog locdialog;                           // shown when both network and gps are off
    Button yes, nob;
    TextView txt,historictourheading;

    HistoricTourPopupAdapter adapter;
    /**
     * Route line drawn by ParserTask. The previous line is removed before a new one is added, so
     * at most one route shows.
     */
    Polyline polyline;

    LocationManager locationManager;            // location manager instance
    boolean isGPSEnabled = false;               // flag for GPS status
    boolean isNetworkEnabled = false;           // flag for network status
    boolean canGetLocation = false;             // flag for GPS status
    LocationListener gpslocation;               // request location updates
    Handler handler;                            // Handler that runs the scan cycle
    Runnable runnable;                          // Runnable which validates the sensors found in the last scan cycle
    /**
     * onLocationChanged keeps a new position only while this tracker reports canGetLocation;
     * onDestroy stops its service.
     */
    GPSTracker1 gpsTracker1;
    /**
     * Last known coordinates from checkLocation or the listener. They stay 0.0 until a position
     * arrives, and AddMarkers sorts the stops from them.
     */
    double latitude, longitude;
    LatLng currentLatLng;                       // It indicates the current location of user
    boolean isPanned = false, isbeaconscanning;                      // Initially it is false. if user manually pans the map then its set as true. otherwise it remains false only
    final String TAG = "HistoricTourActivity";
    /**
     * business_names gathers the names of new businesses within one ranging callback, joined by ",
     * ". It is cleared after the alert shows them.
     */
    String building_names="",business_names="";

    /**
     * ispause marks a grid request in flight and is cleared when that request answers. isfirst is
     * set once onResume has loaded lastSensorIds, and it also gates the ranging alerts. isscanning
     * asks onResume to reload lastSensorIds after a detail screen. isNavigated blocks alerts,
     * navigation and most grid requests while it is set, and onResume clears it.
     * isBuildinginfopage makes onResume read building_lastsensorids instead of lastSensorIds.
     */
    Boolean ispause=false, isGridApi=false, isfirst=false,isfirstcamp=false,isscanning=false, isNavigated=false, isBuildinginfopage =false;

    /**
     * getDefaultAdapter returns null on a device without Bluetooth. The calls on it in onCreate
     * and onlineModeValidation sit inside try blocks that catch the resulting exception.
     */
    private BluetoothAdapter mBTAdapter;

    /**
     * Filled side by side in HistoricData, one entry per tour stop.
     */
    ArrayList<String> buildingVisitedArr, buildingidsArr;
    String current_buildingid = "";

    boolean isgpsscanning =false;

    /**
     * Location zones that isValidLocation measures against each position and keeps sorted by
     * distance.
     */
    ArrayList<LocationItem> locationItems = new ArrayList<>();
    /**
     * onStop dismisses it when it is showing.
     */
    Dialog buildingDialog;

    /**
     * Lock shared by the scan clock and gettingSenorIds: whichever finds it false sets it, does
     * its work and clears it. While it is true, the clock tick does not validate and only re-posts
     * itself.
     */
    boolean isScanned = false;
    /**
     * Round counter for bindBeacons and updateList, starting at 1; updateList advances it. Rounds
     * 1 to 4 fill the slots in order, and later rounds pick the slot from times % 5. For example,
     * round 6 overwrites scanCycle1 and round 10 overwrites scanCycle5.
     */
    int times = 1;
    /**
     * Set when locdialog is first shown, so later runs of checkLocation or AddMarkers do not show
     * it again.
     */
    boolean isDialog = false;
    /**
     * Index into latLngArray that MyInfoWindowAdapter reads for every marker. As an int field it
     * is 0 unless assigned.
     */
    int windowcount;

    /**
     * IDs shown to the user from recent rounds. updateList and viewUI add to it, and updateList
     * drops IDs found in none of the five slots.
     */
    private ArrayList<String> viewingList = new ArrayList<>();
    /**
     * One slot per round, written by bindBeacons from sensorid_arr, so the five slots keep the
     * last five rounds.
     */
    private ArrayList<String> scanCycle1 = new ArrayList<>();
    private ArrayList<String> scanCycle2 = new ArrayList<>();
    private ArrayList<String> scanCycle3 = new ArrayList<>();
    private ArrayList<String> scanCycle4 = new ArrayList<>();
    private ArrayList<String> scanCycle5 = new ArrayList<>();
    /**
     * Holds the five slot lists. updateList sets all five positions each round, so membership
     * checks over it see every slot.
     */
    private ArrayList<ArrayList<String>> scanCycleList = new ArrayList<>();
    /**
     * Last grid reply that had exhibits or campaigns. popup_toggle reopens the popup from it, and
     * null hides the toggle.
     */
    private GridDataResponse gridResponse = null;

    /**
     * Set when the user chooses to open location settings, so the next onResume checks the
     * providers again.
     */
    Boolean islocEnabled=false;
    /**
     * Request code for both the permission prompt and the app-settings screen opened from
     * checkPermission.
     */
    private static final int ACCESS_FINE_LOCATION_CODE = 26954;

    /**
     * Buffer for one ranging callback; it is cleared at the end of each callback.
     */
    ArrayList<Beacon> mList = new ArrayList<>();

    /**
     * Filled by HistoricData, one entry per stop. buildingSensorDetected acts only when
     * historicBuildingIds is not empty.
     */
    private ArrayList<String> historicBuildingIds = new ArrayList<>();
    private ArrayList<String> historicBuildingNames = new ArrayList<>();
    private ArrayList<String> historicBuildingImages = new ArrayList<>();
    private ArrayList<String> historicBuildingImagesThumbnail = new ArrayList<>();
    /**
     * Sensor sets of the last five clock ticks, one list per slot of beaconValidation, held in
     * validSenorsArrayList positions 0 to 4.
     */
    private ArrayList<String> sensorIDList1 = new ArrayList<>();
    private ArrayList<String> sensorIDList2 = new ArrayList<>();
    private ArrayList<String> sensorIDList3 = new ArrayList<>();
    private ArrayList<String> sensorIDList4 = new ArrayList<>();
    private ArrayList<String> sensorIDList5 = new ArrayList<>();
    /**
     * IDs that ranging has collected since the last clock tick. The tick hands them to
     * beaconValidation and then clears the list.
     */
    private ArrayList<String> scanningSensorList = new ArrayList<>();
    /**
     * IDs currently counted as present. beaconValidation adds new ones and, every fifth tick,
     * drops those absent from at least four of the five slots. getGridData also adds campaign IDs.
     */
    private ArrayList<String> validBusinessSensorIdsList = new ArrayList<>();
    /**
     * Rebuilt by onResume from building_lastsensorids after buildingSensorDetected has run.
     */
    private ArrayList<String> validBuildingSensorIdsList = new ArrayList<>();

    private ArrayList<String> detectedBusinessSensorIdsList = new ArrayList<>();
    private ArrayList<String> detectedBuildingSensorIdsList = new ArrayList<>();

    /**
     * Sliding window of the last five ticks, indexed by the value scanningcount held at that tick.
     */
    private ArrayList<ArrayList<String>> validSenorsArrayList = new ArrayList<>();
    /**
     * Slot for the next beaconValidation call, 0 to 4; after slot 4 it wraps back to 0.
     */
    int scanningcount = 0;
    /**
     * IDs already handled, loaded from lastSensorIds in onResume. gettingSenorIds compares each
     * new set against it, and ranging does not alert for these IDs.
     */
    ArrayList<String> validSensorIdsList = new ArrayList<>();

    /**
     * IDs that have already raised an approach alert in this activity, so each business is
     * announced once.
     */
    ArrayList<String> detectedSensorIdsList = new ArrayList<>();

    /**
     * Count of permission results received. Once it is above 0 and the system offers no rationale,
     * checkPermission shows its own dialog that leads to app settings.
     */
    int requestCount = 0;

    /**
     * Builds the views and dialogs, asks for the map, and starts the scan clock and the location
     * listener. It then loads the tour if the device is online, or returns to the dashboard after
     * 2 s if not. Finally it asks to turn on Bluetooth when it is off and checks the location
     * permission. Beacon binding waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the instance is fetched here; onResume adds the parser and binds.
        beaconManager = BeaconManager.getInstanceForApplication(this);

        setContentView(R.layout.activity_path_google_map);

        tourback_layout=(LinearLayout)findViewById(R.id.tourback_layout);

        mapZoomIn = (Button) findViewById(R.id.plus_icon);
        mapZoomOut = (Button) findViewById(R.id.minus_icon);
        live_image = (ImageView) findViewById(R.id.live_image);
        live_inactive = (ImageView) findViewById(R.id.live_inactive);
        live_layout = (LinearLayout) findViewById(R.id.live_layout);
        popup_toggle = (ImageView) findViewById(R.id.popup_toggle);
        historictourheading=(TextView)findViewById(R.id.historictourheading);
        singleTonMethods = new SingleTonMethods(mContext);

        prefManager = new PrefManager(mContext);
        user_id = prefManager.getUserId();
        reg_id = prefManager.getDeviceRegId();
        company_id = "1";

        latLngArray = new ArrayList<>();
        markers_arr = new ArrayList<>();
        markerstr_arr = new ArrayList<>();
        sensorid_arr = new ArrayList<>();
        sensortype_arr = new ArrayList<>();
        buildingVisitedArr = new ArrayList<>();
        buildingidsArr = new ArrayList<>();

        mBTAdapter = BluetoothAdapter.getDefaultAdapter();

        // Loaded once and reused for the dialog buttons and the heading.
        Typeface HistoricFont = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");

        customeProgressDialog=new CustomProgressDialog(mContext);

        // The grid popup is built once here and refilled by showAssets. The back button cancels
        // it, but touches outside it do not.
        gridDialog = new Dialog(mContext);
        gridDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gridDialog.setCancelable(true);
        gridDialog.setCanceledOnTouchOutside(false);
        gridDialog.setContentView(R.layout.assests_dialog);
        gridDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Clearing the dim flag leaves the map behind the popup undimmed.
        gridDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        gridDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        businessTitle = (TextView) gridDialog.findViewById(R.id.business_title);
        campaingTitle = (TextView) gridDialog.findViewById(R.id.campaigns_title);

        businessDynamicLayout = (LinearLayout) gridDialog.findViewById(R.id.businessitems_layout);

        campaignDynamicLayout = (LinearLayout) gridDialog.findViewById(R.id.campaigndyn_layout);

        campaignTitlelayout =  (LinearLayout) gridDialog.findViewById(R.id.campaign_titlelayout);

        toggle_downarrow=(ImageView)gridDialog.findViewById(R.id.toggle_downarrow);

        // Lets CameraUpdateFactory and BitmapDescriptorFactory be used before onMapReady has
        // delivered the map.
        MapsInitializer.initialize(HistoricTourActivity.this);

        // Closing the popup brings back popup_toggle, so the same reply can be opened again.
        toggle_downarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridDialog.dismiss();
                popup_toggle.setVisibility(View.VISIBLE);
            }
        });

        // Neither the back button nor an outside touch cancels it, so the user must pick either
        // settings or the fallback view.
        locdialog = new Dialog(mContext);
        locdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        locdialog.setCancelable(false);
        locdialog.setCanceledOnTouchOutside(false);
        locdialog.setContentView(R.layout.logout_dialog);
        yes = (Button) locdialog.findViewById(R.id.yesbutton);
        nob = (Button) locdialog.findViewById(R.id.nobutton);
        txt = (TextView) locdialog.findViewById(R.id.confirm_text);
        yes.setText(R.string.settingsString);
        yes.setTypeface(HistoricFont);
        nob.setTypeface(HistoricFont);
        txt.setTypeface(HistoricFont);
        txt.setText(R.string.enableLocationServiceMessage);
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                locdialog.dismiss();
                // Tells onResume to run checkLocation when the user returns from the settings
                // screen.
                islocEnabled=true;
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        });

        nob.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                locdialog.dismiss();

                // Without a location, the camera moves to the same fixed target, bearing 270 and
                // zoom 17, that AddMarkers uses.
                if (googleMap != null) {
                    CameraPosition position = new CameraPosition.Builder()
                            .target(new LatLng(35.0430833, -89.6664943))
                            .bearing(270).zoom(17).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                }
            }
        });

        businessTitle.setTypeface(HistoricFont, Typeface.BOLD);
        campaingTitle.setTypeface(HistoricFont, Typeface.BOLD);
        historictourheading.setTypeface(HistoricFont);
        historictourheading.setEllipsize(TextUtils.TruncateAt.END);
        historictourheading.setMaxLines(1);

        // Bluetooth state changes refresh the live indicator; onDestroy unregisters the receiver.
        IntentFilter actionStateChangedFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, actionStateChangedFilter);

        popup_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null gridResponse means no grid reply is kept, so the tap does nothing.
                if (gridResponse!=null)
                {
                    popup_toggle.setVisibility(View.GONE);
                    showAssets(gridResponse,false);
                }
            }
        });

        // googleMap is still null on creation, so this requests the map; onMapReady stores it.
        if (googleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(this);
        }
        // Sets the live indicator from the current Bluetooth and location state.
        onlineModeValidation();

        // The slot order starts as 1 to 5; updateList resets it each round.
        scanCycleList.add(scanCycle1);
        scanCycleList.add(scanCycle2);
        scanCycleList.add(scanCycle3);
        scanCycleList.add(scanCycle4);
        scanCycleList.add(scanCycle5);

        // Positions 0 to 4 hold the tick slots that beaconValidation writes according to
        // scanningcount.
        validSenorsArrayList.add(sensorIDList1);
        validSenorsArrayList.add(sensorIDList2);
        validSenorsArrayList.add(sensorIDList3);
        validSenorsArrayList.add(sensorIDList4);
        validSenorsArrayList.add(sensorIDList5);

        handler = new Handler();
        // Scan clock. When isScanned is false, it takes the lock, validates the IDs gathered since
        // the last tick and clears them; beaconValidation then posts the next tick. When another
        // path holds the lock, it only re-posts itself after Config.CYCLE_TIME.
        runnable =  new Runnable() {
            public void run() {
                if (!isScanned) {
                    isScanned = true;
                    beaconValidation(scanningSensorList);
                    // Clearing here leaves the slot unchanged, because beaconValidation copies the
                    // IDs into it with addAll.
                    scanningSensorList.clear();
                }
                else
                {
                    handler.postDelayed(runnable, Config.CYCLE_TIME);
                }
            }

        };
        // First tick. Each later tick is posted either by beaconValidation or by the else branch
        // above.
        handler.postDelayed(runnable, Config.CYCLE_TIME);

        // Method to initialise the controls of map
        initilizeMap();

        gpsTracker1 = new GPSTracker1(HistoricTourActivity.this);

        // Location listener shared by checkLocation and onProviderEnabled; it only updates
        // latitude and longitude.
        gpslocation = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            // Called when user turn on GPS
            @Override
            public void onProviderEnabled(String provider) {

                try {
                    if (provider != null && !provider.isEmpty()) {

                        // The provider that just turned on is requested at 2000 ms and 10 m. Any
                        // name other than the network provider goes to GPS.
                        if (provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
                        {
                            // locationManager is assigned in checkLocation. If that has not run
                            // yet, the call throws and the catch logs it.
                            locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 2000, 10, gpslocation);
                        }else{
                            locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 2000, 10, gpslocation);
                        }
                    }
                } catch (Exception e)
                {
                    Log.e(TAG, "onProviderEnabled: ", e);
                }
            }

            // Called when user DISABLE/ shut down GPS
            @Override
            public void onProviderDisabled(String provider) {

            }

            // Called when location changes.
            // if user moved up, down, right and left.
            // Method to get updated location if user changed its position.
            @Override
            public void onLocationChanged(Location location) {

                try {

                    // Coordinates are kept only while the tracker says location can be read.
                    if(gpsTracker1.canGetLocation())
                    {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }

                } catch (Exception e) {
                    Log.e(TAG, "onLocationChanged: ", e);
                }
            }
        };

        cd = new ConnectionDetector(mContext);
        // When offline at start, the alert shows and the header back button is disabled. After 2 s
        // the dashboard opens and this activity finishes.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent)
        {
            HistoricData();
        }
        else
        {
            singleTonMethods.alert(getString(R.string.noInternetConnection), true);
            // Keeps the header back button from acting during the 2 s wait.
            tourback_layout.setEnabled(false);
            Handler delayHandler = new Handler();
            delayHandler.postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    Intent dashboard = new Intent(getApplicationContext(), DashBoardActivity.class);
                    startActivity(dashboard);
                    finish();
                }
            }, 2000);
        }

        tourback_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mapZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap != null)
                    googleMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });

        mapZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap != null)
                    googleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });

        try {
            // Asks the system to turn Bluetooth on. With a null adapter the call throws and the
            // empty catch skips the prompt.
            if(!mBTAdapter.isEnabled())
            {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            }
        }catch(Exception e)
        {

        }
        // Runs after the Bluetooth prompt has started; permission results come back to
        // onRequestPermissionsResult.
        checkPermission();

    }

    /**
     * Does nothing when fine location is already granted. Otherwise it asks again when the system
     * offers a rationale. Once a result has come back without a rationale, it shows its own dialog
     * that opens app settings. On the first call it asks directly.
     */
    private void checkPermission()
    {
        if (ContextCompat.checkSelfPermission(HistoricTourActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {

            if(ActivityCompat.shouldShowRequestPermissionRationale(HistoricTourActivity.this,Manifest.permission.ACCESS_FINE_LOCATION))
            {
                ActivityCompat.requestPermissions(HistoricTourActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_CODE);
            }
            else if (requestCount > 0) {

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);

                mBuilder.setTitle("Location Permission");
                mBuilder.setMessage("Need location permission to scan using bluetooth");


                mBuilder.setPositiveButton("Grant",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // Opens this app's details page, where the user can grant the permission
                        // by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, ACCESS_FINE_LOCATION_CODE);
                        Toast.makeText(getBaseContext(), "Go to Permissions to grant Location permission", Toast.LENGTH_LONG).show();
                    }
                });
                mBuilder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Toast.makeText(mContext, "Can't continue without Location permission", Toast.LENGTH_LONG).show();
                        // Declining ends the screen, because scanning needs the permission.
                        finish();
                    }
                });

                mBuilder.show();

            }else
            {
                ActivityCompat.requestPermissions(HistoricTourActivity.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_CODE);

            }
        }
    }

    /**
     * On a denial it calls checkPermission before counting the result, so the first denial always
     * asks once more. Example: the user denies and chooses not to be asked again. requestCount is
     * 0 and there is no rationale, so the prompt is requested again and denied at once. That
     * result arrives with requestCount at 1, and checkPermission shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ACCESS_FINE_LOCATION_CODE:
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    checkPermission();
                }
                // Counted for every result, granted or not.
                requestCount++;
                break;
        }
    }

    /**
     * super finishes the activity first. The prefs then get a single space, and onDestroy later
     * writes empty strings for lastSensorIds and building_lastsensorids.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        prefManager.setString("sensorid_str"," ");
        prefManager.setString("lastSensorIds"," ");

    }

    /**
     * Reacts only to the final on and off states by refreshing the live indicator; the
     * transitional states are ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        onlineModeValidation();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        onlineModeValidation();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }
            }
        }
    };

    /**
     * Great-circle distance in meters by the haversine formula: the central angle c times a radius
     * of 3958.75 miles, then times 1609.344 meters per mile. Example: two points 0.001 degrees of
     * latitude apart give c of about 0.00001745, which is 0.0691 miles or about 111.2 meters.
     */
    public double distance(double lat1, double lon1, double lat2, double lon2)
    {
        double lat1Radians = Math.toRadians(lat1);
        double lon1Radians = Math.toRadians(lon1);
        double lat2Radians = Math.toRadians(lat2);
        double lon2Radians = Math.toRadians(lon2);
        double earthRadius = 3958.75;
        double latDifference = lat2Radians - lat1Radians;
        double lonDifference = lon2Radians - lon1Radians;
        double a = Math.sin(latDifference / 2) * Math.sin(latDifference / 2) + Math.sin(lonDifference / 2) * Math.sin(lonDifference / 2) * Math.cos(lat1Radians) * Math.cos(lat2Radians);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = earthRadius * c;

        double meterConversion = 1609.344;

        return distance * meterConversion;
    }

    /**
     * Undoes what onCreate, onResume and checkLocation set up: the scan clock, the beacon binding,
     * the GPSTracker1 service, location updates and the Bluetooth receiver. It also clears the
     * stored sensor ID strings.
     */
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Stops any pending tick, so beaconValidation does not run after the activity is gone.
            handler.removeCallbacks(runnable);
            beaconManager.unbind(this);
            Intent svc = new Intent(this, GPSTracker1.class);
            stopService(svc);
            if (locationManager != null) {
                // Removes the listener that checkLocation or onProviderEnabled registered.
                locationManager.removeUpdates(gpslocation);
            }
            locationManager = null;

            // This try is nested: if unregistering throws, the two pref writes after it are
            // skipped, but the steps above have already run.
            try {
                unregisterReceiver(mReceiver);
                prefManager.setString("lastSensorIds","");
                prefManager.setString("building_lastsensorids", "");
            }catch (Exception e)
            {
                Log.e(TAG, "onDestroy: ", e);
            }
            System.gc();
        }
        catch (Exception e)
        {
            Log.e(TAG, "onDestroy: ", e);
        }
    }

    /**
     * Reads the whole response body of strUrl on the calling thread and returns it as one string;
     * DownloadTask calls it from its background thread. A failure after the stream has opened is
     * caught and leaves the result empty.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb  = new StringBuffer();

            String line;
            // Lines are appended without separators, which JSON parsing tolerates.
            while( ( line = br.readLine())  != null){
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        }catch(Exception e){
        }finally{
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Clears isNavigated and re-checks location after the settings screen. It reloads the stored
     * sensor IDs according to which screen the user is returning from. It then adds the beacon
     * parser, binds, and sets the scan timings.
     */
    @Override
    protected void onResume() {
        super.onResume();

        singleTonMethods.onResumed(true);

        try {
            isNavigated =false;
            // checkLocation runs now and again after 5 s; isDialog keeps the second run from
            // showing the dialog a second time.
            if (islocEnabled)
            {
                Handler delayHandler = new Handler();
                delayHandler.postDelayed(new Runnable() {
                    public void run() {

                        try {
                            checkLocation();
                        } catch (Exception e) {
                            Log.e(TAG, "handler: ", e);
                        }
                    }
                }, 5000);
                checkLocation();
                islocEnabled=false;
            }

        } catch (Exception e) {
            Log.e(TAG, "onResume: ", e);
        }


        // On return from building info, building_lastsensorids becomes validBuildingSensorIdsList.
        // Example: "[12, 15]" loses its brackets, splits into "12" and " 15", and trims to "12"
        // and "15".
        if (isBuildinginfopage)
        {
            String sensor_id;

            sensor_id = prefManager.getString("building_lastsensorids");
            if (sensor_id.contains("[")) {
                sensor_id = sensor_id.replace("[", "");
            }
            if (sensor_id.contains("]")) {
                sensor_id = sensor_id.replace("]", "");
            }

            sensor_id = sensor_id.trim();

            String ids[] = sensor_id.split(",");
            validBuildingSensorIdsList.clear();
            // Splitting an empty string yields one empty element, so this check keeps the list
            // empty instead.
            if (!sensor_id.isEmpty()) {
                for (int i = 0; i < ids.length; i++){
                    validBuildingSensorIdsList.add(ids[i].trim());
                }
            }

            isBuildinginfopage =false;
        }
        else
        {
            // First resume only: lastSensorIds seeds validSensorIdsList, so beacons handled before
            // are not treated as new.
            if (!isfirst ) {
                try {
                    String sensor_id = prefManager.getString("lastSensorIds");
                    sensor_id = sensor_id.replace("[", "");
                    sensor_id = sensor_id.replace("]", "");

                    // sensor_ids keeps the unbracketed string before trimming; getGridData later
                    // stores it under sensorid_str.
                    sensor_ids = sensor_id;

                    sensor_id = sensor_id.trim();

                    String ids[] = sensor_id.split(",");


                    if (!sensor_id.isEmpty()) {
                        for (int i = 0; i < ids.length; i++)
                            validSensorIdsList.add(ids[i].trim());
                    }

                } catch (Exception e) {
                    Log.d("Exc",e.toString());
                }
                // Set even when reading fails, so this block runs once; it also lets the ranging
                // alerts start.
                isfirst = true;
            }
        }

        try {

            // Its three i: fields are the identifiers that the range callback reads with getId1,
            // getId2 and getId3.
            beaconManager.getBeaconParsers().add(new BeaconParser().
                    setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

            // Binding leads the library to call onBeaconServiceConnect, which installs the range
            // notifier.
            beaconManager.bind(this);

            // The foreground and background periods are the same, so scanning keeps its pace when
            // the screen is not in front.
            long TIMEBETWEENSCANS = Config.TIMEBETWEENSCANS;
            long TIMESCANPERIOD = Config.TIMESCANPERIOD;
            // API 24 (N) and later use the NOUGAT_ scan timings for both foreground and
            // background.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                TIMEBETWEENSCANS = Config.NOUGAT_TIMEBETWEENSCANS;
                TIMESCANPERIOD = Config.NOUGAT_TIMESCANPERIOD;
            }

            beaconManager.setForegroundBetweenScanPeriod(TIMEBETWEENSCANS);
            beaconManager.setForegroundScanPeriod(TIMESCANPERIOD);

            beaconManager.setBackgroundBetweenScanPeriod(TIMEBETWEENSCANS);
            beaconManager.setBackgroundScanPeriod(TIMESCANPERIOD);


        } catch (Exception e) {
            Log.d("EXC",e.toString());
        }

        // On return from a detail screen opened by getGridData, the IDs it stored in lastSensorIds
        // are added to validSensorIdsList, so gettingSenorIds treats them as known.
        if (isscanning)
        {
            try {
                String sensor_id = prefManager.getString("lastSensorIds");
                sensor_id = sensor_id.replace("[", "");
                sensor_id = sensor_id.replace("]", "");

                sensor_ids = sensor_id;

                sensor_id = sensor_id.trim();

                String ids[] = sensor_id.split(",");


                if (!sensor_id.isEmpty()) {
                    for (int i = 0; i < ids.length; i++)
                        validSensorIdsList.add(ids[i].trim());
                }

            } catch (Exception e) {
                Log.d("Exc",e.toString());
            }
            isscanning=false;
        }
    }

    /**
     * Stores the location manager and both provider flags. With neither provider on, it shows
     * locdialog once. Otherwise it registers the listener on GPS, or on the network provider when
     * GPS is off, at 2000 ms and 5 m. It then seeds latitude and longitude from that provider's
     * last known position.
     */
    private void checkLocation()
    {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!isGPSEnabled && !isNetworkEnabled)
        {
            // isDialog keeps the dialog from showing again once the user has dealt with it.
            if (!locdialog.isShowing() && !isDialog)
            {
                locdialog.show();
                isDialog=true;
            }
        }
        else
        {
            Location location = null;
            if (isGPSEnabled)
            {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 5, gpslocation);
                Log.d("GPS Enabled", "GPS Enabled");
                if (locationManager != null)
                {
                    // The last known position may be null right after a provider turns on;
                    // latitude and longitude then keep their old values.
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null)
                    {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
                if (location != null)
                {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
            else
            {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 5, gpslocation);
                Log.d("Network", "Network");
                if (locationManager != null)
                {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null)
                    {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
                if (location != null)
                {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        }
    }

    /**
     * Supplies info window content for tour markers. getInfoWindow returns null, so the map keeps
     * its default frame and asks getInfoContents for the inside. Both branches of getInfoContents
     * build the same view from the stop at windowcount.
     */
    public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        LayoutInflater inflater=null;
        public MyInfoWindowAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // checking for marker is null or Not
            if (marker != null) {
                if (markerstr_arr.contains(marker.getId())) {
                    View v = inflater.inflate(R.layout.mapinfo_dialog, null);

                    TextView title = (TextView) v.findViewById(R.id.title);
                    TextView snippet = (TextView) v.findViewById(R.id.snippet);
                    TextView viewmoretxt = (TextView) v.findViewById(R.id.viewMoreTxt);
                    ImageView image = (ImageView) v.findViewById(R.id.imageView);

                    BuildingLocationItem item = latLngArray.get(windowcount);

                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
                    title.setTypeface(font);
                    snippet.setTypeface(font);
                    viewmoretxt.setTypeface(font);

                    title.setText(item.getplace_name());
                    snippet.setText(item.getAddress());

                    // The image is fetched and decoded right here. On any failure it is logged and
                    // the layout's own image stays.
                    String imgUrl = item.getImage();
                    Bitmap bitmap = null;
                    try {
                        URL url = new URL(imgUrl);
                        URLConnection connection = url.openConnection();

                        bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    } catch (Exception e) {
                        Log.e(TAG, "getInfoContents: ", e);
                    }
                    if (bitmap != null)
                        image.setImageBitmap(bitmap);
                    return v;
                } else {
                    View v = inflater.inflate(R.layout.mapinfo_dialog, null);
                    TextView title = (TextView) v.findViewById(R.id.title);
                    TextView snippet = (TextView) v.findViewById(R.id.snippet);
                    TextView viewmoretxt= (TextView) v.findViewById(R.id.viewMoreTxt);
                    ImageView image = (ImageView) v.findViewById(R.id.imageView);

                    BuildingLocationItem item = latLngArray.get(windowcount);

                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
                    title.setTypeface(font);
                    snippet.setTypeface(font);
                    viewmoretxt.setTypeface(font);

                    title.setText(item.getplace_name());
                    snippet.setText(item.getAddress());

                    String imgUrl = item.getImage();
                    Bitmap bitmap = null;
                    try {
                        URL url = new URL(imgUrl);
                        URLConnection connection = url.openConnection();

                        bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    } catch (Exception e) {
                        Log.e(TAG, "getInfoContents: ", e);
                    }
                    if (bitmap != null)
                        image.setImageBitmap(bitmap);

                    return v;
                }
            }
            return null;
        }
    }

    /**
     * Applies the map settings, adds one marker per stop, and sorts the stops relative to the
     * current position. It runs from the tour-data callback, or from onMapReady when the data came
     * first.
     */
    public void AddMarkers()
    {
        try {
            // Runs first, so locationManager is set and latitude and longitude are seeded for the
            // sort below.
            checkLocation();

            // When the map is not ready, the calls below throw and the outer catch ends the method
            // with no markers. onMapReady then calls AddMarkers again, because latLngArray is
            // filled and markers_arr is empty.
            if (googleMap == null) {
                ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                        .getMapAsync(this);
            }

            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.setBuildingsEnabled(true);
            // Without location permission this throws a SecurityException, and the outer catch
            // ends the method before any marker is added.
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setIndoorLevelPickerEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);

        /* Adding markers on google map for each place we have collected names, addresses, latitude and longitude at the time of parsing */

            LatLng latLng;
            // Each stop gets a marker, and the marker lists grow in latLngArray's current order.
            // The sort below reorders latLngArray but not markers_arr or markerstr_arr.
            for (int i = 0; i < latLngArray.size(); i++)
            {
                String place_name = latLngArray.get(i).getplace_name();
                String address = latLngArray.get(i).getAddress();
                String building_id = latLngArray.get(i).getbuildingid();
                String sensor_id = latLngArray.get(i).getSensorid();
                String visted = latLngArray.get(i).getVisited();
                String image = latLngArray.get(i).getImage();
                latLng = latLngArray.get(i).getlatLng();

                // visited is compared with "yes" ignoring case; a null value takes the other
                // branch.
                if (visted != null && visted.toLowerCase().equals("yes"))
                {
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(latLngArray.get(i).getlatLng())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_active))
                            .title(place_name)
                            .snippet(address));

                    // The item is rebuilt so that it holds its marker, which the constructor takes
                    // along with the other fields.
                    BuildingLocationItem stopWithMarker = new BuildingLocationItem(place_name, latLng, address, building_id, sensor_id, image, visted, marker);
                    latLngArray.set(i, stopWithMarker);

                    markers_arr.add(marker);
                    markerstr_arr.add(marker.getId());
                }
                else
                {
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(latLngArray.get(i).getlatLng())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_active))
                            .title(latLngArray.get(i).getplace_name())
                            .snippet(latLngArray.get(i).getAddress()));

                    BuildingLocationItem stopWithMarker = new BuildingLocationItem(place_name, latLng, address, building_id, sensor_id, image, visted, marker);
                    latLngArray.set(i, stopWithMarker);

                    markers_arr.add(marker);
                    markerstr_arr.add(marker.getId());
                }

                // Runs once per stop with the same target, so the view ends at this fixed position
                // at bearing 270 and zoom 17. With no stops the camera stays where it is.
                CameraPosition position = new CameraPosition.Builder()
                        .target(new LatLng(35.0430833,-89.6664943))
                        .bearing(270).zoom(17).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
            }

            try {

                // locationManager was set by checkLocation at the start of this method.
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (!isGPSEnabled && !isNetworkEnabled)
                {
                    if (!locdialog.isShowing() && !isDialog)
                    {
                        isDialog=true;
                        locdialog.show();
                    }
                }
                else
                {
                    // Uses the last seeded coordinates, which are 0.0, 0.0 when no position has
                    // arrived yet.
                    LatLng locationLatLng = new LatLng(latitude, longitude);

                    // SortPlaces orders the stops relative to locationLatLng. With no stops, the
                    // get below throws and the inner catch logs it.
                    Collections.sort(latLngArray, new SortPlaces(locationLatLng));

                    LatLng source = latLngArray.get(0).getlatLng();

                }
            }catch (Exception e)
            {
                Log.e(TAG, "AddMarkers: ", e);
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the tour request. On a success status it turns each returned exhibit into a stop in
     * latLngArray and in the parallel lists, then calls AddMarkers. A wrong status returns to the
     * dashboard after 2 s. A network or server error shows a dialog that retries when tapped.
     */
    public void HistoricData()
    {
        customeProgressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The request carries the action name, the user, company "1", two fixed numeric strings
        // and the device registration ID.
        HistoricTourRequestPojo historicTourRequestPojo = new HistoricTourRequestPojo("get_historic_tour",user_id,"1","17.4445","78.3861",reg_id);
        Call<HistoricTourResponsePojo> CallApi = apiInterface.getHistoricData(historicTourRequestPojo);
        CallApi.enqueue(new Callback<HistoricTourResponsePojo>() {
            @Override
            public void onResponse(Call<HistoricTourResponsePojo> call, Response<HistoricTourResponsePojo> response) {

                if (response.code() == 200)
                {
                    try
                    {
                        HistoricTourResponsePojo historicTourResponsePojo = response.body();
                        if (historicTourResponsePojo != null)
                        {
                            String status = historicTourResponsePojo.getStatus();
                            if (status != null && status.equals("businesses_list_success"))
                            {
                                for(int i=0;i<historicTourResponsePojo.getData().size();i++)
                                {
                                    String exhibit_name, latitude_value, longitude_value, address, exhibit_id, sensor_id, visted, image, image_thumnail;

                                    exhibit_name=historicTourResponsePojo.getData().get(i).getAsset_name();
                                    latitude_value=historicTourResponsePojo.getData().get(i).getLatitude();
                                    longitude_value=historicTourResponsePojo.getData().get(i).getLongitude();
                                    address=historicTourResponsePojo.getData().get(i).getAddress();
                                    exhibit_id=historicTourResponsePojo.getData().get(i).getExhibit_id();
                                    // The sensor ID is read with getExhibit_id, so each stop's
                                    // sensor ID equals its exhibit ID.
                                    sensor_id=historicTourResponsePojo.getData().get(i).getExhibit_id();
                                    visted=historicTourResponsePojo.getData().get(i).getVisited();
                                    image=historicTourResponsePojo.getData().get(i).getImage();
                                    image_thumnail=historicTourResponsePojo.getData().get(i).getImage();
                                    // One entry per stop goes into each list, so they stay
                                    // index-aligned with latLngArray until AddMarkers sorts it.
                                    buildingVisitedArr.add(visted);
                                    buildingidsArr.add(exhibit_id);
                                    historicBuildingIds.add(exhibit_id);
                                    historicBuildingImages.add(image_thumnail);
                                    historicBuildingImagesThumbnail.add(image);
                                    historicBuildingNames.add(exhibit_name);
                                    // parseDouble throws on an absent or malformed coordinate. The
                                    // empty catch below then skips AddMarkers and leaves the stops
                                    // parsed so far in the lists.
                                    LatLng latLng = new LatLng(Double.parseDouble(latitude_value), Double.parseDouble(longitude_value));
                                    latLngArray.add(new BuildingLocationItem(exhibit_name, latLng, address, exhibit_id, sensor_id, image_thumnail, visted, null));
                                }

                                AddMarkers();

                            } else {
                                // Any other status counts as a server error: the back button is
                                // disabled and the dashboard opens after 2 s.
                                if (customeProgressDialog != null && customeProgressDialog.isShowing()) {
                                    customeProgressDialog.dismiss();
                                }
                                tourback_layout.setEnabled(false);
                                singleTonMethods.alert(getString(R.string.serverError), true);
                                Handler delayHandler = new Handler();
                                delayHandler.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run() {
                                        Intent dashboard = new Intent(getApplicationContext(), DashBoardActivity.class);
                                        startActivity(dashboard);
                                        finish();
                                    }
                                }, 2000);

                            }
                        }
                    }
                    catch (Exception e)
                    {

                    }

                    // Dismisses the progress dialog in the 200 case, whichever branch ran above.
                    if (customeProgressDialog!=null && customeProgressDialog.isShowing())
                    {
                        customeProgressDialog.dismiss();
                    }
                }
                else if (response.code() == 0)
                {
                    if (customeProgressDialog!=null && customeProgressDialog.isShowing())
                    {
                        customeProgressDialog.dismiss();
                    }

                    dialogg = new Dialog(mContext, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    TextView message = (TextView) dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout alertlayout = (LinearLayout) dialogg.findViewById(R.id.connectionlayout);
                    message.setText(R.string.networkerror);
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                    message.setTypeface(font);
                    dialogg.show();

                    alertlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogg.dismiss();
                            HistoricData();
                        }
                    });
                }
                else
                {
                    if (customeProgressDialog!=null && customeProgressDialog.isShowing())
                    {
                        customeProgressDialog.dismiss();
                    }

                    dialogg = new Dialog(mContext, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    TextView message = (TextView) dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout alertlayout = (LinearLayout) dialogg.findViewById(R.id.connectionlayout);
                    message.setText(R.string.serverError);
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                    message.setTypeface(font);
                    dialogg.show();

                    alertlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogg.dismiss();
                            HistoricData();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<HistoricTourResponsePojo> call, Throwable t) {
                if (customeProgressDialog!=null && customeProgressDialog.isShowing())
                {
                    customeProgressDialog.dismiss();
                }

                dialogg = new Dialog(mContext, android.R.style.Theme_Light);
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.setCancelable(false);
                dialogg.setCanceledOnTouchOutside(false);
                dialogg.setContentView(R.layout.connection_ui);
                dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView message = (TextView) dialogg.findViewById(R.id.favoritetextview);
                LinearLayout alertlayout=(LinearLayout)dialogg.findViewById(R.id.connectionlayout);

                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent)
                {
                    message.setText(R.string.serverError);
                }
                else
                {
                    message.setText(R.string.networkerror);
                }
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                message.setTypeface(font);
                dialogg.show();

                alertlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogg.dismiss();
                        HistoricData();
                    }
                });
            }
        });
    }

    /**
     * Shows the animated live badge when Bluetooth is on and location counts as available, and the
     * inactive image otherwise. Location is tested through GPSTracker1 only when the release
     * string is exactly "6.0". For example, "6.0.1" or "7.0" count as available without a check.
     */
    public void onlineModeValidation() {

        try {
            String currentAPIVersionRelease = Build.VERSION.RELEASE;

            if (currentAPIVersionRelease.equals("6.0")) {
                livemode_loc = new GPSTracker1(mContext).canGetLocation();
            } else {
                livemode_loc = true;
            }

            // A null adapter throws here, and the empty catch leaves the views as they were.
            livemode_bluetooth = mBTAdapter.isEnabled();

            if (livemode_bluetooth && livemode_loc)
            {
                live_layout.setVisibility(View.VISIBLE);
                live_inactive.setVisibility(View.GONE);

                // Glide loads the animated badge into live_image and caches it on disk.
                Glide.with(mContext).load(R.drawable.live_icon_gif).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(live_image);
            }
            else
            {
                live_layout.setVisibility(View.GONE);
                live_inactive.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {

        }

    }

    /**
     * Marks the user as away, so ranging stops alerting and getGridData does not navigate, and
     * hides locdialog. isDialog stays set, so checkLocation will not show the dialog again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            isNavigated = true;
        }
        catch (Exception e)
        {
            Log.d("EXc",e.toString());
        }

        if (locdialog!=null && locdialog.isShowing())
        {
            locdialog.dismiss();
        }
    }

    /**
     * Unbinds the beacon service and closes the popups. When a grid reply is kept, popup_toggle is
     * shown so the user can reopen it on return.
     */
    @Override
    protected void onStop() {
        try {
            isNavigated = true;
            beaconManager.unbind(this);
            if (buildingDialog != null && buildingDialog.isShowing())
                buildingDialog.dismiss();

            if (gridDialog !=null && gridDialog.isShowing())
            {
                gridDialog.dismiss();
            }

            if (gridResponse !=null )
                popup_toggle.setVisibility(View.VISIBLE);

        }
        catch (Exception e)
        {
            Log.d("EXc",e.toString());
        }
        super.onStop();
    }

    /**
     * Keeps the map and tracks whether the user has panned away from the current position. Tour
     * stops that loaded before the map are marked here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.googleMap=googleMap;
        this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });

        this.googleMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
            @Override
            public void onInfoWindowClose(Marker marker) {
            }
        });

        this.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Set the map boundary. If current region does not contain your location, the
                // automatic panning will be cancelled.
                LatLngBounds latLngBounds = googleMap.getProjection()
                        .getVisibleRegion().latLngBounds;
                // With currentLatLng null, every camera move counts as panned.
                isPanned = currentLatLng == null || !latLngBounds.contains(currentLatLng);
            }
        });

        this.googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Picks up the coordinates of current location of the user and sets that position.
                isPanned = false;

                // Returning false lets the map run its default move to the user's location.
                return false;
            }
        });

        // Tour stops that arrived before the map get their markers now.
        if (!latLngArray.isEmpty() && markers_arr.isEmpty())
            AddMarkers();
    }

    /**
     * Installs the range notifier and an empty monitor notifier. It then starts monitoring and
     * ranging in a region with no identifiers, which matches every beacon the parser accepts.
     */
    @Override
    public void onBeaconServiceConnect() {

        beaconManager.setRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {

                try {

                    if (beacons.size() > 0) {
                        isbeaconscanning = true;

                        // Beacons for this callback are buffered in mList and cleared at the end.
                        mList.addAll(beacons);
                        if (mList.size() > 0)
                        {
                            ArrayList<String> sensorIdsList = new ArrayList<String>();

                            Boolean newsensor = false;
                            Boolean newbusiness = false;
                            for (int j = 0; j < mList.size(); j++) {

                                Beacon mbeacon = mList.get(j);
                                // The PrefManager key is the lowercase first identifier followed
                                // by the second and third identifiers in decimal. For example, a
                                // second identifier of 12 and a third of 5 append "125".
                                String sensor_uuid = mbeacon.getId1().toString();
                                int sensor_major = mbeacon.getId2().toInt();
                                int sensor_minor = mbeacon.getId3().toInt();

                                String sensor_id = prefManager.getSensorIDList(sensor_uuid.toLowerCase() + sensor_major
                                        + sensor_minor).trim();
                                // An empty result means the beacon is not a known sensor, so it is
                                // skipped.
                                if (!sensor_id.equals("")) {
                                    String assignedType = prefManager.getAssignedType(sensor_id);

                                    // Accepts only business sensors or sensors with no type, each
                                    // once per callback, and none while isNavigated is set.
                                    if (!sensorIdsList.contains(sensor_id) && (assignedType.equals("business") || assignedType.equals("")) && !isNavigated) {
                                        newsensor = true;
                                        sensorIdsList.add(sensor_id);
                                        // Gathered for the scan clock's next validation tick.
                                        if (!scanningSensorList.contains(sensor_id))
                                            scanningSensorList.add(sensor_id);

                                        // Alerts only for IDs that have been neither handled nor
                                        // announced before; a business with no stored name is not
                                        // announced.
                                        if ((validSensorIdsList.isEmpty() || !validSensorIdsList.contains(sensor_id)) &&
                                                (detectedSensorIdsList.isEmpty() || !detectedSensorIdsList.contains(sensor_id)))
                                        {
                                            String b_name = prefManager.getBusinessName(sensor_id);
                                            if (!b_name.equals("")) {
                                                if (business_names.equals("")) {
                                                    detectedSensorIdsList.add(sensor_id);
                                                    newbusiness = true;
                                                    business_names = prefManager.getBusinessName(sensor_id);
                                                } else {
                                                    detectedSensorIdsList.add(sensor_id);
                                                    newbusiness = true;
                                                    business_names = business_names + ", " + prefManager.getBusinessName(sensor_id);
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            if (newsensor) {
                                // Alerts and grid checks wait until onResume has loaded the stored
                                // IDs.
                                if (isfirst) {
                                    if (newbusiness && !isNavigated) {
                                        // The names gathered in this callback are shown together,
                                        // then cleared for the next callback.
                                        singleTonMethods.businessAlert("You are approaching \n" + business_names);
                                        business_names = "";
                                    }
                                    // Passes the whole set seen in this callback, not only the new
                                    // IDs.
                                    gettingSenorIds(sensorIdsList);

                                }
                            }

                        }
                    }
                    mList.clear();
                } catch (Exception e)
                {
                    Log.d("EXc",e.toString());
                }
            }
        });

        try {
            beaconManager.addMonitorNotifier(new MonitorNotifier() {
                @Override
                public void didEnterRegion(Region region) {

                }

                @Override
                public void didExitRegion(Region region) {
                }

                @Override
                public void didDetermineStateForRegion(int i, Region region) {
                }
            });
        } catch (Exception e) {
        }
        try {
            // Monitoring and ranging share one region ID and null identifiers.
            beaconManager.startMonitoringBeaconsInRegion(new Region("myRangingUniqueId", null, null, null));
            beaconManager.startRangingBeaconsInRegion(new Region("myRangingUniqueId", null, null, null));
        } catch (RemoteException e) {
        }
    }

    /**
     * Asks for the map again only while googleMap is null; onMapReady delivers it.
     */
    private void initilizeMap()
    {
        if (googleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(this);
        }
    }

    /**
     * Adds an arrow marker at to, pointing along the bearing from from. The arrow bitmap is drawn
     * into a canvas twice its size, at an offset chosen by 45-degree sector, and the marker is
     * anchored at the canvas center.
     */
    private void DrawArrowHead(GoogleMap mMap, LatLng from, LatLng to) {
        double tc = GetBearing(from, to);
        double ptc = Math.round(tc / 3.0) * 3;
        while (ptc >= 120)
            ptc -= 120;

        Bitmap bmp = null;

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.
                Builder().
                permitAll().
                build();
        StrictMode.setThreadPolicy(policy);
        try {
            URL url = new URL("http://www.google.com/intl/en_ALL/mapfiles/dir_" +
                    (int) ptc + ".png");
            try {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_arrow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (bmp != null) {
            // Default offset, used for bearings of 335.5 or more and below 22.5, which no branch
            // below matches.
            int dx = 12;
            int dy = 24;
            if (tc >= 292.5 && tc < 335.5) {
                dx = 24;
                dy = 24;
            } else if (tc >= 247.5 && tc < 292.5) {
                dx = 24;
                dy = 12;
            } else if (tc >= 202.5 && tc < 247.5) {
                dx = 24;
                dy = 0;
            } else if (tc >= 157.5 && tc < 202.5) {
                dx = 12;
                dy = 0;
            } else if (tc >= 112.5 && tc < 157.5) {
                dx = 0;
                dy = 0;
            } else if (tc >= 67.5 && tc < 112.5) {
                // Example: a bearing of 90 degrees falls here, so the arrow sits at x 0 and y 12.
                dx = 0;
                dy = 12;
            } else if (tc >= 22.5 && tc < 67.5) {
                dx = 0;
                dy = 24;
            }

            // Example: a 24 by 24 arrow gets a 48 by 48 canvas. With dx 24 and dy 12, the arrow
            // covers x 24 to 48 and y 12 to 36.
            Bitmap bmpRes = Bitmap.createBitmap(bmp.getWidth() * 2, bmp.getHeight() * 2, bmp.getConfig());
            Canvas c = new Canvas(bmpRes);
            Rect rA = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            Rect rB = new Rect(rA);
            rB.offset(dx, dy);
            c.drawBitmap(bmp, rA, rB, null);

            mMap.addMarker(new MarkerOptions()
                    .position(to)
                    .icon(BitmapDescriptorFactory.fromBitmap(bmpRes)).anchor(0.5f, 0.5f));
        }
    }

    /**
     * Initial bearing from from to to in degrees, from 0 up to but not including 360, clockwise
     * from north. The longitude difference is taken as from minus to, and the angle is negated
     * afterwards, which restores the usual sign. Example: from (0, 0) to (0, 1), y is about
     * -0.01745 and x is 0. atan2 then gives -pi/2, which is negated to pi/2, or 90 degrees.
     */
    private double GetBearing(LatLng from, LatLng to) {
        double fLat = Math.toRadians(from.latitude);
        double fLng = Math.toRadians(from.longitude);
        double tLat = Math.toRadians(to.latitude);
        double tLng = Math.toRadians(to.longitude);

        double dLon = fLng - tLng;
        double y = Math.sin(dLon) * Math.cos(tLat);
        double x = Math.cos(fLat) * Math.sin(tLat) - Math.sin(fLat) * Math.cos(tLat) * Math.cos(dLon);
        double brng = Math.atan2(y, x);

        brng = -brng;
        if (brng < 0) brng += 2 * Math.PI;
        brng = 180 * brng / Math.PI;

        return brng;
    }

    /**
     * Downloads the content of the given URL in the background
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        /**
         * Runs off the main thread. A failure is logged and gives an empty string, which
         * onPostExecute still hands to ParserTask.
         */
        @Override
        protected String doInBackground(String... url) {

            String data = "";
            try{
                data = downloadUrl(url[0]);
            }catch(Exception e){
                Log.d("Background Task",e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();

            parserTask.execute(result);
        }
    }

    /** Parses the downloaded route JSON and draws it as a polyline */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String,String>>>>{

        /**
         * Malformed JSON is caught and returns null, which onPostExecute skips.
         */
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jObject) {

            List<List<HashMap<String, String>>> routes = null;

            try{
                JSONObject jsonObject = new JSONObject(jObject[0]);
                PathJSONParser parser = new PathJSONParser();
                routes = parser.parse(jsonObject);
            }catch (Exception e){
                e.printStackTrace();
            }
            return routes;
        }

        /**
         * Each route replaces points and lineOptions, so only the last route's line is drawn.
         * Width and colour are set for every point, always to the same values.
         */
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {

            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;

            if (result != null) {
                if (result.size() != 0)
                {
                    try
                    {
                        for (int i = 0; i < result.size(); i++) {
                            points = new ArrayList<LatLng>();
                            lineOptions = new PolylineOptions();

                            List<HashMap<String, String>> path = result.get(i);

                            for (int j = 0; j < path.size(); j++) {
                                HashMap<String, String> point = path.get(j);

                                double lat = Double.parseDouble(point.get("lat"));
                                double lng = Double.parseDouble(point.get("lng"));
                                LatLng position = new LatLng(lat, lng);

                                points.add(position);
                                lineOptions.add(position);
                                lineOptions.width(8);
                                lineOptions.color(getResources().getColor(R.color.white));
                            }
                        }
                        // Removes the previous route before adding the new one.
                        if (polyline != null) {
                            polyline.remove();
                        }

                        polyline = googleMap.addPolyline(lineOptions);

                    }catch (Exception e)
                    {

                    }
                }
            }
            // Clears ispause, the same flag gettingSenorIds checks before sending a grid request,
            // even when no route came back.
            ispause = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Comma-separated sensor ID string. onResume and viewUI overwrite it, the campaign branch of
     * getGridData appends to it, and getGridData stores it under sensorid_str.
     */
    String sensor_ids;

    /**
     * Records building sensor IDs for the return from building info, but only after tour stops
     * have loaded. With exactly one detected ID it stores the first entry of building_ids.
     * Otherwise it stores all of building_ids joined, so [3, 7] becomes "3, 7". Setting
     * isNavigated and isBuildinginfopage makes the next onResume rebuild
     * validBuildingSensorIdsList.
     */
    public void buildingSensorDetected(ArrayList<String> detectedBuildingSensorIdsList1, ArrayList<String> building_ids)
    {
        if (!historicBuildingIds.isEmpty())
        {
            if (detectedBuildingSensorIdsList1.size() == 1)
            {
                isNavigated = true;
                isBuildinginfopage = true;

                prefManager.setString("building_lastsensorids",building_ids.get(0));
            }
            else
            {
                String sensor_id;
                isNavigated = true;
                sensor_id = building_ids.toString();
                if (sensor_id.contains("[")) {
                    sensor_id = sensor_id.replace("[", "");
                }
                if (sensor_id.contains("]")) {
                    sensor_id = sensor_id.replace("]", "");
                }

                isBuildinginfopage = true;

                prefManager.setString("building_lastsensorids",sensor_id);
            }
        }
    }


    /**
     * Sends the comma-separated IDs in sids for asset data and acts on the reply. One exhibit
     * opens ProximityBusinessInfo and several open CollisionActivity. Campaigns alone start the
     * campaign service, and an empty reply hides the popup. Navigation happens only while
     * isNavigated is false, and isscanning makes the next onResume reload lastSensorIds.
     */
    public void getGridData(String sids)
    {
        isGridApi=true;
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Stores the sensor_ids field, which can differ from sids.
        prefManager.setString("sensorid_str",sensor_ids);
        Call<GridDataResponse> CallApi = apiInterface.getGridData(new GridDataRequest("get_sensors_assets_data", user_id, company_id, reg_id, sids));
        CallApi.enqueue(new Callback<GridDataResponse>() {
            @Override
            public void onResponse (Call < GridDataResponse > call, Response < GridDataResponse > response) {
                // The grid request has answered: the next ranged set may send another.
                ispause = false;
                if (response.code() == 200) {
                    GridDataResponse gridDataResponse = response.body();
                    if (gridDataResponse != null) {

                        // Only this status is handled. Any other leaves gridResponse and the popup
                        // as they were, apart from clearing isGridApi.
                        if (gridDataResponse.getStatus().toLowerCase().equals("assets_data_success")) {
                            int business_count = gridDataResponse.getExhibits_data().size();
                            int campaign_count = gridDataResponse.getCampaigns_data().size();
                            // Kept for the grid popup (popup_toggle, onStop). A reply with no
                            // exhibits and no campaigns is dropped again in the last branch below.
                            gridResponse = gridDataResponse;

                            // Exactly one exhibit opens the single-business screen with the same
                            // sids.
                            if (business_count == 1) {
                                if (!isNavigated) {
                                    // isNavigated blocks further navigation until onResume clears
                                    // it, and isscanning makes that onResume reload lastSensorIds.
                                    isscanning = true;
                                    isNavigated = true;
                                    prefManager.setString("lastSensorIds", sids);

                                    Intent intent = new Intent(mContext, ProximityBusinessInfo.class);
                                    intent.putExtra("sensorIds", sids);
                                    intent.putExtra("from", "");
                                    startActivity(intent);
                                }

                            } else if (business_count > 0) {
                                if (!isNavigated) {
                                    isscanning = true;
                                    isNavigated = true;

                                    prefManager.setString("lastSensorIds", sids);
                                    Intent intent = new Intent(mContext, CollisionActivity.class);
                                    intent.putExtra("dashboard_sensorid", sids);
                                    startActivity(intent);
                                }
                            } else if (campaign_count > 0) {
                                if (!isNavigated) {
                                    String sensor_id = "";

                                    // A campaign is taken when its sensor is not yet valid, or on
                                    // the first campaign reply while isfirstcamp is still false.
                                    // Example: campaigns on sensors 4 and 9, neither of them
                                    // valid, give sensor_id ",4,9".
                                    for (int j = 0; j < campaign_count; j++) {
                                        String camp_sid = gridDataResponse.getCampaigns_data().get(j).getSensor_id().trim();
                                        if (!validBusinessSensorIdsList.contains(camp_sid) || !isfirstcamp) {
                                            String lastIds = prefManager.getString("lastSensorIds") + "," + camp_sid ;
                                            prefManager.setString("lastSensorIds", lastIds);
                                            validBusinessSensorIdsList.add(camp_sid);
                                            sensor_id = sensor_id + "," + gridDataResponse.getCampaigns_data().get(j).getSensor_id();
                                        }
                                    }

                                    if (sensor_id != null && !sensor_id.equals("")) {
                                        isfirstcamp = true;
                                        // When any campaign was taken, lastSensorIds becomes sids,
                                        // replacing the appends made in the loop.
                                        prefManager.setString("lastSensorIds", sids);
                                        sensor_ids = sensor_ids + "," + sensor_id ;
                                        // The collected string, with its leading comma, goes to
                                        // the campaign service.
                                        singleTonMethods.campaignsService(sensor_id);
                                    }
                                }
                            } else {

                                // No exhibits and no campaigns: the popup is closed and the kept
                                // reply is dropped.
                                prefManager.setString("lastSensorIds", sids);
                                if (gridDialog.isShowing()) {
                                    gridDialog.dismiss();
                                }

                                popup_toggle.setVisibility(View.GONE);
                                gridResponse = null;
                            }
                        }

                    } else {
                        popup_toggle.setVisibility(View.GONE);
                        gridResponse = null;
                    }

                    isGridApi = false;
                } else {
                    popup_toggle.setVisibility(View.GONE);
                    isGridApi = false;
                    gridResponse = null;
                }
            }

            @Override
            public void onFailure (Call< GridDataResponse > call, Throwable t) {
                Log.e("Exc",t.toString());
                ispause = false;
                isGridApi = false;
                gridResponse = null;
                popup_toggle.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on each clock tick with the IDs gathered since the last one. scanningcount picks the
     * slot, 0 to 4, that stores this tick's IDs. Every branch adds unseen IDs to
     * validBusinessSensorIdsList and calls getGridData when any were new and isNavigated is false.
     * Each branch then advances the slot, releases isScanned and posts the next tick. Slot 4 also
     * prunes the list and wraps the count back to 0.
     */
    public void beaconValidation(ArrayList<String> sensor_id_arr)
    {
        try {
            if (scanningcount == 0)
            {
                Boolean isNewBeacons = false;

                if (sensor_id_arr.size() > 0)
                {
                    for (int j = 0; j < sensor_id_arr.size(); j++)
                    {
                        // IDs are trimmed before the check, so " 7" and "7" count as the same ID.
                        String sensor_id = sensor_id_arr.get(j).trim();
                        if (!validBusinessSensorIdsList.contains(sensor_id))
                        {
                            isNewBeacons = true;
                            validBusinessSensorIdsList.add(sensor_id);
                        }
                    }
                    if (sensor_id_arr.size() > 0)
                    {
                        // The slot gets a copy, so the caller clearing its list afterwards leaves
                        // the slot intact.
                        sensorIDList1.clear();
                        sensorIDList1.addAll(sensor_id_arr);
                        validSenorsArrayList.set(0, sensorIDList1);
                    }
                    else
                    {
                        sensorIDList1.clear();
                        validSenorsArrayList.set(0, sensorIDList1);
                    }

                }
                else if (sensor_id_arr.size() == 0)
                {
                    sensorIDList1.clear();
                    validSenorsArrayList.set(0, sensorIDList1);
                }

                if (isNewBeacons)
                {
                    // The list's toString form "[3, 7]" becomes "3, 7" for the request.
                    String senosrIds = validBusinessSensorIdsList.toString();

                    if (senosrIds.contains("["))
                        senosrIds = senosrIds.replace("[", "");

                    if (senosrIds.contains("]"))
                        senosrIds = senosrIds.replace("]", "");
                    if (!isNavigated)
                        getGridData(senosrIds);
                }

                // The next tick writes slot 1.
                scanningcount ++;

                isScanned = false;
                handler.postDelayed(runnable, Config.CYCLE_TIME);
            }
            else if (scanningcount == 1)
            {
                Boolean isNewBeacons = false;
                if (sensor_id_arr.size() > 0)
                {
                    for (int j = 0; j < sensor_id_arr.size(); j++)
                    {
                        String sensor_id = sensor_id_arr.get(j).trim();
                        if (!validBusinessSensorIdsList.contains(sensor_id))
                        {
                            isNewBeacons = true;
                            validBusinessSensorIdsList.add(sensor_id);
                        }
                    }

                    if (sensor_id_arr.size() > 0)
                    {
                        sensorIDList2.clear();
                        sensorIDList2.addAll(sensor_id_arr);

                        validSenorsArrayList.set(1, sensorIDList2);
                    }
                    else
                    {
                        sensorIDList2.clear();
                        validSenorsArrayList.set(1, sensorIDList2);
                    }

                } else if (sensor_id_arr.size() ==0)
                {
                    sensorIDList2.clear();
                    validSenorsArrayList.set(1, sensorIDList2);
                }

                if (isNewBeacons)
                {
                    String senosrIds = validBusinessSensorIdsList.toString();

                    if (senosrIds.contains("["))
                        senosrIds = senosrIds.replace("[", "");

                    if (senosrIds.contains("]"))
                        senosrIds = senosrIds.replace("]", "");
                    if (!isNavigated)
                        getGridData(senosrIds);
                }

                scanningcount ++;
                isScanned = false;
                handler.postDelayed(runnable, Config.CYCLE_TIME);
            }
            else if (scanningcount == 2)
            {
                Boolean isNewBeacons = false;

                if (sensor_id_arr.size() > 0)
                {
                    for (int j = 0; j < sensor_id_arr.size(); j++)
                    {
                        String sensor_id = sensor_id_arr.get(j).trim();
                        if (!validBusinessSensorIdsList.contains(sensor_id))
                        {
                            isNewBeacons = true;
                            validBusinessSensorIdsList.add(sensor_id);

                        }
                    }
                    if (sensor_id_arr.size() > 0)
                    {
                        sensorIDList3.clear();
                        sensorIDList3.addAll(sensor_id_arr);
                        validSenorsArrayList.set(2, sensorIDList3);
                    }
                    else
                    {
                        sensorIDList3.clear();
                        validSenorsArrayList.set(2, sensorIDList3);
                    }
                }
                else if (sensor_id_arr.size() == 0)
                {
                    sensorIDList3.clear();
                    validSenorsArrayList.set(2, sensorIDList3);
                }

                if (isNewBeacons)
                {
                    String senosrIds = validBusinessSensorIdsList.toString();

                    if (senosrIds.contains("["))
                        senosrIds = senosrIds.replace("[", "");

                    if (senosrIds.contains("]"))
                        senosrIds = senosrIds.replace("]", "");

                    if (!isNavigated)
                        getGridData(senosrIds);
                }

                scanningcount ++;
                isScanned = false;
                handler.postDelayed(runnable, Config.CYCLE_TIME);
            }
            else if (scanningcount == 3)
            {
                Boolean isNewBeacons = false;

                if (sensor_id_arr.size() > 0)
                {
                    for (int j = 0; j < sensor_id_arr.size(); j++)
                    {
                        String sensor_id = sensor_id_arr.get(j).trim();
                        if (!validBusinessSensorIdsList.contains(sensor_id))
                        {
                            isNewBeacons = true;
                            validBusinessSensorIdsList.add(sensor_id);
                        }
                    }
                    if (sensor_id_arr.size() > 0)
                    {
                        sensorIDList4.clear();
                        sensorIDList4.addAll(sensor_id_arr);
                        validSenorsArrayList.set(3, sensorIDList4);
                    }
                    else
                    {
                        sensorIDList4.clear();
                        validSenorsArrayList.set(3, sensorIDList4);
                    }

                }
                else if (sensor_id_arr.size() == 0)
                {
                    sensorIDList4.clear();
                    validSenorsArrayList.set(3, sensorIDList4);
                }

                if (isNewBeacons)
                {
                    String senosrIds = validBusinessSensorIdsList.toString();

                    if (senosrIds.contains("["))
                        senosrIds = senosrIds.replace("[", "");

                    if (senosrIds.contains("]"))
                        senosrIds = senosrIds.replace("]", "");

                    if (!isNavigated)
                        getGridData(senosrIds);
                }

                scanningcount ++;
                isScanned = false;
                handler.postDelayed(runnable, Config.CYCLE_TIME);
            }
            else if (scanningcount == 4)
            {
                Boolean isNewBeacons = false;

                if (sensor_id_arr.size() > 0)
                {
                    for (int j = 0; j < sensor_id_arr.size(); j++)
                    {
                        String sensor_id = sensor_id_arr.get(j).trim();
                        if (!validBusinessSensorIdsList.contains(sensor_id))
                        {
                            isNewBeacons = true;
                            validBusinessSensorIdsList.add(sensor_id);
                        }
                    }
                    if (sensor_id_arr.size() > 0)
                    {
                        sensorIDList5.clear();
                        sensorIDList5.addAll(sensor_id_arr);
                        validSenorsArrayList.set(4, sensorIDList5);
                    }
                    else
                    {

                        sensorIDList5.clear();
                        validSenorsArrayList.set(4, sensorIDList5);
                    }
                }
                else if (sensor_id_arr.size() == 0)
                {
                    sensorIDList5.clear();
                    validSenorsArrayList.set(4, sensorIDList5);
                }

                // finding the elements to be removed
                for (int i = 0; i < validBusinessSensorIdsList.size(); i++)
                {
                    String tempSensorId = validBusinessSensorIdsList.get(i);
                    int sensorAbsentCount = 0;
                    for (int j = 0; j < validSenorsArrayList.size(); j++)
                    {
                        ArrayList<String> tempList = validSenorsArrayList.get(j
                        );
                        if (!tempList.contains(tempSensorId))
                        {
                            sensorAbsentCount ++;
                        }
                    }

                    // An ID absent from four or five of the five slots is dropped. For example, an
                    // ID seen only in slot 2 is absent four times and goes, while one seen in two
                    // slots stays.
                    if (sensorAbsentCount >= 4)
                    {
                        validBusinessSensorIdsList.remove(i);
                        // Steps back, so the element that moved into position i is checked too.
                        i--;
                    }
                }

                if (isNewBeacons)
                {
                    String senosrIds = validBusinessSensorIdsList.toString();

                    if (senosrIds.contains("["))
                        senosrIds = senosrIds.replace("[", "");

                    if (senosrIds.contains("]"))
                        senosrIds = senosrIds.replace("]", "");

                    if (!isNavigated)
                        getGridData(senosrIds);
                }
                else
                {
                    // With nothing new, an empty list hides the toggle. Otherwise the current list
                    // is sent again, so every fifth tick refreshes the grid even without new IDs.
                    if (validBusinessSensorIdsList.isEmpty()) {
                        if (!isNavigated)
                            popup_toggle.setVisibility(View.GONE);
                    }
                    else
                    {
                        String senosrIds = validBusinessSensorIdsList.toString();

                        if (senosrIds.contains("["))
                            senosrIds = senosrIds.replace("[", "");

                        if (senosrIds.contains("]"))
                            senosrIds = senosrIds.replace("]", "");

                        if (!isNavigated)
                            getGridData(senosrIds);
                    }
                }
                // Wraps, so the next tick writes slot 0 again.
                scanningcount = 0;

                isScanned = false;
                handler.postDelayed(runnable, Config.CYCLE_TIME);
            }
        }
        catch (Exception e)
        {
            Log.d("EXc",e.toString());
        }
    }

    /**
     * Refills the popup from a grid reply: the business section shows when the reply has exhibits,
     * and the campaign section when it has campaigns. With isScan false, the popup is dismissed
     * and shown again so it opens with the new content. With isScan true, only the content
     * changes.
     */
    public void showAssets(GridDataResponse gridDataResponse,boolean isScan)
    {
        try {
            if (gridDataResponse.getExhibits_data().size() > 0)
            {
                businessTitle.setVisibility(View.VISIBLE);
                addDynamicBusiness(gridDataResponse.getBusiness_data());
            }
            else
            {
                businessTitle.setVisibility(View.GONE);
            }

            if (gridDataResponse.getCampaigns_data().size() > 0)
            {
                campaingTitle.setVisibility(View.VISIBLE);
                campaignTitlelayout.setVisibility(View.VISIBLE);
                addDynamicCampaigns(gridDataResponse.getCampaigns_data());
            }
            else
            {
                campaingTitle.setVisibility(View.GONE);
                campaignTitlelayout.setVisibility(View.GONE);
            }

            if (!isScan)
            {
                if (gridDialog !=null && gridDialog.isShowing())
                {
                    gridDialog.dismiss();
                }

                gridDialog.show();
            }
        } catch (Exception e) {
            Log.d("Exc",e.toString());
        }
    }

    /**
     * Measures every location zone against the position, sorts the zones nearest first, and adds
     * the sensor ID of each zone within range to sensorid_arr with type "gps". It removes the gps
     * entries of zones out of range. It then sets isScanned and, when any ID is present, gives the
     * set to bindBeacons. Example: a zone with range 50 at distance 30 is added; at 80 on a later
     * position it is removed.
     */
    public void isValidLocation(Location location){

        try {
            for (int i = 0; i < locationItems.size(); i++) {
                LocationItem item = locationItems.get(i);

                double distinmeters = distance(location.getLatitude(), location.getLongitude(), item.getLatitude(), item.getLongitude());
                item.setDistance(distinmeters);

            }

            Collections.sort(locationItems, new Comparator<LocationItem>() {

                @Override
                public int compare(LocationItem o1, LocationItem o2) {
                    return Double.compare(o1.getDistance(), o2.getDistance());

                }
            });
            for (int i = 0; i < locationItems.size(); i++) {
                LocationItem item = locationItems.get(i);
                // A zone counts when its distance is at most its range, so equal values are
                // inside.
                if (item.getDistance() <= item.getRange())
                {
                    // for adding another sensor id when out of range from previous sensor id
                    if (locationItems.size() > 0)
                    {
                        // Checking sensorid exist in the array
                        Boolean isStored = false;
                        int index = -1;
                        for (int j = 0; j < sensorid_arr.size(); j++)
                        {
                            String lastSensor = locationItems.get(i).getSensor_id();
                            if (sensorid_arr.contains(lastSensor))
                            {
                                index = j;
                                isStored = true;
                            }
                        }
                        // Whether or not the ID was already stored, an in-range item's ID is
                        // added only if missing, so the lists never hold the same GPS ID twice
                        // from this method.
                        if (!isStored)
                        {
                            //if sensor id is not added in array
                            String location_sensorid = locationItems.get(i).getSensor_id();
                            if (!sensorid_arr.contains(location_sensorid))
                            {
                                sensorid_arr.add(location_sensorid);
                                sensortype_arr.add("gps");
                            }
                        }
                        else if (index >= 0) {
                            String location_sensorid = locationItems.get(i).getSensor_id();
                            if (!sensorid_arr.contains(location_sensorid)) {
                                sensorid_arr.add(location_sensorid);
                                sensortype_arr.add("gps");
                            }
                        }
                    } else {
                        String location_sensorid = locationItems.get(i).getSensor_id();
                        if (!sensorid_arr.contains(location_sensorid)) {
                            sensorid_arr.add(location_sensorid);
                            sensortype_arr.add("gps");
                        }
                    }

                }
                else
                {
                    // To remove the sensor id from sensorid_arr if its is out off range
                    String location_sensorid = item.getSensor_id();
                    for (int j = 0; j < sensorid_arr.size(); j++)
                    {
                        // Only entries typed gps are removed, so IDs of other types in the same
                        // list stay.
                        if (sensortype_arr.get(j).equals("gps") && sensorid_arr.get(j).equals(location_sensorid))
                        {
                            sensorid_arr.remove(j);
                            sensortype_arr.remove(j);
                        }
                    }
                }
            }

            // The distances have not changed since the first sort, so this keeps the same order.
            Collections.sort(locationItems, new Comparator<LocationItem>() {

                @Override
                public int compare(LocationItem o1, LocationItem o2) {
                    return Double.compare(o1.getDistance(), o2.getDistance());

                }
            });
            // Leaves isScanned set. While it stays set, the clock tick only re-posts itself and
            // gettingSenorIds returns at once.
            isScanned = true;
            if (sensorid_arr.size() > 0)
                bindBeacons();
            isgpsscanning = false;
        }
        catch(Exception e ) {
            Log.d("Location", "isValidLocation: " +e.toString());
        }
    }

    /**
     * Decides whether the set seen in one ranging callback needs a grid request, and sends it.
     * When IDs are already known, a request is needed if the set is larger or holds any unknown
     * ID. When none are known, the whole set becomes known and is sent. Example: known [3, 5] and
     * current [5, 8] need a request with "5, 8", while current [5] does not.
     */
    private void gettingSenorIds(ArrayList<String> sensorIdsList)
    {
        // Skips this callback while the clock or another call holds isScanned.
        if (!isScanned)
        {
            isScanned =true;
            Boolean isrequired=false;

            if(validSensorIdsList.size()>0 && sensorIdsList.size()>0)
            {
                int lastlistsize = validSensorIdsList.size();
                int currentSize = sensorIdsList.size();
                if(currentSize>lastlistsize) {
                    isrequired=true;
                }
                else
                {
                    for(int j=0;j<currentSize;j++)
                    {
                        String sensor_id =  sensorIdsList.get(j).trim();
                        if(!validSensorIdsList.contains(sensor_id))
                        {
                            isrequired=true;
                        }
                    }
                }
            }
            else if(sensorIdsList.size()>0)
            {
                validSensorIdsList.addAll(sensorIdsList);
                isrequired=true;
            }

            if(isrequired)
            {
                String sensor_idlistString=sensorIdsList.toString();

                if (sensor_idlistString.contains("[")) {
                    sensor_idlistString = sensor_idlistString.replace("[", "");
                }

                if (sensor_idlistString.contains("]")) {
                    sensor_idlistString = sensor_idlistString.replace("]", "");
                }
                String lastSensorIds=  prefManager.getString("lastSensorIds");
                // Three conditions skip the request. The first is ispause: set just below when a
                // request is sent, it is cleared when that grid request answers (getGridData). The
                // second is an empty set. The third is a string equal to lastSensorIds. That
                // comparison is exact text, so the same IDs in another order count as different.
                if(!ispause && !sensor_idlistString.isEmpty() && !(lastSensorIds.equals(sensor_idlistString)))
                {
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent)
                    {
                        // Marks the request as in flight; the grid answer or failure clears the
                        // flag.
                        ispause=true;
                        getGridData(sensor_idlistString);
                    }
                    else
                    {
                        // To check internet connection
                        if (singleTonMethods.internet_dialogg == null || !singleTonMethods.internet_dialogg.isShowing())
                            singleTonMethods.internetValidation();
                    }
                }
            }
            // Released on every path, including when no request was needed.
            isScanned =false;
        }
    }

    /**
     * Lays out one tile per business in businessDynamicLayout: an image with the title laid over
     * its lower edge. Tapping a tile opens BusinessNoDetectionActivity for that business's sensor.
     * Exactly two businesses get a full-width tile each; otherwise tiles go two to a row and an
     * odd last tile spans the row. Each tile's view ID is its index, which the tap handler uses to
     * find the business.
     */
    public void addDynamicBusiness(List<GridDataResponse.BusinessDataBean> businesses)
    {
        businessDynamicLayout.removeAllViews();

        int len = businesses.size();
        // 310 and 35 are density-independent sizes, turned into pixels with rounding. Example: a
        // density of 2.0 gives width 620 and height 70, a half tile w of 304, and a full tile w1
        // of 614.
        float scalefactor = mContext.getResources().getDisplayMetrics().density;
        int width = (int) ((310 * scalefactor) + 0.5f);
        int height = (int) ((35 * scalefactor) + 0.5f);

        int w = (width / 2) - 6;
        int w1 = width - 6;

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");


        LinearLayout.LayoutParams businessdynamicParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        businessdynamicParams.setMargins(2, 0, 2, 0);
        businessDynamicLayout.setLayoutParams(businessdynamicParams);


        if (len == 2) {


            for (int i = 0; i < len; i++) {
                LinearLayout.LayoutParams textParams = null, imageParams = null, layoutparams = null, rowParams = null, rowimageparams = null;
                LinearLayout.LayoutParams textParams1 = null;

                try {

                    //Text Params
                    textParams = new LinearLayout.LayoutParams(w1, height);
                    // The negative top margin pulls the title up over the bottom of the image
                    // above it.
                    textParams.setMargins(2, -height, 2, 0);

                    //Image Params
                    imageParams = new LinearLayout.LayoutParams(w, w);
                    layoutparams = new LinearLayout.LayoutParams(w, w);
                    layoutparams.setMargins(2, 0, 2, 0);

                    rowParams = new LinearLayout.LayoutParams(w1, w);
                    rowParams.setMargins(0, 3, 0, 0);

                    rowimageparams = new LinearLayout.LayoutParams(w1, w);
                    rowimageparams.setMargins(2, 0, 2, 0);

                    textParams1 = new LinearLayout.LayoutParams(w, height);
                    textParams1.setMargins(0, -height, 0, 0);

                    // The body handles item i, then item i + 1, and increments i itself, so
                    // together with the loop's own step each pass covers one pair.
                    if (i == 0 || i % 2 == 0) {

                        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setLayoutParams(rowParams);


                        final LinearLayout layout1 = new LinearLayout(getApplicationContext());
                        layout1.setOrientation(LinearLayout.VERTICAL);
                        layout1.setLayoutParams(layoutparams);
                        layout1.setGravity(Gravity.CENTER_VERTICAL);
                        layout1.setId(i);

                        ImageView imageView1 = new ImageView(mContext);
                        imageView1.setLayoutParams(imageParams);
                        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);

                        TextView textView2 = new TextView(getApplicationContext());
                        textView2.setLayoutParams(textParams1);
                        textView2.setMaxLines(1);
                        textView2.setTextSize(14);
                        textView2.setPadding(5, 0, 5, 0);
                        textView2.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
                        textView2.setText(businesses.get(i).getTitle());
                        textView2.setGravity(Gravity.CENTER);
                        textView2.setTextColor(getResources().getColor(R.color.white));
                        textView2.setId(i);
                        textView2.setTypeface(font);

                        layout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final int clickID1 = layout1.getId();
                                Intent proIntent = new Intent(mContext, BusinessNoDetectionActivity.class);
                                proIntent.putExtra("sensorIds", businesses.get(clickID1).getSensor_id());
                                proIntent.putExtra("from","grid");
                                startActivity(proIntent);
                            }
                        });

                        layout1.setLayoutParams(rowParams);
                        imageView1.setLayoutParams(rowimageparams);
                        textView2.setLayoutParams(textParams);
                        Glide.with(mContext).load(businesses.get(i).getImage()).placeholder(R.drawable.imageplaceholder).into(imageView1);
                        layout1.addView(imageView1);
                        layout1.addView(textView2);
                        linearLayout.addView(layout1);
                        businessDynamicLayout.addView(linearLayout);
                        i++;

                        if (i <= len - 1) {


                            final LinearLayout layout2 = new LinearLayout(getApplicationContext());
                            layout2.setOrientation(LinearLayout.VERTICAL);
                            layout2.setLayoutParams(layoutparams);
                            layout2.setGravity(Gravity.CENTER_VERTICAL);
                            layout2.setId(i);

                            ImageView imageView2 = new ImageView(mContext);
                            imageView2.setLayoutParams(imageParams);
                            imageView2.setScaleType(ImageView.ScaleType.FIT_XY);

                            Glide.with(mContext).load(businesses.get(i).getImage()).placeholder(R.drawable.imageplaceholder).into(imageView2);

                            TextView textView3 = new TextView(getApplicationContext());
                            textView3.setLayoutParams(textParams1);
                            textView3.setMaxLines(1);
                            textView3.setTextSize(14);
                            textView3.setPadding(5, 0, 5, 0);
                            textView3.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
                            textView3.setGravity(Gravity.CENTER);
                            textView3.setText(businesses.get(i).getTitle());
                            textView3.setTextColor(getResources().getColor(R.color.white));

                            textView3.setId(i);
                            textView3.setTypeface(font);
                            layout2.setLayoutParams(rowParams);
                            imageView2.setLayoutParams(rowimageparams);
                            textView3.setLayoutParams(textParams);

                            layout2.addView(imageView2);
                            layout2.addView(textView3);

                            // In this two-item layout, the second tile goes straight into
                            // businessDynamicLayout and stacks below the first row.
                            businessDynamicLayout.addView(layout2);

                            layout2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final int clickID2 = layout2.getId();
                                    Intent proIntent = new Intent(mContext, BusinessNoDetectionActivity.class);
                                    proIntent.putExtra("sensorIds", businesses.get(clickID2).getSensor_id());
                                    proIntent.putExtra("from","grid");
                                    startActivity(proIntent);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.d("Exc",e.toString());
                }

            }
        } else {
            for (int i = 0; i < len; i++) {
                LinearLayout.LayoutParams textParams = null, imageParams = null, layoutparams = null, rowParams = null, rowimageparams = null;
                LinearLayout.LayoutParams textParams1 = null;

                try {


                    //Text Params
                    textParams = new LinearLayout.LayoutParams(w1, height);
                    textParams.setMargins(2, -height, 2, 0);

                    //Image Params
                    imageParams = new LinearLayout.LayoutParams(w, w);
                    layoutparams = new LinearLayout.LayoutParams(w, w);
                    layoutparams.setMargins(2, 0, 2, 0);

                    rowParams = new LinearLayout.LayoutParams(w1, w);
                    rowParams.setMargins(0, 3, 0, 0);

                    rowimageparams = new LinearLayout.LayoutParams(w1, w);
                    rowimageparams.setMargins(2, 0, 2, 0);

                    textParams1 = new LinearLayout.LayoutParams(w, height);
                    textParams1.setMargins(0, -height, 0, 0);

                    if (i == 0 || i % 2 == 0) {

                        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setLayoutParams(rowParams);


                        final LinearLayout layout1 = new LinearLayout(getApplicationContext());
                        layout1.setOrientation(LinearLayout.VERTICAL);
                        layout1.setLayoutParams(layoutparams);
                        layout1.setGravity(Gravity.CENTER_VERTICAL);
                        layout1.setId(i);


                        ImageView imageView1 = new ImageView(mContext);
                        imageView1.setLayoutParams(imageParams);
                        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);

                        TextView textView2 = new TextView(getApplicationContext());
                        textView2.setLayoutParams(textParams1);
                        textView2.setMaxLines(1);
                        textView2.setTextSize(14);
                        textView2.setPadding(5, 0, 5, 0);
                        textView2.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
                        textView2.setText(businesses.get(i).getTitle());
                        textView2.setGravity(Gravity.CENTER);
                        textView2.setTextColor(getResources().getColor(R.color.white));
                        textView2.setId(i);
                        textView2.setTypeface(font);

                        layout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final int clickID1 = layout1.getId();
                                Intent proIntent = new Intent(mContext, BusinessNoDetectionActivity.class);
                                proIntent.putExtra("sensorIds", businesses.get(clickID1).getSensor_id());
                                proIntent.putExtra("from","grid");
                                startActivity(proIntent);
                            }
                        });
                        // The last item of an odd count spans the row and uses the full image,
                        // while paired tiles use the thumbnail. Example: with three items, pass 0
                        // builds tiles 0 and 1 in one row, and pass 2 gives item 2 a full-width
                        // row.
                        if (i == len - 1) {

                            layout1.setLayoutParams(rowParams);
                            imageView1.setLayoutParams(rowimageparams);
                            textView2.setLayoutParams(textParams);
                            Glide.with(mContext).load(businesses.get(i).getImage()).placeholder(R.drawable.imageplaceholder).into(imageView1);
                            layout1.addView(imageView1);
                            layout1.addView(textView2);
                            linearLayout.addView(layout1);
                            businessDynamicLayout.addView(linearLayout);
                        } else if (i < len - 1) {

                            Glide.with(mContext).load(businesses.get(i).getThumbnail_image())
                                    .placeholder(R.drawable.imageplaceholder).into(imageView1);
                            layout1.addView(imageView1);
                            layout1.addView(textView2);
                            linearLayout.addView(layout1);
                        }

                        i++;

                        if (i <= len - 1) {


                            final LinearLayout layout2 = new LinearLayout(getApplicationContext());
                            layout2.setOrientation(LinearLayout.VERTICAL);
                            layout2.setLayoutParams(layoutparams);
                            layout2.setGravity(Gravity.CENTER_VERTICAL);
                            layout2.setId(i);

                            ImageView imageView2 = new ImageView(mContext);
                            imageView2.setLayoutParams(imageParams);
                            imageView2.setScaleType(ImageView.ScaleType.FIT_XY);

                            Glide.with(mContext).load(businesses.get(i).getThumbnail_image())
                                    .placeholder(R.drawable.imageplaceholder).into(imageView2);

                            TextView textView3 = new TextView(getApplicationContext());
                            textView3.setLayoutParams(textParams1);
                            textView3.setMaxLines(1);
                            textView3.setTextSize(14);
                            textView3.setPadding(5, 0, 5, 0);
                            textView3.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
                            textView3.setGravity(Gravity.CENTER);
                            textView3.setText(businesses.get(i).getTitle());
                            textView3.setTextColor(getResources().getColor(R.color.white));

                            textView3.setId(i);
                            textView3.setTypeface(font);

                            layout2.addView(imageView2);
                            layout2.addView(textView3);

                            linearLayout.addView(layout2);
                            businessDynamicLayout.addView(linearLayout);

                            layout2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final int clickID2 = layout2.getId();
                                    Intent proIntent = new Intent(mContext, BusinessNoDetectionActivity.class);
                                    proIntent.putExtra("sensorIds", businesses.get(clickID2).getSensor_id());
                                    proIntent.putExtra("from","grid");
                                    startActivity(proIntent);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.d("Exc",e.toString());
                }

            }
        }
    }

    /**
     * Builds campaign tiles in campaignDynamicLayout with the same pairing scheme as
     * addDynamicBusiness: a fixed campaign icon above the title, two to a row, and an odd last
     * tile across the row. Exactly two campaigns are stacked one per row. A tap starts the
     * campaign service for that tile's sensor ID, found through the view ID, which is set to the
     * index.
     */
    public void addDynamicCampaigns(List<GridDataResponse.CampaignsDataBean> campaigns)
    {
        campaignDynamicLayout.removeAllViews();

        int len = campaigns.size();

        float scalefactor = mContext.getResources().getDisplayMetrics().density;
        int width = (int) ((310 * scalefactor) + 0.5f);
        int height = (int) ((35 * scalefactor) + 0.5f);

        int w = (width / 2 )- 6;
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");

        LinearLayout.LayoutParams campaignmainparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        campaignmainparams.setMargins(2, 15, 2, 0);
        campaignDynamicLayout.setLayoutParams(campaignmainparams);

        Integer campaignIconId = R.drawable.campaignicon;

        int w1 = width - 6;
        if (len == 2) {
            for (int i = 0; i < len; i++) {
                LinearLayout.LayoutParams textParams = null, layoutparams = null, imageParams = null, rowParams=null;
                LinearLayout.LayoutParams textParams1 = null, rowimageparams = null, titleParams = null;
                // Height left for the icon above the title. Example: a density of 2.0 gives w 304
                // and height 70, so 234 pixels. The icon itself is 100 by 100 pixels at any
                // density.
                int iconAreaHeight = w - height;
                try {
                    textParams = new LinearLayout.LayoutParams(w1, height);
                    textParams.setMargins(2, 0, 2, 0);


                    textParams1 = new LinearLayout.LayoutParams(w, iconAreaHeight);

                    //Image Params
                    imageParams = new LinearLayout.LayoutParams(100, 100);
                    layoutparams = new LinearLayout.LayoutParams(w, w);
                    layoutparams.setMargins(2, 0, 2, 0);

                    rowParams=new LinearLayout.LayoutParams(w1, w);
                    rowParams.setMargins(0,3,0,0);

                    rowimageparams= new LinearLayout.LayoutParams(w1, iconAreaHeight);
                    rowimageparams.setMargins(2, 0, 2, 0);

                    titleParams = new LinearLayout.LayoutParams(w, height);

                    if (i == 0 || i % 2 == 0) {

                        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setLayoutParams(rowParams);


                        final LinearLayout layout1 = new LinearLayout(getApplicationContext());
                        layout1.setOrientation(LinearLayout.VERTICAL);
                        layout1.setLayoutParams(layoutparams);
                        layout1.setGravity(Gravity.CENTER_VERTICAL);

                        layout1.setBackgroundColor(getResources().getColor(R.color.navy_blue));

                        layout1.setId(i);

                        LinearLayout imgLayout1 = new LinearLayout(getApplicationContext());
                        imgLayout1.setOrientation(LinearLayout.VERTICAL);
                        imgLayout1.setLayoutParams(textParams1);
                        imgLayout1.setGravity(Gravity.CENTER);

                        ImageView imageView1 = new ImageView(mContext);
                        imageView1.setLayoutParams(imageParams);
                        imageView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        TextView textView2 = new TextView(getApplicationContext());
                        textView2.setLayoutParams(titleParams);
                        textView2.setMaxLines(1);
                        textView2.setTextSize(14);
                        textView2.setPadding(5, 0, 5, 0);
                        textView2.setBackgroundColor(getResources().getColor(R.color.collision_campaign_blue));
                        textView2.setText(campaigns.get(i).getTitle());
                        textView2.setGravity(Gravity.CENTER);
                        textView2.setTextColor(getResources().getColor(R.color.white));
                        textView2.setId(i);
                        textView2.setTypeface(font);

                        layout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (gridDialog.isShowing())
                                    gridDialog.dismiss();

                                gridDialog.show();
                                final int clickID1 = layout1.getId();
                                singleTonMethods.campaignsService(campaigns.get(clickID1).getSensor_id());

                            }
                        });

                        layout1.setLayoutParams(rowParams);
                        imgLayout1.setLayoutParams(rowimageparams);
                        textView2.setLayoutParams(textParams);
                        Glide.with(mContext).load(campaignIconId).placeholder(R.drawable.campaignicon).into(imageView1);
                        imgLayout1.addView(imageView1);
                        layout1.addView(imgLayout1);
                        layout1.addView(textView2);
                        linearLayout.addView(layout1);
                        campaignDynamicLayout.addView(linearLayout);
                        i++;
                        if (i <= len - 1) {
                            final LinearLayout layout2 = new LinearLayout(getApplicationContext());
                            layout2.setOrientation(LinearLayout.VERTICAL);
                            layout2.setLayoutParams(layoutparams);
                            layout2.setGravity(Gravity.CENTER_VERTICAL);
                            layout2.setBackgroundColor(getResources().getColor(R.color.navy_blue));


                            layout2.setId(i);

                            LinearLayout imgLayout2 = new LinearLayout(getApplicationContext());
                            imgLayout2.setOrientation(LinearLayout.VERTICAL);
                            imgLayout2.setLayoutParams(textParams1);
                            imgLayout2.setGravity(Gravity.CENTER);

                            ImageView imageView2 = new ImageView(mContext);
                            imageView2.setLayoutParams(imageParams);
                            imageView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            Glide.with(mContext).load(campaignIconId).placeholder(R.drawable.campaignicon).into(imageView2);

                            TextView textView3 = new TextView(getApplicationContext());
                            textView3.setLayoutParams(titleParams);
                            textView3.setMaxLines(1);
                            textView3.setTextSize(14);
                            textView3.setPadding(5, 0, 5, 0);
                            textView3.setBackgroundColor(getResources().getColor(R.color.collision_campaign_blue));
                            textView3.setGravity(Gravity.CENTER);
                            textView3.setText(campaigns.get(i).getTitle());
                            textView3.setTextColor(getResources().getColor(R.color.white));
                            textView3.setId(i);
                            textView3.setTypeface(font);

                            layout2.setLayoutParams(rowParams);
                            imgLayout2.setLayoutParams(rowimageparams);
                            textView3.setLayoutParams(textParams);

                            imgLayout2.addView(imageView2);
                            layout2.addView(imgLayout2);
                            layout2.addView(textView3);
                            campaignDynamicLayout.addView(layout2);

                            layout2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (gridDialog.isShowing())
                                        gridDialog.dismiss();

                                    gridDialog.show();
                                    final int clickID2 = layout2.getId();
                                    singleTonMethods.campaignsService(campaigns.get(clickID2).getSensor_id());

                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    Log.d("Exc",e.toString());
                }

            }
        } else {
            for (int i = 0; i < len; i++) {
                LinearLayout.LayoutParams textParams = null, layoutparams = null, imageParams = null, rowParams=null;
                LinearLayout.LayoutParams textParams1 = null, rowimageparams = null, titleParams = null;
                int iconAreaHeight = w - height;
                try {
                    textParams = new LinearLayout.LayoutParams(w1, height);
                    textParams.setMargins(2, 0, 2, 0);


                    textParams1 = new LinearLayout.LayoutParams(w, iconAreaHeight);

                    //Image Params
                    imageParams = new LinearLayout.LayoutParams(100, 100);
                    layoutparams = new LinearLayout.LayoutParams(w, w);
                    layoutparams.setMargins(2, 0, 2, 0);

                    rowParams=new LinearLayout.LayoutParams(w1, w);
                    rowParams.setMargins(0,3,0,0);

                    rowimageparams= new LinearLayout.LayoutParams(w1, iconAreaHeight);
                    rowimageparams.setMargins(2, 0, 2, 0);

                    titleParams = new LinearLayout.LayoutParams(w, height);

                    if (i == 0 || i % 2 == 0) {

                        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setLayoutParams(rowParams);


                        final LinearLayout layout1 = new LinearLayout(getApplicationContext());
                        layout1.setOrientation(LinearLayout.VERTICAL);
                        layout1.setLayoutParams(layoutparams);
                        layout1.setGravity(Gravity.CENTER_VERTICAL);

                        layout1.setBackgroundColor(getResources().getColor(R.color.navy_blue));
                        layout1.setId(i);


                        LinearLayout imgLayout1 = new LinearLayout(getApplicationContext());
                        imgLayout1.setOrientation(LinearLayout.VERTICAL);
                        imgLayout1.setLayoutParams(textParams1);
                        imgLayout1.setGravity(Gravity.CENTER);

                        ImageView imageView1 = new ImageView(mContext);
                        imageView1.setLayoutParams(imageParams);
                        imageView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        TextView textView2 = new TextView(getApplicationContext());
                        textView2.setLayoutParams(titleParams);
                        textView2.setMaxLines(1);
                        textView2.setTextSize(14);
                        textView2.setPadding(5, 0, 5, 0);
                        textView2.setBackgroundColor(getResources().getColor(R.color.collision_campaign_blue));
                        textView2.setText(campaigns.get(i).getTitle());
                        textView2.setGravity(Gravity.CENTER);
                        textView2.setTextColor(getResources().getColor(R.color.white));
                        textView2.setId(i);
                        textView2.setTypeface(font);


                        layout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final int clickID1 = layout1.getId();
                                singleTonMethods.campaignsService(campaigns.get(clickID1).getSensor_id());

                            }
                        });


                        if (i == len - 1) {

                            layout1.setLayoutParams(rowParams);
                            imgLayout1.setLayoutParams(rowimageparams);
                            textView2.setLayoutParams(textParams);
                            Glide.with(mContext).load(campaignIconId).placeholder(R.drawable.campaignicon).into(imageView1);
                            imgLayout1.addView(imageView1);
                            layout1.addView(imgLayout1);
                            layout1.addView(textView2);
                            linearLayout.addView(layout1);
                            campaignDynamicLayout.addView(linearLayout);
                        } else if (i < len - 1) {
                            Glide.with(mContext).load(campaignIconId).placeholder(R.drawable.campaignicon).into(imageView1);
                            imgLayout1.addView(imageView1);
                            layout1.addView(imgLayout1);
                            layout1.addView(textView2);
                            linearLayout.addView(layout1);
                        }
                        i++;
                        if (i <= len - 1) {
                            final LinearLayout layout2 = new LinearLayout(getApplicationContext());
                            layout2.setOrientation(LinearLayout.VERTICAL);
                            layout2.setLayoutParams(layoutparams);
                            layout2.setGravity(Gravity.CENTER_VERTICAL);
                            layout2.setBackgroundColor(getResources().getColor(R.color.navy_blue));


                            layout2.setId(i);

                            LinearLayout imgLayout2 = new LinearLayout(getApplicationContext());
                            imgLayout2.setOrientation(LinearLayout.VERTICAL);
                            imgLayout2.setLayoutParams(textParams1);
                            imgLayout2.setGravity(Gravity.CENTER);

                            ImageView imageView2 = new ImageView(mContext);
                            imageView2.setLayoutParams(imageParams);
                            imageView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            Glide.with(mContext).load(campaignIconId).placeholder(R.drawable.campaignicon).into(imageView2);

                            TextView textView3 = new TextView(getApplicationContext());
                            textView3.setLayoutParams(titleParams);
                            textView3.setMaxLines(1);
                            textView3.setTextSize(14);
                            textView3.setPadding(5, 0, 5, 0);
                            textView3.setBackgroundColor(getResources().getColor(R.color.collision_campaign_blue));
                            textView3.setGravity(Gravity.CENTER);
                            textView3.setText(campaigns.get(i).getTitle());
                            textView3.setTextColor(getResources().getColor(R.color.white));
                            textView3.setTypeface(font);

                            textView3.setId(i);

                            imgLayout2.addView(imageView2);
                            layout2.addView(imgLayout2);
                            layout2.addView(textView3);
                            linearLayout.addView(layout2);
                            campaignDynamicLayout.addView(linearLayout);

                            layout2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (gridDialog.isShowing())
                                        gridDialog.dismiss();

                                    gridDialog.show();
                                    final int clickID2 = layout2.getId();
                                    singleTonMethods.campaignsService(campaigns.get(clickID2).getSensor_id());

                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.d("Exc",e.toString());
                }

            }
        }
    }

    /**
     * Copies the current sensorid_arr into the slot for this round. Rounds 1 to 4 use scanCycle1
     * to scanCycle4, and round 1 also posts a clock tick. After that, times % 5 chooses the slot,
     * with 0 meaning scanCycle5. times is advanced by updateList, not here.
     */
    private void bindBeacons()
    {
        if (times > 4)
        {
            switch ((times % 5)) {
                case 0 : scanCycle5.clear();
                    scanCycle5.addAll(sensorid_arr);
                    break;
                case 1 : scanCycle1.clear();
                    scanCycle1.addAll(sensorid_arr);
                    break;
                case 2 : scanCycle2.clear();
                    scanCycle2.addAll(sensorid_arr);
                    break;
                case 3 : scanCycle3.clear();
                    scanCycle3.addAll(sensorid_arr);
                    break;
                case 4 : scanCycle4.clear();
                    scanCycle4.addAll(sensorid_arr);
                    break;
            }

        }
        else {
            switch (times) {
                case 1 : scanCycle1.clear();
                    scanCycle1.addAll(sensorid_arr);
                    handler.postDelayed(runnable, Config.CYCLE_TIME);
                    break;
                case 2 : scanCycle2.clear();
                    scanCycle2.addAll(sensorid_arr);
                    break;
                case 3 : scanCycle3.clear();
                    scanCycle3.addAll(sensorid_arr);
                    break;
                case 4 : scanCycle4.clear();
                    scanCycle4.addAll(sensorid_arr);
                    break;
            }
        }
    }

    /**
     * Posts the next tick first. After four rounds, it folds the newest slot into viewingList,
     * drops IDs seen in no slot and calls viewUI. Before that, it shows scanCycle1 through viewUI.
     * Either way it clears sensorid_arr and advances times for the next round.
     */
    private void updateList() {
        try {
            handler.postDelayed(runnable, Config.CYCLE_TIME);
            if (times > 4)
            {
                switch ((times % 5)) {
                    // Each case puts all five slot lists into scanCycleList, only in a different
                    // order. The presence count below only tests membership, so the order does not
                    // change which IDs stay.
                    case 0 :
                        scanCycleList.set(0, scanCycle1);
                        scanCycleList.set(1, scanCycle2);
                        scanCycleList.set(2, scanCycle3);
                        scanCycleList.set(3, scanCycle4);
                        scanCycleList.set(4, scanCycle5);
                        for (int j = 0; j < scanCycle5.size(); j++) {
                            String sid = scanCycle5.get(j);
                            if (!viewingList.contains(sid)) {
                                viewingList.add(sid);
                            }
                        }
                        break;
                    case 1 :
                        scanCycleList.set(0, scanCycle2);
                        scanCycleList.set(1, scanCycle3);
                        scanCycleList.set(3, scanCycle4);
                        scanCycleList.set(4, scanCycle5);
                        scanCycleList.set(2, scanCycle1);
                        for (int j = 0; j < scanCycle1.size(); j++) {
                            String sid = scanCycle1.get(j);
                            if (!viewingList.contains(sid)) {
                                viewingList.add(sid);
                            }
                        }
                        break;
                    case 2 :
                        scanCycleList.set(0, scanCycle3);
                        scanCycleList.set(3, scanCycle4);
                        scanCycleList.set(4, scanCycle5);
                        scanCycleList.set(1, scanCycle1);
                        scanCycleList.set(2, scanCycle2);
                        for (int j = 0; j < scanCycle2.size(); j++) {
                            String sid = scanCycle2.get(j);
                            if (!viewingList.contains(sid)) {
                                viewingList.add(sid);
                            }
                        }
                        break;
                    case 3 :
                        scanCycleList.set(3, scanCycle4);
                        scanCycleList.set(4, scanCycle5);
                        scanCycleList.set(1, scanCycle1);
                        scanCycleList.set(2, scanCycle2);
                        scanCycleList.set(0, scanCycle3);
                        for (int j = 0; j < scanCycle3.size(); j++) {
                            String sid = scanCycle3.get(j);
                            if (!viewingList.contains(sid)) {
                                viewingList.add(sid);
                            }
                        }
                        break;
                    case 4 :
                        scanCycleList.set(4, scanCycle5);
                        scanCycleList.set(1, scanCycle1);
                        scanCycleList.set(2, scanCycle2);
                        scanCycleList.set(0, scanCycle3);
                        scanCycleList.set(3, scanCycle4);
                        for (int j = 0; j < scanCycle4.size(); j++) {
                            String sid = scanCycle4.get(j);
                            if (!viewingList.contains(sid)) {
                                viewingList.add(sid);
                            }
                        }
                        break;
                }//end: switch


                for (int j = 0; j < viewingList.size(); j++) {
                    String tmpSid = viewingList.get(j);
                    int presentCount = 0;
                    for (int k = 0; k < scanCycleList.size(); k++) {
                        if (scanCycleList.get(k).contains(tmpSid)) {
                            presentCount++;
                        }
                    }//end: for k
                    // An ID found in none of the five slots leaves viewingList.
                    if (presentCount <1) {
                        viewingList.remove(j);
                    }
                }//end: for j
                // Passing null adds nothing; viewUI only rebuilds sensor_ids and the popup state.
                viewUI(null);
            }//end: if times>4

            else {
                switch (times) {
                    case 1 :
                        viewUI(scanCycle1);
                        scanCycleList.set(0, scanCycle1);
                        scanCycleList.set(1, scanCycle2);
                        scanCycleList.set(2, scanCycle3);
                        scanCycleList.set(3, scanCycle4);
                        scanCycleList.set(4, scanCycle5);
                        break;
                    case 2 :
                        viewUI(scanCycle1);
                        scanCycleList.set(0, scanCycle1);
                        scanCycleList.set(1, scanCycle2);
                        scanCycleList.set(2, scanCycle3);
                        scanCycleList.set(3, scanCycle4);
                        scanCycleList.set(4, scanCycle5);
                        break;
                    case 3 :
                        viewUI(scanCycle1);
                        scanCycleList.set(0, scanCycle1);
                        scanCycleList.set(1, scanCycle2);
                        scanCycleList.set(2, scanCycle3);
                        scanCycleList.set(3, scanCycle4);
                        scanCycleList.set(4, scanCycle5);
                        break;
                    case 4 :
                        viewUI(scanCycle1);
                        scanCycleList.set(0, scanCycle1);
                        scanCycleList.set(1, scanCycle2);
                        scanCycleList.set(2, scanCycle3);
                        scanCycleList.set(3, scanCycle4);
                        scanCycleList.set(4, scanCycle5);
                        break;
                }//end: switch
                viewUI(scanCycle1);
                scanCycleList.set(0, scanCycle1);
                scanCycleList.set(1, scanCycle2);
                scanCycleList.set(2, scanCycle3);
            }
            sensorid_arr.clear();
            // The next round writes the next slot in bindBeacons.
            times++;
        }//end: try
        catch(Exception e) {
            Log.d("Exc",e.toString());
        }
    }//end: updateList

    /**
     * Adds the given slot's IDs to viewingList, then turns the list into sensor_ids. When a grid
     * request is in flight or the list is empty, the popup is closed, the toggle is hidden and the
     * kept reply is dropped. Example: viewingList ["3", "7"] gives "3, 7", and an empty list gives
     * "".
     */
    private void viewUI(ArrayList<String> scanCycle) {
        if ( scanCycle != null ) {
            for (int i = 0; i < scanCycle.size(); i++) {
                String sensor_id = scanCycle.get(i);
                if (!viewingList.contains(sensor_id)) {
                    viewingList.add(sensor_id);
                }    //end: if
            }    //end: for i
        }
        String sensorids = viewingList.toString();
        if (sensorids.contains("[")) {
            sensorids = sensorids.replace("[", "");
        }
        if (sensorids.contains("]")) {
            // A list's toString always ends in "]", so this assignment runs every time.
            sensor_ids = sensorids.replace("]", "");
        }
        if ( ispause || sensor_ids.equals("")) {
            if (gridDialog.isShowing()) {
                gridDialog.dismiss();
            }    //end: if
            popup_toggle.setVisibility(View.GONE);
            gridResponse = null;
        }
    }//end: viewUI
}
