/*
 * The Context constructor runs one lookup. It notes whether any provider is on, then, with
 * permission, feeds each enabled provider's cached fix to onLocationChanged and asks that provider
 * for one fresh fix on the main looper. Every fix, cached or fresh, lands in onLocationChanged,
 * which overwrites both coordinates, so the getters return the latest fix received. onDestroy
 * unregisters the listener.
 */
package com.braronex.chambers.tools;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * The device position from LocationManager: the last known fix of the enabled providers (GPS wins
 * over network), refreshed by one new fix when it arrives. 0.0 while unknown.
 */
public class GPSTracker1 extends Service implements LocationListener {

    private Context mContext;
    private LocationManager locationManager;
    private boolean canGetLocation = false;
    private double latitude = 0.0;
    private double longitude = 0.0;

    public GPSTracker1() {
    }

    public GPSTracker1(Context context) {
        this.mContext = context;
        // Runs the lookup at once, so a cached fix may already be stored when the constructor
        // returns.
        getLocation();
    }

    private void getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Set before the permission check, so it reports provider switches even when the
            // method returns early without reading a fix.
            canGetLocation = isNetworkEnabled || isGPSEnabled;
            // Either permission is enough; only when both are denied does it return, leaving the
            // coordinates unchanged.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The two arrays are parallel. GPS comes second, so when both providers have a cached
            // fix, its values are written last.
            String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
            boolean[] enabled = {isNetworkEnabled, isGPSEnabled};
            for (int i = 0; i < providers.length; i++) {
                if (enabled[i]) {
                    Location location = locationManager.getLastKnownLocation(providers[i]);
                    if (location != null) {
                        onLocationChanged(location);
                    }
                    // Delivered once on the main thread; whichever fresh fix arrives last sets the
                    // final values.
                    locationManager.requestSingleUpdate(providers[i], this, Looper.getMainLooper());
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed; values from a cached fix already read stay.
            Log.e("GPSTracker1", "getLocation: ", e);
        }
    }

    /** True when a location provider (GPS or network) is switched on. */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Null when getLocation never ran, as after the no-arg constructor.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
}
