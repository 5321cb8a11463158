/*
 * Holds one building's map data: display name, coordinates, address, identifiers, image reference,
 * visited state and the map Marker drawn for it. Every value can be replaced after construction.
 */
package com.braronex.chambers.models.items;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class BuildingLocationItem {

    /**
     * isvisited is text rather than a boolean; getVisited and setVisited read and write it.
     */
    private String buildingid, address, isvisited;
    private String sensorid, image;
    private String place_name;
    private LatLng latLng;
    /**
     * Keeps the map Marker with its data, so code holding the item can reach its pin. It is given
     * at construction and can be swapped with setMarker.
     */
    private Marker marker;

    /**
     * Parameter order differs from field order: name and position come first and the marker last.
     * Because most parameters are Strings, swapping two of them still compiles.
     */
    public BuildingLocationItem(String place_name, LatLng latLng, String address, String buildingid, String sensorid, String image, String isvisited, Marker marker) {
        this.place_name = place_name;
        this.latLng = latLng;
        this.address = address;
        this.marker = marker;
        this.buildingid = buildingid;
        this.sensorid = sensorid;
        this.image = image;
        this.isvisited = isvisited;
    }

    public String getplace_name() {
        return place_name;
    }

    public void setplace_name(String place_name) {
        this.place_name = place_name;
    }

    public String getbuildingid() {
        return buildingid;
    }

    public void setbuildingid(String buildingid) {
        this.buildingid = buildingid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVisited() {
        return isvisited;
    }

    public void setVisited(String isvisited) {
        this.isvisited = isvisited;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSensorid() {
        return sensorid;
    }

    public void setSensorid(String sensorid) {
        this.sensorid = sensorid;
    }

    public LatLng getlatLng() {
        return latLng;
    }

    public void setlatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
