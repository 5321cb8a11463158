package com.braronex.chambers.models.items;

/**
 * The last beacon seen: its uuid, major and minor, the sensor id it maps to and when it was seen.
 */
public class LastBeaconItem {

    private String uuid, major, minor, sensor_id, time;

    public LastBeaconItem(String uuid, String major, String minor, String sensor_id, String time) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.sensor_id = sensor_id;
        this.time = time;
    }
}
