package com.braronex.chambers.models.items;

/**
 * A GPS sensor: its position, its range in metres and the distance last measured to it.
 */
public class LocationItem {

    private String sensor_id;
    private double latitude, longitude, range, distance;

    public String getSensor_id() {
        return sensor_id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRange() {
        return range;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
