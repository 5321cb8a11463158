/*
 * Shows a single map location read from prefs, under a header coloured by category. onCreate picks
 * the status bar colour and header drawable from the "headerbg" extra and parses the stored
 * coordinates into place. It then builds the map fragment with a camera already centred there and
 * asks for the map, and onMapReady adds the marker once the map exists. place is the only state
 * the two methods share, and it stays null when the coordinates do not parse.
 */
package com.braronex.chambers.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.braronex.chambers.R;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map centred on and marking the place that prefs "latitude"/"longitude" hold, with the header
 * coloured per extra "headerbg" as in WebViewActivity (none or an unknown label: wellness colours).
 */
public class MapViewActivity extends AppCompatActivity implements OnMapReadyCallback {
    LinearLayout header_layout, back_layout;
    PrefManager prefManager;
    SingleTonMethods singleTonMethods;
    /**
     * Stays null when the coordinates fail to parse, and onMapReady checks for that before adding
     * a marker.
     */
    LatLng place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview);
        header_layout = (LinearLayout) findViewById(R.id.header_layout);
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        prefManager = new PrefManager(this);
        singleTonMethods = new SingleTonMethods(this);

        String headerbg = getIntent().getStringExtra("headerbg");
        // These defaults are used when the extra is null or matches none of the labels below. The
        // labels must match exactly, case included.
        int statusColor = R.color.well_status_color;
        int headerBackground = R.drawable.rect_wellness_bg;
        if ("SHOP".equals(headerbg)) {
            statusColor = R.color.new_text_orange;
            headerBackground = R.drawable.rect_shop_bg;
        } else if ("DINE".equals(headerbg)) {
            statusColor = R.color.dine_status_color;
            headerBackground = R.drawable.rect_dine_bg;
        } else if ("SERVICES".equals(headerbg)) {
            statusColor = R.color.service_status_color;
            headerBackground = R.drawable.rect_service_bg;
        } else if ("MEMBERS ONLY".equals(headerbg)) {
            statusColor = R.color.member_status_color;
            headerBackground = R.drawable.rect_members_bg;
        }
        Window w = getWindow();
        // Clearing the translucent flag and asking to draw system bar backgrounds are both needed
        // for setStatusBarColor to take effect.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ContextCompat.getColor(this, statusColor));
        header_layout.setBackgroundResource(headerBackground);

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The camera starts on the place through the map's options, so onMapReady only marks it
        GoogleMapOptions options = new GoogleMapOptions();
        try {
            // trim drops spaces around the stored text, so " 12.5 " parses as 12.5. An unparsable
            // value shows the alert and leaves the options without a camera, so the map opens at
            // its default view.
            place = new LatLng(Double.parseDouble(prefManager.getString("latitude").trim()),
                    Double.parseDouble(prefManager.getString("longitude").trim()));
            // Zoom 15 gives a close, street-level view around the point.
            options.camera(CameraPosition.fromLatLngZoom(place, 15));
        } catch (NumberFormatException e) {
            singleTonMethods.alert(getString(R.string.invalidAddress), true);
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_container);
        // A new fragment is added only when the container holds none, so a recreated activity
        // reuses the restored fragment instead of stacking a second one; the restored fragment
        // keeps its own camera rather than these options.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance(options);
            getSupportFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commit();
        }
        // getMapAsync calls onMapReady on the main thread once the map is ready.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (place != null) {
            googleMap.addMarker(new MarkerOptions().position(place));
        }
    }
}
