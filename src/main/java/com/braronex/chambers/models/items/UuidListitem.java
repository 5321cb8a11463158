/*
 * Mutable record of one sensor: the uuid, major and minor values plus their combined form, the
 * sensor type, what it is assigned to, its coordinates, GPS range and names. There is no explicit
 * constructor, so every field is null until its setter is called, and callers must fill the fields
 * they need before reading them.
 */
package com.braronex.chambers.models.items;

public class UuidListitem {

    /**
     * UUIDMajorMinor is stored separately from uuid, major and minor, and no setter keeps the
     * combined value in step with the separate parts.
     */
    private String UUIDMajorMinor, sensor_id, uuid, major, minor, sensor_type, exhibit_assigned, building_assigned;
    /**
     * Coordinates and gps_range are kept as strings, so callers have to parse them and handle null
     * or malformed text themselves.
     */
    private String assigned_type, latitude, longitude, gps_range, business_name, buildings_name;

    public String getUUIDMajorMinor() {
        return UUIDMajorMinor;
    }

    public void setUUIDMajorMinor(String UUIDMajorMinor) {
        this.UUIDMajorMinor = UUIDMajorMinor;
    }

    public String getSensor_id() {
        return sensor_id;
    }

    public void setSensor_id(String sensor_id) {
        this.sensor_id = sensor_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getSensor_type() {
        return sensor_type;
    }

    public void setSensor_type(String sensor_type) {
        this.sensor_type = sensor_type;
    }

    public String getExhibit_assigned() {
        return exhibit_assigned;
    }

    public void setExhibit_assigned(String exhibit_assigned) {
        this.exhibit_assigned = exhibit_assigned;
    }

    public String getBuilding_assigned() {
        return building_assigned;
    }

    public void setBuilding_assigned(String building_assigned) {
        this.building_assigned = building_assigned;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getGps_range() {
        return gps_range;
    }

    public void setGps_range(String gps_range) {
        this.gps_range = gps_range;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getBuildings_name() {
        return buildings_name;
    }

    public void setBuildings_name(String buildings_name) {
        this.buildings_name = buildings_name;
    }

    /**
     * assigned_type sits beside exhibit_assigned and building_assigned; nothing in this class
     * checks which of them is filled or that they agree.
     */
    public String getAssigned_type() {
        return assigned_type;
    }

    public void setAssigned_type(String assigned_type) {
        this.assigned_type = assigned_type;
    }
}
