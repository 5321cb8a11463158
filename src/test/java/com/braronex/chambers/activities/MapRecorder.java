package com.braronex.chambers.activities;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A stand-in for the map service (no renderer here) for the map screens' tests: records the markers added. */
final class MapRecorder {
    final List<MarkerOptions> markers = new ArrayList<>();

    /** An object of a map-service interface: answers with defaults or more such objects. */
    private <T> T service(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("addMarker")) markers.add((MarkerOptions) args[0]);
            Class<?> r = method.getReturnType();
            return r.isInterface() ? service(r) : r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
        }));
    }

    /** The map for onMapReady; the marker-icon and camera factories are served too. */
    GoogleMap map() {
        BitmapDescriptorFactory.zza(service(zze.class));
        CameraUpdateFactory.zza(service(ICameraUpdateFactoryDelegate.class));
        return new GoogleMap(service(IGoogleMapDelegate.class));
    }
}
