/*
 * Holds a parsed historic-tour reply: a status text plus the list of stops. There are no setters,
 * so every field keeps whatever value it was given when the object was filled.
 */
package com.braronex.chambers.models.pojo.response;

import java.util.ArrayList;

/**
 * One DataBean per tour stop. latitude and longitude are decimal degrees as text.
 */
public class HistoricTourResponsePojo {

    private String status;
    /**
     * May be null when nothing filled it, so check before looping over the stops.
     */
    private ArrayList<DataBean> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String exhibit_id, asset_name, latitude, longitude, address, visited, image;

        public String getExhibit_id() {
            return exhibit_id;
        }

        public String getAsset_name() {
            return asset_name;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }

        /**
         * Visited is text, not a boolean.
         */
        public String getVisited() {
            return visited;
        }

        public String getImage() {
            return image;
        }
    }
}
