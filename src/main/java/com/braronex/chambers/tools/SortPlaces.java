/*
 * Compares two places by their Haversine distance from a point fixed at construction, so sorting a
 * list with it puts the nearest place first.
 */
package com.braronex.chambers.tools;

import com.braronex.chambers.models.items.BuildingLocationItem;
import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

/**
 * Orders places by their great-circle distance from a given point, nearest first.
 */
public class SortPlaces implements Comparator<BuildingLocationItem> {

    private LatLng currentLoc;

    public SortPlaces(LatLng current) {
        currentLoc = current;
    }

    @Override
    public int compare(BuildingLocationItem place1, BuildingLocationItem place2) {
        // Ascending order of metres; the distance of each place is computed again on every
        // comparison.
        return Double.compare(distance(currentLoc, place1.getlatLng()), distance(currentLoc, place2.getlatLng()));
    }

    /** Haversine distance in metres. */
    private static double distance(LatLng from, LatLng to) {
        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(to.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // 6371000 is the Earth's mean radius in metres; two points one degree of latitude apart
        // give a ≈ 7.6e-5 and a result of about 111,195 m.
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
